/*
 * Keeps a local SQLite copy of records that carry a text server_id: locations, areas, categories,
 * products with their options and shifts, orders with their type-specific details, subscriptions,
 * notifications, the user profile, registration fields and a few more, and maps those rows to and
 * from the model classes. createAllTables builds every table, and onUpgrade drops and rebuilds
 * them all, so any version increase starts from empty tables. Writes use either positional
 * SQLiteStatement inserts, whose bind numbers must follow the column order in createAllTables, or
 * named ContentValues inserts. Most tables declare UNIQUE(server_id) ON CONFLICT REPLACE, so
 * writing a record again replaces its row. Reads rebuild object graphs by chaining queries: a
 * product pulls its option links, options and shifts, an order pulls the detail table chosen by
 * its type, and a location pulls its areas.
 */
package com.hb.coffee.db.bulk;

import android.database.sqlite.SQLiteOpenHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.UserFavorite;
import java.util.List;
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
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.Subscription;
import java.util.ArrayList;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.PushNotificationProduct;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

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
     * These values are the column names of the location table in createAllTables. insertLocations
     * and fetchAllLocations spell the same names as string literals rather than through these
     * constants, so a rename has to be made in the DDL and in both methods together.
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
     * The value is "longitude", the literal that insertLocations writes and fetchAllLocations and
     * fetchLocationById read; the constant's own spelling plays no part in any SQL.
     */
    public static final String COLUMN_LOC_LOGNITUDE = "longitude";
    public static final String COLUMN_LOC_ALTITUDE = "altitude";
    /**
     * Like every column in this database, distance is declared as text, so the helper does no
     * numeric sorting or range filtering on it and hands the string back unchanged.
     */
    public static final String COLUMN_LOC_DISTANCE = "distance";


    /*
       This database holds the all details about Notification
    */

    // Columns
    // -------

    public static final String COLUMN_NOTIFICATION_ID = "server_id";
    /**
     * The notifications table stores each of these as text; read is kept as whatever string the
     * caller set, and nothing in this class interprets it.
     */
    public static final String COLUMN_NOTIFICATION_MESSAGE = "message";
    public static final String COLUMN_NOTIFICATION_DATE_TIME = "dateTime";
    public static final String COLUMN_NOTIFICATION_READ = "read";
    public static final String COLUMN_NOTIFICATION_TYPE = "type";
    public static final String COLUMN_NOTIFICATION_USER_ID = "userId";
    public static final String COLUMN_NOTIFICATION_LOCATION_ID = "locationId";
    public static final String COLUMN_NOTIFICATION_DATA = "data";
    public static final String COLUMN_NOTIFICATION_TIME_AGO = "timeAgo";
    /**
     * details holds a JSON array string. fetchAllNotifications parses it into
     * PushNotificationProduct objects each time notifications are read; insertNotification stores
     * it unchanged.
     */
    public static final String COLUMN_NOTIFICATION_DETAILS = "details";
    /**
     * The COLUMN_NOTIFICATION_PRODUCT_* values name per-product fields, but the notifications
     * table has no columns for them: the per-product values travel inside the details JSON, and
     * fetchAllNotifications reads them with its own JSON keys, not these names.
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
     * Same text as COLUMN_NOTIFICATION_PRODUCT_ORDER_CODE; orderCode is a real column of
     * notifications, bound fourth in insertNotification.
     */
    public static final String COLUMN_NOTIFICATION_ORDER_CODE = "orderCode";


    /*
       Area database columns
    */

    // Columns
    // -------

    public static final String COLUMN_AREA_ID = "server_id";
    /**
     * The area table holds server_id, name, image and status. fetchAreaById and fetchAllAreas map
     * image to the Area's image URL.
     */
    public static final String COLUMN_AREA_NAME = "name";
    public static final String COLUMN_AREA_IMAGE = "image";
    /**
     * Area status is stored as given; the active/inactive filtering done by fetchAllLocations and
     * fetchAreasByLocationId uses the status column of locationarea, not this one.
     */
    public static final String COLUMN_AREA_STATUS = "status";


    /*
       This database holds the all information about Categories offered by customer locations
    */

    // Columns
    // -------

    public static final String COLUMN_CATEGORY_ID = "server_id";
    /**
     * catName is declared not null, so insertCategory, which leaves position 2 unbound when the
     * name is null, makes execute throw a constraint exception for a nameless category.
     */
    public static final String COLUMN_CATEGORY_NAME = "catName";
    public static final String COLUMN_CATEGORY_IMAGE_URL = "catImageURL";
    public static final String COLUMN_CATEGORY_PRODUCT_COUNT = "catProductCount";
    /**
     * Categories are filed under the area id passed by the caller, not under a value taken from
     * the Category: insertCategory and updateCategory both write their areaId argument here, and
     * fetchCategories filters on it.
     */
    public static final String COLUMN_CATEGORY_AREA_ID = "area_id";
    public static final String COLUMN_CATEGORY_AREA_STATUS = "areaStatus";
    public static final String COLUMN_CATEGORY_LOCATION_ID = "catLocationId";
    public static final String COLUMN_CATEGORY_LOCATION_AREA_STATUS = "catLocationAreaStatus";
    public static final String COLUMN_CATEGORY_SEQ_NO = "seqNo";
    /**
     * shift, shift_open and shift_close belong to the category_shift table, not to categories; a
     * category's shifts are found by matching category_shift.area_id against the category's
     * area_id.
     */
    public static final String COLUMN_CATEGORY_SHIFT_TYPE = "shift";
    public static final String COLUMN_CATEGORY_SHIFT_OPEN = "shift_open";
    public static final String COLUMN_CATEGORY_SHIFT_CLOSE = "shift_close";
    /**
     * The meal and payment flags are free text. Writers store "No" when the model value is null,
     * and readers prepend "" to the cursor value, so a NULL in the column would reach the model as
     * the text "null".
     */
    public static final String COLUMN_CATEGORY_IS_BREAKFAST = "is_breakfast";
    public static final String COLUMN_CATEGORY_IS_LUNCH = "is_lunch";
    public static final String COLUMN_CATEGORY_IS_TAKE_AWAY = "is_take_away";
    public static final String COLUMN_CATEGORY_IS_CREDIT_CARD_METHOD_ALLOWED = "creditCardPaymentMethod";
    public static final String COLUMN_CATEGORY_IS_DEPARTMENT_PAYMENT_METHOD_ALLOWED = "departmentPaymentMethod";

    /**
     * Cover and normal image URLs are separate columns; shuffleCategoryImages only ever rewrites
     * catImageURL.
     */
    public static final String COLUMN_CATEGORY_COVER_IMAGE_URL = "catCoverImageURL";
    /**
     * Same text as COLUMN_CATEGORY_AREA_ID. In category_shift this column is the key that
     * insertCategoryShifts deletes by before re-inserting, and the key fetchCategoryShifts reads
     * by.
     */
    public static final String COLUMN_CATEGORY_SHIFT_AREA_ID = "area_id";



    /*
        This database holds the all information about Products offered by coffee stores
     */

    // Columns
    // -------

    public static final String COLUMN_PRODUCT_ID = "server_id";
    /**
     * A product's area id is written positionally by insertProducts and may also be rewritten by
     * updateProduct and setProductFavorite when a non-empty area id is given.
     */
    public static final String COLUMN_PRODUCT_AREA_ID = "proAreaID";
    public static final String COLUMN_PRODUCT_AREA_NAME = "proAreaName";
    public static final String COLUMN_PRODUCT_CATEGORY_ID = "proCategoryID";
    public static final String COLUMN_PRODUCT_CATEGORY_NAME = "proCategoryName";
    public static final String COLUMN_PRODUCT_DESCRIPTION = "proDescription";
    /**
     * proBasePrice is the last column of the products table, so it is bind 35 in insertProducts.
     */
    public static final String COLUMN_PRODUCT_BASE_PRICE = "proBasePrice";
    /**
     * The same "proFreezedProductsPerDay" text is also a column of orderproducts, declared below
     * under COLUMN_ORDER_PRODUCT_FREEZED_PRODUCTS_PER_DAY.
     */
    public static final String COLUMN_PRODUCT_FREEZED_PRODUCTS_PER_DAY = "proFreezedProductsPerDay";
    /**
     * proIsBranded is a plain string copied as given, unlike the favourite, expired and
     * deliverable columns, which hold "1" or "0".
     */
    public static final String COLUMN_PRODUCT_IS_BRANDED = "proIsBranded";
    /**
     * The breakfast, lunch and take-away product columns default to "No" on insert and are read
     * back with "" prepended, like the category flags.
     */
    public static final String COLUMN_PRODUCT_IS_BREAKFAST = "proBreakfast";
    public static final String COLUMN_PRODUCT_IMAGE_URL = "proImageURL";
    /**
     * Delivery date, its string form and the delivery time are three separate text columns, each
     * written and read without any conversion.
     */
    public static final String COLUMN_PRODUCT_DELIVERY_DATE = "proDeliveryDate";
    public static final String COLUMN_PRODUCT_DELIVERY_DATE_STRING = "proDeliveryDateString";
    public static final String COLUMN_PRODUCT_DELIVERY_TIME = "proDeliveryTime";
    /**
     * The expiry is stored as three text parts: the full string, the date alone and the time
     * alone; proIsExpired is a separate "1"/"0" flag and is not derived from these.
     */
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_ONLY = "proExpireDateOnly";
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_STRING = "proExpireDateString";
    public static final String COLUMN_PRODUCT_EXPIRE_TIME_ONLY = "proExpireTime";

    /*
        This database holds the all information about Options for Product offered by coffee stores
     */

    // Columns
    // ------
    public static final String COLUMN_OPTIONDB_ID = "server_id";
    /**
     * Option columns use the "optionDb"/"optionsDb" prefixes; the code must use exactly these
     * spellings because reads look the columns up by name.
     */
    public static final String COLUMN_OPTIONDB_PRICE = "optionDbPrice";
    /**
     * productNumber is the tenth and last column of options and is bound last in insertOptionDB.
     */
    public static final String COLUMN_OPTIONDB_PRODUCT_NUMBER = "productNumber";
    public static final String COLUMN_OPTIONDB_NAME = "optionsDbName";
    public static final String COLUMN_OPTIONDB_MODIFIED_DATE = "ModifiedDate";
    /**
     * An optionDbStatus of "Inactive" or "Disable" (any case) makes the product readers leave the
     * option out, and a NULL status makes them skip the link before any other check.
     */
    public static final String COLUMN_OPTIONDB_STATUS = "optionDbStatus";
    public static final String COLUMN_OPTIONDB_AREA_ID = "area_id";
    public static final String COLUMN_OPTIONDB_IMAGE_URL = "imageURL";
    /**
     * category_id and area_id in options are stored and read but not used as filters anywhere in
     * this class; options are looked up by server_id only.
     */
    public static final String COLUMN_OPTIONDB_CATEGORY_ID = "category_id";
    public static final String COLUMN_OPTIONDB_STOCK = "optionsDbStock";

    /*
  This database holds the all information about Options for Product offered by coffee stores
   */

    // Columns
    // ------
    public static final String COLUMN_PRODUCTOPTION_ID = "server_id";
    /**
     * No table in createAllTables uses the PRODUCTOPTION names; ProductOption objects are
     * assembled in memory from the options and productoptions tables by the product readers.
     */
    public static final String COLUMN_PRODUCTOPTION_PRICE = "productOptionPrice";
    public static final String COLUMN_PRODUCTOPTION_NAME = "productOptionName";

    /*
       This database holds the all information about Orders placed for Products offered by coffee stores
    */

    // Columns
    // ------
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID = "server_id";
    /**
     * This block mixes columns of orderproducts and order_history. Several values, such as
     * "userId", "locationId" and "orderCode", sit under more than one constant and name the same
     * column text in whichever table they are used with.
     */
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_ID = "productId";
    public static final String COLUMN_ORDER_PRODUCT_USER_ID = "userId";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_PRODUCT_NAME = "name";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRICE = "orderPrice";
    /**
     * VAT percentage and amount go to the vatOnProduct and vatValue columns; fetchOrderedProduct
     * maps them back to the vat percentage and vat amount setters.
     */
    public static final String COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE = "vatOnProduct";
    public static final String COLUMN_ORDER_PRODUCT_VAT_VALUE = "vatValue";
    public static final String COLUMN_ORDER_PRODUCT_QUANTITY = "quantity";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_NAME = "categoryName";
    /**
     * Selected options, their names and their prices are three parallel text columns copied as
     * given; no parsing happens in this class.
     */
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS = "selectedOptions";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES = "selectedOptionsNames";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES = "selectedOptionsPrices";
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME2 = "deliveryTime2";
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME = "deliveryTime";
    public static final String COLUMN_ORDER_COMMENT = "comment";
    public static final String COLUMN_ORDER_PRODUCT_TOTAL = "total";
    /**
     * The value has to stay identical to the column text in the orderproducts DDL, because
     * fetchOrderedProduct looks the column up by this exact name.
     */
    public static final String COLUMN_ORDER_PRODUCT_DESCRIPTION = "descriptipon";
    public static final String COLUMN_ORDER_MODIFIED_DATE = "orderModifiedDate";
    public static final String COLUMN_ORDER_COST_CENTER = "costCenter";
    public static final String COLUMN_ORDER_LOCATION_ID = "locationId";
    /**
     * totalAmount is an order_history column, bound sixth in insertOrder.
     */
    public static final String COLUMN_ORDER_TOATAL_AMOUNT = "totalAmount";
    public static final String COLUMN_ORDER_FEE = "fee";
    public static final String COLUMN_ORDER_TRANSACTION_ID = "transactionId";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING = "productLabelling";
    public static final String COLUMN_ORDER_CURRENT_TIME = "currentTime";
    public static final String COLUMN_ORDER_AREA = "Area";
    public static final String COLUMN_ORDER_PAYMENT_METHOD = "paymentMethod";
    public static final String COLUMN_ORDER_USER_ID = "userId";
    public static final String COLUMN_ORDER_AREA_ID = "areaId";
    public static final String COLUMN_ORDER_LOCATION = "Location";
    public static final String COLUMN_ORDER_PRODUCT_SHIFT_OPENING_TIME = "dtShiftOpeningTime";
    public static final String COLUMN_ORDER_PRODUCT_SHIFT_CLOSING_TIME = "dtShiftCloseTime";
    /**
     * Same reason as above: the value must equal the column text declared in order_history, where
     * insertOrder binds it eighth.
     */
    public static final String COLUMN_ORDER_CUSTOMER_MEETING_FLAG = "customerMeetingFalg";
    public static final String COLUMN_ORDER_PRODUCT_FREEZED_PRODUCTS_PER_DAY = "proFreezedProductsPerDay";
    public static final String COLUMN_ORDER_PRODUCT_MAX_PRODUCT_PER_DAY = "proMaxProductPerDay";
    /**
     * order_history.type decides which detail table is written and read: readers test "Product",
     * "Subscription" and "Ladestander", while insertOrder tests "Product", "Automat" and
     * "Ladestander", all ignoring case.
     */
    public static final String COLUMN_ORDER_TYPE = "type";
    public static final String COLUMN_ORDER_TIME_AGO = "timeAgo";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_ID = "categoryId";
    public static final String COLUMN_ORDER_PRODUCT_USER_PRICE = "proUserPrice";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING = "productBranding";
    public static final String COLUMN_ORDER_PRODUCT_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_PRODUCT_START_DATE = "startDate";
    public static final String COLUMN_ORDER_PRODUCT_END_DATE = "endDate";
    public static final String COLUMN_ORDER_PRODUCT_TAG = "tag";
    /**
     * The meeting-room fields of an order are stored flat in order_history, separately from the
     * meeting_room_booking_history table.
     */
    public static final String COLUMN_ORDER_MEETING_START_TIME = "orderMeetingStartTime";
    public static final String COLUMN_ORDER_MEETING_END_TIME = "orderMeetingEndTime";
    public static final String COLUMN_ORDER_MEETING_ATTENDIE_NUMBER = "orderMeetingAttendieNumber";
    public static final String COLUMN_ORDER_MEETING_SEATING_TYPE = "orderMeetingSeatingType";
    public static final String COLUMN_ORDER_MEETING_ROOM_NAME = "orderMeetingRoomName";
    /**
     * An ordered product whose orderStatus is "Delete" (any case) is removed by insertOrder
     * through deleteRecord instead of being written.
     */
    public static final String COLUMN_ORDER_PRODUCT_ORDER_STATUS = "orderStatus";
    public static final String COLUMN_ORDER_ORDER_DATE = "orderDate";
    public static final String COLUMN_ORDER_ORDER_DATE2 = "orderDate2";
    public static final String COLUMN_ORDER_ORDER_CODE = "orderCode";
    public static final String COLUMN_ORDER_GATEWAY_ORDER_CODE = "gatewayOrderCode";
    /**
     * For order_history the server_id is the order id; fetchOrderById looks orders up by it and
     * the detail tables point back to it through their orderId column.
     */
    public static final String COLUMN_ORDER_ORDER_ID = "server_id";


    // Order subscription columns

    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID = "server_id";
    /**
     * These name the columns of user_subscription, each row tying a subscription to an order
     * through orderId and subscriptionId.
     */
    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_ID = "userId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION = "location";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_START_DATE = "startDate";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION = "subscription";
    public static final String COLUMN_ORDER_SUBSCRIPTION_END_DATE = "endDate";
    /**
     * COLUMN_ORDER_SUBSCRIPTION_ID and COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID hold the same
     * text; fetchOrderSubscriptionBySubId filters on this column.
     */
    public static final String COLUMN_ORDER_SUBSCRIPTION_ID = "subscriptionId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_BAN_FOR = "banFor";
    public static final String COLUMN_ORDER_SUBSCRIPTION_STATUS = "status";
    public static final String COLUMN_ORDER_SUBSCRIPTION_PRICE = "price";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID = "subscriptionId";
    /**
     * terminateDate is stored and read back as given; no code here compares it to the current
     * time.
     */
    public static final String COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE = "terminateDate";

    // Favourite columns
    public static final String COLUMN_FAV_USER_ID = "favUserId";
    /**
     * The userfavourites table keeps one row per favourite, replaced by server_id; favourite state
     * of a product is also kept separately in products.proIsFavourite.
     */
    public static final String COLUMN_FAV_PRODUCT_ID = "favProductId";
    public static final String COLUMN_FAV_SELECTED_OPTIONS = "favSelectedOptions";
    public static final String COLUMN_FAV_ID = "server_id";

    // Location admin columns

    public static final String COLUMN_LA_ID = "server_id";
    /**
     * The LA_* names are the columns of locationarea, which links a location to an area with a
     * status and payment-method flags.
     */
    public static final String COLUMN_LA_ADMIN_ID = "adminId";
    public static final String COLUMN_LA_AREA_ID = "areaId";
    public static final String COLUMN_LA_LOCATION_ID = "locationId";
    public static final String COLUMN_LA_STATUS = "status";
    /**
     * Both payment-method flags default to "No" on insert when the model value is null.
     */
    public static final String COLUMN_LA_IS_CREDIT_CARD_METHOD_ALLOWED = "creditCardPaymentMethodAllowed";
    public static final String COLUMN_LA_IS_DEPARTMENT_PAYMENT_METHOD_ALLOWED = "departmentPaymentMethodAllowed";


    // *************************************************************
    // Columns
    // ************************

    public static final String COLUMN_ORDER_AUTOMATER_ID = "server_id";
    /**
     * Columns of the automater detail table, read by fetchOrderAutomater for orders whose type
     * falls through the other type checks.
     */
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
    /**
     * Columns of the carcharger detail table, looked up by orderId for orders of type
     * "Ladestander".
     */
    public static final String COLUMN_ORDER_CAR_CHARGING_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_CAR_CHARGING_USER_ID = "userId";
    public static final String COLUMN_ORDER_CAR_CHARGING_NAME = "name";
    public static final String COLUMN_ORDER_CAR_CHARGING_MODEL = "model";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE = "socketCode";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER = "socketNumber";
    public static final String COLUMN_ORDER_CAR_CHARGING_STREET = "street";
    public static final String COLUMN_ORDER_CAR_CHARGING_HOUSE = "house";
    /**
     * The value "postcod" is the column text declared in carcharger and must stay spelled that way
     * for fetchOrderCarCharger's lookup.
     */
    public static final String COLUMN_ORDER_CAR_CHARGING_POSTCOD = "postcod";
    public static final String COLUMN_ORDER_CAR_CHARGING_CITY = "city";
    public static final String COLUMN_ORDER_CAR_CHARGING_LATITUDE = "latitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_LONGITUDE = "longitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_AMPERAGE = "amperage";
    public static final String COLUMN_ORDER_CAR_CHARGING_VOLTAGE = "voltage";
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
     * pickup_time_id and server_id are two separate text columns of pickuptime_timings; neither is
     * unique, so nothing replaces earlier rows.
     */
    public static final String COLUMN_PICKUPTIME_ID = "pickup_time_id";
    public static final String COLUMN_PICKUPTIME_CLOSING_TIME = "pickupClosingTime";
    public static final String COLUMN_PICKUPTIME_OPENING_TIME = "pickupOpeningTime";
    public static final String COLUMN_PICKUPTIME_DAYS = "pickupDays";
    /**
     * pickupDelay is declared not null and comes before server_id in the table, so
     * insertPickUpTimes binds it first.
     */
    public static final String COLUMN_PICKUPTIME_DELAY = "pickupDelay";
    public static final String COLUMN_PICKUPTIME_DATE_STRING= "pickupDateString";
    public static final String COLUMN_PICKUPTIME_MAX_ORDER = "pickupMaxOrder";
    public static final String COLUMN_PICKUPTIME_SLOT = "pickupSlot";

    // *************************
    // Payment Methods
    public static final String COLUMN_PM_ID = "server_id";
    /**
     * The payment table keeps title, merchantId and secretKey per server_id;
     * updatePaymentMethodInsert replaces the whole set at once.
     */
    public static final String COLUMN_PM_TITLE = "title";
    public static final String COLUMN_PM_SECRET_KEY = "secretKey";
    public static final String COLUMN_PM_MERCHANT_ID = "merchantId";

    // Product Options
    public static final String COLUMN_PODB_ID = "server_id";
    /**
     * Columns of productoptions, the link rows between a product and an option with their own
     * status.
     */
    public static final String COLUMN_PODB_STATUS = "status";
    public static final String COLUMN_PODB_OPTION_NAME = "optionName";
    public static final String COLUMN_PODB_OPTION_ID = "optionId";
    /**
     * productId and optionId are both not null and form the table's unique pair, so a second link
     * for the same product and option replaces the first.
     */
    public static final String COLUMN_PODB_PRODUCT_ID = "productId";
    public static final String COLUMN_PODB_NAME = "name";
    public static final String COLUMN_PODB_MODIFIED_DATE = "modified";
    public static final String COLUMN_PODB_AREA_ID = "areaId";


    // *************************************************************
    // Columns
    // ************************

    public static final String COLUMN_FIRM_ID = "server_id";
    /**
     * Columns of the company table, filled by insertFirms and read by fetchAllFirms.
     */
    public static final String COLUMN_FIRM_NAME = "name";
    public static final String COLUMN_FIRM_MODIFIED_DATE = "modified_date";
    public static final String COLUMN_FIRM_STATUS = "status";

    // Document columns
    public static final String COLUMN_DOC_ID = "server_id";
    /**
     * The document table keeps a title and content per server_id.
     */
    public static final String COLUMN_DOC_TITLE = "title";
    public static final String COLUMN_DOC_CONTENT = "content";

    // Meeting booking columns
    public static final String COLUMN_MEETING_BOOKING_ID = "server_id";
    /**
     * Columns of meeting_room_booking_history; this table has no server_id column.
     */
    public static final String COLUMN_MEETING_BOOKING_NAME = "name";
    public static final String COLUMN_MEETING_BOOKING_SUBJECT = "subject";
    public static final String COLUMN_MEETING_BOOKING_START = "start";
    public static final String COLUMN_MEETING_BOOKING_END = "end";
    public static final String COLUMN_MEETING_BOOKING_MEETING_DURATION = "meeting_duration";
    public static final String COLUMN_MEETING_BOOKING_LOCATION_ID = "location_id";
    public static final String COLUMN_MEETING_BOOKING_OWNER_ID = "owner_id";
    public static final String COLUMN_MEETING_BOOKING_ATTENDEE_ID = "attendeeId";
    public static final String COLUMN_MEETING_BOOKING_ROOM_ID = "roomId";
    /**
     * roomAppointmentId is the unique key of the booking table and the key
     * deleteMeetingRoomBooking removes by.
     */
    public static final String COLUMN_MEETING_BOOKING_ROOM_APPOINTMENT_ID = "roomAppointmentId";
    public static final String COLUMN_MEETING_BOOKING_CREATED_DATE = "created_date";
    public static final String COLUMN_MEETING_BOOKING_JOIN_DATE = "join_date";



    /**
     * SQLiteOpenHelper compares this number with the one stored in the file; a higher value here
     * runs onUpgrade, which drops and rebuilds every table, so raising it discards all locally
     * stored rows.
     */
    private static final int DATABASE_VERSION = 204;
    /**
     * File name passed to SQLiteOpenHelper, which places it in the app's database directory.
     */
    private static final String DATABASE_NAME = "goappified_coffee.db";

    // Table Registration fields
    public static final String TABLE_REGISTRATION_FIELDS = "rg_fields";
    /**
     * Registration field columns: is_mandatory and is_visible hold the strings "true" or "false"
     * written by insertFields.
     */
    public static final String COLUMN_RF_NAME = "name";
    public static final String COLUMN_RF_PLACE_HOLDER = "place_holder";
    public static final String COLUMN_RF_IS_MANDATORY = "is_mandatory";
    public static final String COLUMN_RF_IS_VISIBLE = "is_visible";
    /**
     * This DDL has no UNIQUE clause, so repeated inserts add rows; insertFields deletes the whole
     * table before writing for that reason.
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
     * ON CONFLICT REPLACE on server_id turns a plain insert into a replace: the older row with the
     * same server_id is deleted and the new one gets a fresh _id, and any column the new insert
     * leaves out ends up NULL.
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
     * locationarea rows are keyed by their own server_id; fetchLocationAreas finds them by
     * locationId instead.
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
     * Same replace-on-server_id rule as the location table.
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
     * Documents are replaced by server_id; fetchAllDocs returns them in whatever order SQLite
     * yields, since no ORDER BY is used.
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
     * Companies are replaced by server_id.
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
     * Column order here matches the fifteen positional binds of insertCategory after the NULL _id.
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
     * category_shift has no unique key; insertCategoryShifts keeps it from piling up by deleting
     * all rows for an area_id before inserting that area's new shifts.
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
     * The subscriptions table columns; the subscription list is filtered by locationId and sorted
     * on userSubscribedStatus1 when read.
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
     * userSubscribedStatus1 is the sort key of fetchSubscriptions; it is compared as text, so
     * ordering follows string comparison, with NULLs first.
     */
    public static final String COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1 = "userSubscribedStatus1";
    public static final String COLUMN_SUBSCRIPTION_START_DATE = "startDate";
    public static final String COLUMN_SUBSCRIPTION_END_DATE = "endDate";
    /**
     * Column order here is the bind order of insertSubscriptions: fifteen values after the NULL
     * _id.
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
     * The remaining product column names; the table column order used by insertProducts is fixed
     * by createAllTables, not by the order of these constants.
     */
    public static final String COLUMN_PRODUCT_MAX_PRODUCT_PER_DAY = "proMaxProductPerDay";
    public static final String COLUMN_PRODUCT_NAME = "proName";
    public static final String COLUMN_PRODUCT_PRICE = "proPrice";
    public static final String COLUMN_PRODUCT_USER_PRICE = "proUserPrice";
    public static final String COLUMN_PRODUCT_STOCK = "proStock";
    /**
     * proIsExpired, proIsDeliverable and proIsFavourite hold "1" or "0"; readers test them with
     * endsWith("1").
     */
    public static final String COLUMN_PRODUCT_IS_EXPIRED = "proIsExpired";
    public static final String COLUMN_PRODUCT_VAT_AMOUNT = "proVatAmount";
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
     * Thirty-five columns follow _id, matching the thirty-five binds of insertProducts.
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
     * user_info columns; the table is kept to one row because insertUserInfo clears it before each
     * insert.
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
     * Same replace-on-server_id rule, though insertUserInfo's delete already leaves at most the
     * one new row.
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
     * Favourites are replaced by server_id.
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
     * Eleven columns follow _id, matching insertNotification's binds.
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
     * Twenty-seven columns follow _id, matching insertOrder's binds.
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
     * Thirty columns follow _id, matching insertOrderProduct's binds.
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
     * Ten columns follow _id, matching insertOrderAutomater's binds.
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
     * The first column after _id is location_id, so insertMeetingRoomBookingHistory binds the
     * location id first and the appointment id second.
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
     * Twenty-four columns follow _id, matching insertOrderCarCharging's binds.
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
     * Thirteen columns follow _id, matching insertOrderSubscription's binds.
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
     * Ten columns follow _id, matching insertOptionDB's binds.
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
     * Four columns follow _id, matching insertPaymentMethod's binds.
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
     * No unique key and pickupDelay declared first; repeated insertPickUpTimes calls add duplicate
     * rows rather than replacing them.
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
     * server_id here is nullable and not unique; rows are identified by the product and option
     * pair.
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
     * The file is opened lazily: SQLiteOpenHelper creates or upgrades it only on the first
     * getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public MyBulkSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        createAllTables(database);
    }

    /**
     * Called by SQLiteOpenHelper when DATABASE_VERSION is higher than the file's stored version; a
     * lower stored version goes to the default onDowngrade instead, which is not overridden here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped before being created again because the create statements have no
        // IF NOT EXISTS and would fail on an existing table.
        if (oldVersion < newVersion) {
            dropAllTables(db);
            createAllTables(db);
        }
    }



    /**
     * Builds each table with an inline statement; the column order chosen here is what every
     * positional INSERT ... VALUES in this class depends on, so adding or moving a column means
     * changing the matching insert's placeholders and bind numbers too.
     */
    public void createAllTables(SQLiteDatabase db) {

        // rg_fields has no unique clause, so nothing here prevents duplicate field rows;
        // insertFields clears the table before writing.
        StringBuilder rg_fields = new StringBuilder("create table rg_fields");
        rg_fields.append("(_id integer primary key autoincrement, ");
        rg_fields.append("name text not null, ");
        rg_fields.append("place_holder text not null, ");
        rg_fields.append("is_mandatory text, ");
        rg_fields.append("is_visible text");

        rg_fields.append(");");
        db.execSQL(rg_fields.toString());

        // location gets the replace-on-server_id rule through the UNIQUE clause at its end.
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

        // user_info stores the profile as text columns, password included, with no conversion.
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

        // Column order of order_history: insertOrder binds 1 to 27 in exactly this sequence.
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

        // Column order of orderproducts: insertOrderProduct binds 1 to 30 in exactly this
        // sequence.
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

        // Column order of automater: insertOrderAutomater binds 1 to 10 in this sequence.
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

        // Column order of carcharger: insertOrderCarCharging binds 1 to 24 in this sequence.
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

        // Column order of user_subscription: insertOrderSubscription binds 1 to 13 in this
        // sequence.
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

        // area is filled by named ContentValues inserts, so its column order does not matter to
        // any writer.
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

        // Column order of subscriptions: insertSubscriptions binds 1 to 15 in this sequence.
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

        // Column order of categories: insertCategory binds 1 to 15 in this sequence.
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

        // Column order of products: insertProducts binds 1 to 35 in this sequence.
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


        // pickupDelay comes before server_id here, which is why insertPickUpTimes binds the delay
        // at position 1 and the timings id at position 2.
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

        // Column order of notifications: insertNotification binds 1 to 11 in this sequence.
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

        // locationarea is filled by a named ContentValues insert in insertLocationArea.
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

        // Column order of options: insertOptionDB binds 1 to 10 in this sequence.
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

        // Column order of productoptions: insertProductOptionDB binds 1 to 8 in this sequence; the
        // unique pair is productId and optionId.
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

        // Column order of userfavourites: insertUserFavorite binds 1 to 4 in this sequence.
        StringBuilder userfavourites = new StringBuilder("create table userfavourites");
        userfavourites.append("(_id integer primary key autoincrement, ");
        userfavourites.append("server_id text not null, ");

        userfavourites.append("favUserId text , ");
        userfavourites.append("favProductId text , ");
        userfavourites.append("favSelectedOptions text, ");

        userfavourites.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        userfavourites.append(");");
        db.execSQL(userfavourites.toString());

        // Column order of payment: insertPaymentMethod binds 1 to 4 in this sequence.
        StringBuilder payment = new StringBuilder("create table payment");
        payment.append("(_id integer primary key autoincrement, ");
        payment.append("server_id text not null, ");
        payment.append("title text, ");
        payment.append("merchantId text, ");
        payment.append("secretKey text, ");

        payment.append("UNIQUE (server_id) ON CONFLICT REPLACE");
        payment.append(");");
        db.execSQL(payment.toString());

        // Column order of meeting_room_booking_history: insertMeetingRoomBookingHistory binds 1 to
        // 12 in this sequence, starting with location_id.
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

        // category_shift is created last and has no unique clause.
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
     * Empties every table but keeps the schema, unlike dropAllTables; each table is checked first
     * so that a missing table is skipped instead of making delete throw.
     */
    public void clearAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        // checkForTableExists runs one sqlite_master query per table, so clearing all tables costs
        // about two statements per table.
        if (checkForTableExists("rg_fields")) {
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
     * Removes all tables; IF EXISTS lets it run on a file where some tables were never created.
     * createAllTables must follow before any other method here is used.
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
     * Returns true when sqlite_master lists a table with exactly this name; the name is bound as a
     * parameter, not concatenated into the SQL.
     */
    private boolean checkForTableExists(String tblName) {
        boolean tableExists = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase
                .rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{String.valueOf(tblName)});

        // The query selects by exact name, so the cursor has either one row or none.
        if (cursor.getCount() > 0) {
            tableExists = true;
        }
        cursor.close();

        return tableExists;

    }

    /**
     * Writes one favourite with a positional insert inside its own transaction; a row with an
     * existing server_id replaces the old one.
     */
    public void insertUserFavorite(UserFavorite userFavorite) {
        SQLiteDatabase database = this.getWritableDatabase();

        // NULL in the first slot lets SQLite assign the autoincrement _id; the four placeholders
        // follow the userfavourites column order.
        String sql = "INSERT INTO userfavourites VALUES (NULL,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();

        // After clearBindings every placeholder is NULL, so each value skipped by the null checks
        // below is stored as NULL.
        statement.clearBindings();

        // A null favourite id leaves server_id NULL, which the not-null column rejects, and
        // execute throws.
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

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes one payment method positionally; payment rows are replaced by server_id.
     */
    public void insertPaymentMethod(PaymentMethod paymentMethod) {
        SQLiteDatabase database = this.getWritableDatabase();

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

        // With a null id no row is written at all, though the empty transaction is still marked
        // successful and ended.
        if (paymentMethod.getId() != null) {
            statement.execute();
        }

        database.setTransactionSuccessful();

        database.endTransaction();
    }

    /**
     * Writes one product-option link; a link with the same productId and optionId replaces the
     * earlier one.
     */
    public void insertProductOptionDB(ProductOptionDB productOptionDB) {
        SQLiteDatabase database = this.getWritableDatabase();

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

        // optionId and productId are not-null columns, so a link missing either makes execute
        // throw.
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

    /**
     * Writes one option row positionally; an option with an existing server_id replaces the old
     * row.
     */
    public void insertOptionDB(OptionDB optionDB) {
        SQLiteDatabase database = this.getWritableDatabase();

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

    /**
     * Writes one notification positionally; the details JSON is stored as text and parsed only
     * when read.
     */
    public void insertNotification(PushNotification notification) {
        SQLiteDatabase database = this.getWritableDatabase();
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
     * Inserts with named columns, so column order does not matter here; a row with an existing
     * server_id is replaced.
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
        // Both payment flags are stored as "No" when the model leaves them null, so
        // fetchLocationAreas never gets NULL for rows written here.
        values.put("departmentPaymentMethodAllowed", locationArea.getDepartmentPaymentAllowed() != null ? locationArea.getDepartmentPaymentAllowed() : "No");
        values.put("creditCardPaymentMethodAllowed", locationArea.getCreditCardPaymentAllowed() != null ? locationArea.getCreditCardPaymentAllowed() : "No");

        // SQLiteDatabase.insert reports failures by returning -1 rather than throwing, and that
        // value is ignored.
        database.insert("locationarea", null, values);

    }

    /**
     * Writes a batch of categories under the given area id in one transaction, and stores each
     * category's shifts under the same area id.
     */
    public void insertCategory(List<Category> categories, String areaId) {
        SQLiteDatabase database = this.getWritableDatabase();

        String sql = "INSERT INTO categories VALUES " + "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement statement = database.compileStatement(sql);

        // One transaction around the whole loop: the rows become visible together once it ends.
        database.beginTransaction();

        for (int i = 0; i < categories.size(); i++) {

            statement.clearBindings();

            Category category = categories.get(i);

            if (category.getId() != null) {
                statement.bindString(1, category.getId());

            }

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

            // The area id comes from the argument, not from the Category, so every category in the
            // batch is filed under the same area.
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

            // Flags always get a value, "No" when the model has none, so these columns are never
            // NULL for inserted categories.
            statement.bindString(11, category.getIsBreakfast() != null ? category.getIsBreakfast() : "No");
            statement.bindString(12, category.getIsLunch() != null ? category.getIsLunch() : "No");
            statement.bindString(13, category.getIsTakeAway() != null ? category.getIsTakeAway() : "No");

            statement.bindString(14, category.getDepartmentPaymentAllowed() != null ? category.getDepartmentPaymentAllowed() : "No");
            statement.bindString(15, category.getCreditCardPaymentAllowed() != null ? category.getCreditCardPaymentAllowed() : "No");

            // insertCategoryShifts opens a nested transaction inside this one, so its delete and
            // inserts commit with the outer transaction. Since all categories share one area id,
            // each category with shifts replaces the shifts written for the previous one; the last
            // such category's shifts remain.
            if (category.getCategoryShiftTypes() != null) {
                insertCategoryShifts(areaId, category.getCategoryShiftTypes());
            }

            // The statement is executed after the shift writes; those used a separate statement,
            // so the bindings set above are untouched.
            statement.execute();
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }



    /**
     * Replaces all shift rows stored under the given key with the list; the key is stored in
     * area_id, and the callers shown pass an area id.
     */
    public void insertCategoryShifts(String categoryId, List<CategoryShiftType> list) {

        // A null key, a null list or an empty list returns without touching the table, so the
        // shifts already stored stay in place.
        if (categoryId != null && list != null && list.size() > 0) {

            SQLiteDatabase db = this.getWritableDatabase();

            // first delete the existing shifts for this area
            db.delete("category_shift", "area_id=?", new String[]{categoryId});

            // Delete happens before the transaction opens; when called from insertCategory or
            // insertProducts it is still inside their outer transaction.
            final SQLiteStatement insert = db.compileStatement("INSERT INTO category_shift VALUES (NULL, ?,?,?,?);");

            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                insert.clearBindings();
                CategoryShiftType c = list.get(i);

                // Position 1 is area_id, always bound to the key; shift, open and close stay NULL
                // when the model value is null.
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


    /**
     * Writes a batch of products in one transaction with a 35-value positional insert; products
     * with an existing server_id are replaced, so a rewrite resets every column, favourite state
     * included, to what the Product says.
     */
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

            // Favourite, expired and deliverable are booleans on the model but are stored as "1"
            // or "0", the form the readers test with endsWith("1") and the favourite queries
            // compare with '1'.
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

            // The category-type and payment flags default to "No" when the product has none.
            insert.bindString(30, cur.getIsBreakfastCategoryType() != null ? cur.getIsBreakfastCategoryType() : "No");

            insert.bindString(31, cur.getIsLunchCategoryType() != null ? cur.getIsLunchCategoryType() : "No");

            insert.bindString(32, cur.getIsTakeAwayCategoryType() != null ? cur.getIsTakeAwayCategoryType() : "No");

            insert.bindString(33, cur.getDepartmentPaymentAllowed() != null ? cur.getDepartmentPaymentAllowed() : "No");

            insert.bindString(34, cur.getCreditCardPaymentAllowed() != null ? cur.getCreditCardPaymentAllowed() : "No");

            if (cur.getBasePrice() != null)
                insert.bindString(35, cur.getBasePrice());

            // Product shifts are stored under the product's area id, replacing that area's
            // existing shifts; a null area id makes insertCategoryShifts do nothing.
            if (cur.getProductCategoryShifts() != null)
                insertCategoryShifts(cur.getAreaId(), cur.getProductCategoryShifts());

            insert.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }


    /**
     * Appends pickup timing rows in one transaction; with no unique key on the table, calling it
     * twice with the same list stores every row twice.
     */
    public void insertPickUpTimes(List<PickUpTime> list) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO pickuptime_timings VALUES (NULL, ?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            insert.clearBindings();

            PickUpTime cur = list.get(i);

            // A null delay leaves the not-null pickupDelay column empty and execute throws.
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

    /**
     * Inserts each location with named columns and no transaction, so each insert commits on its
     * own.
     */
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
            // Coordinates and status are only put when present, but because the row is replaced on
            // the server_id conflict, an absent value still ends up NULL rather than keeping an
            // old value.
            if (location.getLongitude() != null)
                values.put("longitude", location.getLongitude());
            if (location.getLatitude() != null)
                values.put("latitude", location.getLatitude());
            if (location.getAltitude() != null)
                values.put("altitude", location.getAltitude());
            if (location.getStatus() != null)
                values.put("status", location.getStatus());

            // insert returns -1 on failure, for example a null server_id, and the loop goes on to
            // the next location.
            db.insert("location", null, values);

        }
    }


    /**
     * Inserts areas one by one with named columns; an existing server_id is replaced. The model's
     * image URL goes to the image column.
     */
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

    /**
     * Inserts documents one by one; an existing server_id is replaced.
     */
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

    /**
     * Stores the profile as the only row of user_info: the table is emptied first, so
     * fetchUserInfo, which reads the first row, always sees this profile.
     */
    public void insertUserInfo(Profile profile) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Deleting before inserting keeps the table to at most one row even when the new profile
        // has a different server_id.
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

    /**
     * Writes one automater detail row positionally in its own transaction; insertOrder calls it
     * for orders of type "Automat".
     */
    public void insertOrderAutomater(OrderAutomater order) {

        // A null order writes nothing, so insertOrder can pass an order whose automater part is
        // absent.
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

    /**
     * Writes one car-charging detail row positionally in its own transaction; a null order writes
     * nothing.
     */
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

    /**
     * Writes one user_subscription row positionally; unlike the automater and car-charging writers
     * there is no null check on the order argument.
     */
    public void insertOrderSubscription(OrderSubscription order) {

        SQLiteDatabase db = this.getWritableDatabase();

        final SQLiteStatement insert = db.compileStatement("INSERT INTO user_subscription VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?);");

        db.beginTransaction();

        insert.clearBindings();

        if (order.getUserSubscriptionId() != null)
            insert.bindString(1, order.getUserSubscriptionId());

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

    /**
     * Writes one order and its type-specific detail: the detail writes run first, each in a nested
     * transaction, and the order row is executed last, all committed when the outer transaction
     * ends.
     */
    public void insertOrder(OrderHistory order) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Twenty-seven placeholders after the NULL _id, bound in the order_history column order.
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


        // Branch order matters: "Product" and "Automat" are tested by type, then any order that
        // carries a subscription object is written as a subscription whatever its type, and only
        // after that is "Ladestander" tested, so a car-charging order carrying a subscription
        // object stores the subscription and not the charging detail.
        if ("Product".equalsIgnoreCase(order.getType())) {

            if (order.getOrderedProducts() != null && order.getOrderedProducts().size() > 0) {
                for (int s = 0; s < order.getOrderedProducts().size(); s++) {

                    // Ordered products marked "Delete" (any case) are removed by their server id;
                    // all others are written, replacing any earlier row with the same server id.
                    if (!order.getOrderedProducts().get(s).getOrderStatus().equalsIgnoreCase("Delete")) {
                        insertOrderProduct(order.getOrderedProducts().get(s));
                    } else {
                        // deleteRecord deletes by server_id in orderproducts; it runs inside this
                        // transaction.
                        deleteRecord("orderproducts", order.getOrderedProducts().get(s).getOrderProductId());
                    }
                }
            }

        } else if ("Automat".equalsIgnoreCase(order.getType())) {

            insertOrderAutomater(order.getOrderAutomater());

        } else if (order.getOrderSubscription() != null) {

            // Reached whenever the type is neither "Product" nor "Automat" and a subscription
            // object is present.
            insertOrderSubscription(order.getOrderSubscription());

        } else if ("Ladestander".equalsIgnoreCase(order.getType())) {

            // Reached only for type "Ladestander" when no subscription object is present.
            insertOrderCarCharging(order.getOrderCarCharging());
        }
        // The order row itself is executed after its details; the bindings were set before the
        // detail calls, which use their own statements.
        insert.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Writes one ordered product positionally in its own transaction, nested when insertOrder
     * calls it.
     */
    public void insertOrderProduct(OrderedProduct orderedProduct) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Thirty placeholders in total (11, 13 and 6 across the three string parts), matching the
        // orderproducts column order.
        String sql = "INSERT INTO orderproducts VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?" +
                ",?,?,?,?,?,?,?,?,?,?,?,?,?" +
                ",?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(sql);

        db.beginTransaction();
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
     * Writes a batch of subscriptions in one transaction; an existing server_id is replaced.
     */
    public void insertSubscriptions(List<Subscription> subscription) {

        SQLiteDatabase db = this.getWritableDatabase();

        String sql = "INSERT INTO subscriptions VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        for (int i = 0; i < subscription.size(); i++) {
            Subscription subscription1 = subscription.get(i);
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

    /**
     * Inserts companies one by one; one ContentValues object is reused, which works because all
     * four keys are set again on every pass.
     */
    public void insertFirms(List<Company> firms) {

        SQLiteDatabase db = this.getWritableDatabase();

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

    /**
     * Replaces all registration fields with the given list; the table has no unique key, so the
     * full delete is what prevents duplicates.
     */
    public void insertFields(List<Field> fields) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Clear the stored fields before inserting the new ones
        db.delete("rg_fields", null, null);

        for (int i = 0; i < fields.size(); i++) {

            Field field = fields.get(i);

            values.put("name", field.getName());
            values.put("place_holder", field.getPlaceHolder());
            // Booleans are stored through string concatenation as "true" or "false", the text
            // fetchAllFields compares with equalsIgnoreCase("true").
            values.put("is_visible", "" + field.isVisible());
            values.put("is_mandatory", "" + field.isMandatory());

            db.insert("rg_fields", null, values);
        }
    }

    /**
     * Writes meeting-room bookings in one transaction; a booking with an existing
     * roomAppointmentId replaces the earlier row. A null or empty list does nothing.
     */
    public void insertMeetingRoomBookingHistory(List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList) {
        if (meetingRoomBookingHistoryList != null && meetingRoomBookingHistoryList.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            String sql = "INSERT INTO meeting_room_booking_history VALUES (NULL, ?,?,?,?,?,?,?,?,?,?,?,?);";
            SQLiteStatement stmt = db.compileStatement(sql);

            db.beginTransaction();
            for (int i = 0; i < meetingRoomBookingHistoryList.size(); i++) {
                MeetingRoomBookingHistory history = meetingRoomBookingHistoryList.get(i);
                stmt.clearBindings();

                if (history.getLocationId() != null) {
                    stmt.bindString(1, history.getLocationId());
                }

                // A null appointment id leaves the not-null roomAppointmentId column empty and
                // execute throws.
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

    /**
     * Returns the shifts stored under the given key, which callers take from an area id; a null
     * key returns an empty list without querying.
     */
    public List<CategoryShiftType> fetchCategoryShifts(String categoryId) {
        List<CategoryShiftType> shiftTypes = new ArrayList<>();
        if (categoryId != null) {
            String columnAreaId = "area_id";

            String selectQuery = "SELECT  * FROM category_shift"
                    + " WHERE " + columnAreaId + " = ?";

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId});

            if (cursor.moveToFirst()) {
                do {
                    CategoryShiftType shiftType = new CategoryShiftType();
                    // Columns are found by name with getColumnIndex, so these reads do not depend
                    // on the table's column order the way the positional inserts do.
                    shiftType.setShiftType(( cursor.getString(cursor.getColumnIndex("shift"))));
                    shiftType.setShiftOpen(( cursor.getString(cursor.getColumnIndex("shift_open"))));
                    shiftType.setShiftClose(( cursor.getString(cursor.getColumnIndex("shift_close"))));

                    shiftTypes.add(shiftType);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return shiftTypes;
    }

    /**
     * Despite its name this performs an insert; because categories replace on server_id, it
     * overwrites the stored row with the given category filed under areaId, and replaces that
     * area's shifts when the category has any.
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
        // These three are only put when present, but the insert replaces the whole row, so an
        // absent value still ends up NULL.
        if (category.getCategoryLocationId() != null) {
            values.put("catLocationId", category.getCategoryLocationId());
        }
        if (category.getAreaStatus() != null) {
            values.put("areaStatus", category.getAreaStatus());
        }
        if (category.getLocationAreaStatus() != null) {
            values.put("catLocationAreaStatus", category.getLocationAreaStatus());
        }
        values.put("is_breakfast", category.getIsBreakfast() != null ? category.getIsBreakfast() : "No");
        values.put("is_lunch", category.getIsLunch() != null ? category.getIsLunch() : "No");
        values.put("is_take_away", category.getIsTakeAway() != null ? category.getIsTakeAway() : "No");
        values.put("departmentPaymentMethod", category.getDepartmentPaymentAllowed() != null ? category.getDepartmentPaymentAllowed() : "No");
        values.put("creditCardPaymentMethod", category.getCreditCardPaymentAllowed() != null ? category.getCreditCardPaymentAllowed() : "No");

        // Insert category shift types
        if (category.getCategoryShiftTypes() != null) {
            insertCategoryShifts(areaId, category.getCategoryShiftTypes());
        }

        // insert runs without a transaction and returns -1 on failure, which is ignored.
        db.insert("categories", null, values);
    }

    /**
     * Replaces the whole payment table with the given methods; with a null or empty list the table
     * is left as it is, and null entries inside the list are skipped.
     */
    public void updatePaymentMethodInsert(List<PaymentMethod> paymentMethods) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (paymentMethods != null && paymentMethods.size() > 0) {
            db.delete("payment", null, null);

            for (int i = 0; i < paymentMethods.size(); i++) {
                PaymentMethod method = paymentMethods.get(i);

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

    /**
     * Updates price, name and status of the option with this server id; a null price or name
     * leaves that column unchanged, but status is always written.
     */
    public void updateOptionData(String opId, String price, String name, String status) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        SQLiteDatabase database = this.getWritableDatabase();

        String optionId_id = "server_id";

        selectQuery = "SELECT  * FROM options WHERE " +
                optionId_id + " = ?";

        // The query only decides whether a matching row exists; since server_id is unique, the
        // loop below runs at most once and the update itself targets the row by server_id.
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

                // status is put even when null, which stores NULL, and a NULL option status makes
                // fetchProducts, fetchFavorites and fetchProduct skip the option for every
                // product.
                values1.put("optionDbStatus", status);

                database.update("options", values1, "server_id" + "=? ",
                        new String[]{opId});

            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Sets the status of the link between a product and an option; the select checks the link
     * exists and the update targets the same product and option pair.
     */
    public void updateProductOptionStatus(String productId, String optionId, String status) {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteDatabase database = this.getWritableDatabase();

        String columnProdId = "productId";
        String columnOptionId = "optionId";

        String selectQuery = "SELECT  * FROM productoptions WHERE " +
                columnProdId + " = ? AND " + columnOptionId + " = ?";

        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(productId), String.valueOf(optionId)});
        if (cursor.moveToFirst()) {
            do {

                ContentValues value = new ContentValues();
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
     * Updates only the stock, category name, area id and frozen count columns, and only those
     * whose value on the Product is not null; the row is matched by server_id.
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
     * Updates stock, price and name of an existing product row, each only when not null; no row is
     * created when none matches.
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
     * Returns the location-area links for a location; a null id returns an empty list without
     * querying.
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

                    // Prepending "" turns a NULL column into the text "null"; rows written by
                    // insertLocationArea always hold a value, "No" at least.
                    locationArea.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("departmentPaymentMethodAllowed")));

                    locationArea.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("creditCardPaymentMethodAllowed")));

                    locationAreas.add(locationArea);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return locationAreas;
    }

    /**
     * Returns the categories filed under an area id, each with its shifts attached through a
     * second query.
     */
    public List<Category> fetchCategories(String areaId) {
        List<Category> categories = new ArrayList<>();

        String columnAreaId = "area_id";

        String selectQuery = "SELECT  * FROM categories"
                + " WHERE " + columnAreaId + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf turns a null id into the text "null", which is bound as a normal string.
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

                category.setIsBreakfast("" + cursor.getString(cursor.getColumnIndex("is_breakfast")));

                category.setIsLunch("" + cursor.getString(cursor.getColumnIndex("is_lunch")));

                category.setIsTakeAway("" + cursor.getString(cursor.getColumnIndex("is_take_away")));

                // This runs a second query for each category, using the category's area id as
                // the shift lookup key.
                category.setCategoryShiftTypes(fetchCategoryShifts(cursor.getString(cursor.getColumnIndex("area_id"))));

                category.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("departmentPaymentMethod")));

                category.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("creditCardPaymentMethod")));

                categories.add(category);

            } while (cursor.moveToNext());
            cursor.close();
        }

        return categories;
    }




    /**
     * Returns the products of a category with their shifts and active options; any exception
     * during the scan is printed and the products built so far are returned.
     */
    public List<Product> fetchProducts(String catId) {
        List<Product> products = new ArrayList<>();
        Cursor cursor = null;
        try {

            String selectQuery = "SELECT  * FROM products WHERE proCategoryID = ?";


            SQLiteDatabase db = this.getReadableDatabase();


            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catId)});
            if (cursor.moveToFirst()) {
                do {
                    Product p = new Product();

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
                    // Matches "1" and any text ending in "1"; insertProducts and
                    // setProductFavorite store "1" or "0" here. A NULL column would throw and end
                    // the scan through the catch below.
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

                    // Shifts are read by the product's area id, the key insertProducts stored them
                    // under.
                    p.setProductCategoryShifts(fetchCategoryShifts(p.getAreaId()));

                    p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                    p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));


                    // For each link row of the product, the option row is loaded by the link's
                    // option id, so one product costs one query for links plus one query per link.
                    List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                    List<ProductOption> productOptions = new ArrayList<>();


                    for (int i = 0; i < productOptionDBs.size(); i++) {
                        ProductOptionDB productOptionDB = productOptionDBs.get(i);
                        ProductOption productOption = new ProductOption();

                        // A link whose option row is missing gets an empty OptionDB with a null
                        // status; that option doesn't exist, so the link is skipped.
                        OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());
                        if (optionDB.getStatus() == null) continue;

                        // The ProductOption gets the option's id, name and price; nothing from the
                        // link row except its status is used.
                        productOption.setId(optionDB.getId());  //optionId  as productOptionId
                        productOption.setName(optionDB.getName());
                        productOption.setPrice(optionDB.getPrice());
                        // The option's own status is checked before the link's: an option that is
                        // "Inactive" or "Disable" is dropped whatever the link says. Only options
                        // passing both checks are added, so every option in the list is active.
                        // Example: option "Active" with link "disable" is left out; option
                        // "active" with link "Active" is kept.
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

        } catch (Exception e) {
            // The exception is printed and swallowed, so callers cannot tell a failed read from a
            // short list.
            e.printStackTrace();
        } finally {
            // The cursor is closed here in every case, including when the loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return products;
    }

    /**
     * Returns favourite products (proIsFavourite '1') from the given areas, built the same way as
     * fetchProducts; a null or empty list returns an empty list without querying.
     */
    public List<Product> fetchFavorites(List<Area> selectedAreaName) {
        List<Product> products = new ArrayList<>();

        try {
            if (selectedAreaName != null) {
                if (selectedAreaName.size() > 0) {
                    String selectedAreas = "";
                    List<String> selectedAreaIds = new ArrayList<>();
                    // One placeholder per area with ", " between them: three areas give "?, ?, ?",
                    // bound to the three area ids in order.
                    for (int i = 0; i < selectedAreaName.size(); i++) {
                        selectedAreas += "?";
                        selectedAreaIds.add(String.valueOf(selectedAreaName.get(i).getId()));
                        if (selectedAreaName.size() > i + 1) {
                            selectedAreas += ", ";
                        }
                    }

                    String selectQuery = "SELECT  * FROM products WHERE proIsFavourite = '1' AND proAreaID in (" + selectedAreas + ")";

                    SQLiteDatabase db = this.getReadableDatabase();


                    // Only an empty list comes back when getReadableDatabase yields null.
                    if (db == null) return products;

                    Cursor cursor = db.rawQuery(selectQuery, selectedAreaIds.toArray(new String[0]));
                    if (cursor.moveToFirst()) {
                        do {
                            Product p = new Product();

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

                            // Always true for rows that matched the query, since it selected
                            // proIsFavourite = '1'.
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

                            p.setProductCategoryShifts(fetchCategoryShifts(p.getAreaId()));

                            p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                            p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));

                            List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                            List<ProductOption> productOptions = new ArrayList<>();


                            for (int i = 0; i < productOptionDBs.size(); i++) {
                                ProductOptionDB productOptionDB = productOptionDBs.get(i);
                                ProductOption productOption = new ProductOption();

                                OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());
                                if (optionDB.getStatus() == null) continue;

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
     * Returns the product with this server id, with shifts and active options; when no row
     * matches, a new empty Product is returned rather than null.
     */
    public Product fetchProduct(String pid) {

        Product p = new Product();

        try {

            String selectQuery = "SELECT  * FROM products WHERE server_id = ?";


            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pid)});
            // server_id is unique in products, so the loop fills the one Product at most once.
            if (cursor.moveToFirst()) {
                do {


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

                    p.setProductCategoryShifts(fetchCategoryShifts(p.getAreaId()));

                    p.setDepartmentPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proDepartmentPaymentMethod")));
                    p.setCreditCardPaymentAllowed("" + cursor.getString(cursor.getColumnIndex("proCreditCardPaymentMethod")));

                    List<ProductOptionDB> productOptionDBs = fetchProductOptiondDB(p.getId());
                    List<ProductOption> productOptions = new ArrayList<>();


                    for (int i = 0; i < productOptionDBs.size(); i++) {
                        ProductOptionDB productOptionDB = productOptionDBs.get(i);
                        ProductOption productOption = new ProductOption();

                        OptionDB optionDB = fetchOptiondDB(productOptionDB.getOptionId());
                        if (optionDB.getStatus() == null) continue;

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
            e.printStackTrace();
        }

        // On an exception the partly filled Product is returned.
        return p;
    }

    /**
     * Returns every row of pickuptime_timings in storage order.
     */
    public List<PickUpTime> fetchPickUpTime(String id) {
        List<PickUpTime> pickUpTimes = new ArrayList<>();
        String selectQuery = "SELECT  * FROM pickuptime_timings";

        SQLiteDatabase db = this.getReadableDatabase();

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
     * Returns all notifications and, for each one with details, the products parsed from its JSON
     * array.
     */
    public List<PushNotification> fetchAllNotifications() {
        List<PushNotification> notifications = new ArrayList<>();
        String selectQuery = "SELECT  * FROM notifications";

        SQLiteDatabase db = this.getReadableDatabase();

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

                // The if guards the whole try block: notifications without details keep no product
                // list.
                if (notification.getDetails() != null)
                try {

                    // details must be a JSON array of objects; anything else throws JSONException,
                    // which is caught below, and the notification is still returned without
                    // products.
                    JSONArray orderedProductsJsonArray = new JSONArray(notification.getDetails());

                    List<PushNotificationProduct> products = new ArrayList<>();

                    for (int i = 0; i < orderedProductsJsonArray.length(); i++) {
                        JSONObject productJsonObject = orderedProductsJsonArray.getJSONObject(i);
                        PushNotificationProduct product = new PushNotificationProduct();
                        // getString throws when a key is missing, so each entry needs all seven
                        // keys; one missing key leaves the whole notification without products,
                        // because setProducts is only reached after the loop.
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
                    e.printStackTrace();
                }

                // The notification is added whether or not its details parsed.
                notifications.add(notification);
            } while (cursor.moveToNext());
            cursor.close();

        }
        return notifications;
    }



    /**
     * Returns the subscriptions of a location sorted by userSubscribedStatus1, and gives each one
     * whose userSubscribedStatus is set and not "Ikke aktive" the order code of its latest
     * purchase.
     */
    public List<Subscription> fetchSubscriptions(String id) {
        List<Subscription> list = new ArrayList<>();

        try {
            String selectQuery = "SELECT  * FROM "
                    + "subscriptions" + " WHERE " + "locationId" + " = ?  " +
                    "ORDER BY " + "userSubscribedStatus1";

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

            if (cursor.moveToFirst()) {
                do {
                    Subscription sb = new Subscription();
                    sb.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                    sb.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sb.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    sb.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    sb.setBanDays(cursor.getString(cursor.getColumnIndex("banDays")));
                    sb.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                    sb.setSubscriptionsModifiedDate(cursor.getString(cursor.getColumnIndex("modifiedDate")));
                    sb.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                    sb.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
                    sb.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    sb.setUserSubscribedStatus(cursor.getString(cursor.getColumnIndex("userSubscribedStatus")));
                    sb.setUserSubscribedStatus1(cursor.getString(cursor.getColumnIndex("userSubscribedStatus1")));
                    sb.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                    sb.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                    // Only rows whose status is set and is not "Ikke aktive" (compared ignoring
                    // case) get their order code looked up; the rest keep no order code.
                    if (sb.getUserSubscribedStatus() != null && !(sb.getUserSubscribedStatus().equalsIgnoreCase("Ikke aktive"))){
                        try {
                            // The chain is subscription id, then its last user_subscription row,
                            // then that row's order in order_history.
                            OrderSubscription os = fetchOrderSubscriptionBySubId(sb.getId());
                            if (os != null) {
                                OrderHistory orderHistory = fetchOrderById(os.getOrderId());
                                sb.setOrderCode(orderHistory.getOrderCode());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // If the order row is missing, fetchOrderById returns null, the
                            // getOrderCode call throws, and the order code becomes "".
                            sb.setOrderCode("");
                        }
                   }
                    list.add(sb);
                } while (cursor.moveToNext());
            }
            // An exception in the outer try skips this close; the list built so far is still
            // returned.
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the order with this server id, with its type-specific detail attached, or null when
     * no row matches.
     */
    public OrderHistory fetchOrderById(String id) {

        OrderHistory orderHistory = null;

        String selectQuery = "SELECT  * FROM "
                + "order_history" + " WHERE " + "server_id" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {
                orderHistory = new OrderHistory();
                orderHistory.setOrderId(cursor.getString(cursor.getColumnIndex("server_id")));
                orderHistory.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                orderHistory.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                orderHistory.setOrderDate(cursor.getString(cursor.getColumnIndex("orderDate")));
                orderHistory.setOrderDate2(cursor.getString(cursor.getColumnIndex("orderDate2")));
                orderHistory.setTotalAmount(cursor.getString(cursor.getColumnIndex("totalAmount")));
                orderHistory.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                orderHistory.setCustomerMeetingFalg(cursor.getString(cursor.getColumnIndex("customerMeetingFalg")));
                orderHistory.setPaymentMethod(cursor.getString(cursor.getColumnIndex("paymentMethod")));
                orderHistory.setTransactionId(cursor.getString(cursor.getColumnIndex("transactionId")));
                orderHistory.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
                orderHistory.setArea(cursor.getString(cursor.getColumnIndex("Area")));
                orderHistory.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                orderHistory.setOrderCode(cursor.getString(cursor.getColumnIndex("orderCode")));
                orderHistory.setType(cursor.getString(cursor.getColumnIndex("type")));
                orderHistory.setSubscriptionId(cursor.getString(cursor.getColumnIndex("subscriptionId")));
                orderHistory.setGatewayOrderCode(cursor.getString(cursor.getColumnIndex("gatewayOrderCode")));
                orderHistory.setFee(cursor.getString(cursor.getColumnIndex("fee")));
                orderHistory.setTimeAgo(cursor.getString(cursor.getColumnIndex("timeAgo")));
                orderHistory.setCurrentTime(cursor.getString(cursor.getColumnIndex("currentTime")));
                orderHistory.setOrderModifiedDate(cursor.getString(cursor.getColumnIndex("orderModifiedDate")));
                orderHistory.setRoomName(cursor.getString(cursor.getColumnIndex("orderMeetingRoomName")));
                orderHistory.setStartTime(cursor.getString(cursor.getColumnIndex("orderMeetingStartTime")));
                orderHistory.setEndTime(cursor.getString(cursor.getColumnIndex("orderMeetingEndTime")));
                orderHistory.setNoOfAttendie(cursor.getString(cursor.getColumnIndex("orderMeetingAttendieNumber")));
                orderHistory.setSeatingType(cursor.getString(cursor.getColumnIndex("orderMeetingSeatingType")));
                orderHistory.setCostCenter(cursor.getString(cursor.getColumnIndex("costCenter")));

                // The type decides which detail table is read, compared ignoring case. Any type
                // other than "Product", "Subscription" or "Ladestander", or none, falls through to
                // the automater lookup.
                if ("Product".equalsIgnoreCase(orderHistory.getType())) {
                    List<OrderedProduct> orderedProducts = fetchOrderedProduct(orderHistory.getOrderId());
                    orderHistory.setOrderedProducts(orderedProducts);
                } else if ("Subscription".equalsIgnoreCase(orderHistory.getType())) {
                    OrderSubscription orderSubscription = fetchOrderSubscription(orderHistory.getOrderId());
                    orderHistory.setOrderSubscription(orderSubscription);
                } else if ("Ladestander".equalsIgnoreCase(orderHistory.getType())) {
                    OrderCarCharging orderCarCharging = fetchOrderCarCharger(orderHistory.getOrderId());
                    orderHistory.setOrderCarCharging(orderCarCharging);
                } else {
                    OrderAutomater orderAutomater = fetchOrderAutomater(orderHistory.getOrderId());
                    orderHistory.setOrderAutomater(orderAutomater);
                }

            } while (cursor.moveToNext());
            cursor.close();
        }
        // Detail lookups return null when their table has no row for the order, so the matching
        // field on the OrderHistory stays null.
        return orderHistory;
    }

    /**
     * Returns every stored payment method, secret key included, in storage order.
     */
    public List<PaymentMethod> fetchPaymentMethods() {
        List<PaymentMethod> list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM "
                + "payment";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PaymentMethod pm = new PaymentMethod();
                pm.setId(cursor.getString(cursor.getColumnIndex("server_id")));
                pm.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                pm.setMerchantId(cursor.getString(cursor.getColumnIndex("merchantId")));
                pm.setSecretKey(cursor.getString(cursor.getColumnIndex("secretKey")));
                list.add(pm);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    /**
     * Returns all orders with no ORDER BY, so the list follows whatever order SQLite returns. Each
     * order is filled with its type-specific detail the same way fetchOrderById does it.
     */
    public List<OrderHistory> fetchOrderHistory() {
        // Each order costs one query for its row plus one or more for its detail.
        List<OrderHistory> list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM "
                + "order_history";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                OrderHistory orderHistory = new OrderHistory();
                orderHistory.setOrderId(cursor.getString(cursor.getColumnIndex("server_id")));
                orderHistory.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                orderHistory.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                orderHistory.setOrderDate(cursor.getString(cursor.getColumnIndex("orderDate")));
                orderHistory.setOrderDate2(cursor.getString(cursor.getColumnIndex("orderDate2")));
                orderHistory.setTotalAmount(cursor.getString(cursor.getColumnIndex("totalAmount")));
                orderHistory.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                orderHistory.setCustomerMeetingFalg(cursor.getString(cursor.getColumnIndex("customerMeetingFalg")));
                orderHistory.setPaymentMethod(cursor.getString(cursor.getColumnIndex("paymentMethod")));
                orderHistory.setTransactionId(cursor.getString(cursor.getColumnIndex("transactionId")));
                orderHistory.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
                orderHistory.setArea(cursor.getString(cursor.getColumnIndex("Area")));
                orderHistory.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                orderHistory.setOrderCode(cursor.getString(cursor.getColumnIndex("orderCode")));
                orderHistory.setType(cursor.getString(cursor.getColumnIndex("type")));
                orderHistory.setSubscriptionId(cursor.getString(cursor.getColumnIndex("subscriptionId")));
                orderHistory.setGatewayOrderCode(cursor.getString(cursor.getColumnIndex("gatewayOrderCode")));
                orderHistory.setFee(cursor.getString(cursor.getColumnIndex("fee")));
                orderHistory.setTimeAgo(cursor.getString(cursor.getColumnIndex("timeAgo")));
                orderHistory.setCurrentTime(cursor.getString(cursor.getColumnIndex("currentTime")));
                orderHistory.setOrderModifiedDate(cursor.getString(cursor.getColumnIndex("orderModifiedDate")));
                orderHistory.setRoomName(cursor.getString(cursor.getColumnIndex("orderMeetingRoomName")));
                orderHistory.setStartTime(cursor.getString(cursor.getColumnIndex("orderMeetingStartTime")));
                orderHistory.setEndTime(cursor.getString(cursor.getColumnIndex("orderMeetingEndTime")));
                orderHistory.setNoOfAttendie(cursor.getString(cursor.getColumnIndex("orderMeetingAttendieNumber")));
                orderHistory.setSeatingType(cursor.getString(cursor.getColumnIndex("orderMeetingSeatingType")));
                orderHistory.setCostCenter(cursor.getString(cursor.getColumnIndex("costCenter")));

                if ("Product".equalsIgnoreCase(orderHistory.getType())) {
                    List<OrderedProduct> orderedProducts = fetchOrderedProduct(orderHistory.getOrderId());
                    orderHistory.setOrderedProducts(orderedProducts);
                } else if ("Subscription".equalsIgnoreCase(orderHistory.getType())) {
                    OrderSubscription orderSubscription = fetchOrderSubscription(orderHistory.getOrderId());
                    orderHistory.setOrderSubscription(orderSubscription);
                } else if ("Ladestander".equalsIgnoreCase(orderHistory.getType())) {
                    OrderCarCharging orderCarCharging = fetchOrderCarCharger(orderHistory.getOrderId());
                    orderHistory.setOrderCarCharging(orderCarCharging);
                } else {
                    OrderAutomater orderAutomater = fetchOrderAutomater(orderHistory.getOrderId());
                    orderHistory.setOrderAutomater(orderAutomater);
                }

                // Product orders without any ordered products are skipped
                if ("Product".equalsIgnoreCase(orderHistory.getType())) {
                    // The ordered products are queried a second time here only to count them: a
                    // "Product" order with none is left out of the list, while orders of other
                    // types are always kept.
                    List<OrderedProduct> orderedProducts = fetchOrderedProduct(orderHistory.getOrderId());
                    if (orderedProducts.size() > 0)
                        list.add(orderHistory);
                } else
                    list.add(orderHistory);

            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the ordered products of an order; an order id with no rows gives an empty list.
     */
    public List<OrderedProduct> fetchOrderedProduct(String orderId) {
        List<OrderedProduct> list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM "
                + "orderproducts" + " WHERE " + "orderId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            do {
                OrderedProduct orderedProduct = new OrderedProduct();
                orderedProduct.setOrderProductId(cursor.getString(cursor.getColumnIndex("server_id")));
                orderedProduct.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                orderedProduct.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                orderedProduct.setSelectedOptions(cursor.getString(cursor.getColumnIndex("selectedOptions")));
                orderedProduct.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                orderedProduct.setOrderStatus(cursor.getString(cursor.getColumnIndex("orderStatus")));
                orderedProduct.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
                orderedProduct.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                orderedProduct.setDeliveryTime(cursor.getString(cursor.getColumnIndex("deliveryTime")));
                orderedProduct.setOrderPrice(cursor.getString(cursor.getColumnIndex("orderPrice")));
                orderedProduct.setTotal(cursor.getString(cursor.getColumnIndex("total")));
                orderedProduct.setVatPercentage(cursor.getString(cursor.getColumnIndex("vatOnProduct")));
                orderedProduct.setVatAmount(cursor.getString(cursor.getColumnIndex("vatValue")));
                orderedProduct.setName(cursor.getString(cursor.getColumnIndex("name")));
                orderedProduct.setSelectedOptionsNames(cursor.getString(cursor.getColumnIndex("selectedOptionsNames")));
                orderedProduct.setSelectedOptionsPrices(cursor.getString(cursor.getColumnIndex("selectedOptionsPrices")));
                orderedProduct.setDescriptipon(cursor.getString(cursor.getColumnIndex("descriptipon")));
                orderedProduct.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                orderedProduct.setProductBranding(cursor.getString(cursor.getColumnIndex("productBranding")));
                orderedProduct.setProductLabelling(cursor.getString(cursor.getColumnIndex("productLabelling")));
                orderedProduct.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                orderedProduct.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                orderedProduct.setDeliveryTime2(cursor.getString(cursor.getColumnIndex("deliveryTime2")));
                orderedProduct.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                orderedProduct.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                orderedProduct.setMaxProductsPerDay(cursor.getString(cursor.getColumnIndex("proMaxProductPerDay")));
                orderedProduct.setFreezedProductsPerDay(cursor.getString(cursor.getColumnIndex("proFreezedProductsPerDay")));
                orderedProduct.setUserPrice(cursor.getString(cursor.getColumnIndex("proUserPrice")));
                orderedProduct.setDtShiftOpeningTime(cursor.getString(cursor.getColumnIndex("dtShiftOpeningTime")));
                orderedProduct.setDtShiftCloseTime(cursor.getString(cursor.getColumnIndex("dtShiftCloseTime")));
                list.add(orderedProduct);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first automater row for an order id, or null when none exists.
     */
    public OrderAutomater fetchOrderAutomater(String orderId) {
        OrderAutomater orderAutomater = null;

        String selectQuery = "SELECT  * FROM "
                + "automater" + " WHERE " + "orderId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            orderAutomater = new OrderAutomater();
            orderAutomater.setAutomaterId(cursor.getString(cursor.getColumnIndex("server_id")));
            orderAutomater.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
            orderAutomater.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
            orderAutomater.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            orderAutomater.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            orderAutomater.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            orderAutomater.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            orderAutomater.setPaymentDate(cursor.getString(cursor.getColumnIndex("paymentDate")));
            orderAutomater.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            orderAutomater.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        }
        cursor.close();
        return orderAutomater;
    }

    /**
     * Returns the first car-charging row for an order id, or null when none exists.
     */
    public OrderCarCharging fetchOrderCarCharger(String orderId) {
        OrderCarCharging orderCarCharging = null;

        String selectQuery = "SELECT  * FROM "
                + "carcharger" + " WHERE " + "orderId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            orderCarCharging = new OrderCarCharging();
            orderCarCharging.setCarCHargingId(cursor.getString(cursor.getColumnIndex("server_id")));
            orderCarCharging.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
            orderCarCharging.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            orderCarCharging.setChargerName(cursor.getString(cursor.getColumnIndex("name")));
            orderCarCharging.setChargingStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            orderCarCharging.setChargingEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
            orderCarCharging.setChargingDuration(cursor.getString(cursor.getColumnIndex("duration")));
            orderCarCharging.setUsedKW(cursor.getString(cursor.getColumnIndex("usedKw")));
            orderCarCharging.setUnitPrice(cursor.getString(cursor.getColumnIndex("unitPrice")));
            orderCarCharging.setTotalPrice(cursor.getString(cursor.getColumnIndex("totalPrice")));
            orderCarCharging.setChargingHouse(cursor.getString(cursor.getColumnIndex("house")));
            orderCarCharging.setChargingStreet(cursor.getString(cursor.getColumnIndex("street")));
            orderCarCharging.setChargingPostCod(cursor.getString(cursor.getColumnIndex("postcod")));
            orderCarCharging.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            orderCarCharging.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            orderCarCharging.setChargingCity(cursor.getString(cursor.getColumnIndex("city")));
            orderCarCharging.setSocketCode(cursor.getString(cursor.getColumnIndex("socketCode")));
            orderCarCharging.setSocketNumber(cursor.getString(cursor.getColumnIndex("socketNumber")));
            orderCarCharging.setVoltage(cursor.getString(cursor.getColumnIndex("voltage")));
            orderCarCharging.setModel(cursor.getString(cursor.getColumnIndex("model")));
            orderCarCharging.setAddedDateTime(cursor.getString(cursor.getColumnIndex("addedDateTime")));
            orderCarCharging.setModifiedDateTime(cursor.getString(cursor.getColumnIndex("modifiedDate")));
            orderCarCharging.setCurrent(cursor.getString(cursor.getColumnIndex("current")));
            orderCarCharging.setAmperage(cursor.getString(cursor.getColumnIndex("amperage")));
            cursor.close();
        }
        return orderCarCharging;
    }

    /**
     * Returns the first user_subscription row for an order id, or null when none exists.
     */
    public OrderSubscription fetchOrderSubscription(String orderId) {
        OrderSubscription orderSubscription = null;
        String selectQuery = "SELECT  * FROM "
                + "user_subscription" + " WHERE " + "orderId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            orderSubscription = new OrderSubscription();
            orderSubscription.setUserSubscriptionId(cursor.getString(cursor.getColumnIndex("server_id")));
            orderSubscription.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
            orderSubscription.setSubscriptionId(cursor.getString(cursor.getColumnIndex("subscriptionId")));
            orderSubscription.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            orderSubscription.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
            orderSubscription.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
            orderSubscription.setTerminateDate(cursor.getString(cursor.getColumnIndex("terminateDate")));
            orderSubscription.setBanFor(cursor.getString(cursor.getColumnIndex("banFor")));
            orderSubscription.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
            orderSubscription.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            orderSubscription.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
            orderSubscription.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            orderSubscription.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            cursor.close();
        }

        return orderSubscription;
    }

    /**
     * The same row mapping as fetchOrderSubscription, but keyed by subscription id. A subscription
     * has one user_subscription row for each time it was bought, and the last one stored is used.
     */
    public OrderSubscription fetchOrderSubscriptionBySubId(String subsId) {
        OrderSubscription orderSubscription = null;
        String selectQuery = "SELECT  * FROM "
                + "user_subscription" + " WHERE " + "subscriptionId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(subsId)});

        if (cursor.moveToLast()) {
            orderSubscription = new OrderSubscription();
            orderSubscription.setUserSubscriptionId(cursor.getString(cursor.getColumnIndex("server_id")));
            orderSubscription.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
            orderSubscription.setSubscriptionId(cursor.getString(cursor.getColumnIndex("subscriptionId")));
            orderSubscription.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            orderSubscription.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
            orderSubscription.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
            orderSubscription.setTerminateDate(cursor.getString(cursor.getColumnIndex("terminateDate")));
            orderSubscription.setBanFor(cursor.getString(cursor.getColumnIndex("banFor")));
            orderSubscription.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
            orderSubscription.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            orderSubscription.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
            orderSubscription.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            orderSubscription.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        }
        cursor.close();

        return orderSubscription;
    }


	

	/**
	 * Returns the stored profile, or null when user_info is empty; insertUserInfo keeps the table
	 * to one row.
	 */
	public Profile fetchUserInfo(){
		String selectQuery = "SELECT  * FROM user_info";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		Profile info = null;
		// only the first row is read
		if (cursor.moveToFirst()) {
				info = new Profile();
				info.setUserId(cursor.getString(cursor.getColumnIndex("server_id")));
				info.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
				info.setSalaryNumber(cursor.getString(cursor.getColumnIndex("salaryNumber")));
				info.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				info.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
				info.setCompany(cursor.getString(cursor.getColumnIndex("company")));
				info.setPostalCode(cursor.getString(cursor.getColumnIndex("postalCode")));
				info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				info.setState(cursor.getString(cursor.getColumnIndex("state")));
				info.setCity(cursor.getString(cursor.getColumnIndex("city")));
				info.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				info.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));
				info.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
				info.setUnreadNotificationCount(cursor.getString(cursor.getColumnIndex("unreadNotificationCount")));
				info.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
				

			cursor.close();
		}
		return info;
	}
	
	// Fetch all Locations from local db
		public List<Location> fetchAllLocations() {
			// Returns all locations, each with its active areas sorted by numeric id; any
			// exception is printed and the locations built so far are returned.
			List<Location> locationList = new ArrayList<Location>();
			try {
				// Select All Query
				String selectQuery = "SELECT  * FROM location";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						Location info = new Location();
						info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
						info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
						info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
						info.setState(cursor.getString(cursor.getColumnIndex("state")));
						info.setCity(cursor.getString(cursor.getColumnIndex("city")));
						info.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
						info.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
						info.setPostalCode(cursor.getString(cursor.getColumnIndex("postal_code")));
						info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
						info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
						info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
						info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
						info.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
						info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						
						// Areas whose location link has status "Inactive", in any letter case, are
						// left out. So are ids with no matching area row.
						List<LocationArea> locationAreaList = fetchLocationAreas(info.getId());

						List<Area> areaList = new ArrayList<Area>();

						for (int i = 0; i < locationAreaList.size(); i++) {
							// The constant is on the left of equalsIgnoreCase, so a NULL link
							// status counts as not inactive and the area is kept.
							if (!"Inactive".equalsIgnoreCase(locationAreaList.get(i).getStatus())) {
								Area ct = fetchAreaById(locationAreaList.get(i).getAreaId());
								if (ct != null) {
									areaList.add(ct);
								}
							}
						}
						// Ids are compared as integers: "9" sorts before "10", whereas text order
						// would put "10" first. A non-numeric id throws NumberFormatException,
						// which ends the whole scan through the catch below.
						Collections.sort(areaList, new Comparator<Area>() {
							public int compare(Area exai, Area exbi) {
								return Integer.parseInt(exai.getId()) - Integer.parseInt(exbi.getId());
							}
						});
						info.setAreas(areaList);
						
						

						locationList.add(info);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			catch(Exception e){
				// The catch covers the cursor loop too, so a failure on one location drops it and
				// every location after it.
				e.printStackTrace();
			}
			return locationList;
		}
		
		// Fetch all Area from local db
		public List<Area> fetchAllAreas() {
			// Returns all areas, each with the rows of fetchPickUpTime attached. ORDER BY
			// server_id sorts text, so "10" comes before "9", unlike the numeric sort used for a
			// location's areas.
			List<Area> areaList = new ArrayList<Area>();
			// Select All Query
			String selectQuery = "SELECT  * FROM area ORDER BY server_id ASC";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Area info = new Area();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setImageURL(cursor.getString(cursor.getColumnIndex("image")));
					info.setPickUpTimes(fetchPickUpTime(info.getId()));
					
					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}

			return areaList;
		}
		
		
		
		// Fetch areas on location id
		public List<Area> fetchAreasByLocationId(String locationId) {
			// Returns the areas of one location whose link status is not "Inactive" (any case),
			// sorted numerically by id; unlike fetchAllLocations there is no catch, so a
			// non-numeric id throws to the caller.
			List<LocationArea> locationAreaList = fetchLocationAreas(locationId);

			List<Area> areaList = new ArrayList<Area>();

			for (int i = 0; i < locationAreaList.size(); i++) {
				if (!locationAreaList.get(i).getStatus().equalsIgnoreCase("Inactive")) {
					// Links pointing to an area row that does not exist are skipped.
					Area area = fetchAreaById(locationAreaList.get(i).getAreaId());
					if (area != null) {
						areaList.add(area);
					}
				}
			}
			Collections.sort(areaList, new Comparator<Area>() {
				public int compare(Area exai, Area exbi) {
					return Integer.parseInt(exai.getId()) - Integer.parseInt(exbi.getId());
				}
			});
			return areaList;
		}
		
			// Fetch area on id from local db
		public Area fetchAreaById(String areaId) {
			// Returns the area with this server id and its pickup times, or null when no row
			// matches.
			String selectQuery = "SELECT  * FROM area WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(areaId)});
			Area info = null;
			// the last matching row wins
			if (cursor.moveToFirst()) {
				do {
					
					info = new Area();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setImageURL(cursor.getString(cursor.getColumnIndex("image")));
					info.setPickUpTimes(fetchPickUpTime(info.getId()));

				} while (cursor.moveToNext());
			}
			cursor.close();
			return info;
		}
		
		// Fetch all Docs from local db
		public List<Document> fetchAllDocs() {
			// Returns every stored document in storage order.
			List<Document> areaList = new ArrayList<Document>();
			// Select All Query
			String selectQuery = "SELECT  * FROM document";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Document info = new Document();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					info.setContent(cursor.getString(cursor.getColumnIndex("content")));

					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return areaList;
		}
		
			// Fetch location on id from local db
		public Location fetchLocationById(String locationId) {
			// Returns the location with this server id, without its areas.
			String selectQuery = "SELECT  * FROM location WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(locationId)});
			Location info = new Location();
			// only the first row is read; an empty Location is returned when nothing matches
			if (cursor.moveToFirst()) {
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
					info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
					info.setState(cursor.getString(cursor.getColumnIndex("state")));
					info.setCity(cursor.getString(cursor.getColumnIndex("city")));
					info.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
					info.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
					info.setPostalCode(cursor.getString(cursor.getColumnIndex("postal_code")));
					info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
					info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
					info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
					info.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));

				cursor.close();
			}
			return info;
		}
		// Fetch all RegisterFirm from local db
		public List<Company> fetchAllFirms() {
			// Returns every stored company in storage order.
			List<Company> firmList = new ArrayList<Company>();
			// Select All Query
			String selectQuery = "SELECT  * FROM company";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {

					Company info = new Company();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));

					firmList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return firmList;
		}

		// Fetch all RegField from local db
		public List<Field> fetchAllFields() {
			// Returns every registration field; the two flags are true only for the text "true" in
			// any letter case.
			List<Field> firmList = new ArrayList<Field>();
			// Select All Query
			String selectQuery = "SELECT  * FROM rg_fields";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {

					Field info = new Field();
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setPlaceHolder(cursor.getString(cursor.getColumnIndex("place_holder")));
					// A NULL is_visible or is_mandatory column would throw here; insertFields
					// always stores one of the two strings.
					if(cursor.getString(cursor.getColumnIndex("is_visible")).equalsIgnoreCase("true")) {
						info.setVisible(true);
					}
					else
					{
						info.setVisible(false);
					}
					if(cursor.getString(cursor.getColumnIndex("is_mandatory")).equalsIgnoreCase("true")){
						info.setMandatory(true);
					}
					else{
						info.setMandatory(false);
					}

					firmList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return firmList;
		}
		
		// Fetch UserFavorite from local db
		public List<UserFavorite> fetchAllUserFavs() {
			// Returns every stored favourite in storage order.
			List<UserFavorite> list = new ArrayList<UserFavorite>();
			// Select All Query
			String selectQuery = "SELECT  * FROM userfavourites";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserFavorite info = new UserFavorite();
					info.setFavoriteId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("favUserId")));
					info.setProductId(cursor.getString(cursor.getColumnIndex("favProductId")));
					info.setSelectedOptions(cursor.getString(cursor.getColumnIndex("favSelectedOptions")));

					list.add(info);

				} while (cursor.moveToNext());
				cursor.close();
			}
			return list;
		}
		
		
		// Fetch option from local db on optionid
		public OptionDB fetchOptiondDB(String id) {
			// Returns the option with this server id, or a new empty OptionDB whose status is null
			// when none matches, which is the case the product readers skip.
			String selectQuery = "SELECT  * FROM options WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			OptionDB info = new OptionDB();
			// only the first row is read
			if (!cursor.moveToFirst()) {
				cursor.close();
			} else {
					
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
					info.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
					info.setImgURL(cursor.getString(cursor.getColumnIndex("imageURL")));
					info.setName(cursor.getString(cursor.getColumnIndex("optionsDbName")));
					info.setPrice(cursor.getString(cursor.getColumnIndex("optionDbPrice")));
					info.setStock(cursor.getString(cursor.getColumnIndex("optionsDbStock")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("optionDbStatus")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("ModifiedDate")));
					info.setProductNumber(cursor.getString(cursor.getColumnIndex("productNumber")));
					
				cursor.close();
			}
			return info;
		}
		
		// Fetch productoptions from local db on productid
		public List<ProductOptionDB> fetchProductOptiondDB(String productId) {
			// Returns all link rows of a product; a product with no links gives an empty list.
			List<ProductOptionDB> list = new ArrayList<ProductOptionDB>();
			String selectQuery = "SELECT  * FROM productoptions WHERE productId = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ProductOptionDB info = new ProductOptionDB();
					info.setProductOptionId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
					info.setOptionId(cursor.getString(cursor.getColumnIndex("optionId")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified")));
					info.setOptionName(cursor.getString(cursor.getColumnIndex("optionName")));

				
					
					list.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return list;
		}
		
		// Fetch all MeetingRoomBookingHistory from local db
		public List<MeetingRoomBookingHistory> fetchMeetingRoomBookingHistory() {
			// Returns every stored meeting-room booking in storage order.
			List<MeetingRoomBookingHistory> areaList = new ArrayList<MeetingRoomBookingHistory>();
			// Select All Query
			String selectQuery = "SELECT  * FROM meeting_room_booking_history";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					MeetingRoomBookingHistory info = new MeetingRoomBookingHistory();
					info.setLocationId(cursor.getString(cursor.getColumnIndex("location_id")));
					info.setRoomAppointmentId(cursor.getString(cursor.getColumnIndex("roomAppointmentId")));
					info.setAttendeeId(cursor.getString(cursor.getColumnIndex("attendeeId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
					info.setStart(cursor.getString(cursor.getColumnIndex("start")));
					info.setEnd(cursor.getString(cursor.getColumnIndex("end")));
					info.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
					info.setJoinDate(cursor.getString(cursor.getColumnIndex("join_date")));
					info.setMeetingDuration(cursor.getString(cursor.getColumnIndex("meeting_duration")));
					info.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));

					

					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return areaList;
		}
		
		/**
		 * For each category filed under the given id (matched against the categories' area_id
		 * column), takes the first product of that category whose image is not empty and differs
		 * from the category's image, and stores it as the category image.
		 */
		public void shuffleCategoryImages(String locationId) {

			List<Category> categoryList = fetchCategories(locationId);
			for(int i=0; i<categoryList.size(); i++) {
				boolean flag = false;
				Category cat = categoryList.get(i);
				List<Product> productList = fetchProducts(cat.getId());
				for(int j=0; j<productList.size(); j++) {
					Product pro = productList.get(j);
					// Example: category image "a.png", product images "", "a.png", "b.png" in that
					// order; the first is empty, the second equals the current image, and the
					// third is chosen.
					if(!pro.getImageURL().equalsIgnoreCase("") && !pro.getImageURL().equalsIgnoreCase(cat.getImageURL())) {
						cat.setImageURL(pro.getImageURL());
						flag = true;
						break;
					}
				}
				// Only the image column is written, and only when the image actually changed.
				if(flag == true) {
					ContentValues values = new ContentValues();
					values.put("catImageURL", cat.getImageURL());
					getWritableDatabase().update("categories", values, "server_id=?", new String[]{cat.getId()});
				}
			}
		}
		
		/**
		 * Clears the favourite flag and the selected options of every favourite product in the
		 * given areas; the returned list is always the new empty list created below.
		 */
		public List<Product> resetFavorites(List<Area> areaList) {
			String areaIds = "";
			String[] areaIdArgs = new String[areaList.size()];
			// One placeholder per area, comma separated, as in fetchFavorites.
			for(int i=0; i<areaList.size(); i++) {
				areaIds = areaIds + "?";
				areaIdArgs[i] = String.valueOf(areaList.get(i).getId());
				if(areaList.size() > (i+1)) {
					areaIds = areaIds + ", ";
				}
			}
			
			List<Product> prodList = new ArrayList<>();
			String selectQuery = "SELECT  * FROM products WHERE proIsFavourite = '1' AND proAreaID in (" + areaIds + ")";
				SQLiteDatabase db = this.getReadableDatabase();
				if(db != null) {
					Cursor cursor = db.rawQuery(selectQuery, areaIdArgs);
					if (cursor.moveToFirst()) {
						do {
							String productId = cursor.getString(cursor.getColumnIndex("server_id"));
							String areaId = cursor.getString(cursor.getColumnIndex("proAreaID"));
							
							if (!TextUtils.isEmpty(productId)) {
								// Rows with an empty server id are skipped; each update also
								// writes back the same area id when it is not empty.
								setProductFavorite(areaId, productId, false, "");
							}
						} while (cursor.moveToNext());
						cursor.close();
					}
				}
			return prodList;
		}
	  
		/**
		 * Marks a product as favourite with the given options and writes its expired flag and,
		 * when not empty, its area id; a null product does nothing and a missing row is not
		 * created.
		 */
		public void setProductFavorite(Product product, String selectedOptionsStr) {
			if(product != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				// A Boolean put into ContentValues is bound as 1 or 0, and the text column keeps
				// it as "1" or "0", the form the favourite queries compare with '1'.
				initialValues.put("proIsFavourite", true);
				initialValues.put("proSelectedOptions", selectedOptionsStr);
				if (!TextUtils.isEmpty(product.getAreaId()))
				{
					initialValues.put("proAreaID", product.getAreaId());
				}
				initialValues.put("proIsExpired", product.isExpired() ? "1" : "0");
				db.update("products", initialValues, "server_id=?", new String[]{String.valueOf(product.getId())});
			}
		}
		
		/**
		 * Sets the favourite flag and selected options of the product with this id, and its area
		 * id when one is given; no row is created when none matches.
		 */
		public void setProductFavorite(String areaId, String productId, boolean isFav, String selectedOptionsStr) {
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("proIsFavourite", isFav);
			initialValues.put("proSelectedOptions", selectedOptionsStr);
			if (!TextUtils.isEmpty(areaId))
			{
				initialValues.put("proAreaID", areaId);
			}
			db.update("products", initialValues, "server_id=?", new String[]{String.valueOf(productId)});
			
		}
		
		
		// Parses the date after the '|' separator, e.g. "label | dd-MM-yy"
		private Date getDateFromString(String time) {
			
			// Returns the date after the first '|' parsed with the day-month-two-digit-year
			// pattern, or null when parsing fails; the text before the separator is ignored.
			Date convertedDate = null;
	        String givenDateStr = null;
	        
	        try {
	            // The bar is escaped because split takes a regular expression, where a bare |
	            // means alternation. Input without a '|' has no element at index 1 and throws
	            // ArrayIndexOutOfBoundsException, which the ParseException catch does not cover.
	            String[] strTime = time.split("\\|");
	            givenDateStr = strTime[1].trim();
	            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
	            convertedDate = sdf.parse(givenDateStr);
	            
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
			return convertedDate;
	    }
		
		/**
		 * Deletes all favourite rows; the proIsFavourite flags in products are left as they are.
		 */
		public void clearUserFavorites() {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("userfavourites", null, null);
		}
		
		/**
		 * Deletes all product rows; their option links and shifts in other tables are left as they
		 * are.
		 */
		public void clearProducts() {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("products", null, null);
		}
		
		/**
		 * Deletes every option link of one product; a null id returns without touching the table.
		 */
		public void deleteProductOptionsForProduct(String productId) {

			if(productId == null)
				return;

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("productoptions", "productId=?", new String[]{productId});
		}
		
		// Delete a record by server id; "order" maps to the order_history table
		public void deleteRecord(String table, String id) {
			// The table name "order" (any case) is mapped to order_history, and any other name is
			// used as given; the row is always matched on server_id.
			final String TABLE_NAME = table.equalsIgnoreCase("order")?"order_history":table;
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, new String("server_id=?"),
		            new String[] { id });
			
		}
		
		/**
		 * Deletes the booking with this appointment id; a null id returns without touching the
		 * table.
		 */
		public void deleteMeetingRoomBooking(String roomAppointmentId) {

			if(roomAppointmentId == null)
				return;

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("meeting_room_booking_history", "roomAppointmentId=?", new String[]{roomAppointmentId});
		}
		
	    /**
	     * getReadableDatabase may open the file just to close it; a later get call on this helper
	     * opens it again.
	     */
	    public void closeDB() {
	    	SQLiteDatabase db = this.getReadableDatabase();
	        if (db != null && db.isOpen())
	            db.close();
	    }
}
