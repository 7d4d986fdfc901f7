package com.hb.coffee.db.bulk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Subscription;
import java.util.ArrayList;
import java.util.List;

public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    /**
     * This inserts a single ordered product.
     */
    public void insertOrderProduct(OrderedProduct orderedProduct) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The insert has no column list, so the values go to the table's columns in their declared
        // order. The leading NULL fills the first column, and parameters 1 to 30 fill columns 2 to
        // 31. Adding or reordering a column in orderproducts breaks this mapping.
        String sql = "INSERT INTO orderproducts VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?" +
                ",?,?,?,?,?,?,?,?,?,?,?,?,?" +
                ",?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(sql);

        db.beginTransaction();
        // Clearing matters because a parameter left unbound is stored as SQL NULL, so every null
        // getter below leaves its column NULL. The same call in the loops also keeps one row's
        // values from carrying over into the next row.
        stmt.clearBindings();

        if (orderedProduct.getOrderProductId() != null) {
            stmt.bindString(1, orderedProduct.getOrderProductId());
        }

        if (orderedProduct.getOrderId() != null) {
            stmt.bindString(2, orderedProduct.getOrderId());
        }

        if (orderedProduct.getLocationId() != null) {
            stmt.bindString(3, orderedProduct.getLocationId());
        }

        if (orderedProduct.getSelectedOptions() != null) {
            stmt.bindString(4, orderedProduct.getSelectedOptions());
        }

        if (orderedProduct.getQuantity() != null) {
            stmt.bindString(5, orderedProduct.getQuantity());
        }

        if (orderedProduct.getOrderStatus() != null) {
            stmt.bindString(6, orderedProduct.getOrderStatus());
        }

        if (orderedProduct.getProductId() != null) {
            stmt.bindString(7, orderedProduct.getProductId());
        }

        if (orderedProduct.getUserId() != null) {
            stmt.bindString(8, orderedProduct.getUserId());
        }

        if (orderedProduct.getDeliveryTime() != null) {
            stmt.bindString(9, orderedProduct.getDeliveryTime());
        }

        if (orderedProduct.getOrderPrice() != null) {
            stmt.bindString(10, orderedProduct.getOrderPrice());
        }

        if (orderedProduct.getTotal() != null) {
            stmt.bindString(11, orderedProduct.getTotal());
        }

        if (orderedProduct.getVatPercentage() != null) {
            stmt.bindString(12, orderedProduct.getVatPercentage());
        }

        if (orderedProduct.getVatAmount() != null) {
            stmt.bindString(13, orderedProduct.getVatAmount());
        }

        if (orderedProduct.getName() != null) {
            stmt.bindString(14, orderedProduct.getName());
        }

        if (orderedProduct.getSelectedOptionsNames() != null) {
            stmt.bindString(15, orderedProduct.getSelectedOptionsNames());
        }

        if (orderedProduct.getSelectedOptionsPrices() != null) {
            stmt.bindString(16, orderedProduct.getSelectedOptionsPrices());
        }

        if (orderedProduct.getDescriptipon() != null) {
            stmt.bindString(17, orderedProduct.getDescriptipon());
        }

        if (orderedProduct.getTag() != null) {
            stmt.bindString(18, orderedProduct.getTag());
        }

        if (orderedProduct.getProductBranding() != null) {
            stmt.bindString(19, orderedProduct.getProductBranding());
        }

        if (orderedProduct.getProductLabelling() != null) {
            stmt.bindString(20, orderedProduct.getProductLabelling());
        }

        if (orderedProduct.getCategoryName() != null) {
            stmt.bindString(21, orderedProduct.getCategoryName());
        }

        if (orderedProduct.getCategoryId() != null) {
            stmt.bindString(22, orderedProduct.getCategoryId());
        }

        if (orderedProduct.getDeliveryTime2() != null) {
            stmt.bindString(23, orderedProduct.getDeliveryTime2());
        }

        if (orderedProduct.getStartDate() != null) {
            stmt.bindString(24, orderedProduct.getStartDate());
        }

        if (orderedProduct.getEndDate() != null) {
            stmt.bindString(25, orderedProduct.getEndDate());
        }

        if (orderedProduct.getMaxProductsPerDay() != null) {
            stmt.bindString(26, orderedProduct.getMaxProductsPerDay());
        }

        if (orderedProduct.getFreezedProductsPerDay() != null) {
            stmt.bindString(27, orderedProduct.getFreezedProductsPerDay());
        }

        if (orderedProduct.getUserPrice() != null) {
            stmt.bindString(28, orderedProduct.getUserPrice());
        }

        if (orderedProduct.getDtShiftOpeningTime() != null) {
            stmt.bindString(29, orderedProduct.getDtShiftOpeningTime());
        }

        if (orderedProduct.getDtShiftCloseTime() != null) {
            stmt.bindString(30, orderedProduct.getDtShiftCloseTime());
        }

        stmt.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * This inserts every subscription in the list as a new row.
     */
    public void insertSubscriptions(List<Subscription> subscription) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Like orderproducts, this relies on column order. NULL fills the first column and
        // parameters 1 to 15 fill the next fifteen.
        String sql = "INSERT INTO subscriptions VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        // The whole list is written in one transaction, so the rows are committed together with
        // one commit. An empty list commits nothing.
        db.beginTransaction();
        for (int i = 0; i < subscription.size(); i++) {
            Subscription subscription1 = subscription.get(i);
            // This clears the bindings before each row. Without it, a field that is null on this
            // item would keep the value bound for the previous item.
            stmt.clearBindings();

            if (subscription1.getId() != null) {
                stmt.bindString(1, subscription1.getId());
            }

            if (subscription1.getName() != null) {
                stmt.bindString(2, subscription1.getName());
            }

            if (subscription1.getPrice() != null) {
                stmt.bindString(3, subscription1.getPrice());
            }

            if (subscription1.getContent() != null) {
                stmt.bindString(4, subscription1.getContent());
            }

            if (subscription1.getBanDays() != null)
                stmt.bindString(5, subscription1.getBanDays());

            if (subscription1.getStatus() != null)
                stmt.bindString(6, subscription1.getStatus());

            if (subscription1.getMonth() != null)
                stmt.bindString(7, subscription1.getMonth());

            if (subscription1.getSubscriptionsModifiedDate() != null)
                stmt.bindString(8, subscription1.getSubscriptionsModifiedDate());

            if (subscription1.getLocationId() != null)
                stmt.bindString(9, subscription1.getLocationId());

            if (subscription1.getSubscription() != null)
                stmt.bindString(10, subscription1.getSubscription());

            if (subscription1.getLocation() != null)
                stmt.bindString(11, subscription1.getLocation());

            if (subscription1.getUserSubscribedStatus() != null)
                stmt.bindString(12, subscription1.getUserSubscribedStatus());

            if (subscription1.getUserSubscribedStatus1() != null)
                stmt.bindString(13, subscription1.getUserSubscribedStatus1());

            if (subscription1.getStartDate() != null)
                stmt.bindString(14, subscription1.getStartDate());

            if (subscription1.getEndDate() != null)
                stmt.bindString(15, subscription1.getEndDate());

            stmt.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void insertFirms(List<Company> firms) {

        SQLiteDatabase db = this.getWritableDatabase();

        // A single ContentValues is reused for every firm. All four keys are put on each pass, so
        // nothing from the previous firm remains. Each insert is committed on its own, and
        // repeated calls add rows without removing earlier ones.
        ContentValues values = new ContentValues();

        for (int i = 0; i < firms.size(); i++) {

            Company firm = firms.get(i);

            values.put("server_id", firm.getId());
            values.put("name", firm.getName());
            values.put("status", firm.getStatus());
            values.put("modified_date", firm.getModifiedDate());

            db.insert("company", null, values);
        }
    }

    public void insertFields(List<Field> fields) {

        SQLiteDatabase db = this.getWritableDatabase();

        // This reuses one ContentValues, and every key is overwritten for each field.
        ContentValues values = new ContentValues();

        // Clear the stored fields before inserting the new ones
        db.delete("rg_fields", null, null);

        for (int i = 0; i < fields.size(); i++) {

            Field field = fields.get(i);

            values.put("name", field.getName());
            values.put("place_holder", field.getPlaceHolder());
            // Booleans are stored as the text "true" or "false", not as 0 or 1.
            values.put("is_visible", "" + field.isVisible());
            values.put("is_mandatory", "" + field.isMandatory());

            db.insert("rg_fields", null, values);
        }
    }

    public void insertMeetingRoomBookingHistory(List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList) {
        // A null or empty list returns without opening the database.
        if (meetingRoomBookingHistoryList != null && meetingRoomBookingHistoryList.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            // Column order matters here too: NULL, then twelve parameters bound from 1 to 12
            // below.
            String sql = "INSERT INTO meeting_room_booking_history VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?);";
            SQLiteStatement stmt = db.compileStatement(sql);

            db.beginTransaction();
            for (int i = 0; i < meetingRoomBookingHistoryList.size(); i++) {
                MeetingRoomBookingHistory history = meetingRoomBookingHistoryList.get(i);
                stmt.clearBindings();

                if (history.getLocationId() != null) {
                    stmt.bindString(1, history.getLocationId());
                }

                if (history.getRoomAppointmentId() != null) {
                    stmt.bindString(2, history.getRoomAppointmentId());
                }

                if (history.getAttendeeId() != null) {
                    stmt.bindString(3, history.getAttendeeId());
                }

                if (history.getRoomId() != null) {
                    stmt.bindString(4, history.getRoomId());
                }

                if (history.getName() != null) {
                    stmt.bindString(5, history.getName());
                }

                if (history.getSubject() != null) {
                    stmt.bindString(6, history.getSubject());
                }

                if (history.getStart() != null) {
                    stmt.bindString(7, history.getStart());
                }

                if (history.getEnd() != null) {
                    stmt.bindString(8, history.getEnd());
                }

                if (history.getCreatedDate() != null) {
                    stmt.bindString(9, history.getCreatedDate());
                }

                if (history.getJoinDate() != null) {
                    stmt.bindString(10, history.getJoinDate());
                }

                if (history.getMeetingDuration() != null) {
                    stmt.bindString(11, history.getMeetingDuration());
                }

                if (history.getOwnerId() != null) {
                    stmt.bindString(12, history.getOwnerId());
                }

                stmt.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public List<CategoryShiftType> fetchCategoryShifts(String categoryId) {
        List<CategoryShiftType> shiftTypes = new ArrayList<>();
        // A null id returns an empty list without running a query.
        if (categoryId != null) {
            String columnAreaId = "area_id";

            // Rows are matched on the area_id column against the id passed in.
            String selectQuery = "SELECT  * FROM category_shift"
                    + " WHERE " + columnAreaId + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId});

            // An empty result leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    CategoryShiftType shiftType = new CategoryShiftType();
                    shiftType.setShiftType(( cursor.getString(cursor.getColumnIndex("shift"))));
                    shiftType.setShiftOpen(( cursor.getString(cursor.getColumnIndex("shift_open"))));
                    shiftType.setShiftClose(( cursor.getString(cursor.getColumnIndex("shift_close"))));

                    shiftTypes.add(shiftType);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return shiftTypes;
    }

    /**
     * Despite the name, this always inserts a new categories row and never updates an existing
     * one.
     */
    public void updateCategory(Category category, String areaId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("server_id", category.getId());
        values.put("catName", category.getName());
        values.put("catCoverImageURL", category.getCoverImageURL());
        values.put("catImageURL", category.getImageURL());
        values.put("catProductCount", category.getProductCount());
        values.put("area_id", areaId);
        values.put("seqNo", category.getSeqNo());
        // The three optional location columns are left out of the row when null, so the table's
        // default applies to them.
        if (category.getCategoryLocationId() != null) {
            values.put("catLocationId", category.getCategoryLocationId());
        }
        if (category.getAreaStatus() != null) {
            values.put("areaStatus", category.getAreaStatus());
        }
        if (category.getLocationAreaStatus() != null) {
            values.put("catLocationAreaStatus", category.getLocationAreaStatus());
        }
        // Missing flags are stored as "No", so these five columns are never NULL for rows written
        // here.
        values.put("is_breakfast", category.getIsBreakfast() != null ? category.getIsBreakfast() : "No");
        values.put("is_lunch", category.getIsLunch() != null ? category.getIsLunch() : "No");
        values.put("is_take_away", category.getIsTakeAway() != null ? category.getIsTakeAway() : "No");
        values.put("departmentPaymentMethod", category.getDepartmentPaymentAllowed() != null ? category.getDepartmentPaymentAllowed() : "No");
        values.put("creditCardPaymentMethod", category.getCreditCardPaymentAllowed() != null ? category.getCreditCardPaymentAllowed() : "No");

        // Insert category shift types
        if (category.getCategoryShiftTypes() != null) {
            insertCategoryShifts(areaId, category.getCategoryShiftTypes());
        }

        db.insert("categories", null, values);
    }

    public void updatePaymentMethodInsert(List<PaymentMethod> paymentMethods) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (paymentMethods != null && paymentMethods.size() > 0) {
            // The table is cleared only when a non-empty list arrives. A null or empty list keeps
            // the stored payment methods.
            db.delete("payment", null, null);

            for (int i = 0; i < paymentMethods.size(); i++) {
                PaymentMethod method = paymentMethods.get(i);

                // Null entries are skipped, so the table can end up with fewer rows than the list
                // has entries.
                if (method != null) {

                    ContentValues values = new ContentValues();
                    values.put("server_id", method.getId());
                    values.put("title", method.getTitle());
                    values.put("merchantId", method.getMerchantId());
                    values.put("secretKey", method.getSecretKey());
                    db.insert("payment", null, values);
                }
            }
        }
    }

    public void updateOptionData(String opId, String price, String name, String status) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        SQLiteDatabase database = this.getWritableDatabase();

        String optionId_id = "server_id";

        selectQuery = "SELECT  * FROM options WHERE " +
                optionId_id + " = ?";

        // String.valueOf leaves a non-null id unchanged. A null id becomes the text "null", which
        // is then used as the search value.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(opId)});

        // update the option once for every matching row
        if (cursor.moveToFirst()) {
            do {
                ContentValues values1 = new ContentValues();
                if (price != null) {
                    values1.put("optionDbPrice", price);
                }

                if (name != null) {
                    values1.put("optionsDbName", name);
                }

                // The status is always written, even when null, so a null status clears the
                // column. Price and name are only written when non-null.
                values1.put("optionDbStatus", status);

                database.update("options", values1, "server_id" + "=? ",
                        new String[]{opId});

            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    public void updateProductOptionStatus(String productId, String optionId, String status) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteDatabase database = this.getWritableDatabase();

        // The two column names are shared by the select and the update, so both match rows on the
        // same pair.
        String columnProdId = "productId";
        String columnOptionId = "optionId";

        String selectQuery = "SELECT  * FROM productoptions WHERE " +
                columnProdId + " = ? AND " + columnOptionId + " = ?";

        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(productId), String.valueOf(optionId)});
        if (cursor.moveToFirst()) {
            do {

                ContentValues value = new ContentValues();
                // The status is written only when non-null.
                if (status != null) {
                    value.put("status", status);
                }

                database.update("productoptions", value,
                        columnProdId + "=? AND " + columnOptionId + "=?",
                        new String[]{productId, optionId});

            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Only non-null fields are written, so a null value keeps what the row already holds. The row
     * is found by server_id.
     */
    public void updateProduct(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (product.getStock() != null) {
            values.put("proStock", product.getStock());
        }

        if (product.getCategoryName() != null) {
            values.put("proCategoryName", product.getCategoryName());
        }

        if (product.getAreaId() != null) {
            values.put("proAreaID", product.getAreaId());
        }

        if ( product.getFreezedProductsPerDay() != null ) {
            values.put("proFreezedProductsPerDay", product.getFreezedProductsPerDay());
        }

        db.update("products", values, "server_id" + "=?",
                new String[]{product.getId()});
    }

    /**
     * This has the same rule as updateProduct, but it writes stock, price and name instead.
     */
    public void updateProductFromFavorite(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (product.getStock() != null) {
            values.put("proStock", product.getStock());
        }

        if (product.getPrice() != null) {
            values.put("proPrice", product.getPrice());
        }

        if (product.getName() != null) {
            values.put("proName", product.getName());
        }

        db.update("products", values, "server_id" + "=?",
                new String[]{product.getId()});
    }

    /**
     * Each returned area holds the row's columns as text.
     */
    public List<LocationArea> fetchLocationAreas(String locationId) {
        List<LocationArea> locationAreas = new ArrayList<>();

        if (locationId != null) {
            String columnLocId = "locationId";

            String selectQuery = "SELECT  * FROM locationarea"
                    + " WHERE " + columnLocId + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{locationId});

            if (cursor.moveToFirst()) {
                do {
                    LocationArea locationArea = new LocationArea();
                    locationArea.setLocationAreaId(cursor.getString(cursor.getColumnIndex("server_id")) );

                    locationArea.setAdminId((cursor.getString(cursor.getColumnIndex("adminId"))));

                    locationArea.setAreaId((cursor.getString(cursor.getColumnIndex("areaId"))));

                    locationArea.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));

                    locationArea.setStatus(cursor.getString(cursor.getColumnIndex("status")));

                    // Concatenating with "" turns a NULL column into the text "null". For example,
                    // a NULL departmentPaymentMethodAllowed is read back as "null", so this field
                    // is never a Java null.
                    locationArea.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("departmentPaymentMethodAllowed")));

                    locationArea.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("creditCardPaymentMethodAllowed")));

                    locationAreas.add(locationArea);

                } while (cursor.moveToNext());
                cursor.close();
            }
        }

        return locationAreas;
    }

    /**
     * Each returned category also carries its shift types.
     */
    public List<Category> fetchCategories(String areaId) {
        List<Category> categories = new ArrayList<>();

        String columnAreaId = "area_id";

        String selectQuery = "SELECT  * FROM categories"
                + " WHERE " + columnAreaId + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        // A null areaId becomes the text "null" here, so it matches only rows stored with that
        // text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(areaId)});

        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                category.setName(cursor.getString(cursor.getColumnIndex("catName")));

                category.setCoverImageURL((cursor.getString(cursor.getColumnIndex("catCoverImageURL"))));

                category.setImageURL(cursor.getString(cursor.getColumnIndex("catImageURL")));

                category.setProductCount(cursor.getString(cursor.getColumnIndex("catProductCount")));

                category.setSeqNo(cursor.getString(cursor.getColumnIndex("seqNo")));

                // The "" + prefix makes a NULL flag come back as the text "null" instead of null.
                // The same applies to the two payment fields below.
                category.setIsBreakfast("" + cursor.getString(cursor.getColumnIndex("is_breakfast")));

                category.setIsLunch("" + cursor.getString(cursor.getColumnIndex("is_lunch")));

                category.setIsTakeAway("" + cursor.getString(cursor.getColumnIndex("is_take_away")));

                // This runs a second query for each category, using the category's server id as
                // the shift lookup key.
                category.setCategoryShiftTypes(fetchCategoryShifts(category.getId()));

                category.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("departmentPaymentMethod")));

                category.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("creditCardPaymentMethod")));

                categories.add(category);

            } while (cursor.moveToNext());
            cursor.close();
        }

        return categories;
    }


}
