package com.hb.coffee.db.bulk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.UserFavorite;
import java.util.List;

/**
 * Holds the local schema and the methods that write to it. Every value is stored as text. Most
 * tables are keyed by a server-side id, so writing a record that is already stored replaces it
 * rather than adding a second copy.
 */
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Uses plain CREATE TABLE, so calling this on a database that already holds any of these
     * tables throws; dropAllTables removes them first when a rebuild is needed. Every column is
     * declared text, so numbers and flags compare as strings: "10" sorts before "9", and "2.50"
     * does not equal "2.5". The insert methods below use positional VALUES lists, so the column
     * order here is part of their contract. Adding, removing or reordering a column means updating
     * the matching placeholder list and bind indexes.
     */
    public void createAllTables(SQLiteDatabase db) {

        // No server_id and no UNIQUE clause, so every insert adds a new row. Only clearing or
        // dropping the table removes repeats.
        StringBuilder rg_fields = new StringBuilder("create table rg_fields");
        rg_fields.append("(_id integer primary key autoincrement, ");
        rg_fields.append("name text not null, ");
        rg_fields.append("place_holder text not null, ");
        rg_fields.append("is_mandatory text, ");
        rg_fields.append("is_visible text");

        rg_fields.append(");");
        db.execSQL(rg_fields.toString());

        StringBuilder location = new StringBuilder("create table location");
        location.append("(_id integer primary key autoincrement, ");
        location.append("server_id text not null, ");
        location.append("location text, ");
        location.append("city text, ");
        location.append("state text, ");
        location.append("distance text, ");
        location.append("country text, ");
        location.append("street_name text, ");
        location.append("postal_code text, ");
        location.append("mobile text, ");
        location.append("latitude text, ");
        location.append("longitude text, ");
        location.append("altitude text, ");
        location.append("status text, ");
        location.append("full_address text, ");
        // With ON CONFLICT REPLACE, a second insert with the same server_id replaces the stored
        // row. SQLite deletes the old row and inserts the new one, and the new row gets a fresh
        // _id because the inserts pass NULL for it. Inserting server_id "7" twice leaves one row,
        // and its _id moves from, say, 3 to 4. Code that holds _id values across a refresh will
        // see them change.
        location.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        location.append(");");
        db.execSQL(location.toString());

        StringBuilder company = new StringBuilder("create table company");
        company.append("(_id integer primary key autoincrement, ");
        company.append("server_id text not null, ");
        company.append("name text, ");
        company.append("status text, ");
        company.append("modified_date text, ");
        company.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        company.append(");");
        db.execSQL(company.toString());

        StringBuilder user_info = new StringBuilder("create table user_info");
        user_info.append("(_id integer primary key autoincrement, ");
        user_info.append("server_id text not null, ");
        user_info.append("locationId text, ");
        user_info.append("salaryNumber text, ");
        user_info.append("userName text, ");
        user_info.append("name text, ");
        user_info.append("email text, ");
        user_info.append("mobile text, ");
        user_info.append("department text, ");
        user_info.append("company text, ");
        user_info.append("postalCode text, ");
        user_info.append("password text, ");
        user_info.append("country text, ");
        user_info.append("state text, ");
        user_info.append("city text, ");
        user_info.append("companyName text, ");
        user_info.append("fullAddress text, ");
        user_info.append("subscription text, ");
        user_info.append("unreadNotificationCount text, ");
        user_info.append("companyId text, ");
        user_info.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        user_info.append(");");
        db.execSQL(user_info.toString());

        StringBuilder order_history = new StringBuilder("create table order_history");
        order_history.append("(_id integer primary key autoincrement, ");
        order_history.append("server_id text not null, ");
        order_history.append("locationId text, ");
        order_history.append("userId text, ");
        order_history.append("orderDate text, ");
        order_history.append("orderDate2 text, ");
        order_history.append("totalAmount text, ");
        order_history.append("comment text, ");
        order_history.append("customerMeetingFalg text, ");
        order_history.append("paymentMethod text, ");
        order_history.append("transactionId text, ");
        order_history.append("areaId text, ");
        order_history.append("Area text, ");
        order_history.append("Location text, ");
        order_history.append("orderCode text, ");
        order_history.append("type text, ");
        order_history.append("subscriptionId text, ");
        order_history.append("gatewayOrderCode text, ");
        order_history.append("fee text, ");
        order_history.append("timeAgo text, ");
        order_history.append("currentTime text, ");
        order_history.append("orderModifiedDate text, ");
        order_history.append("orderMeetingRoomName text, ");
        order_history.append("orderMeetingStartTime text, ");
        order_history.append("orderMeetingEndTime text, ");
        order_history.append("orderMeetingAttendieNumber text, ");
        order_history.append("orderMeetingSeatingType text, ");
        order_history.append("costCenter text, ");

        order_history.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        order_history.append(");");
        db.execSQL(order_history.toString());

        StringBuilder orderproducts = new StringBuilder("create table orderproducts");
        orderproducts.append("(_id integer primary key autoincrement, ");
        orderproducts.append("server_id text not null, ");
        orderproducts.append("orderId text, ");
        orderproducts.append("locationId text, ");
        orderproducts.append("selectedOptions text, ");
        orderproducts.append("quantity text, ");
        orderproducts.append("orderStatus text, ");
        orderproducts.append("productId text, ");
        orderproducts.append("userId text, ");
        orderproducts.append("deliveryTime text, ");
        orderproducts.append("orderPrice text, ");
        orderproducts.append("total text, ");
        orderproducts.append("vatOnProduct text, ");
        orderproducts.append("vatValue text, ");
        orderproducts.append("name text, ");
        orderproducts.append("selectedOptionsNames text, ");
        orderproducts.append("selectedOptionsPrices text, ");
        orderproducts.append("descriptipon text, ");
        orderproducts.append("tag text, ");
        orderproducts.append("productBranding text, ");
        orderproducts.append("productLabelling text, ");
        orderproducts.append("categoryName text, ");
        orderproducts.append("categoryId text, ");
        orderproducts.append("deliveryTime2 text, ");
        orderproducts.append("startDate text, ");
        orderproducts.append("endDate text, ");
        orderproducts.append("proMaxProductPerDay text, ");
        orderproducts.append("proFreezedProductsPerDay text, ");
        orderproducts.append("proUserPrice text, ");
        orderproducts.append("dtShiftOpeningTime text, ");
        orderproducts.append("dtShiftCloseTime text, ");

        orderproducts.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        orderproducts.append(");");
        db.execSQL(orderproducts.toString());

        StringBuilder automater = new StringBuilder("create table automater");
        automater.append("(_id integer primary key autoincrement, ");
        automater.append("server_id text not null, ");
        automater.append("orderId text, ");
        automater.append("locationId text, ");
        automater.append("userId text, ");
        automater.append("deviceName text, ");
        automater.append("status text, ");
        automater.append("address text, ");
        automater.append("paymentDate text, ");
        automater.append("price text, ");
        automater.append("title text, ");
        automater.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        automater.append(");");
        db.execSQL(automater.toString());

        StringBuilder carcharger = new StringBuilder("create table carcharger");
        carcharger.append("(_id integer primary key autoincrement, ");
        carcharger.append("server_id text not null, ");
        carcharger.append("orderId text, ");
        carcharger.append("userId text, ");
        carcharger.append("name text, ");
        carcharger.append("startTime text, ");
        carcharger.append("endTime text, ");
        carcharger.append("duration text, ");
        carcharger.append("usedKw text, ");
        carcharger.append("unitPrice text, ");
        carcharger.append("totalPrice text, ");
        carcharger.append("house text, ");
        carcharger.append("street text, ");
        carcharger.append("postcod text, ");
        carcharger.append("latitude text, ");
        carcharger.append("longitude text, ");
        carcharger.append("city text, ");
        carcharger.append("socketCode text, ");
        carcharger.append("socketNumber text, ");
        carcharger.append("voltage text, ");
        carcharger.append("model text, ");
        carcharger.append("addedDateTime text, ");
        carcharger.append("modifiedDate text, ");
        carcharger.append("current text, ");
        carcharger.append("amperage text, ");
        carcharger.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        carcharger.append(");");
        db.execSQL(carcharger.toString());

        StringBuilder user_subscription = new StringBuilder("create table user_subscription");
        user_subscription.append("(_id integer primary key autoincrement, ");
        user_subscription.append("server_id text not null, ");
        user_subscription.append("orderId text, ");
        user_subscription.append("subscriptionId text, ");
        user_subscription.append("userId text, ");
        user_subscription.append("startDate text, ");
        user_subscription.append("endDate text, ");
        user_subscription.append("terminateDate text, ");
        user_subscription.append("banFor text, ");
        user_subscription.append("locationId text, ");
        user_subscription.append("location text, ");
        user_subscription.append("subscription text, ");
        user_subscription.append("price text, ");
        user_subscription.append("status text, ");
        user_subscription.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        user_subscription.append(");");
        db.execSQL(user_subscription.toString());

        StringBuilder area = new StringBuilder("create table area");
        area.append("(_id integer primary key autoincrement, ");
        area.append("server_id text not null, ");
        area.append("name text, ");
        area.append("image text,");
        area.append("status text, ");
        area.append(" UNIQUE (server_id) ON CONFLICT REPLACE");
        area.append(");");
        db.execSQL(area.toString());

        StringBuilder document = new StringBuilder("create table document");
        document.append("(_id integer primary key autoincrement, ");
        document.append("server_id text not null, ");
        document.append("title text, ");
        document.append("content text, ");
        document.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        document.append(");");
        db.execSQL(document.toString());

        StringBuilder subscriptions = new StringBuilder("create table subscriptions");
        subscriptions.append("(_id integer primary key autoincrement, ");
        subscriptions.append("server_id text not null, ");
        subscriptions.append("name text, ");
        subscriptions.append("price text, ");
        subscriptions.append("content text, ");
        subscriptions.append("banDays text, ");
        subscriptions.append("status text, ");
        subscriptions.append("month text, ");
        subscriptions.append("modifiedDate text, ");
        subscriptions.append("locationId text, ");
        subscriptions.append("subscription text, ");
        subscriptions.append("location text, ");
        subscriptions.append("userSubscribedStatus text, ");
        subscriptions.append("userSubscribedStatus1 text, ");
        subscriptions.append("startDate text, ");
        subscriptions.append("endDate text, ");
        subscriptions.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        subscriptions.append(");");
        db.execSQL(subscriptions.toString());

        StringBuilder categories = new StringBuilder("create table categories");
        categories.append("(_id integer primary key autoincrement, ");
        categories.append("server_id text not null, ");

        categories.append("catName text not null, ");
        categories.append("catCoverImageURL text, ");
        categories.append("catProductCount text, ");
        categories.append("seqNo text, ");
        categories.append("area_id text, ");
        categories.append("catLocationId text, ");
        categories.append("areaStatus text, ");
        categories.append("catLocationAreaStatus text, ");
        categories.append("catImageURL text, ");
        categories.append("is_breakfast text, ");
        categories.append("is_lunch text, ");
        categories.append("is_take_away text, ");
        categories.append("departmentPaymentMethod text, ");
        categories.append("creditCardPaymentMethod text, ");
        categories.append("UNIQUE (server_id) ON CONFLICT REPLACE");

        categories.append(");");
        db.execSQL(categories.toString());

        StringBuilder products = new StringBuilder("create table products");
        products.append("(_id integer primary key autoincrement, ");
        products.append("server_id text not null, ");

        products.append("proName text, ");
        products.append("proImageURL text, ");
        products.append("proDescription text, ");
        products.append("proTAG text, ");
        products.append("proPrice text, ");
        products.append("proSelectedOptions text, ");
        products.append("proAreaID text, ");
        products.append("proDeliveryDate text, ");
        products.append("proDeliveryTime text, ");
        products.append("proDeliveryDateString text, ");
        products.append("proIsBranded text, ");
        products.append("proLabel text, ");
        products.append("proCategoryID text, ");
        products.append("proCategoryName text, ");
        products.append("proSeqNo text, ");
        products.append("proAreaName text, ");
        products.append("proStock text, ");
        products.append("proExpireDateString text, ");
        products.append("proExpireDateOnly text, ");
        products.append("proExpireTime text, ");
        products.append("proIsFavourite text, ");
        products.append("proIsExpired text, ");
        products.append("proVatPercentage text, ");
        products.append("proVatAmount text, ");
        products.append("proIsDeliverable text,");
        products.append("proMaxProductPerDay text, ");
        products.append("proFreezedProductsPerDay text, ");
        products.append("proUserPrice text, ");
        products.append("proBreakfast text, ");
        products.append("proLunch text, ");
        products.append("proTakeAway text, ");
        products.append("proDepartmentPaymentMethod text, ");
        products.append("proCreditCardPaymentMethod text, ");
        products.append("proBasePrice text, ");

        products.append("UNIQUE (server_id) ON CONFLICT REPLACE");

        products.append(");");

        db.execSQL(products.toString());


        // pickupDelay comes first after _id, ahead of server_id, and both are not null. There is
        // no UNIQUE clause here, so the same server_id can be stored more than once.
        StringBuilder pickuptime_timings = new StringBuilder("create table pickuptime_timings");
        pickuptime_timings.append("(_id integer primary key autoincrement, ");
        pickuptime_timings.append("pickupDelay text not null, ");
        pickuptime_timings.append("server_id text not null, ");
        pickuptime_timings.append("pickup_time_id text, ");
        pickuptime_timings.append("pickupOpeningTime text, ");
        pickuptime_timings.append("pickupClosingTime text, ");
        pickuptime_timings.append("pickupSlot text, ");
        pickuptime_timings.append("pickupMaxOrder text, ");
        pickuptime_timings.append("pickupDays text, ");
        pickuptime_timings.append("pickupDateString text");
        pickuptime_timings.append(");");

        db.execSQL(pickuptime_timings.toString());

        StringBuilder notifications = new StringBuilder("create table notifications");
        notifications.append("(_id integer primary key autoincrement, ");
        notifications.append("server_id text not null, ");

        notifications.append("userId text, ");
        notifications.append("message text, ");
        notifications.append("orderCode text, ");
        notifications.append("read text, ");
        notifications.append("data text, ");
        notifications.append("dateTime text, ");
        notifications.append("type text, ");
        notifications.append("locationId text, ");
        notifications.append("timeAgo text, ");
        notifications.append("details text, ");
        notifications.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        notifications.append(");");
        db.execSQL(notifications.toString());

        StringBuilder locationarea = new StringBuilder("create table locationarea");
        locationarea.append("(_id integer primary key autoincrement, ");
        locationarea.append("server_id text not null, ");

        locationarea.append("locationId text, ");
        locationarea.append("areaId text, ");
        locationarea.append("adminId text, ");
        locationarea.append("status text, ");
        locationarea.append("departmentPaymentMethodAllowed text, ");
        locationarea.append("creditCardPaymentMethodAllowed text, ");

        locationarea.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        locationarea.append(");");
        db.execSQL(locationarea.toString());

        StringBuilder options = new StringBuilder("create table options");
        options.append("(_id integer primary key autoincrement, ");
        options.append("server_id text not null, ");

        options.append("category_id text , ");
        options.append("area_id text , ");
        options.append("imageURL text, ");
        options.append("optionsDbName text, ");
        options.append("optionDbPrice text, ");
        options.append("optionsDbStock text, ");
        options.append("optionDbStatus text, ");
        options.append("ModifiedDate text, ");
        options.append("productNumber text, ");

        options.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        options.append(");");
        db.execSQL(options.toString());

        // server_id is nullable in this table. Uniqueness is on the (productId, optionId) pair
        // instead, so a repeated pair replaces the earlier row even when its server_id differs.
        StringBuilder productoptions = new StringBuilder("create table productoptions");
        productoptions.append("(_id integer primary key autoincrement, ");
        productoptions.append("server_id text, ");

        productoptions.append("areaId text, ");
        productoptions.append("optionId text not null, ");
        productoptions.append("name text, ");
        productoptions.append("productId text not null, ");
        productoptions.append("status text, ");
        productoptions.append("modified text, ");
        productoptions.append("optionName text, ");

        productoptions.append("UNIQUE (productId, optionId) ON CONFLICT REPLACE");
        productoptions.append(");");
        db.execSQL(productoptions.toString());

        StringBuilder userfavourites = new StringBuilder("create table userfavourites");
        userfavourites.append("(_id integer primary key autoincrement, ");
        userfavourites.append("server_id text not null, ");

        userfavourites.append("favUserId text , ");
        userfavourites.append("favProductId text , ");
        userfavourites.append("favSelectedOptions text, ");

        userfavourites.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        userfavourites.append(");");
        db.execSQL(userfavourites.toString());

        StringBuilder payment = new StringBuilder("create table payment");
        payment.append("(_id integer primary key autoincrement, ");
        payment.append("server_id text not null, ");
        payment.append("title text, ");
        payment.append("merchantId text, ");
        payment.append("secretKey text, ");

        payment.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        payment.append(");");
        db.execSQL(payment.toString());

        // Rows are identified by roomAppointmentId, since this table has no server_id. A booking
        // seen again replaces the stored one.
        StringBuilder meetingRoomBooking = new StringBuilder("create table meeting_room_booking_history");
        meetingRoomBooking.append("(_id integer primary key autoincrement, ");
        meetingRoomBooking.append("location_id text , ");
        meetingRoomBooking.append("roomAppointmentId text not null, ");
        meetingRoomBooking.append("attendeeId text, ");
        meetingRoomBooking.append("roomId text, ");
        meetingRoomBooking.append("name text, ");
        meetingRoomBooking.append("subject text, ");
        meetingRoomBooking.append("start text, ");
        meetingRoomBooking.append("end text, ");
        meetingRoomBooking.append("created_date text, ");
        meetingRoomBooking.append("join_date text, ");
        meetingRoomBooking.append("meeting_duration text, ");
        meetingRoomBooking.append("owner_id text, ");
        meetingRoomBooking.append("UNIQUE (roomAppointmentId) ON CONFLICT REPLACE");
        meetingRoomBooking.append(");");
        db.execSQL(meetingRoomBooking.toString());

        // Keyed only by _id. Repeated inserts for the same area_id accumulate rather than replace.
        StringBuilder category_shift = new StringBuilder("create table category_shift");
        category_shift.append("(_id integer primary key autoincrement, ");
        category_shift.append("area_id text not null, ");
        category_shift.append("shift text, ");
        category_shift.append("shift_open text, ");
        category_shift.append("shift_close text");
        category_shift.append(");");
        db.execSQL(category_shift.toString());
    }

    /**
     * Empties every table but keeps the schema. Each delete runs on its own rather than inside one
     * transaction, so a failure partway leaves earlier tables empty and later ones untouched.
     * Deleting rows does not reset AUTOINCREMENT counters, so new _id values continue above the
     * highest one used before.
     */
    public void clearAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The existence check lets this run against a database that lacks some of the tables.
        // Deleting from a missing table would throw "no such table".
        if (checkForTableExists("rg_fields")) {
            // A null where clause deletes every row.
            db.delete("rg_fields", null, null);

        }
        if (checkForTableExists("location")) {
            db.delete("location", null, null);
        }
        if (checkForTableExists("company")) {
            db.delete("company", null, null);
        }
        if (checkForTableExists("user_info")) {
            db.delete("user_info", null, null);
        }

        if (checkForTableExists("order_history")) {
            db.delete("order_history", null, null);
        }

        if (checkForTableExists("orderproducts")) {
            db.delete("orderproducts", null, null);
        }

        if (checkForTableExists("automater")) {
            db.delete("automater", null, null);
        }

        if (checkForTableExists("carcharger")) {
            db.delete("carcharger", null, null);
        }

        if (checkForTableExists("user_subscription")) {
            db.delete("user_subscription", null, null);
        }

        if (checkForTableExists("area")) {
            db.delete("area", null, null);
        }

        if (checkForTableExists("document")) {
            db.delete("document", null, null);
        }

        if (checkForTableExists("subscriptions")) {
            db.delete("subscriptions", null, null);
        }

        if (checkForTableExists("categories")) {
            db.delete("categories", null, null);
        }

        if (checkForTableExists("products")) {
            db.delete("products", null, null);
        }

        if (checkForTableExists("pickuptime_timings")) {
            db.delete("pickuptime_timings", null, null);
        }

        if (checkForTableExists("notifications")) {
            db.delete("notifications", null, null);
        }

        if (checkForTableExists("locationarea")) {
            db.delete("locationarea", null, null);
        }

        if (checkForTableExists("options")) {
            db.delete("options", null, null);
        }

        if (checkForTableExists("productoptions")) {
            db.delete("productoptions", null, null);
        }

        if (checkForTableExists("userfavourites")) {
            db.delete("userfavourites", null, null);
        }

        if (checkForTableExists("payment")) {
            db.delete("payment", null, null);
        }

        if (checkForTableExists("meeting_room_booking_history")) {
            db.delete("meeting_room_booking_history", null, null);
        }

        if (checkForTableExists("category_shift")) {
            db.delete("category_shift", null, null);
        }
    }

    /**
     * IF EXISTS makes each drop a no-op when the table is absent, so this can run more than once.
     * No foreign keys are declared, so the drop order does not matter.
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS rg_fields");
        db.execSQL("DROP TABLE IF EXISTS location");
        db.execSQL("DROP TABLE IF EXISTS company");
        db.execSQL("DROP TABLE IF EXISTS user_info");

        db.execSQL("DROP TABLE IF EXISTS order_history");
        db.execSQL("DROP TABLE IF EXISTS orderproducts");
        db.execSQL("DROP TABLE IF EXISTS automater");
        db.execSQL("DROP TABLE IF EXISTS carcharger");
        db.execSQL("DROP TABLE IF EXISTS user_subscription");
        db.execSQL("DROP TABLE IF EXISTS area");

        db.execSQL("DROP TABLE IF EXISTS document");
        db.execSQL("DROP TABLE IF EXISTS subscriptions");
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS products");
        db.execSQL("DROP TABLE IF EXISTS pickuptime_timings");

        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS locationarea");
        db.execSQL("DROP TABLE IF EXISTS options");
        db.execSQL("DROP TABLE IF EXISTS productoptions");
        db.execSQL("DROP TABLE IF EXISTS userfavourites");
        db.execSQL("DROP TABLE IF EXISTS payment");

        db.execSQL("DROP TABLE IF EXISTS meeting_room_booking_history");
        db.execSQL("DROP TABLE IF EXISTS category_shift");
    }

    /**
     * Looks the name up in sqlite_master, restricted to type 'table' so that an index or view with
     * the same name does not count. Returns true when at least one row matches. A null name
     * becomes the string "null" through String.valueOf and is looked up as that text.
     */
    private boolean checkForTableExists(String tblName) {
        boolean tableExists = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase
                .rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{String.valueOf(tblName)});

        if (cursor.getCount() > 0) {
            tableExists = true;
        }
        cursor.close();

        return tableExists;

    }

    public void insertUserFavorite(UserFavorite userFavorite) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Positional insert. NULL lets _id take the next AUTOINCREMENT value, followed by
        // server_id, favUserId, favProductId and favSelectedOptions in table order.
        String sql = "INSERT INTO userfavourites VALUES (NULL,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        // Parameters left unbound after clearBindings are NULL, so each missing field is stored as
        // NULL.
        statement.clearBindings();

        // server_id is not null, so a favorite without an id makes execute throw a constraint
        // exception instead of storing a row.
        if (userFavorite.getFavoriteId() != null) {
            statement.bindString(1, userFavorite.getFavoriteId());
        }

        if (userFavorite.getUserId() != null) {
            statement.bindString(2, userFavorite.getUserId());
        }

        if (userFavorite.getProductId() != null) {
            statement.bindString(3, userFavorite.getProductId());
        }

        if (userFavorite.getSelectedOptions() != null) {
            statement.bindString(4, userFavorite.getSelectedOptions());
        }

        statement.execute();

        // setTransactionSuccessful must come before endTransaction; otherwise endTransaction rolls
        // the insert back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void insertPaymentMethod(PaymentMethod paymentMethod) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Values after _id, in order: server_id, title, merchantId, secretKey.
        String sql = "INSERT INTO payment VALUES (NULL,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        statement.clearBindings();

        if (paymentMethod.getId() != null) {
            statement.bindString(1, paymentMethod.getId());
        }

        if (paymentMethod.getTitle() != null) {
            statement.bindString(2, paymentMethod.getTitle());
        }

        if (paymentMethod.getMerchantId() != null) {
            statement.bindString(3, paymentMethod.getMerchantId());
        }

        if (paymentMethod.getSecretKey() != null) {
            statement.bindString(4, paymentMethod.getSecretKey());
        }

        // Executes only when there is an id, because server_id is not null. Without one, the
        // method commits an empty transaction and stores nothing.
        if (paymentMethod.getId() != null) {
            statement.execute();
        }

        database.setTransactionSuccessful();

        database.endTransaction();
    }

    public void insertProductOptionDB(ProductOptionDB productOptionDB) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Eight values after _id, in order: server_id, areaId, optionId, name, productId, status,
        // modified, optionName. getModifiedDate fills the modified column.
        String sql = "INSERT INTO productoptions VALUES (NULL,?,?,?,?,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        statement.clearBindings();

        if (productOptionDB.getProductOptionId() != null) {
            statement.bindString(1, productOptionDB.getProductOptionId());
        }

        if (productOptionDB.getAreaId() != null) {
            statement.bindString(2, productOptionDB.getAreaId());
        }

        // optionId and productId are both not null and together form the unique key. A null in
        // either makes execute throw a constraint exception, and an existing pair is replaced.
        if (productOptionDB.getOptionId() != null) {
            statement.bindString(3, productOptionDB.getOptionId());
        }

        if (productOptionDB.getName() != null) {
            statement.bindString(4, productOptionDB.getName());
        }

        if (productOptionDB.getProductId() != null) {
            statement.bindString(5, productOptionDB.getProductId());
        }

        if (productOptionDB.getStatus() != null) {
            statement.bindString(6, productOptionDB.getStatus());
        }

        if (productOptionDB.getModifiedDate() != null) {
            statement.bindString(7, productOptionDB.getModifiedDate());
        }

        if (productOptionDB.getOptionName() != null) {
            statement.bindString(8, productOptionDB.getOptionName());
        }

        statement.execute();

        database.setTransactionSuccessful();

        database.endTransaction();

    }

    public void insertOptionDB(OptionDB optionDB) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Ten values after _id, in table order from server_id to productNumber. getImgURL fills
        // imageURL, and getName fills optionsDbName.
        String sql = "INSERT INTO options VALUES (NULL,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        statement.clearBindings();

        if (optionDB.getId() != null) {
            statement.bindString(1, optionDB.getId());
        }

        if (optionDB.getCategoryId() != null) {
            statement.bindString(2, optionDB.getCategoryId());
        }

        if (optionDB.getAreaId() != null) {
            statement.bindString(3, optionDB.getAreaId());
        }

        if (optionDB.getImgURL() != null) {
            statement.bindString(4, optionDB.getImgURL());
        }

        if (optionDB.getName() != null) {
            statement.bindString(5, optionDB.getName());
        }

        if (optionDB.getPrice() != null) {
            statement.bindString(6, optionDB.getPrice());
        }

        if (optionDB.getStock() != null) {
            statement.bindString(7, optionDB.getStock());
        }

        if (optionDB.getStatus() != null) {
            statement.bindString(8, optionDB.getStatus());
        }

        if (optionDB.getModifiedDate() != null) {
            statement.bindString(9, optionDB.getModifiedDate());
        }

        if (optionDB.getProductNumber() != null) {
            statement.bindString(10, optionDB.getProductNumber());
        }

        statement.execute();

        database.setTransactionSuccessful();

        database.endTransaction();

    }

    public void insertNotification(PushNotification notification) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Eleven values after _id, in table order from server_id to details. The read flag is
        // stored as text like every other field.
        String sql = "INSERT INTO notifications VALUES "
                + "(NULL, ?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        statement.clearBindings();

        if (notification.getId() != null) {
            statement.bindString(1, notification.getId());
        }

        if (notification.getUserId() != null) {
            statement.bindString(2, notification.getUserId());
        }

        if (notification.getMessage() != null) {
            statement.bindString(3, notification.getMessage());
        }

        if (notification.getOrderCode() != null) {
            statement.bindString(4, notification.getOrderCode());
        }

        if (notification.getRead() != null) {
            statement.bindString(5, notification.getRead());
        }
        if (notification.getData() != null) {
            statement.bindString(6, notification.getData());
        }

        if (notification.getDateTime() != null) {
            statement.bindString(7, notification.getDateTime());
        }


        if (notification.getType() != null) {
            statement.bindString(8, notification.getType());
        }
        if (notification.getLocationId() != null) {
            statement.bindString(9, notification.getLocationId());
        }
        if (notification.getTimeAgo() != null) {
            statement.bindString(10, notification.getTimeAgo());
        }

        if (notification.getDetails() != null) {
            statement.bindString(11, notification.getDetails());
        }

        statement.execute();

        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Uses ContentValues with named columns, so column order does not matter here, unlike the
     * positional inserts. SQLiteDatabase.insert returns -1 on failure instead of throwing. A
     * location area without an id (server_id is not null) is therefore not stored, and no
     * exception reaches the caller. A known server_id replaces the stored row through the table's
     * UNIQUE clause.
     */
    public void insertLocationArea(LocationArea locationArea) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("server_id",
                locationArea.getLocationAreaId());
        values.put("adminId", locationArea.getAdminId());
        values.put("areaId", locationArea.getAreaId());
        values.put("locationId",
                locationArea.getLocationId());
        values.put("status", locationArea.getStatus());
        // Missing payment flags are stored as "No", so readers never see NULL in these two
        // columns.
        values.put("departmentPaymentMethodAllowed", locationArea.getDepartmentPaymentAllowed() != null ? locationArea.getDepartmentPaymentAllowed() : "No");
        values.put("creditCardPaymentMethodAllowed", locationArea.getCreditCardPaymentAllowed() != null ? locationArea.getCreditCardPaymentAllowed() : "No");

        database.insert("locationarea", null, values);

    }

    public void insertCategory(List<Category> categories, String areaId) {
        SQLiteDatabase database = this.getWritableDatabase();

        // Fifteen values after _id. Position 6 is area_id, and it comes from the areaId argument
        // rather than from the category.
        String sql = "INSERT INTO categories VALUES " + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        // One transaction and one compiled statement cover the whole list, so the categories are
        // committed together. An empty list commits an empty transaction and stores nothing.
        database.beginTransaction();

        for (int i = 0; i < categories.size(); i++) {

            // The compiled statement is reused for every category. Without clearBindings, a field
            // that is null for this category would keep the previous category's value instead of
            // becoming NULL.
            statement.clearBindings();

            Category category = categories.get(i);

            if (category.getId() != null) {
                statement.bindString(1, category.getId());

            }

            // catName is not null, so a category without a name makes execute throw.
            if (category.getName() != null) {
                statement.bindString(2, category.getName());
            }

            if (category.getCoverImageURL() != null) {
                statement.bindString(3, category.getCoverImageURL());
            }

            if (category.getProductCount() != null) {
                statement.bindString(4, category.getProductCount());
            }

            if (category.getSeqNo() != null) {
                statement.bindString(5, category.getSeqNo());
            }

            // Every category in the call gets the same area_id. A null areaId leaves area_id NULL
            // for all of them.
            if (areaId != null) {
                statement.bindString(6, areaId);
            }

            if (category.getCategoryLocationId() != null) {
                statement.bindString(7, category.getCategoryLocationId());
            }

            if (category.getAreaStatus() != null) {
                statement.bindString(8, category.getAreaStatus());
            }

            if (category.getLocationAreaStatus() != null) {
                statement.bindString(9, category.getLocationAreaStatus());
            }

            if (category.getImageURL() != null) {
                statement.bindString(10, category.getImageURL());
            }

            // The three meal flags and the two payment flags default to "No", as in
            // insertLocationArea, so these columns never hold NULL after this insert.
            statement.bindString(11, category.getIsBreakfast() != null ? category.getIsBreakfast() : "No");
            statement.bindString(12, category.getIsLunch() != null ? category.getIsLunch() : "No");
            statement.bindString(13, category.getIsTakeAway() != null ? category.getIsTakeAway() : "No");

            statement.bindString(14, category.getDepartmentPaymentAllowed() != null ? category.getDepartmentPaymentAllowed() : "No");
            statement.bindString(15, category.getCreditCardPaymentAllowed() != null ? category.getCreditCardPaymentAllowed() : "No");

            // Runs while the category transaction is still open, before this category's row is
            // executed.
            if (category.getCategoryShiftTypes() != null) {
                insertCategoryShifts(areaId, category.getCategoryShiftTypes());
            }

            // A repeated server_id replaces the earlier category row through the table's UNIQUE
            // clause.
            statement.execute();
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
