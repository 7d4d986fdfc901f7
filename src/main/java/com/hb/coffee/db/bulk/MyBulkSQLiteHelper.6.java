package com.hb.coffee.db.bulk;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads cached catalogue, pickup-time and notification rows back into model objects; the three
 * product readers map the products table the same way and must be changed together.
 */
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {


    /**
     * Returns every product in the given category, or an empty list when none match or any read
     * fails. A null catId becomes the text "null" through String.valueOf, so it matches no normal
     * category.
     */
    public List<Product> fetchProducts(String catId) {
        List<Product> products = new ArrayList<>();
        try {

            String selectQuery = "SELECT  * FROM products WHERE proCategoryID = ?";


            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catId)});
            if (cursor.moveToFirst()) {
                do {
                    Product p = new Product();

                    // Column names must match the products table exactly; a missing name makes
                    // getColumnIndex return -1, getString then throws, and the catch returns only
                    // the rows already added.
                    p.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                    p.setName(cursor.getString(cursor.getColumnIndex("proName")));
                    p.setSeqNo(cursor.getString(cursor.getColumnIndex("proSeqNo")));
                    p.setImageURL(cursor.getString(cursor.getColumnIndex("proImageURL")));
                    p.setDescription(cursor.getString(cursor.getColumnIndex("proDescription")));
                    p.setProductTag(cursor.getString(cursor.getColumnIndex("proTAG")));
                    p.setPrice(cursor.getString(cursor.getColumnIndex("proPrice")));
                    p.setSelectedOptions(cursor.getString(cursor.getColumnIndex("proSelectedOptions")));
                    p.setAreaId(cursor.getString(cursor.getColumnIndex("proAreaID")));
                    p.setDeliveryDate(cursor.getString(cursor.getColumnIndex("proDeliveryDate")));
                    p.setDeliveryTime(cursor.getString(cursor.getColumnIndex("proDeliveryTime")));
                    p.setDeliveryDateString(cursor.getString(cursor.getColumnIndex("proDeliveryDateString")));
                    p.setIsBranded(cursor.getString(cursor.getColumnIndex("proIsBranded")));
                    p.setProductLable(cursor.getString(cursor.getColumnIndex("proLabel")));
                    p.setCategoryId(cursor.getString(cursor.getColumnIndex("proCategoryID")));
                    p.setCategoryName(cursor.getString(cursor.getColumnIndex("proCategoryName")));
                    p.setAreaName(cursor.getString(cursor.getColumnIndex("proAreaName")));
                    p.setStock(cursor.getString(cursor.getColumnIndex("proStock")));
                    p.setExpireDateString(cursor.getString(cursor.getColumnIndex("proExpireDateString")));
                    p.setExpireDateOnly(cursor.getString(cursor.getColumnIndex("proExpireDateOnly")));
                    p.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex("proExpireTime")));
                    p.setVatPercentage(cursor.getString(cursor.getColumnIndex("proVatPercentage")));
                    p.setVatAmount(cursor.getString(cursor.getColumnIndex("proVatAmount")));
                    p.setMaxProductsPerDay(cursor.getString(cursor.getColumnIndex("proMaxProductPerDay")));
                    p.setFreezedProductsPerDay(cursor.getString(cursor.getColumnIndex("proFreezedProductsPerDay")));
                    p.setUserPrice(cursor.getString(cursor.getColumnIndex("proUserPrice")));
                    p.setBasePrice(cursor.getString(cursor.getColumnIndex("proBasePrice")));
                    // A flag counts as set when its text ends with "1", so "1" and "01" are true
                    // and "0" or "" are false. A NULL value throws here and ends the read early
                    // through the catch.
                    if (cursor.getString(cursor.getColumnIndex("proIsFavourite")).endsWith("1")) {
                        p.setFavorite(true);
                    } else {
                        p.setFavorite(false);
                    }
                    if (cursor.getString(cursor.getColumnIndex("proIsExpired")).endsWith("1")) {
                        p.setExpired(true);
                    } else {
                        p.setExpired(false);
                    }
                    if (cursor.getString(cursor.getColumnIndex("proIsDeliverable")).endsWith("1")) {
                        p.setDeliverable(true);
                    } else {
                        p.setDeliverable(false);
                    }

                    // Concatenating with "" means the setter never gets null; a NULL column
                    // arrives as the text "null".
                    p.setIsBreakfastCategoryType("" + cursor.getString(cursor.getColumnIndex("proBreakfast")));
                    p.setIsLunchCategoryType("" + cursor.getString(cursor.getColumnIndex("proLunch")));
                    p.setIsTakeAwayCategoryType("" + cursor.getString(cursor.getColumnIndex("proTakeAway")));

                    // This runs one extra lookup per product row, so a large category costs one
                    // query per row on top of the main one.
                    p.setProductCategoryShifts(fetchCategoryShifts(p.getCategoryId()));

                    p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                    p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));


                    // Option links are keyed by the product's server_id, so setId above must run
                    // before this lookup.
                    List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                    List<ProductOption> productOptions = new ArrayList<>();


                    for (int i = 0; i < productOptionDBs.size(); i++) {
                        ProductOptionDB productOptionDB = productOptionDBs.get(i);
                        ProductOption productOption = new ProductOption();

                        // Each link needs a matching option row; its status is read without a null
                        // check, so a null status throws and the catch ends the whole read.
                        OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());

                        productOption.setId(optionDB.getId());  //optionId  as productOptionId
                        productOption.setName(optionDB.getName());
                        productOption.setPrice(optionDB.getPrice());
                        // The option's own status is checked first, then the link's. Either one
                        // being "Inactive" or "Disable", in any letter case, hides the option for
                        // this product.
                        if (optionDB.getStatus().equalsIgnoreCase("Inactive") || optionDB.getStatus().equalsIgnoreCase("Disable")) {
                            productOption.setActive(false);

                        } else if (productOptionDB.getStatus().equalsIgnoreCase("Disable") || productOptionDB.getStatus().equalsIgnoreCase("Inactive")) {
                            productOption.setActive(false);
                        } else {
                            productOption.setActive(true);
                            // Only active options reach the product; the inactive ones built above
                            // are dropped, so callers never see setActive(false) entries.
                            productOptions.add(productOption);
                        }
                    }
                    p.setProductOptions(productOptions);

                    products.add(p);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers get a possibly partial list rather
            // than an exception.
            e.printStackTrace();
        }

        return products;
    }

    /**
     * Returns favourite products whose area is in the given list. A null or empty list returns an
     * empty result without touching the database.
     */
    public List<Product> fetchFavorites(List<Area> selectedAreaName) {
        List<Product> products = new ArrayList<>();

        try {
            if (selectedAreaName != null) {
                if (selectedAreaName.size() > 0) {
                    String selectedAreas = "";
                    List<String> selectedAreaIds = new ArrayList<>();
                    for (int i = 0; i < selectedAreaName.size(); i++) {
                        // Builds one placeholder per area so the ids stay bound parameters; for
                        // three areas this gives "?, ?, ?" with the three ids as arguments.
                        selectedAreas += "?";
                        selectedAreaIds.add(String.valueOf(selectedAreaName.get(i).getId()));
                        // The separator goes between placeholders only, never after the last one,
                        // so the IN list stays valid SQL.
                        if (selectedAreaName.size() > i + 1) {
                            selectedAreas += ", ";
                        }
                    }

                    // The favourite test compares the stored text with '1' exactly, which is
                    // stricter than the endsWith("1") check used when mapping the row.
                    String selectQuery = "SELECT  * FROM products WHERE proIsFavourite = '1' AND proAreaID in (" + selectedAreas + ")";

                    SQLiteDatabase db = this.getReadableDatabase();


                    if (db == null) return products;

                    // Area ids are passed as strings in the same order as the placeholders.
                    Cursor cursor = db.rawQuery(selectQuery, selectedAreaIds.toArray(new String[0]));
                    if (cursor.moveToFirst()) {
                        do {
                            Product p = new Product();

                            // Same mapping as fetchProducts; a change to one copy must be repeated
                            // in the others.
                            p.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                            p.setName(cursor.getString(cursor.getColumnIndex("proName")));
                            p.setSeqNo(cursor.getString(cursor.getColumnIndex("proSeqNo")));
                            p.setImageURL(cursor.getString(cursor.getColumnIndex("proImageURL")));
                            p.setDescription(cursor.getString(cursor.getColumnIndex("proDescription")));
                            p.setProductTag(cursor.getString(cursor.getColumnIndex("proTAG")));
                            p.setPrice(cursor.getString(cursor.getColumnIndex("proPrice")));
                            p.setSelectedOptions(cursor.getString(cursor.getColumnIndex("proSelectedOptions")));
                            p.setAreaId(cursor.getString(cursor.getColumnIndex("proAreaID")));
                            p.setDeliveryDate(cursor.getString(cursor.getColumnIndex("proDeliveryDate")));
                            p.setDeliveryTime(cursor.getString(cursor.getColumnIndex("proDeliveryTime")));
                            p.setDeliveryDateString(cursor.getString(cursor.getColumnIndex("proDeliveryDateString")));
                            p.setIsBranded(cursor.getString(cursor.getColumnIndex("proIsBranded")));
                            p.setProductLable(cursor.getString(cursor.getColumnIndex("proLabel")));
                            p.setCategoryId(cursor.getString(cursor.getColumnIndex("proCategoryID")));
                            p.setCategoryName(cursor.getString(cursor.getColumnIndex("proCategoryName")));
                            p.setAreaName(cursor.getString(cursor.getColumnIndex("proAreaName")));
                            p.setStock(cursor.getString(cursor.getColumnIndex("proStock")));
                            p.setExpireDateString(cursor.getString(cursor.getColumnIndex("proExpireDateString")));
                            p.setExpireDateOnly(cursor.getString(cursor.getColumnIndex("proExpireDateOnly")));
                            p.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex("proExpireTime")));
                            p.setVatPercentage(cursor.getString(cursor.getColumnIndex("proVatPercentage")));
                            p.setVatAmount(cursor.getString(cursor.getColumnIndex("proVatAmount")));
                            p.setMaxProductsPerDay(cursor.getString(cursor.getColumnIndex("proMaxProductPerDay")));
                            p.setFreezedProductsPerDay(cursor.getString(cursor.getColumnIndex("proFreezedProductsPerDay")));
                            p.setUserPrice(cursor.getString(cursor.getColumnIndex("proUserPrice")));
                            p.setBasePrice(cursor.getString(cursor.getColumnIndex("proBasePrice")));

                            if (cursor.getString(cursor.getColumnIndex("proIsFavourite")).endsWith("1")) {
                                p.setFavorite(true);
                            } else {
                                p.setFavorite(false);
                            }
                            if (cursor.getString(cursor.getColumnIndex("proIsExpired")).endsWith("1")) {
                                p.setExpired(true);
                            } else {
                                p.setExpired(false);
                            }
                            if (cursor.getString(cursor.getColumnIndex("proIsDeliverable")).endsWith("1")) {
                                p.setDeliverable(true);
                            } else {
                                p.setDeliverable(false);
                            }

                            p.setIsBreakfastCategoryType("" + cursor.getString(cursor.getColumnIndex("proBreakfast")));
                            p.setIsLunchCategoryType("" + cursor.getString(cursor.getColumnIndex("proLunch")));
                            p.setIsTakeAwayCategoryType("" + cursor.getString(cursor.getColumnIndex("proTakeAway")));

                            p.setProductCategoryShifts(fetchCategoryShifts(p.getCategoryId()));

                            p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                            p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));

                            List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                            List<ProductOption> productOptions = new ArrayList<>();


                            for (int i = 0; i < productOptionDBs.size(); i++) {
                                ProductOptionDB productOptionDB = productOptionDBs.get(i);
                                ProductOption productOption = new ProductOption();

                                OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());

                                productOption.setId(optionDB.getId());  //optionId  as productOptionId
                                productOption.setName(optionDB.getName());
                                productOption.setPrice(optionDB.getPrice());

                                if (optionDB.getStatus().equalsIgnoreCase("Inactive") || optionDB.getStatus().equalsIgnoreCase("Disable")) {
                                    productOption.setActive(false);

                                } else if (productOptionDB.getStatus().equalsIgnoreCase("Disable") || productOptionDB.getStatus().equalsIgnoreCase("Inactive")) {
                                    productOption.setActive(false);
                                } else {
                                    productOption.setActive(true);
                                    productOptions.add(productOption);
                                }

                            }
                            p.setProductOptions(productOptions);

                            products.add(p);
                        } while (cursor.moveToNext());
                        cursor.close();

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return products;
    }

    /**
     * Looks up one product by server_id. It never returns null: with no match the caller gets a
     * blank Product whose fields are unset.
     */
    public Product fetchProduct(String pid) {

        // Created before the query so the no-match and failure cases still return an object.
        Product p = new Product();

        try {

            String selectQuery = "SELECT  * FROM products WHERE server_id = ?";


            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pid)});
            if (cursor.moveToFirst()) {
                // If several rows share the same server_id, each overwrites the same object and
                // the last row read wins.
                do {


                    // Same mapping as fetchProducts, written into the one shared object instead of
                    // a new one per row.
                    p.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                    p.setName(cursor.getString(cursor.getColumnIndex("proName")));
                    p.setSeqNo(cursor.getString(cursor.getColumnIndex("proSeqNo")));
                    p.setImageURL(cursor.getString(cursor.getColumnIndex("proImageURL")));
                    p.setDescription(cursor.getString(cursor.getColumnIndex("proDescription")));
                    p.setProductTag(cursor.getString(cursor.getColumnIndex("proTAG")));
                    p.setPrice(cursor.getString(cursor.getColumnIndex("proPrice")));
                    p.setSelectedOptions(cursor.getString(cursor.getColumnIndex("proSelectedOptions")));
                    p.setAreaId(cursor.getString(cursor.getColumnIndex("proAreaID")));
                    p.setDeliveryDate(cursor.getString(cursor.getColumnIndex("proDeliveryDate")));
                    p.setDeliveryTime(cursor.getString(cursor.getColumnIndex("proDeliveryTime")));
                    p.setDeliveryDateString(cursor.getString(cursor.getColumnIndex("proDeliveryDateString")));
                    p.setIsBranded(cursor.getString(cursor.getColumnIndex("proIsBranded")));
                    p.setProductLable(cursor.getString(cursor.getColumnIndex("proLabel")));
                    p.setCategoryId(cursor.getString(cursor.getColumnIndex("proCategoryID")));
                    p.setCategoryName(cursor.getString(cursor.getColumnIndex("proCategoryName")));
                    p.setAreaName(cursor.getString(cursor.getColumnIndex("proAreaName")));
                    p.setStock(cursor.getString(cursor.getColumnIndex("proStock")));
                    p.setExpireDateString(cursor.getString(cursor.getColumnIndex("proExpireDateString")));
                    p.setExpireDateOnly(cursor.getString(cursor.getColumnIndex("proExpireDateOnly")));
                    p.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex("proExpireTime")));
                    p.setVatPercentage(cursor.getString(cursor.getColumnIndex("proVatPercentage")));
                    p.setVatAmount(cursor.getString(cursor.getColumnIndex("proVatAmount")));
                    p.setMaxProductsPerDay(cursor.getString(cursor.getColumnIndex("proMaxProductPerDay")));
                    p.setFreezedProductsPerDay(cursor.getString(cursor.getColumnIndex("proFreezedProductsPerDay")));
                    p.setUserPrice(cursor.getString(cursor.getColumnIndex("proUserPrice")));
                    p.setBasePrice(cursor.getString(cursor.getColumnIndex("proBasePrice")));


                    if (cursor.getString(cursor.getColumnIndex("proIsFavourite")).endsWith("1")) {
                        p.setFavorite(true);
                    } else {
                        p.setFavorite(false);
                    }
                    if (cursor.getString(cursor.getColumnIndex("proIsExpired")).endsWith("1")) {
                        p.setExpired(true);
                    } else {
                        p.setExpired(false);
                    }
                    if (cursor.getString(cursor.getColumnIndex("proIsDeliverable")).endsWith("1")) {
                        p.setDeliverable(true);
                    } else {
                        p.setDeliverable(false);
                    }

                    p.setIsBreakfastCategoryType("" + cursor.getString(cursor.getColumnIndex("proBreakfast")));
                    p.setIsLunchCategoryType("" + cursor.getString(cursor.getColumnIndex("proLunch")));
                    p.setIsTakeAwayCategoryType("" + cursor.getString(cursor.getColumnIndex("proTakeAway")));

                    p.setProductCategoryShifts(fetchCategoryShifts(p.getCategoryId()));

                    p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                    p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));

                    List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                    List<ProductOption> productOptions = new ArrayList<>();


                    for (int i = 0; i < productOptionDBs.size(); i++) {
                        ProductOptionDB productOptionDB = productOptionDBs.get(i);
                        ProductOption productOption = new ProductOption();

                        OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());

                        productOption.setId(optionDB.getId());  //optionId  as productOptionId
                        productOption.setName(optionDB.getName());
                        productOption.setPrice(optionDB.getPrice());

                        if (optionDB.getStatus().equalsIgnoreCase("Inactive") || optionDB.getStatus().equalsIgnoreCase("Disable")) {
                            productOption.setActive(false);

                        } else if (productOptionDB.getStatus().equalsIgnoreCase("Disable") || productOptionDB.getStatus().equalsIgnoreCase("Inactive")) {
                            productOption.setActive(false);
                        } else {
                            productOption.setActive(true);
                            productOptions.add(productOption);
                        }
                    }
                    p.setProductOptions(productOptions);


                } while (cursor.moveToNext());
                cursor.close();

            }


        } catch (Exception e) {
            // Errors are logged only; a failure part-way through leaves a partly filled Product.
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Reads every row of pickuptime_timings with no filter. There is no try here, so database
     * errors reach the caller.
     */
    public List<PickUpTime> fetchPickUpTime(String id) {
        List<PickUpTime> pickUpTimes = new ArrayList<>();
        String selectQuery = "SELECT  * FROM pickuptime_timings";

        SQLiteDatabase db = this.getReadableDatabase();

        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PickUpTime pickUpTime = new PickUpTime();
                pickUpTime.setDelay(cursor.getString(cursor.getColumnIndex("pickupDelay")));
                pickUpTime.setPickupTimingsId(cursor.getString(cursor.getColumnIndex("server_id")));
                pickUpTime.setPickUpTimeId(cursor.getString(cursor.getColumnIndex("pickup_time_id")));

                pickUpTime.setOpeningTime(cursor.getString(cursor.getColumnIndex("pickupOpeningTime")));
                pickUpTime.setCloseTime(cursor.getString(cursor.getColumnIndex("pickupClosingTime")));
                pickUpTime.setSlot(cursor.getString(cursor.getColumnIndex("pickupSlot")));
                pickUpTime.setMaxOrder(cursor.getString(cursor.getColumnIndex("pickupMaxOrder")));
                pickUpTime.setDays(cursor.getString(cursor.getColumnIndex("pickupDays")));
                pickUpTime.setPickUpDateString(cursor.getString(cursor.getColumnIndex("pickupDateString")));
                pickUpTimes.add(pickUpTime);

            } while (cursor.moveToNext());
            cursor.close();

        }
        return pickUpTimes;
    }

    /**
     * Returns all stored notifications with their ordered products parsed from the details column.
     * Database errors reach the caller.
     */
    public List<PushNotification> fetchAllNotifications() {
        List<PushNotification> notifications = new ArrayList<>();
        String selectQuery = "SELECT  * FROM notifications";

        SQLiteDatabase db = this.getReadableDatabase();

        // No ORDER BY, so any newest-first ordering has to be done by the caller.
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PushNotification notification = new PushNotification();
                notification.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                notification.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
                notification.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                notification.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                notification.setOrderCode(cursor.getString(cursor.getColumnIndex("orderCode")));
                notification.setRead(cursor.getString(cursor.getColumnIndex("read")));
                notification.setTimeAgo(cursor.getString(cursor.getColumnIndex("timeAgo")));
                notification.setDetails(cursor.getString(cursor.getColumnIndex("details")));
                notification.setType(cursor.getString(cursor.getColumnIndex("type")));
                notification.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                notification.setData(cursor.getString(cursor.getColumnIndex("data")));

                try {

                    // details must hold a JSON array of order lines; anything else throws here and
                    // the notification keeps no product list.
                    JSONArray orderedProductsJsonArray = new JSONArray(notification.getDetails());

                    List<PushNotificationProduct> products = new ArrayList<>();

                    for (int i = 0; i < orderedProductsJsonArray.length(); i++) {
                        JSONObject productJsonObject = orderedProductsJsonArray.getJSONObject(i);
                        PushNotificationProduct product = new PushNotificationProduct();
                        // getString throws when a key is missing, so one incomplete entry stops
                        // parsing and setProducts is skipped for the whole notification.
                        product.setId(productJsonObject.getString("iProductId"));
                        product.setName(productJsonObject.getString("vProductName"));
                        product.setQuantity(productJsonObject.getString("iQuantity"));
                        product.setOrderStatus(productJsonObject.getString("eOrderStatus"));
                        product.setArea(productJsonObject.getString("vArea"));
                        product.setAreaId(productJsonObject.getString("iAreaId"));
                        product.setOrderCode(productJsonObject.getString("vOrderCode"));

                        products.add(product);
                    }
                    notification.setProducts(products);


                } catch (JSONException e) {
                    // A parse failure affects only this notification's products; it is still added
                    // below with its other fields.
                    e.printStackTrace();
                }

                // Added whether or not parsing succeeded, so the result always holds one entry per
                // row.
                notifications.add(notification);
            } while (cursor.moveToNext());
            cursor.close();

        }
        return notifications;
    }



}
