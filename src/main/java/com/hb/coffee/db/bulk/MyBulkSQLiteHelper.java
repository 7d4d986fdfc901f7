package com.hb.coffee.db.bulk;

import android.database.sqlite.SQLiteOpenHelper;

// Column name constants used across the tables of the local bulk database.
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    // default column
    // ---------------
    public static final String COLUMN_ID = "_id";


    /*
        Location database columns
     */
    // Columns
    // --------
    public static final String COLUMN_LOC_LOCATION_ID = "server_id";
    /**
     * Names like "state", "status" and "city" recur across the blocks below. A name only means
     * something together with the table it is used on, so share a constant between tables only
     * where the strings are meant to match.
     */
    public static final String COLUMN_LOC_STATE = "state";
    public static final String COLUMN_LOC_COUNTRY = "country";
    public static final String COLUMN_LOC_LOCATION = "location";
    public static final String COLUMN_LOC_STREET_NAME = "street_name";
    public static final String COLUMN_LOC_POSTAL_CODE = "postal_code";
    public static final String COLUMN_LOC_FULL_ADDRESS = "full_address";
    public static final String COLUMN_LOC_MOBILE = "mobile";
    public static final String COLUMN_LOC_STATUS = "status";
    public static final String COLUMN_LOC_CITY = "city";
    public static final String COLUMN_LOC_LATITUDE = "latitude";
    /**
     * Callers use this constant by the name spelled here. The column it names is "longitude", the
     * same string as COLUMN_ORDER_CAR_CHARGING_LONGITUDE.
     */
    public static final String COLUMN_LOC_LOGNITUDE = "longitude";
    public static final String COLUMN_LOC_ALTITUDE = "altitude";
    public static final String COLUMN_LOC_DISTANCE = "distance";


    /*
       This database holds the all details about Notification
    */

    // Columns
    // -------

    public static final String COLUMN_NOTIFICATION_ID = "server_id";
    /**
     * As in nearly every block, the id constant above holds "server_id" rather than COLUMN_ID's
     * "_id". A table can therefore carry both a server id and a local "_id" key under separate
     * names.
     */
    public static final String COLUMN_NOTIFICATION_MESSAGE = "message";
    public static final String COLUMN_NOTIFICATION_DATE_TIME = "dateTime";
    public static final String COLUMN_NOTIFICATION_READ = "read";
    public static final String COLUMN_NOTIFICATION_TYPE = "type";
    public static final String COLUMN_NOTIFICATION_USER_ID = "userId";
    public static final String COLUMN_NOTIFICATION_LOCATION_ID = "locationId";
    public static final String COLUMN_NOTIFICATION_DATA = "data";
    public static final String COLUMN_NOTIFICATION_TIME_AGO = "timeAgo";
    public static final String COLUMN_NOTIFICATION_DETAILS = "details";
    /**
     * Holds "server_id", the same string as COLUMN_NOTIFICATION_ID. Used on one table, both
     * constants address a single column.
     */
    public static final String COLUMN_NOTIFICATION_PRODUCT_ID = "server_id";
    public static final String COLUMN_NOTIFICATION_PRODUCT_NAME = "name";
    public static final String COLUMN_NOTIFICATION_PRODUCT_QUANTITY = "quantity";
    public static final String COLUMN_NOTIFICATION_PRODUCT_AREA_ID = "areaId";
    public static final String COLUMN_NOTIFICATION_PRODUCT_AREA = "area";
    public static final String COLUMN_NOTIFICATION_PRODUCT_ORDER_CODE = "orderCode";
    public static final String COLUMN_NOTIFICATION_PRODUCT_PUSHNOTIFICATION_ID = "pushnotificationId";
    public static final String COLUMN_NOTIFICATION_PRODUCT_ORDER_STATUS = "orderStatus";
    /**
     * Same "orderCode" string as COLUMN_NOTIFICATION_PRODUCT_ORDER_CODE, so both constants name
     * one column.
     */
    public static final String COLUMN_NOTIFICATION_ORDER_CODE = "orderCode";


    /*
       Area database columns
    */

    // Columns
    // -------

    public static final String COLUMN_AREA_ID = "server_id";
    public static final String COLUMN_AREA_NAME = "name";
    public static final String COLUMN_AREA_IMAGE = "image";
    public static final String COLUMN_AREA_STATUS = "status";


    /*
       This database holds the all information about Categories offered by customer locations
    */

    // Columns
    // -------

    public static final String COLUMN_CATEGORY_ID = "server_id";
    public static final String COLUMN_CATEGORY_NAME = "catName";
    public static final String COLUMN_CATEGORY_IMAGE_URL = "catImageURL";
    public static final String COLUMN_CATEGORY_PRODUCT_COUNT = "catProductCount";
    /**
     * Areas are keyed "area_id" here, "proAreaID" on products and "areaId" on orders. A join on
     * area must take each side's column name from that table's own block.
     */
    public static final String COLUMN_CATEGORY_AREA_ID = "area_id";
    public static final String COLUMN_CATEGORY_AREA_STATUS = "areaStatus";
    public static final String COLUMN_CATEGORY_LOCATION_ID = "catLocationId";
    public static final String COLUMN_CATEGORY_LOCATION_AREA_STATUS = "catLocationAreaStatus";
    public static final String COLUMN_CATEGORY_SEQ_NO = "seqNo";
    public static final String COLUMN_CATEGORY_SHIFT_TYPE = "shift";
    public static final String COLUMN_CATEGORY_SHIFT_OPEN = "shift_open";
    public static final String COLUMN_CATEGORY_SHIFT_CLOSE = "shift_close";
    public static final String COLUMN_CATEGORY_IS_BREAKFAST = "is_breakfast";
    public static final String COLUMN_CATEGORY_IS_LUNCH = "is_lunch";
    public static final String COLUMN_CATEGORY_IS_TAKE_AWAY = "is_take_away";
    /**
     * These two strings lack the "Allowed" ending used by the location admin constants. The
     * category names and the location admin names are not interchangeable.
     */
    public static final String COLUMN_CATEGORY_IS_CREDIT_CARD_METHOD_ALLOWED = "creditCardPaymentMethod";
    public static final String COLUMN_CATEGORY_IS_DEPARTMENT_PAYMENT_METHOD_ALLOWED = "departmentPaymentMethod";

    public static final String COLUMN_CATEGORY_COVER_IMAGE_URL = "catCoverImageURL";
    /**
     * Same "area_id" string as COLUMN_CATEGORY_AREA_ID. On one table both constants point at one
     * column.
     */
    public static final String COLUMN_CATEGORY_SHIFT_AREA_ID = "area_id";



    /*
        This database holds the all information about Products offered by coffee stores
     */

    // Columns
    // -------

    public static final String COLUMN_PRODUCT_ID = "server_id";
    public static final String COLUMN_PRODUCT_AREA_ID = "proAreaID";
    public static final String COLUMN_PRODUCT_AREA_NAME = "proAreaName";
    public static final String COLUMN_PRODUCT_CATEGORY_ID = "proCategoryID";
    public static final String COLUMN_PRODUCT_CATEGORY_NAME = "proCategoryName";
    public static final String COLUMN_PRODUCT_DESCRIPTION = "proDescription";
    public static final String COLUMN_PRODUCT_BASE_PRICE = "proBasePrice";
    /**
     * COLUMN_ORDER_PRODUCT_FREEZED_PRODUCTS_PER_DAY holds this same string.
     */
    public static final String COLUMN_PRODUCT_FREEZED_PRODUCTS_PER_DAY = "proFreezedProductsPerDay";
    public static final String COLUMN_PRODUCT_IS_BRANDED = "proIsBranded";
    public static final String COLUMN_PRODUCT_IS_BREAKFAST = "proBreakfast";
    public static final String COLUMN_PRODUCT_IMAGE_URL = "proImageURL";
    public static final String COLUMN_PRODUCT_DELIVERY_DATE = "proDeliveryDate";
    public static final String COLUMN_PRODUCT_DELIVERY_DATE_STRING = "proDeliveryDateString";
    public static final String COLUMN_PRODUCT_DELIVERY_TIME = "proDeliveryTime";
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_ONLY = "proExpireDateOnly";
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_STRING = "proExpireDateString";
    public static final String COLUMN_PRODUCT_EXPIRE_TIME_ONLY = "proExpireTime";

    /*
        This database holds the all information about Options for Product offered by coffee stores
     */

    // Columns
    // ------
    public static final String COLUMN_OPTIONDB_ID = "server_id";
    public static final String COLUMN_OPTIONDB_PRICE = "optionDbPrice";
    public static final String COLUMN_OPTIONDB_PRODUCT_NUMBER = "productNumber";
    public static final String COLUMN_OPTIONDB_NAME = "optionsDbName";
    public static final String COLUMN_OPTIONDB_MODIFIED_DATE = "ModifiedDate";
    public static final String COLUMN_OPTIONDB_STATUS = "optionDbStatus";
    public static final String COLUMN_OPTIONDB_AREA_ID = "area_id";
    public static final String COLUMN_OPTIONDB_IMAGE_URL = "imageURL";
    public static final String COLUMN_OPTIONDB_CATEGORY_ID = "category_id";
    public static final String COLUMN_OPTIONDB_STOCK = "optionsDbStock";

    /*
  This database holds the all information about Options for Product offered by coffee stores
   */

    // Columns
    // ------
    public static final String COLUMN_PRODUCTOPTION_ID = "server_id";
    public static final String COLUMN_PRODUCTOPTION_PRICE = "productOptionPrice";
    public static final String COLUMN_PRODUCTOPTION_NAME = "productOptionName";

    /*
       This database holds the all information about Orders placed for Products offered by coffee stores
    */

    // Columns
    // ------
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID = "server_id";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_ID = "productId";
    public static final String COLUMN_ORDER_PRODUCT_USER_ID = "userId";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_PRODUCT_NAME = "name";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRICE = "orderPrice";
    public static final String COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE = "vatOnProduct";
    public static final String COLUMN_ORDER_PRODUCT_VAT_VALUE = "vatValue";
    public static final String COLUMN_ORDER_PRODUCT_QUANTITY = "quantity";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_NAME = "categoryName";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS = "selectedOptions";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES = "selectedOptionsNames";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES = "selectedOptionsPrices";
    /**
     * "deliveryTime2" is a column separate from "deliveryTime" on the next line, so writing one
     * leaves the other as it was.
     */
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME2 = "deliveryTime2";
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME = "deliveryTime";
    public static final String COLUMN_ORDER_COMMENT = "comment";
    public static final String COLUMN_ORDER_PRODUCT_TOTAL = "total";
    /**
     * The column name is exactly "descriptipon". Hand-written SQL must match this spelling letter
     * for letter, and changing the string changes the column every query built from this constant
     * uses.
     */
    public static final String COLUMN_ORDER_PRODUCT_DESCRIPTION = "descriptipon";
    public static final String COLUMN_ORDER_MODIFIED_DATE = "orderModifiedDate";
    public static final String COLUMN_ORDER_COST_CENTER = "costCenter";
    /**
     * "locationId" also backs COLUMN_ORDER_PRODUCT_LOCATION_ID. If both are used on one table,
     * they resolve to the same column.
     */
    public static final String COLUMN_ORDER_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_TOATAL_AMOUNT = "totalAmount";
    public static final String COLUMN_ORDER_FEE = "fee";
    public static final String COLUMN_ORDER_TRANSACTION_ID = "transactionId";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING = "productLabelling";
    public static final String COLUMN_ORDER_CURRENT_TIME = "currentTime";
    /**
     * SQLite matches column names without regard to case. "Area" and "Location" would therefore
     * clash with an "area" or "location" column in the same table.
     */
    public static final String COLUMN_ORDER_AREA = "Area";
    public static final String COLUMN_ORDER_PAYMENT_METHOD = "paymentMethod";
    /**
     * Same "userId" string as COLUMN_ORDER_PRODUCT_USER_ID above.
     */
    public static final String COLUMN_ORDER_USER_ID = "userId";
    public static final String COLUMN_ORDER_AREA_ID = "areaId";
    public static final String COLUMN_ORDER_LOCATION = "Location";
    public static final String COLUMN_ORDER_PRODUCT_SHIFT_OPENING_TIME = "dtShiftOpeningTime";
    public static final String COLUMN_ORDER_PRODUCT_SHIFT_CLOSING_TIME = "dtShiftCloseTime";
    /**
     * The column name is exactly "customerMeetingFalg"; SQL written by hand has to use this
     * spelling.
     */
    public static final String COLUMN_ORDER_CUSTOMER_MEETING_FLAG = "customerMeetingFalg";
    public static final String COLUMN_ORDER_PRODUCT_FREEZED_PRODUCTS_PER_DAY = "proFreezedProductsPerDay";
    public static final String COLUMN_ORDER_PRODUCT_MAX_PRODUCT_PER_DAY = "proMaxProductPerDay";
    public static final String COLUMN_ORDER_TYPE = "type";
    public static final String COLUMN_ORDER_TIME_AGO = "timeAgo";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_ID = "categoryId";
    public static final String COLUMN_ORDER_PRODUCT_USER_PRICE = "proUserPrice";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING = "productBranding";
    public static final String COLUMN_ORDER_PRODUCT_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_PRODUCT_START_DATE = "startDate";
    public static final String COLUMN_ORDER_PRODUCT_END_DATE = "endDate";
    public static final String COLUMN_ORDER_PRODUCT_TAG = "tag";
    public static final String COLUMN_ORDER_MEETING_START_TIME = "orderMeetingStartTime";
    public static final String COLUMN_ORDER_MEETING_END_TIME = "orderMeetingEndTime";
    public static final String COLUMN_ORDER_MEETING_ATTENDIE_NUMBER = "orderMeetingAttendieNumber";
    public static final String COLUMN_ORDER_MEETING_SEATING_TYPE = "orderMeetingSeatingType";
    public static final String COLUMN_ORDER_MEETING_ROOM_NAME = "orderMeetingRoomName";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_STATUS = "orderStatus";
    /**
     * "orderDate" and "orderDate2" on the next line are two distinct columns.
     */
    public static final String COLUMN_ORDER_ORDER_DATE = "orderDate";
    public static final String COLUMN_ORDER_ORDER_DATE2 = "orderDate2";
    public static final String COLUMN_ORDER_ORDER_CODE = "orderCode";
    public static final String COLUMN_ORDER_GATEWAY_ORDER_CODE = "gatewayOrderCode";
    /**
     * "server_id" again, as in COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID and almost every other block.
     * Any join across these tables has to qualify "server_id" with its table name, or the
     * reference is ambiguous.
     */
    public static final String COLUMN_ORDER_ORDER_ID = "server_id";


    // Order subscription columns

    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID = "server_id";
    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_ID = "userId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION = "location";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_START_DATE = "startDate";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION = "subscription";
    public static final String COLUMN_ORDER_SUBSCRIPTION_END_DATE = "endDate";
    /**
     * Same "subscriptionId" string as COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID, so both constants
     * address one column. That column is distinct from "server_id" and from "subscription".
     */
    public static final String COLUMN_ORDER_SUBSCRIPTION_ID = "subscriptionId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_BAN_FOR = "banFor";
    public static final String COLUMN_ORDER_SUBSCRIPTION_STATUS = "status";
    public static final String COLUMN_ORDER_SUBSCRIPTION_PRICE = "price";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID = "subscriptionId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE = "terminateDate";

    // Favourite columns
    public static final String COLUMN_FAV_USER_ID = "favUserId";
    public static final String COLUMN_FAV_PRODUCT_ID = "favProductId";
    public static final String COLUMN_FAV_SELECTED_OPTIONS = "favSelectedOptions";
    /**
     * Unlike the other favourite columns, the id has no "fav" prefix and shares "server_id" with
     * the other tables.
     */
    public static final String COLUMN_FAV_ID = "server_id";

    // Location admin columns

    public static final String COLUMN_LA_ID = "server_id";
    public static final String COLUMN_LA_ADMIN_ID = "adminId";
    public static final String COLUMN_LA_AREA_ID = "areaId";
    public static final String COLUMN_LA_LOCATION_ID = "locationId";
    public static final String COLUMN_LA_STATUS = "status";
    /**
     * These end in "Allowed", unlike the category strings for the same payment flags. Read each
     * table through its own constant.
     */
    public static final String COLUMN_LA_IS_CREDIT_CARD_METHOD_ALLOWED = "creditCardPaymentMethodAllowed";
    public static final String COLUMN_LA_IS_DEPARTMENT_PAYMENT_METHOD_ALLOWED = "departmentPaymentMethodAllowed";


    // *************************************************************
    // Columns
    // ************************

    public static final String COLUMN_ORDER_AUTOMATER_ID = "server_id";
    public static final String COLUMN_ORDER_AUTOMATER_PAYMENT_DATE = "paymentDate";
    public static final String COLUMN_ORDER_AUTOMATER_DEVICE_NAME = "deviceName";
    public static final String COLUMN_ORDER_AUTOMATER_USER_ID = "userId";
    public static final String COLUMN_ORDER_AUTOMATER_PRICE= "price";
    public static final String COLUMN_ORDER_AUTOMATER_ADDRESS= "address";
    public static final String COLUMN_ORDER_AUTOMATER_STATUS = "status";
    public static final String COLUMN_ORDER_AUTOMATER_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_AUTOMATER_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_AUTOMATER_TITLE = "title";

    // Car charging order columns
    public static final String COLUMN_ORDER_CAR_CHARGING_ID = "server_id";
    public static final String COLUMN_ORDER_CAR_CHARGING_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_CAR_CHARGING_USER_ID = "userId";
    public static final String COLUMN_ORDER_CAR_CHARGING_NAME = "name";
    public static final String COLUMN_ORDER_CAR_CHARGING_MODEL = "model";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE = "socketCode";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER = "socketNumber";
    public static final String COLUMN_ORDER_CAR_CHARGING_STREET = "street";
    public static final String COLUMN_ORDER_CAR_CHARGING_HOUSE = "house";
    /**
     * The column name is exactly "postcod"; SQL written by hand must use this spelling.
     */
    public static final String COLUMN_ORDER_CAR_CHARGING_POSTCOD = "postcod";
    public static final String COLUMN_ORDER_CAR_CHARGING_CITY = "city";
    public static final String COLUMN_ORDER_CAR_CHARGING_LATITUDE = "latitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_LONGITUDE = "longitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_AMPERAGE = "amperage";
    public static final String COLUMN_ORDER_CAR_CHARGING_VOLTAGE = "voltage";
    /**
     * "current" is an SQL keyword. Quoting it in hand-written SQL avoids relying on the parser to
     * accept it as a column name.
     */
    public static final String COLUMN_ORDER_CAR_CHARGING_CURRENT = "current";
    public static final String COLUMN_ORDER_CAR_CHARGING_USED_KW = "usedKw";
    public static final String COLUMN_ORDER_CAR_CHARGING_UNIT_PRICE = "unitPrice";
    public static final String COLUMN_ORDER_CAR_CHARGING_TOTAL_PRICE = "totalPrice";
    public static final String COLUMN_ORDER_CAR_CHARGING_START_TIME = "startTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_END_TIME = "endTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_DURATION = "duration";
    public static final String COLUMN_ORDER_CAR_CHARGING_ADDED_DATE_TIME = "addedDateTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_MODIFIED_DATE = "modifiedDate";

    /*
        Pickup Time Availability Database Starts
     */
    // Columns
    // --------
    public static final String COLUMN_PICKUPTIMINGS_ID = "server_id";
    /**
     * "pickup_time_id" is a second id column alongside "server_id", and the two are stored
     * separately.
     */
    public static final String COLUMN_PICKUPTIME_ID = "pickup_time_id";
    public static final String COLUMN_PICKUPTIME_CLOSING_TIME = "pickupClosingTime";
    public static final String COLUMN_PICKUPTIME_OPENING_TIME = "pickupOpeningTime";
    public static final String COLUMN_PICKUPTIME_DAYS = "pickupDays";
    public static final String COLUMN_PICKUPTIME_DELAY = "pickupDelay";
    public static final String COLUMN_PICKUPTIME_DATE_STRING= "pickupDateString";
    public static final String COLUMN_PICKUPTIME_MAX_ORDER = "pickupMaxOrder";
    public static final String COLUMN_PICKUPTIME_SLOT = "pickupSlot";

    // *************************
    // Payment Methods
    public static final String COLUMN_PM_ID = "server_id";
    public static final String COLUMN_PM_TITLE = "title";
    public static final String COLUMN_PM_SECRET_KEY = "secretKey";
    public static final String COLUMN_PM_MERCHANT_ID = "merchantId";

    // Product Options
    public static final String COLUMN_PODB_ID = "server_id";
    public static final String COLUMN_PODB_STATUS = "status";
    public static final String COLUMN_PODB_OPTION_NAME = "optionName";
    public static final String COLUMN_PODB_OPTION_ID = "optionId";
    public static final String COLUMN_PODB_PRODUCT_ID = "productId";
    public static final String COLUMN_PODB_NAME = "name";
    /**
     * Modified columns are spelled "modified" here, "ModifiedDate", "modifiedDate" and
     * "modified_date" elsewhere. Always take a table's modified column from its own constant.
     */
    public static final String COLUMN_PODB_MODIFIED_DATE = "modified";
    public static final String COLUMN_PODB_AREA_ID = "areaId";


    // *************************************************************
    // Columns
    // ************************

    public static final String COLUMN_FIRM_ID = "server_id";
    public static final String COLUMN_FIRM_NAME = "name";
    public static final String COLUMN_FIRM_MODIFIED_DATE = "modified_date";
    public static final String COLUMN_FIRM_STATUS = "status";

    // Document columns
    public static final String COLUMN_DOC_ID = "server_id";
    public static final String COLUMN_DOC_TITLE = "title";
    public static final String COLUMN_DOC_CONTENT = "content";

    // Meeting booking columns
    public static final String COLUMN_MEETING_BOOKING_ID = "server_id";
    public static final String COLUMN_MEETING_BOOKING_NAME = "name";
    public static final String COLUMN_MEETING_BOOKING_SUBJECT = "subject";
    public static final String COLUMN_MEETING_BOOKING_START = "start";
    /**
     * "end" is an SQL keyword. Quote it when writing SQL by hand rather than relying on the parser
     * to accept it as a name.
     */
    public static final String COLUMN_MEETING_BOOKING_END = "end";
    public static final String COLUMN_MEETING_BOOKING_MEETING_DURATION = "meeting_duration";
    public static final String COLUMN_MEETING_BOOKING_LOCATION_ID = "location_id";
    public static final String COLUMN_MEETING_BOOKING_OWNER_ID = "owner_id";
    public static final String COLUMN_MEETING_BOOKING_ATTENDEE_ID = "attendeeId";
    public static final String COLUMN_MEETING_BOOKING_ROOM_ID = "roomId";
    public static final String COLUMN_MEETING_BOOKING_ROOM_APPOINTMENT_ID = "roomAppointmentId";
    public static final String COLUMN_MEETING_BOOKING_CREATED_DATE = "created_date";
    public static final String COLUMN_MEETING_BOOKING_JOIN_DATE = "join_date";

}
