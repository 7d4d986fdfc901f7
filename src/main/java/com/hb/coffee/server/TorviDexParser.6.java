package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.retrofit.WSClient;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsing routines that turn server JSON responses into categories, locations,
 * menu details and favorite products.
 */
public class TorviDexParser {

    /**
     * Fetches the categories for a location, stores them in SQLite when the server reports
     * success, and records the server's sync time. Returns the first element's
     * "location_area_status", or "" when the response is null, empty, lacks that key or cannot be
     * parsed. Every exception is caught and logged here, so callers never see one.
     */
    public static String getCategoriesResumeStatusParsing(
            final Coffee coffee, final Activity activity,
            final String URL, final String locationId) {

        String returnCode = "";

        try {

            final List<Category> actualCategoriesList = new ArrayList<Category>();

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            sharedPrefs.getString("category_sync_time", "");
            final String response = WSClient.getInstance().request(
                    WSClient.getRetroFitAPIListener().get(URL));
            // Only null is screened out. An empty or non-array body fails in the JSONArray
            // constructor and ends in the catch below.
            if(response != null) {

                final JSONArray categoriesJA = new JSONArray(response);

                if (categoriesJA.length() > 0) {

                    // The status is read before the success check, so it is returned even when
                    // "success" is not 1.
                    if(categoriesJA.getJSONObject(0).has("location_area_status"))
                        returnCode = categoriesJA.getJSONObject(0).getString("location_area_status");

                    // A missing "success" key throws here, which skips both the database insert
                    // and the sync time update.
                    if(categoriesJA.getJSONObject(0).getInt("success") == 1) {

                        // Starts empty so that categories after the first still receive a non-null
                        // list when the first category has no usable shifts.
                        List<CategoryShiftType> shiftTypes = new ArrayList<>();
                        Category actualCategory;
                        CategoryShiftType actualShiftType;
                        JSONObject categoriesJO, actualCategoryShiftJO;
                        for (int i = 0; i < categoriesJA.length(); i++) {

                            categoriesJO = categoriesJA.getJSONObject(i);
                            actualCategory = new Category();

                            if (categoriesJO.has("category_id"))
                                actualCategory.setId(categoriesJO.getString("category_id"));

                            if (categoriesJO.has("category_name"))
                                actualCategory.setName(categoriesJO.getString("category_name"));

                            if (categoriesJO.has("cover_category_image"))
                                actualCategory.setCoverImageURL(categoriesJO.getString("cover_category_image"));

                            if (categoriesJO.has("iCategoryLocationId"))
                                actualCategory.setCategoryLocationId(categoriesJO.getString("iCategoryLocationId"));

                            if (categoriesJO.has("iSeqNo"))
                                actualCategory.setSeqNo(categoriesJO.getString("iSeqNo"));

                            if (categoriesJO.has("area_id"))
                                actualCategory.setAreaId(categoriesJO.getString("area_id"));

                            if (categoriesJO.has("area_status"))
                                actualCategory.setAreaStatus(categoriesJO.getString("area_status"));

                            if (categoriesJO.has("category_image_url"))
                                actualCategory.setImageURL(categoriesJO.getString("category_image_url"));

                            if (categoriesJO.has("location_area_status"))
                                actualCategory.setLocationAreaStatus(categoriesJO.getString("location_area_status"));

                            if (categoriesJO.has("is_breakfast"))
                                actualCategory.setIsBreakfast(categoriesJO.getString("is_breakfast"));

                            if (categoriesJO.has("is_lunch"))
                                actualCategory.setIsLunch(categoriesJO.getString("is_lunch"));

                            if (categoriesJO.has("is_takeaway"))
                                actualCategory.setIsTakeAway(categoriesJO.getString("is_takeaway"));

                            // department / card payment; the user specific values override the generic ones
                            actualCategory.setDepartmentPaymentAllowed(categoriesJO.optString("is_company_payment"));
                            actualCategory.setCreditCardPaymentAllowed(categoriesJO.optString("is_card_payment"));
                            actualCategory.setDepartmentPaymentAllowed(categoriesJO.optString("user_product_payment_eDepartmentPaymentAllow"));
                            actualCategory.setCreditCardPaymentAllowed(categoriesJO.optString("user_product_payment_eCreditCard"));


                            // Only the first category's "shift_time" is read. Every later category
                            // is given that same list instance, so a change to one category's
                            // shift list is seen by all of them. When the first category has no
                            // shifts, it keeps the Category default, while the others get the
                            // empty list.
                            if (i == 0) {

                                if (categoriesJO.has("shift_time")) {

                                    JSONArray shiftTimeJA = categoriesJO.optJSONArray("shift_time");

                                    if (shiftTimeJA != null && shiftTimeJA.length() > 0) {

                                        shiftTypes = new ArrayList<>();

                                        for (int k = 0; k < shiftTimeJA.length(); k++) {

                                            actualShiftType = new CategoryShiftType();
                                            actualCategoryShiftJO = shiftTimeJA.getJSONObject(k);


                                            if (actualCategoryShiftJO != null) {

                                                actualShiftType.setShiftType(actualCategoryShiftJO.optString("shift"));
                                                actualShiftType.setShiftOpen(actualCategoryShiftJO.optString("shift_open"));
                                                actualShiftType.setShiftClose(actualCategoryShiftJO.optString("shift_close"));

                                                shiftTypes.add(actualShiftType);

                                            }
                                        }

                                        actualCategory.setCategoryShiftTypes(shiftTypes);
                                    }
                                }
                            } else {

                                actualCategory.setCategoryShiftTypes(shiftTypes);
                            }

                            actualCategoriesList.add(actualCategory);
                        }

                        // Reached only after every element has parsed. An exception in any element
                        // means nothing is inserted for this location.
                        coffee.getMySQLiteHelper(activity).insertCategory(
                                actualCategoriesList, locationId);
                    }

                    // Runs whether or not "success" was 1, as long as the array is non-empty. A
                    // missing "sync_time" throws, and the stored preference is left unchanged.
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("category_sync_time", categoriesJA.getJSONObject(0)
                            .getString("sync_time"));

                    // commit writes synchronously, and its boolean result is ignored.
                    editor.commit();
                }

            }
        } catch (Exception exObj) {
            exObj.printStackTrace();
        }

        return returnCode;
    }

