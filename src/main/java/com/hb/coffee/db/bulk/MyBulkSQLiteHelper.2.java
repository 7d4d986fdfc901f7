package com.hb.coffee.db.bulk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite cache for the app's server data. Most tables key rows on the server's id, so
 * writing the same record again replaces it instead of adding a copy.
 */
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * file. Lowering it below the stored version makes the helper call onDowngrade, whose default
     * implementation throws.
     */
    private static final int DATABASE_VERSION = 204;
    /**
     * File name inside the app's database directory. Changing it starts an empty database and
     * leaves the old file in place.
     */
    private static final String DATABASE_NAME = "goappified_coffee.db";

    // Table Registration fields
    public static final String TABLE_REGISTRATION_FIELDS = "rg_fields";
    /**
     * These constants must match the column names in CREATE_TABLE_RG_FIELDS. The table has no
     * UNIQUE clause, so inserting the same field twice stores two rows.
     */
    public static final String COLUMN_RF_NAME = "name";
    public static final String COLUMN_RF_PLACE_HOLDER = "place_holder";
    public static final String COLUMN_RF_IS_MANDATORY = "is_mandatory";
    public static final String COLUMN_RF_IS_VISIBLE = "is_visible";
    /**
     * name and place_holder reject NULL, so an insert without them fails. The is_mandatory and
     * is_visible flags are stored as text.
     */
    private static final String CREATE_TABLE_RG_FIELDS = "create table "
            + TABLE_REGISTRATION_FIELDS
            + "(_id integer primary key autoincrement, " + COLUMN_RF_NAME
            + " text not null, " + COLUMN_RF_PLACE_HOLDER + " text not null, "
            + COLUMN_RF_IS_MANDATORY + " text, " + COLUMN_RF_IS_VISIBLE
            + " text);";


    // Table Locations
    public static final String TABLE_LOCATIONS = "location";
    /**
     * UNIQUE(server_id) ON CONFLICT REPLACE: inserting a row whose server_id already exists
     * deletes the old row first. The new row gets a fresh _id, and any column not supplied in that
     * insert ends up NULL instead of keeping its old value.
     */
    private static final String CREATE_TABLE_LOCATIONS = "create table "
            + TABLE_LOCATIONS
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", location text"
            + ", city text"
            + ", state text"
            + ", distance text"
            + ", country text"
            + ", street_name text"
            + ", postal_code text"
            + ", mobile text"
            + ", latitude text"
            + ", longitude text"
            + ", altitude text"
            + ", status text"
            + ", full_address text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    //Table location area
    public static final String TABLE_LOCATION_AREA = "locationarea";
    /**
     * Same replace-on-server_id rule as location. The payment-allowed flags are kept as text, not
     * booleans.
     */
    private static final String CREATE_TABLE_LOCATION_AREA = "create table "
            + TABLE_LOCATION_AREA
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", locationId text"
            + ", areaId text"
            + ", adminId text"
            + ", status text"
            + ", departmentPaymentMethodAllowed text"
            + ", creditCardPaymentMethodAllowed text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Area
    public static final String TABLE_AREA = "area";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_AREAS = "create table "
            + TABLE_AREA
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", name text"
            + ", image text"
            + ", status text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Documents
    public static final String TABLE_DOCS = "document";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_DOCS = "create table "
            + TABLE_DOCS
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", title text"
            + ", content text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Registered Firms
    public static final String TABLE_FIRMS = "company";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_FIRMS = "create table "
            + TABLE_FIRMS
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", name text"
            + ", status text"
            + ", modified_date text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Categories
    public static final String TABLE_CATEGORY = "categories";
    /**
     * Every column has TEXT affinity, including seqNo and catProductCount. ORDER BY on them
     * compares strings, so "10" sorts before "9" unless the query casts to a number.
     */
    private static final String CREATE_TABLE_CATEGORY = "create table "
            + TABLE_CATEGORY
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", catName text not null"
            + ", catCoverImageURL text"
            + ", catProductCount text"
            + ", seqNo text"
            + ", area_id text"
            + ", catLocationId text"
            + ", areaStatus text"
            + ", catLocationAreaStatus text"
            + ", catImageURL text"
            + ", is_breakfast text"
            + ", is_lunch text"
            + ", is_take_away text"
            + ", departmentPaymentMethod text"
            + ", creditCardPaymentMethod text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Category shift
    public static final String TABLE_CATEGORY_SHIFT = "category_shift";
    /**
     * This table has no UNIQUE constraint. Inserting the shifts for an area again adds duplicate
     * rows unless the old rows for that area_id are deleted first.
     */
    private static final String CREATE_TABLE_CATEGORY_SHIFT = "create table "
            + TABLE_CATEGORY_SHIFT
            + "(_id integer primary key autoincrement, "
            + "area_id text not null"
            + ", shift text"
            + ", shift_open text"
            + ", shift_close text);";

    // Table Subscriptions
    public static final String TABLE_SUBSCRIPTIONS = "subscriptions";
    /**
     * Same column as the server_id used in the other tables' UNIQUE clauses, so a subscription
     * with an existing id replaces the stored one.
     */
    public static final String COLUMN_SUBSCRIPTION_ID = "server_id";
    public static final String COLUMN_SUBSCRIPTION_NAME = "name";
    public static final String COLUMN_SUBSCRIPTION_PRICE = "price";
    public static final String COLUMN_SUBSCRIPTION_CONTENT = "content";
    public static final String COLUMN_SUBSCRIPTION_BAN_DAYS = "banDays";
    public static final String COLUMN_SUBSCRIPTION_STATUS = "status";
    public static final String COLUMN_SUBSCRIPTION_MONTH = "month";
    public static final String COLUMN_SUBSCRIPTION_MODIFIED_DATE = "modifiedDate";
    public static final String COLUMN_SUBSCRIPTION_LOCATION_ID = "locationId";
    public static final String COLUMN_SUBSCRIPTION_SUBSCRIPTION = "subscription";
    public static final String COLUMN_SUBSCRIPTION_LOCATION = "location";
    public static final String COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS = "userSubscribedStatus";
    /**
     * A separate column from userSubscribedStatus; both exist in the table.
     */
    public static final String COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1 = "userSubscribedStatus1";
    public static final String COLUMN_SUBSCRIPTION_START_DATE = "startDate";
    public static final String COLUMN_SUBSCRIPTION_END_DATE = "endDate";
    /**
     * Built from the COLUMN_SUBSCRIPTION_* constants. Renaming a constant renames the column, and
     * only new or rebuilt databases get the new name.
     */
    private static final String CREATE_TABLE_SUBSCRIPTIONS = "create table "
            + TABLE_SUBSCRIPTIONS
            + "(_id integer primary key autoincrement, "
            + COLUMN_SUBSCRIPTION_ID + " text not null"
            + ", " + COLUMN_SUBSCRIPTION_NAME + " text"
            + ", " + COLUMN_SUBSCRIPTION_PRICE + " text"
            + ", " + COLUMN_SUBSCRIPTION_CONTENT + " text"
            + ", " + COLUMN_SUBSCRIPTION_BAN_DAYS + " text"
            + ", " + COLUMN_SUBSCRIPTION_STATUS + " text"
            + ", " + COLUMN_SUBSCRIPTION_MONTH + " text"
            + ", " + COLUMN_SUBSCRIPTION_MODIFIED_DATE + " text"
            + ", " + COLUMN_SUBSCRIPTION_LOCATION_ID + " text"
            + ", " + COLUMN_SUBSCRIPTION_SUBSCRIPTION + " text"
            + ", " + COLUMN_SUBSCRIPTION_LOCATION + " text"
            + ", " + COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS + " text"
            + ", " + COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1 + " text"
            + ", " + COLUMN_SUBSCRIPTION_START_DATE + " text"
            + ", " + COLUMN_SUBSCRIPTION_END_DATE + " text"
            + ", UNIQUE (" + COLUMN_SUBSCRIPTION_ID + ") ON CONFLICT REPLACE);";

    // Table Products
    public static final String TABLE_PRODUCT = "products";
    /**
     * These constants are not used in CREATE_TABLE_PRODUCTS, which spells the names as literals. A
     * constant and its literal must be changed together, or queries name a missing column.
     */
    public static final String COLUMN_PRODUCT_MAX_PRODUCT_PER_DAY = "proMaxProductPerDay";
    public static final String COLUMN_PRODUCT_NAME = "proName";
    public static final String COLUMN_PRODUCT_PRICE = "proPrice";
    public static final String COLUMN_PRODUCT_USER_PRICE = "proUserPrice";
    public static final String COLUMN_PRODUCT_STOCK = "proStock";
    public static final String COLUMN_PRODUCT_IS_EXPIRED = "proIsExpired";
    public static final String COLUMN_PRODUCT_VAT_AMOUNT = "proVatAmount";
    /**
     * Maps to the column proVatPercentage.
     */
    public static final String COLUMN_PRODUCT_VAT_ON_PRODUCT = "proVatPercentage";
    public static final String COLUMN_PRODUCT_IS_DELIVERABLE = "proIsDeliverable";
    public static final String COLUMN_PRODUCT_IS_FAVOURITE = "proIsFavourite";
    public static final String COLUMN_PRODUCT_IS_LUNCH = "proLunch";
    public static final String COLUMN_PRODUCT_IS_TAKE_AWAY = "proTakeAway";
    public static final String COLUMN_PRODUCT_SELECTED_OPTIONS = "proSelectedOptions";
    public static final String COLUMN_PRODUCT_TAG = "proTAG";
    public static final String COLUMN_PRODUCT_SEQ_NO = "proSeqNo";
    public static final String COLUMN_PRODUCT_PRODUCT_LABEL = "proLabel";
    public static final String COLUMN_PRODUCT_IS_DEPARTMENT_PAYMENT_METHOD_ALLOWED = "proDepartmentPaymentMethod";
    public static final String COLUMN_PRODUCT_IS_CREDIT_CARD_METHOD_ALLOWED = "proCreditCardPaymentMethod";
    /**
     * proPrice, proUserPrice, proBasePrice, proStock and proVatAmount are TEXT. Arithmetic or
     * comparisons in SQL need a CAST, and amounts round-trip as whatever string was stored.
     */
    private static final String CREATE_TABLE_PRODUCTS = "create table "
            + TABLE_PRODUCT
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", proName text"
            + ", proImageURL text"
            + ", proDescription text"
            + ", proTAG text"
            + ", proPrice text"
            + ", proSelectedOptions text"
            + ", proAreaID text"
            + ", proDeliveryDate text"
            + ", proDeliveryTime text"
            + ", proDeliveryDateString text"
            + ", proIsBranded text"
            + ", proLabel text"
            + ", proCategoryID text"
            + ", proCategoryName text"
            + ", proSeqNo text"
            + ", proAreaName text"
            + ", proStock text"
            + ", proExpireDateString text"
            + ", proExpireDateOnly text"
            + ", proExpireTime text"
            + ", proIsFavourite text"
            + ", proIsExpired text"
            + ", proVatPercentage text"
            + ", proVatAmount text"
            + ", proIsDeliverable text"
            + ", proMaxProductPerDay text"
            + ", proFreezedProductsPerDay text"
            + ", proUserPrice text"
            + ", proBreakfast text"
            + ", proLunch text"
            + ", proTakeAway text"
            + ", proDepartmentPaymentMethod text"
            + ", proCreditCardPaymentMethod text"
            + ", proBasePrice text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Users
    public static final String TABLE_USER_INFO = "user_info";
    /**
     * The user row is keyed by server_id with replace-on-conflict. Saving the same user again
     * overwrites the row, and omitted columns become NULL.
     */
    public static final String COLUMN_USER_ID = "server_id";
    public static final String COLUMN_USER_USER_NAME = "userName";
    public static final String COLUMN_USER_EMAIL = "email";
    public static final String COLUMN_USER_PASSWORD = "password";
    public static final String COLUMN_USER_NAME = "name";
    public static final String COLUMN_USER_MOBILE = "mobile";
    public static final String COLUMN_USER_SUBSCRIPTION = "subscription";
    public static final String COLUMN_USER_UNREAD_NOTIFICATION_COUNT = "unreadNotificationCount";
    public static final String COLUMN_USER_LOCATION_ID = "locationId";
    public static final String COLUMN_USER_SALARY_NO = "salaryNumber";
    public static final String COLUMN_USER_DEPARTMENT = "department";
    public static final String COLUMN_USER_COMPANY = "company";
    public static final String COLUMN_USER_POSTALCODE = "postalCode";
    public static final String COLUMN_USER_COUNTRY = "country";
    public static final String COLUMN_USER_STATE = "state";
    public static final String COLUMN_USER_CITY = "city";
    public static final String COLUMN_USER_COMAPNY_NAME = "companyName";
    public static final String COLUMN_USER_FULL_ADDRESS = "fullAddress";
    public static final String COLUMN_USER_COMPANY_ID = "companyId";
    /**
     * Column order here differs from the constant declaration order. Cursor reads should use
     * getColumnIndex, not fixed positions.
     */
    private static final String CREATE_TABLE_USER_INFO = "create table "
            + TABLE_USER_INFO
            + "(_id integer primary key autoincrement, "
            + COLUMN_USER_ID + " text not null"
            + ", " + COLUMN_USER_LOCATION_ID + " text"
            + ", " + COLUMN_USER_SALARY_NO + " text"
            + ", " + COLUMN_USER_USER_NAME + " text"
            + ", " + COLUMN_USER_NAME + " text"
            + ", " + COLUMN_USER_EMAIL + " text"
            + ", " + COLUMN_USER_MOBILE + " text"
            + ", " + COLUMN_USER_DEPARTMENT + " text"
            + ", " + COLUMN_USER_COMPANY + " text"
            + ", " + COLUMN_USER_POSTALCODE + " text"
            + ", " + COLUMN_USER_PASSWORD + " text"
            + ", " + COLUMN_USER_COUNTRY + " text"
            + ", " + COLUMN_USER_STATE + " text"
            + ", " + COLUMN_USER_CITY + " text"
            + ", " + COLUMN_USER_COMAPNY_NAME + " text"
            + ", " + COLUMN_USER_FULL_ADDRESS + " text"
            + ", " + COLUMN_USER_SUBSCRIPTION + " text"
            + ", " + COLUMN_USER_UNREAD_NOTIFICATION_COUNT + " text"
            + ", " + COLUMN_USER_COMPANY_ID + " text"
            + ", UNIQUE (" + COLUMN_USER_ID + ") ON CONFLICT REPLACE);";

    // Table userfavourites
    public static final String TABLE_USER_FAVORITE = "userfavourites";
    /**
     * Keyed by the favourite's own server_id, not by user and product. Two entries for the same
     * favUserId and favProductId can coexist if their server_ids differ.
     */
    private static final String CREATE_TABLE_USER_FAVORITE = "create table "
            + TABLE_USER_FAVORITE
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", favUserId text "
            + ", favProductId text "
            + ", favSelectedOptions text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Notifications
    public static final String TABLE_NOTIFICATIONS = "notifications";
    /**
     * read and dateTime are TEXT, so unread filters and time ordering depend on the exact stored
     * strings.
     */
    private static final String CREATE_TABLE_NOTIFICATION = "create table "
            + TABLE_NOTIFICATIONS
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", userId text"
            + ", message text"
            + ", orderCode text"
            + ", read text"
            + ", data text"
            + ", dateTime text"
            + ", type text"
            + ", locationId text"
            + ", timeAgo text"
            + ", details text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Order
    public static final String TABLE_ORDER = "order_history";
    /**
     * Replace-on-server_id. Both orderDate and orderDate2 are stored as given, and nothing here
     * keeps them in step.
     */
    private static final String CREATE_TABLE_ORDER = "create table "
            + TABLE_ORDER
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", locationId text"
            + ", userId text"
            + ", orderDate text"
            + ", orderDate2 text"
            + ", totalAmount text"
            + ", comment text"
            + ", customerMeetingFalg text"
            + ", paymentMethod text"
            + ", transactionId text"
            + ", areaId text"
            + ", Area text"
            + ", Location text"
            + ", orderCode text"
            + ", type text"
            + ", subscriptionId text"
            + ", gatewayOrderCode text"
            + ", fee text"
            + ", timeAgo text"
            + ", currentTime text"
            + ", orderModifiedDate text"
            + ", orderMeetingRoomName text"
            + ", orderMeetingStartTime text"
            + ", orderMeetingEndTime text"
            + ", orderMeetingAttendieNumber text"
            + ", orderMeetingSeatingType text"
            + ", costCenter text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table OrderProducts
    public static final String TABLE_ORDER_PRODUCT = "orderproducts";
    /**
     * Rows link to order_history only through the orderId text value. There is no foreign key, so
     * deleting an order leaves its product rows in place.
     */
    private static final String CREATE_TABLE_ORDER_PRODUCT = "create table "
            + TABLE_ORDER_PRODUCT
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", orderId text"
            + ", locationId text"
            + ", selectedOptions text"
            + ", quantity text"
            + ", orderStatus text"
            + ", productId text"
            + ", userId text"
            + ", deliveryTime text"
            + ", orderPrice text"
            + ", total text"
            + ", vatOnProduct text"
            + ", vatValue text"
            + ", name text"
            + ", selectedOptionsNames text"
            + ", selectedOptionsPrices text"
            + ", descriptipon text"
            + ", tag text"
            + ", productBranding text"
            + ", productLabelling text"
            + ", categoryName text"
            + ", categoryId text"
            + ", deliveryTime2 text"
            + ", startDate text"
            + ", endDate text"
            + ", proMaxProductPerDay text"
            + ", proFreezedProductsPerDay text"
            + ", proUserPrice text"
            + ", dtShiftOpeningTime text"
            + ", dtShiftCloseTime text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Order Automater
    public static final String TABLE_ORDER_AUTOMATER = "automater";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_ORDER_AUTOMATER = "create table "
            + TABLE_ORDER_AUTOMATER
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", orderId text"
            + ", locationId text"
            + ", userId text"
            + ", deviceName text"
            + ", status text"
            + ", address text"
            + ", paymentDate text"
            + ", price text"
            + ", title text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Order Meeting Room History
    public static final String TABLE_MEETING_ROOM_BOOKING_HISTORY = "meeting_room_booking_history";
    /**
     * This table has no server_id. Uniqueness is on roomAppointmentId, so a second row for the
     * same appointment replaces the first.
     */
    private static final String CREATE_TABLE_MEETING_ROOM_BOOKING_HISTORY = "create table "
            + TABLE_MEETING_ROOM_BOOKING_HISTORY
            + "(_id integer primary key autoincrement, "
            + "location_id text "
            + ", roomAppointmentId text not null"
            + ", attendeeId text"
            + ", roomId text"
            + ", name text"
            + ", subject text"
            + ", start text"
            + ", end text"
            + ", created_date text"
            + ", join_date text"
            + ", meeting_duration text"
            + ", owner_id text"
            + ", UNIQUE (roomAppointmentId) ON CONFLICT REPLACE);";


    // Table Order Car Charger
    public static final String TABLE_ORDER_CAR_CHARGER = "carcharger";
    /**
     * Replace-on-server_id. Numeric readings such as usedKw, voltage and amperage are stored as
     * text.
     */
    private static final String CREATE_TABLE_ORDER_CAR_CHARGER = "create table "
            + TABLE_ORDER_CAR_CHARGER
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", orderId text"
            + ", userId text"
            + ", name text"
            + ", startTime text"
            + ", endTime text"
            + ", duration text"
            + ", usedKw text"
            + ", unitPrice text"
            + ", totalPrice text"
            + ", house text"
            + ", street text"
            + ", postcod text"
            + ", latitude text"
            + ", longitude text"
            + ", city text"
            + ", socketCode text"
            + ", socketNumber text"
            + ", voltage text"
            + ", model text"
            + ", addedDateTime text"
            + ", modifiedDate text"
            + ", current text"
            + ", amperage text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Order subscription
    public static final String TABLE_ORDER_SUBSCRIPTION = "user_subscription";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_ORDER_SUBSCRIPTION = "create table "
            + TABLE_ORDER_SUBSCRIPTION
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", orderId text"
            + ", subscriptionId text"
            + ", userId text"
            + ", startDate text"
            + ", endDate text"
            + ", terminateDate text"
            + ", banFor text"
            + ", locationId text"
            + ", location text"
            + ", subscription text"
            + ", price text"
            + ", status text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Options
    public static final String TABLE_OPTIONDB = "options";
    /**
     * Replace-on-server_id. category_id and area_id are plain text references without foreign
     * keys.
     */
    private static final String CREATE_TABLE_OPTION_DB = "create table "
            + TABLE_OPTIONDB
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", category_id text "
            + ", area_id text "
            + ", imageURL text"
            + ", optionsDbName text"
            + ", optionDbPrice text"
            + ", optionsDbStock text"
            + ", optionDbStatus text"
            + ", ModifiedDate text"
            + ", productNumber text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Payment methods
    public static final String TABLE_PAYMENT_METHOD = "payment";
    /**
     * Replace-on-server_id, like the other server-keyed tables.
     */
    private static final String CREATE_TABLE_PAYMENT_METHODS = "create table "
            + TABLE_PAYMENT_METHOD
            + "(_id integer primary key autoincrement, "
            + "server_id text not null"
            + ", title text"
            + ", merchantId text"
            + ", secretKey text"
            + ", UNIQUE (server_id) ON CONFLICT REPLACE);";

    // Table Pickup time
    public static final String TABLE_PICKUPTIME = "pickuptime_timings";
    /**
     * This table has no UNIQUE constraint, so reinserting the same slots duplicates them.
     * pickupDelay and server_id must both be non-null.
     */
    private static final String CREATE_TABLE_PICKUPTIME = "create table "
            + TABLE_PICKUPTIME
            + "(_id integer primary key autoincrement"
            + ", pickupDelay text not null"
            + ", server_id text not null"
            + ", pickup_time_id text"
            + ", pickupOpeningTime text"
            + ", pickupClosingTime text"
            + ", pickupSlot text"
            + ", pickupMaxOrder text"
            + ", pickupDays text"
            + ", pickupDateString text);";

    // Table Product options
    public static final String TABLE_PRODUCT_OPTIONDB = "productoptions";
    /**
     * Uniqueness is on the (productId, optionId) pair, not on server_id, which may be NULL here.
     * Linking the same option to the same product again replaces the earlier row.
     */
    private static final String CREATE_TABLE_PRODUCT_OPTION_DB = "create table "
            + TABLE_PRODUCT_OPTIONDB
            + "(_id integer primary key autoincrement, "
            + "server_id text"
            + ", areaId text"
            + ", optionId text not null"
            + ", name text"
            + ", productId text not null"
            + ", status text"
            + ", modified text"
            + ", optionName text"
            + ", UNIQUE (productId, optionId) ON CONFLICT REPLACE);";

    /**
     * The null factory selects the default cursor factory. The file is opened or created only on
     * the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public MyBulkSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Upgrades of an existing file go through
     * onUpgrade instead.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        createAllTables(database);
    }

    /**
     * Schema changes are not migrated. Any version increase rebuilds the tables, and locally
     * stored rows do not survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Dropping must come before creating. The CREATE statements have no IF NOT EXISTS, so
            // creating over existing tables would fail.
            dropAllTables(db);
            createAllTables(db);
        }
    }

}
