package com.hb.coffee.db.bulk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import java.util.List;

public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    public void insertCategoryShifts(String categoryId, List<CategoryShiftType> list) {

        if (categoryId != null && list != null && list.size() > 0) {

            SQLiteDatabase db = this.getWritableDatabase();

            // first delete the existing shifts for this area
            db.delete("category_shift", "area_id=?", new String[]{categoryId});

            final SQLiteStatement insert = db.compileStatement("INSERT INTO category_shift VALUES (NULL, ?,?,?,?);");

            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                insert.clearBindings();
                CategoryShiftType c = list.get(i);

                insert.bindString(1, categoryId);

                if (c.getShiftType() != null) {
                    insert.bindString(2, c.getShiftType());
                }

                if (c.getShiftOpen() != null) {
                    insert.bindString(3, c.getShiftOpen());
                }

                if (c.getShiftClose() != null) {
                    insert.bindString(4, c.getShiftClose());
                }
                insert.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }


    public void insertProducts(List<Product> list) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO products VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            insert.clearBindings();

            Product cur = list.get(i);

            if (cur.getId() != null)
                insert.bindString(1, cur.getId());

            if (cur.getName() != null)
                insert.bindString(2, cur.getName());

            if (cur.getImageURL() != null)
                insert.bindString(3, cur.getImageURL());

            if (cur.getDescription() != null)
                insert.bindString(4, cur.getDescription());

            if (cur.getProductTag() != null)
                insert.bindString(5, cur.getProductTag());

            if (cur.getPrice() != null)
                insert.bindString(6, cur.getPrice());

            if (cur.getSelectedOptions() != null)
                insert.bindString(7, cur.getSelectedOptions());

            if (cur.getAreaId() != null)
                insert.bindString(8, cur.getAreaId());

            if (cur.getDeliveryDate() != null)
                insert.bindString(9, cur.getDeliveryDate());

            if (cur.getDeliveryTime() != null)
                insert.bindString(10, cur.getDeliveryTime());

            if (cur.getDeliveryDateString() != null)
                insert.bindString(11, cur.getDeliveryDateString());

            if (cur.getIsBranded() != null)
                insert.bindString(12, cur.getIsBranded());

            if (cur.getProductLable() != null)
                insert.bindString(13, cur.getProductLable());

            if (cur.getCategoryId() != null)
                insert.bindString(14, cur.getCategoryId());

            if (cur.getCategoryName() != null)
                insert.bindString(15, cur.getCategoryName());

            if (cur.getSeqNo() != null)
                insert.bindString(16, cur.getSeqNo());

            if (cur.getAreaName() != null)
                insert.bindString(17, cur.getAreaName());

            if (cur.getStock() != null)
                insert.bindString(18, cur.getStock());

            if (cur.getExpireDateString() != null)
                insert.bindString(19, cur.getExpireDateString());

            if (cur.getExpireDateOnly() != null)
                insert.bindString(20, cur.getExpireDateOnly());

            if (cur.getExpireTimeOnly() != null)
                insert.bindString(21, cur.getExpireTimeOnly());

            insert.bindString(22, cur.isFavorite() ? "1" : "0");

            insert.bindString(23, cur.isExpired() ? "1" : "0");

            if (cur.getVatPercentage() != null)
                insert.bindString(24, cur.getVatPercentage());

            if (cur.getVatAmount() != null)
                insert.bindString(25, cur.getVatAmount());

            insert.bindString(26, cur.isDeliverable() ? "1" : "0");

            if (cur.getMaxProductsPerDay() != null)
                insert.bindString(27, cur.getMaxProductsPerDay());

            if (cur.getFreezedProductsPerDay() != null)
                insert.bindString(28, cur.getFreezedProductsPerDay());

            if (cur.getUserPrice() != null)
                insert.bindString(29, cur.getUserPrice());

            insert.bindString(30, cur.getIsBreakfastCategoryType() != null ? cur.getIsBreakfastCategoryType() : "No");

            insert.bindString(31, cur.getIsLunchCategoryType() != null ? cur.getIsLunchCategoryType() : "No");

            insert.bindString(32, cur.getIsTakeAwayCategoryType() != null ? cur.getIsTakeAwayCategoryType() : "No");

            insert.bindString(33, cur.getDepartmentPaymentAllowed() != null ? cur.getDepartmentPaymentAllowed() : "No");

            insert.bindString(34, cur.getCreditCardPaymentAllowed() != null ? cur.getCreditCardPaymentAllowed() : "No");

            if (cur.getBasePrice() != null)
                insert.bindString(35, cur.getBasePrice());

            if (cur.getProductCategoryShifts() != null)
                insertCategoryShifts(cur.getAreaId(), cur.getProductCategoryShifts());

            insert.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }


    public void insertPickUpTimes(List<PickUpTime> list) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO pickuptime_timings VALUES (NULL, ?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            insert.clearBindings();

            PickUpTime cur = list.get(i);

            if (cur.getDelay() != null)
                insert.bindString(1, cur.getDelay());

            if (cur.getPickupTimingsId() != null)
                insert.bindString(2, cur.getPickupTimingsId());

            if (cur.getPickUpTimeId() != null)
                insert.bindString(3, cur.getPickUpTimeId());

            if (cur.getOpeningTime() != null)
                insert.bindString(4, cur.getOpeningTime());

            if (cur.getCloseTime() != null)
                insert.bindString(5, cur.getCloseTime());

            if (cur.getSlot() != null)
                insert.bindString(6, cur.getSlot());

            if (cur.getMaxOrder() != null)
                insert.bindString(7, cur.getMaxOrder());

            if (cur.getDays() != null)
                insert.bindString(8, cur.getDays());

            if (cur.getPickUpDateString() != null)
                insert.bindString(9, cur.getPickUpDateString());

            insert.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    public void insertLocations(List<Location> locations) {

        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < locations.size(); i++) {
            Location location = locations.get(i);
            ContentValues values = new ContentValues();
            values.put("server_id", location.getId());
            values.put("location", location.getLocation());
            values.put("city", location.getCity());
            values.put("country", location.getCountry());
            values.put("state", location.getState());
            values.put("full_address", location.getFullAddress());
            values.put("mobile", location.getMobile());
            values.put("postal_code", location.getPostalCode());
            values.put("street_name", location.getStreetName());
            values.put("distance", location.getDistance());
            if (location.getLongitude() != null)
                values.put("longitude", location.getLongitude());
            if (location.getLatitude() != null)
                values.put("latitude", location.getLatitude());
            if (location.getAltitude() != null)
                values.put("altitude", location.getAltitude());
            if (location.getStatus() != null)
                values.put("status", location.getStatus());

            db.insert("location", null, values);

        }
    }


    public void insertAreas(List<Area> list) {

        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            Area area = list.get(i);
            ContentValues values = new ContentValues();
            values.put("server_id", area.getId());
            values.put("name", area.getName());
            if (area.getStatus() != null)
                values.put("status", area.getStatus());
            values.put("image", area.getImageURL());
            db.insert("area", null, values);
        }
    }

    public void insertDocs(List<Document> list) {

        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < list.size(); i++) {
            Document doc = list.get(i);
            ContentValues values = new ContentValues();
            values.put("server_id", doc.getId());
            values.put("title", doc.getTitle());
            values.put("content", doc.getContent());
            db.insert("document", null, values);
        }
    }

    public void insertUserInfo(Profile profile) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("user_info", null, null);

        ContentValues values = new ContentValues();
        values.put("server_id", profile.getUserId());
        values.put("locationId", profile.getLocationId());
        values.put("salaryNumber", profile.getSalaryNumber());
        values.put("userName", profile.getUserName());
        values.put("name", profile.getName());
        values.put("email", profile.getEmail());
        values.put("mobile", profile.getMobile());
        values.put("department", profile.getDepartment());
        values.put("company", profile.getCompany());
        values.put("postalCode", profile.getPostalCode());
        values.put("password", profile.getPassword());
        values.put("country", profile.getCountry());
        values.put("state", profile.getState());
        values.put("city", profile.getCity());
        values.put("companyName", profile.getCompanyName());
        values.put("fullAddress", profile.getFullAddress());
        values.put("subscription", profile.getSubscription());
        values.put("unreadNotificationCount", profile.getUnreadNotificationCount());
        values.put("companyId", profile.getCompanyId());

        db.insert("user_info", null, values);
    }

    public void insertOrderAutomater(OrderAutomater order) {

        if (order != null) {

            SQLiteDatabase db = this.getWritableDatabase();

            final SQLiteStatement insert = db.compileStatement("INSERT INTO automater VALUES (NULL, ?,?,?,?,?,?,?,?,?,?);");

            db.beginTransaction();

            insert.clearBindings();

            if (order.getAutomaterId() != null)
                insert.bindString(1, order.getAutomaterId());

            if (order.getOrderId() != null)
                insert.bindString(2, order.getOrderId());

            if (order.getLocationId() != null)
                insert.bindString(3, order.getLocationId());

            if (order.getUserId() != null)
                insert.bindString(4, order.getUserId());

            if (order.getDeviceName() != null)
                insert.bindString(5, order.getDeviceName());

            if (order.getStatus() != null)
                insert.bindString(6, order.getStatus());

            if (order.getAddress() != null)
                insert.bindString(7, order.getAddress());

            if (order.getPaymentDate() != null)
                insert.bindString(8, order.getPaymentDate());

            if (order.getPrice() != null)
                insert.bindString(9, order.getPrice());

            if (order.getTitle() != null)
                insert.bindString(10, order.getTitle());

            insert.execute();
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void insertOrderCarCharging(OrderCarCharging order) {

        if (order != null) {

            SQLiteDatabase db = this.getWritableDatabase();

            final SQLiteStatement insert = db.compileStatement("INSERT INTO carcharger VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

            db.beginTransaction();

            insert.clearBindings();

            if (order.getCarCHargingId() != null)
                insert.bindString(1, order.getCarCHargingId());

            if (order.getOrderId() != null)
                insert.bindString(2, order.getOrderId());

            if (order.getUserId() != null)
                insert.bindString(3, order.getUserId());

            if (order.getChargerName() != null)
                insert.bindString(4, order.getChargerName());

            if (order.getChargingStartTime() != null)
                insert.bindString(5, order.getChargingStartTime());

            if (order.getChargingEndTime() != null)
                insert.bindString(6, order.getChargingEndTime());

            if (order.getChargingDuration() != null)
                insert.bindString(7, order.getChargingDuration());

            if (order.getUsedKW() != null)
                insert.bindString(8, order.getUsedKW());

            if (order.getUnitPrice() != null)
                insert.bindString(9, order.getUnitPrice());

            if (order.getTotalPrice() != null)
                insert.bindString(10, order.getTotalPrice());

            if (order.getChargingHouse() != null)
                insert.bindString(11, order.getChargingHouse());

            if (order.getChargingStreet() != null)
                insert.bindString(12, order.getChargingStreet());

            if (order.getChargingPostCod() != null)
                insert.bindString(13, order.getChargingPostCod());

            if (order.getLatitude() != null)
                insert.bindString(14, order.getLatitude());

            if (order.getLongitude() != null)
                insert.bindString(15, order.getLongitude());

            if (order.getChargingCity() != null)
                insert.bindString(16, order.getChargingCity());

            if (order.getSocketCode() != null)
                insert.bindString(17, order.getSocketCode());

            if (order.getSocketNumber() != null)
                insert.bindString(18, order.getSocketNumber());

            if (order.getVoltage() != null)
                insert.bindString(19, order.getVoltage());

            if (order.getModel() != null)
                insert.bindString(20, order.getModel());

            if (order.getAddedDateTime() != null)
                insert.bindString(21, order.getAddedDateTime());

            if (order.getModifiedDateTime() != null)
                insert.bindString(22, order.getModifiedDateTime());

            if (order.getCurrent() != null)
                insert.bindString(23, order.getCurrent());

            if (order.getAmperage() != null)
                insert.bindString(24, order.getAmperage());

            insert.execute();
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    public void insertOrderSubscription(OrderSubscription order) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO user_subscription VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();

        insert.clearBindings();

        if (order.getSubscriptionId() != null)
            insert.bindString(1, order.getSubscriptionId());

        if (order.getOrderId() != null)
            insert.bindString(2, order.getOrderId());

        if (order.getSubscriptionId() != null)
            insert.bindString(3, order.getSubscriptionId());

        if (order.getUserId() != null)
            insert.bindString(4, order.getUserId());

        if (order.getStartDate() != null)
            insert.bindString(5, order.getStartDate());

        if (order.getEndDate() != null)
            insert.bindString(6, order.getEndDate());

        if (order.getTerminateDate() != null)
            insert.bindString(7, order.getTerminateDate());

        if (order.getBanFor() != null)
            insert.bindString(8, order.getBanFor());

        if (order.getLocationId() != null)
            insert.bindString(9, order.getLocationId());

        if (order.getLocation() != null)
            insert.bindString(10, order.getLocation());

        if (order.getSubscription() != null)
            insert.bindString(11, order.getSubscription());

        if (order.getPrice() != null)
            insert.bindString(12, order.getPrice());

        if (order.getStatus() != null)
            insert.bindString(13, order.getStatus());

        insert.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void insertOrder(OrderHistory order) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO order_history VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();

        insert.clearBindings();

        if (order.getOrderId() != null)
            insert.bindString(1, order.getOrderId());

        if (order.getLocationId() != null)
            insert.bindString(2, order.getLocationId());

        if (order.getUserId() != null)
            insert.bindString(3, order.getUserId());

        if (order.getOrderDate() != null)
            insert.bindString(4, order.getOrderDate());

        if (order.getOrderDate2() != null)
            insert.bindString(5, order.getOrderDate2());

        if (order.getTotalAmount() != null)
            insert.bindString(6, order.getTotalAmount());

        if (order.getComment() != null)
            insert.bindString(7, order.getComment());

        if (order.getCustomerMeetingFalg() != null)
            insert.bindString(8, order.getCustomerMeetingFalg());

        if (order.getPaymentMethod() != null)
            insert.bindString(9, order.getPaymentMethod());

        if (order.getTransactionId() != null)
            insert.bindString(10, order.getTransactionId());

        if (order.getAreaId() != null)
            insert.bindString(11, order.getAreaId());

        if (order.getArea() != null)
            insert.bindString(12, order.getArea());

        if (order.getLocation() != null)
            insert.bindString(13, order.getLocation());

        if (order.getOrderCode() != null)
            insert.bindString(14, order.getOrderCode());

        if (order.getType() != null)
            insert.bindString(15, order.getType());

        if (order.getSubscriptionId() != null)
            insert.bindString(16, order.getSubscriptionId());

        if (order.getGatewayOrderCode() != null)
            insert.bindString(17, order.getGatewayOrderCode());

        if (order.getFee() != null)
            insert.bindString(18, order.getFee());

        if (order.getTimeAgo() != null)
            insert.bindString(19, order.getTimeAgo());

        if (order.getCurrentTime() != null)
            insert.bindString(20, order.getCurrentTime());

        if (order.getOrderModifiedDate() != null)
            insert.bindString(21, order.getOrderModifiedDate());

        if (order.getRoomName() != null)
            insert.bindString(22, order.getRoomName());

        if (order.getStartTime() != null)
            insert.bindString(23, order.getStartTime());

        if (order.getEndTime() != null)
            insert.bindString(24, order.getEndTime());

        if (order.getNoOfAttendie() != null)
            insert.bindString(25, order.getNoOfAttendie());

        if (order.getSeatingType() != null)
            insert.bindString(26, order.getSeatingType());

        if (order.getCostCenter() != null)
            insert.bindString(27, order.getCostCenter());


        if (order.getType().equalsIgnoreCase("Product")) {

            if (order.getOrderedProducts() != null && order.getOrderedProducts().size() > 0) {
                for (int s = 0; s < order.getOrderedProducts().size(); s++) {

                    if (!order.getOrderedProducts().get(s).getOrderStatus().equalsIgnoreCase("Delete")) {
                        insertOrderProduct(order.getOrderedProducts().get(s));
                    } else {
                        deleteRecord("orderproducts", order.getOrderedProducts().get(s).getOrderProductId());
                    }
                }
            }

        } else if (order.getType().equalsIgnoreCase("Automat")) {

            insertOrderAutomater(order.getOrderAutomater());

        } else if (order.getOrderSubscription() != null) {

            insertOrderSubscription(order.getOrderSubscription());

        } else if (order.getType().equalsIgnoreCase("Ladestander")) {

            insertOrderCarCharging(order.getOrderCarCharging());
        }
        insert.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