    /**
     * Returns true only when the first element of the response array has "success" equal to 1. A
     * null or empty response, an empty array, a missing "success" key or a non-array body all give
     * false.
     */
    public static boolean updateLocationParsing(final String url) {

        boolean returnCode = false;
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray responseJA = new JSONArray(response);
                if (responseJA.length() > 0) {

                    final JSONObject statusJO = responseJA.getJSONObject(0);
                    if (statusJO != null && statusJO.getInt("success") == 1)
                        returnCode = true;
                }
            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }

        }

        return returnCode;
    }

    /**
     * Loads areas with their pickup times, documents and subscriptions into coffee. Returns true
     * once "success" is 1, and false for a null or empty response, an empty array or a missing
     * top-level key.
     */
    public static boolean getMenuDetails1Parsing(
            final Coffee coffee, final String url) {

        boolean returnCode = false;

        JSONArray areasJA, docsJA, subscriptionsJA, pickupTimesJA;
        JSONObject areaJO, docJO, pickUpJO, subscriptionsJO;
        JSONObject parentJO;
        String subscriptionsListString[], subscriptionsInfo[];
        String actualSubscriptions;
        Document actualDoc;
        PickUpTime actualPickUp;
        Area actualArea;
        Subscription actualSubscription;
        List<Area> actualAreasList = new ArrayList<Area>();
        List<Document> actualDocList = new ArrayList<Document>();
        List<Subscription> actualSubscriptionsList = new ArrayList<Subscription>();
        List<PickUpTime> actualPickUpList;
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray parentJA = new JSONArray(response);
                // An empty array throws here, and the method returns false.
                parentJO = parentJA.getJSONObject(0);
                // "area", "documents" and "subscriptions" must all be arrays, and "message" must
                // exist. If any of them is missing, false is returned, and the message is set only
                // when all three arrays were found.
                areasJA = parentJO.getJSONArray("area");
                docsJA = parentJO.getJSONArray("documents");
                subscriptionsJA = parentJO.getJSONArray("subscriptions");
                coffee.setMessage(parentJO.getString("message"));

                if (parentJO.getInt("success") == 1) {

                    // a successful response counts as success even if the details below fail to parse
                    returnCode = true;

                    for (int i = 0; i < areasJA.length(); i++) {

                        areaJO = areasJA.getJSONObject(i);
                        actualArea = new Area();
                        // Every area and pickup key is read with getString. One missing key in any
                        // element stops the parsing of everything after it.
                        actualArea.setId(areaJO.getString("area_id"));
                        actualArea.setName(areaJO.getString("area_name"));
                        actualArea.setStatus(areaJO.getString("status"));

                        pickupTimesJA = areaJO.getJSONArray("pickup_time");
                        actualPickUpList = new ArrayList<PickUpTime>();

                        for (int j = 0; j < pickupTimesJA.length(); j++) {

                            pickUpJO = pickupTimesJA.getJSONObject(j);
                            actualPickUp = new PickUpTime();
                            actualPickUp.setDelay(pickUpJO.getString("iDelay"));
                            actualPickUp.setPickupTimingsId(pickUpJO
                                    .getString("iPickupTimingsId"));
                            actualPickUp
                                    .setPickUpTimeId(pickUpJO.getString("iPickUpTimeId"));
                            actualPickUp.setOpeningTime(pickUpJO.getString("tOpeningTime"));
                            actualPickUp.setCloseTime(pickUpJO.getString("tCloseTime"));
                            actualPickUp.setSlot(pickUpJO.getString("tSlot"));
                            actualPickUp.setMaxOrder(pickUpJO.getString("iMaxOrder"));
                            actualPickUp.setDays(pickUpJO.getString("days"));

                            actualPickUpList.add(actualPickUp);
                        }

                        actualArea.setPickUpTimes(actualPickUpList);

                        actualAreasList.add(actualArea);
                    }

                    for (int k = 0; k < docsJA.length(); k++) {

                        docJO = docsJA.getJSONObject(k);
                        actualDoc = new Document();
                        actualDoc.setId(docJO.getString("document_id"));
                        actualDoc.setTitle(docJO.getString("title"));
                        actualDoc.setContent(docJO.getString("content"));

                        actualDocList.add(actualDoc);
                    }

                    // Only the first subscriptions object is read, and it must exist or parsing
                    // stops here.
                    subscriptionsJO = subscriptionsJA.getJSONObject(0);
                    actualSubscriptions = subscriptionsJO.getString("subscriptions");
                    // split drops trailing empty strings, so "1|Daily,2|Weekly," gives two
                    // entries. An empty value gives a single empty entry.
                    subscriptionsListString = actualSubscriptions.split(",");

                    for (int a = 0; a < subscriptionsListString.length; a++) {

                        actualSubscriptions = subscriptionsListString[a];

                        // Stops at the first empty entry instead of skipping it. "1|A,,2|B" yields
                        // only subscription 1, and an empty "subscriptions" value yields none.
                        if (actualSubscriptions.equalsIgnoreCase(""))
                            break;

                        // each entry has the form "id|name"
                        subscriptionsInfo = actualSubscriptions.split("\\|");
                        actualSubscription = new Subscription();
                        // split takes a regex, hence the escaped pipe. Parts after the second are
                        // ignored, and " 3 | Weekly " gives id "3" and name "Weekly".
                        actualSubscription.setId(subscriptionsInfo[0].trim());
                        // Every non-empty entry must contain "|". Otherwise this index throws
                        // ArrayIndexOutOfBoundsException, which the JSONException handler does not
                        // catch, so it reaches the caller.
                        actualSubscription.setName(subscriptionsInfo[1].trim());

                        actualSubscriptionsList.add(actualSubscription);
                    }

                    // coffee is updated only when every list parsed. After a later parse failure
                    // the method still returns true, but coffee keeps its previous areas,
                    // documents and subscriptions.
                    coffee.setAreas(actualAreasList);
                    coffee.setDocs(actualDocList);
                    coffee.setSubscriptions(actualSubscriptionsList);

                }

            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }
        }

        return returnCode;
    }

    /**
     * Fetches the user's favorite products, stores each one that has an id in SQLite, and returns
     * all parsed products. Returns an empty list for a null or empty response. On a JSON error,
     * the products parsed before it are returned and remain stored.
     */
    public static List<Product> getFavoritesParsing(
            final Coffee coffee, final Activity activity, final String url) {

        final List<Product> returnCode = new ArrayList<Product>();
        final String response = WSClient.getInstance().request(
                WSClient.getRetroFitAPIListener().get(url));
        if (!TextUtils.isEmpty(response)) {

            try {
                final JSONArray favoritesJA = new JSONArray(response);
                if (favoritesJA.length() > 0) {

                    JSONObject favoritesJO;
                    JSONArray pickupTimesJA, productOptionsJA;
                    Product actualProduct;
                    PickUpTime actualPickUpTime;
                    ProductOption actualProductOption;
                    List<PickUpTime> pickUpTimesList;
                    List<ProductOption> productOptionsList;

                    // "message" is required and is read before the success check. If it is
                    // missing, the empty list is returned.
                    coffee.setMessage(favoritesJA.getJSONObject(0).getString("message"));

                    if (favoritesJA.getJSONObject(0).getInt("success") == 1) {

                        // Delete old favorites if menu already downloaded. Else,
                        // do nothing
                        if (coffee.getAreas() != null && activity !=null) {

                            // Old favorites are cleared before the new ones are written. A failure
                            // partway through the loop therefore leaves only the favorites parsed
                            // before it in the database.
                            coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
                        }

                        for (int a = 0; a < favoritesJA.length(); a++) {

                            favoritesJO = favoritesJA.getJSONObject(a);

                            if (favoritesJO != null) {

                                actualProduct = new Product();
                                // Every product in this response is marked as a favorite, whatever
                                // fields it carries.
                                actualProduct.setFavorite(true);

                                if (favoritesJO.has("iFavouriteId"))
                                    actualProduct.setFavoriteId(favoritesJO
                                            .getString("iFavouriteId"));

                                if (favoritesJO.has("product_id"))
                                    actualProduct.setId(favoritesJO.getString("product_id"));

                                if (favoritesJO.has("product_name"))
                                    actualProduct.setName(favoritesJO.getString("product_name"));

                                if (favoritesJO.has("image_url"))
                                    actualProduct.setImageURL(favoritesJO.getString("image_url"));

                                if (favoritesJO.has("description"))
                                    actualProduct.setDescription(favoritesJO.getString(
                                            "description").trim());

                                if (favoritesJO.has("product_tag"))
                                    actualProduct.setProductTag(favoritesJO
                                            .getString("product_tag"));

                                // This value is replaced by "fUserPrice" further down when that
                                // key is present.
                                if (favoritesJO.has("price"))
                                    actualProduct.setPrice(favoritesJO.getString("price"));

                                if (favoritesJO.has("vSelectedOptions"))
                                    actualProduct.setSelectedOptions(favoritesJO
                                            .getString("vSelectedOptions"));

                                if (favoritesJO.has("area_id"))
                                    actualProduct.setAreaId(favoritesJO.getString("area_id"));

                                if (favoritesJO.has("dtDeliveryDate"))
                                    actualProduct.setDeliveryDate(favoritesJO
                                            .getString("dtDeliveryDate"));

                                if (favoritesJO.has("dtDeliveryTime"))
                                    actualProduct.setDeliveryTime(favoritesJO
                                            .getString("dtDeliveryTime"));

                                if (favoritesJO.has("delivery_time"))
                                    actualProduct.setDeliveryDateString(favoritesJO
                                            .getString("delivery_time"));

                                if (favoritesJO.has("Is_Branded"))
                                    actualProduct
                                            .setIsBranded(favoritesJO.getString("Is_Branded"));

                                if (favoritesJO.has("product_label"))
                                    actualProduct
                                            .setProductLable(favoritesJO.getString("product_label"));

                                if (favoritesJO.has("category_id"))
                                    actualProduct
                                            .setCategoryId(favoritesJO.getString("category_id"));

                                if (favoritesJO.has("category_name"))
                                    actualProduct.setCategoryName(favoritesJO
                                            .getString("category_name"));

                                if (favoritesJO.has("area_name"))
                                    actualProduct.setAreaName(favoritesJO.getString("area_name"));

                                if (favoritesJO.has("product_stock"))
                                    actualProduct.setStock(favoritesJO.getString("product_stock"));

                                if (favoritesJO.has("expire_date"))
                                    actualProduct.setExpireDateString(favoritesJO
                                            .getString("expire_date"));

                                // Only a case-insensitive "Yes" gives true. Any other value gives
                                // false, and an absent key leaves the Product default.
                                if (favoritesJO.has("is_deliverable"))
                                    actualProduct.setDeliverable(favoritesJO
                                            .getString("is_deliverable").equalsIgnoreCase("Yes") ? true
                                            : false);

                                if (favoritesJO.has("iSeqNo"))
                                    actualProduct.setSeqNo(favoritesJO.getString("iSeqNo"));

                                if (favoritesJO.has("fAreaVat"))
                                    actualProduct.setVatOnArea(favoritesJO.getString("fAreaVat"));

                                if (favoritesJO.has("vat_on_product"))
                                    actualProduct.setVatPercentage(favoritesJO
                                            .getString("vat_on_product"));

                                if (favoritesJO.has("iMaxProductsPerDay"))
                                    actualProduct.setMaxProductsPerDay(favoritesJO
                                            .getString("iMaxProductsPerDay"));

                                if (favoritesJO.has("freezed_products_per_day"))
                                    actualProduct.setFreezedProductsPerDay(favoritesJO
                                            .getString("freezed_products_per_day"));

                                if (favoritesJO.has("user_price"))
                                    actualProduct.setUserPrice(favoritesJO.getString("user_price"));

                                // Checked after "price", so "fUserPrice" wins when both are
                                // present.
                                if (favoritesJO.has("fUserPrice"))
                                    actualProduct.setPrice(favoritesJO.getString("fUserPrice"));

                                if (favoritesJO.has("fBasePrice"))
                                    actualProduct
                                            .setBasePrice(favoritesJO.getString("fBasePrice"));

                                // Always set. A missing "is_expired" yields "" and so gives false.
                                actualProduct.setExpired(favoritesJO.optString("is_expired")
                                        .equalsIgnoreCase("Yes") ? true : false);

                                if (favoritesJO.has("categories")) {

                                    JSONArray categoriesJA = favoritesJO.optJSONArray("categories");

                                    if (categoriesJA != null && categoriesJA.length() > 0) {

                                        // Only the first category object supplies the breakfast,
                                        // lunch and takeaway flags.
                                        JSONObject categoriesJO = categoriesJA.optJSONObject(0);

                                        if (categoriesJO != null) {

                                            actualProduct.setIsBreakfastCategoryType(categoriesJO.optString("is_breakfast"));
                                            actualProduct.setIsLunchCategoryType(categoriesJO.optString("is_lunch"));
                                            actualProduct.setIsTakeAwayCategoryType(categoriesJO.optString("is_takeaway"));

                                        }
                                    }

                                }

                                if (favoritesJO.has("shift_time")) {

                                    JSONArray shiftTimeJA = favoritesJO.optJSONArray("shift_time");

                                    // A null or empty "shift_time" leaves the product's shifts
                                    // unset instead of setting an empty list.
                                    if (shiftTimeJA != null && shiftTimeJA.length() > 0) {

                                        List<CategoryShiftType> categoryShiftTypes =
                                                new ArrayList<>();

                                        for (int k = 0; k < shiftTimeJA.length(); k++) {

                                            CategoryShiftType shiftType = new CategoryShiftType();
                                            // getJSONObject throws for a non-object element, which
                                            // ends the parsing of all remaining favorites.
                                            JSONObject shiftJO = shiftTimeJA.getJSONObject(k);

                                            if (shiftJO != null) {

                                                shiftType.setShiftType(shiftJO.optString("shift"));
                                                shiftType.setShiftOpen(shiftJO.optString("shift_open"));
                                                shiftType.setShiftClose(shiftJO.optString("shift_close"));

                                                categoryShiftTypes.add(shiftType);
                                            }

                                        }

                                        actualProduct.setProductCategoryShifts(categoryShiftTypes);
                                    }
                                }



                                // department / card payment; the user specific values override the generic ones
                                actualProduct.setDepartmentPaymentAllowed(favoritesJO.optString("is_company_payment"));
                                actualProduct.setCreditCardPaymentAllowed(favoritesJO.optString("is_card_payment"));
                                actualProduct.setDepartmentPaymentAllowed(favoritesJO.optString("user_product_payment_eDepartmentPaymentAllow"));
                                actualProduct.setCreditCardPaymentAllowed(favoritesJO.optString("user_product_payment_eCreditCard"));




                                if (favoritesJO.has("pickup_time")) {

                                    // getJSONArray throws when the key exists but is not an array,
                                    // which stops the whole parse.
                                    pickupTimesJA = favoritesJO.getJSONArray("pickup_time");
                                    pickUpTimesList = new ArrayList<PickUpTime>();

                                    if (pickupTimesJA != null && pickupTimesJA.length() > 0) {

                                        for (int j = 0; j < pickupTimesJA.length(); j++) {

                                            // A non-object element throws here and ends parsing,
                                            // the same as for shifts.
                                            JSONObject pickUpJO = pickupTimesJA.getJSONObject(j);
                                            if (pickUpJO != null) {

                                                actualPickUpTime = new PickUpTime();

                                                if (pickUpJO.has("iDaysAhead"))
                                                    actualPickUpTime.setiDaysAhead(pickUpJO
                                                            .getString("iDaysAhead"));

                                                if (pickUpJO.has("iDelay"))
                                                    actualPickUpTime.setDelay(pickUpJO
                                                            .getString("iDelay"));

                                                if (pickUpJO.has("iPickupTimingsId"))
                                                    actualPickUpTime.setPickupTimingsId(pickUpJO
                                                            .getString("iPickupTimingsId"));

                                                if (pickUpJO.has("iPickUpTimeId"))
                                                    actualPickUpTime.setPickUpTimeId(pickUpJO
                                                            .getString("iPickUpTimeId"));

                                                if (pickUpJO.has("tOpeningTime"))
                                                    actualPickUpTime.setOpeningTime(pickUpJO
                                                            .getString("tOpeningTime"));

                                                if (pickUpJO.has("tCloseTime"))
                                                    actualPickUpTime.setCloseTime(pickUpJO
                                                            .getString("tCloseTime"));

                                                if (pickUpJO.has("tSlot"))
                                                    actualPickUpTime.setSlot(pickUpJO
                                                            .getString("tSlot"));

                                                if (pickUpJO.has("iMaxOrder"))
                                                    actualPickUpTime.setMaxOrder(pickUpJO
                                                            .getString("iMaxOrder"));

                                                if (pickUpJO.has("days"))
                                                    actualPickUpTime.setDays(pickUpJO
                                                            .getString("days"));

                                                pickUpTimesList.add(actualPickUpTime);
                                            }

                                        }

                                        // Set only for a non-empty array. An empty "pickup_time"
                                        // leaves the product's pickup times unset.
                                        actualProduct.setPickUpTimes(pickUpTimesList);
                                    }

                                }

                                if (favoritesJO.has("product_options")) {

                                    // As with pickup times, a non-array value throws and stops the
                                    // whole parse.
                                    productOptionsJA = favoritesJO.getJSONArray("product_options");

                                    if (productOptionsJA != null && productOptionsJA.length() > 0) {

                                        productOptionsList = new ArrayList<ProductOption>();

                                        for (int j = 0; j < productOptionsJA.length(); j++) {

                                            // A non-object option throws here and ends parsing.
                                            JSONObject productOptionsJO = productOptionsJA.getJSONObject(j);
                                            if (productOptionsJO != null) {

                                                actualProductOption = new ProductOption();

                                                if (productOptionsJO.has("option_id"))
                                                    actualProductOption.setId(productOptionsJO
                                                            .getString("option_id"));

                                                if (productOptionsJO.has("option_name"))
                                                    actualProductOption.setName(productOptionsJO
                                                            .getString("option_name"));

                                                if (productOptionsJO.has("price"))
                                                    actualProductOption.setPrice(productOptionsJO
                                                            .getString("price"));

                                                productOptionsList.add(actualProductOption);
                                            }

                                        }

                                        actualProduct.setProductOptions(productOptionsList);
                                    }

                                }

                                // Products without an id are still returned but are not stored.
                                if (actualProduct.getId() != null) {

                                    // Defaults to "" so the helper is not given null from this
                                    // call when "vSelectedOptions" is absent.
                                    String options = "";
                                    if (actualProduct.getSelectedOptions() != null)
                                        options = actualProduct.getSelectedOptions();
                                    coffee.getMySQLiteHelper(activity).setProductFavorite(
                                            actualProduct, options);
                                }

                                returnCode.add(actualProduct);

                            }
                        }
                    }
                }

            } catch (JSONException exObj) {
                exObj.printStackTrace();
            }
        }

        return returnCode;
    }

}
