/*
 * Keeps a local SQLite copy of the app's catalogue, orders, subscriptions, notifications and
 * signed-in profile, so they can be read back without a network round trip. Most tables have a
 * local autoincrement _id plus an external id column named server_id, marked UNIQUE ON CONFLICT
 * REPLACE, so the insert methods act as upserts keyed on that id. Insert methods copy model
 * getters into ContentValues, one column per field, and fetch methods run a raw SELECT and copy
 * each column back through the matching setter. Several fetches assemble objects across tables:
 * products pull their options through the product-option link table and the options table, orders
 * pull a detail row chosen by their type text, and locations pull areas through the location-area
 * link table. Schema changes only reach an existing database through a raised version number,
 * which drops and recreates every table.
 */
package com.hb.coffee.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.UserFavorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SQLiteOpenHelper subclass, the database file is opened lazily by the first
 * getReadableDatabase or getWritableDatabase call and the handle is reused afterwards. Each public
 * method asks for the handle itself, so callers need no setup step before using any of them.
 * Writes run outside explicit transactions, so in the batch insert methods each row commits on its
 * own, and an exception part-way through leaves the rows written before it stored.
 */
public class MyNormalSQLiteHelper extends SQLiteOpenHelper {

    // ###################################################################
    // ############################# VARIABLES ##############################
    // ###################################################################
    public static final String TABLE_LOCATIONS = "location";
    /**
     * Table names are public constants. A new table needs its CREATE statement and an entry in
     * createAllTables, clearAllTables and dropAllTables; otherwise it is missing from creation,
     * from the wipe or from the upgrade path.
     */
    public static final String TABLE_AREA = "area";
    public static final String TABLE_DOCS = "document";
    public static final String TABLE_FIRMS = "company";
    public static final String TABLE_USER_INFO = "user_info";
    public static final String TABLE_ORDER = "order_history";
    public static final String TABLE_ORDER_PRODUCT = "orderproducts";
    public static final String TABLE_ORDER_AUTOMATER = "automater";
    public static final String TABLE_ORDER_CAR_CHARGER = "carcharger";
    public static final String TABLE_ORDER_SUBSCRIPTION = "user_subscription";
    public static final String TABLE_SUBSCRIPTIONS = "subscriptions";
    public static final String TABLE_REGISTRATION_FIELDS = "rg_fields";
    public static final String TABLE_CATEGORY = "categories";
    public static final String TABLE_PRODUCT = "products";
    public static final String TABLE_PRODUCT_OPTIONDB = "productoptions";
    public static final String TABLE_PAYMENT_METHOD = "payment";
    public static final String TABLE_PICKUPTIME = "pickuptime_timings";
    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String TABLE_LOCATION_AREA = "locationarea";
    public static final String TABLE_OPTIONDB = "options";
    public static final String TABLE_USER_FAVORITE = "userfavourites";
    /**
     * Every table's first column is this local autoincrement primary key. No fetch method reads
     * it; rows are matched on the external id columns instead. Because ON CONFLICT REPLACE deletes
     * the old row before inserting the new one, an upserted row gets a fresh _id, so this value
     * does not stay the same across syncs.
     */
    public static final String COLUMN_ID = "_id";

    /**
     * Most tables reuse the column name server_id under table-specific constant names, and in most
     * of them the UNIQUE constraint sits on that column. deleteRecord relies on the shared name to
     * delete by id in any table that has it.
     */
    public static final String COLUMN_LOC_LOCATION_ID           = "server_id";
    public static final String COLUMN_LOC_LOCATION              = "location";
    public static final String COLUMN_LOC_CITY                  = "city";
    public static final String COLUMN_LOC_STATE                 = "state";
    public static final String COLUMN_LOC_DISTANCE              = "distance";
    public static final String COLUMN_LOC_COUNTRY               = "country";
    public static final String COLUMN_LOC_STREET_NAME           = "street_name";
    public static final String COLUMN_LOC_POSTAL_CODE           = "postal_code";
    public static final String COLUMN_LOC_MOBILE                = "mobile";
    public static final String COLUMN_LOC_LATITUDE              = "latitude";
    public static final String COLUMN_LOC_LOGNITUDE             = "longitude";
    public static final String COLUMN_LOC_ALTITUDE              = "altitude";
    public static final String COLUMN_LOC_STATUS                = "status";
    public static final String COLUMN_LOC_FULL_ADDRESS          = "full_address";

    public static final String COLUMN_AREA_ID           = "server_id";
    public static final String COLUMN_AREA_NAME         = "name";
    public static final String COLUMN_AREA_IMAGE        = "image";
    public static final String COLUMN_AREA_STATUS       = "status";

    public static final String COLUMN_DOC_ID            = "server_id";
    public static final String COLUMN_DOC_TITLE         = "title";
    public static final String COLUMN_DOC_CONTENT       = "content";

    public static final String COLUMN_FIRM_ID           = "server_id";
    public static final String COLUMN_FIRM_NAME         = "name";
    public static final String COLUMN_FIRM_STATUS       = "status";
    public static final String COLUMN_FIRM_MODIFIED_DATE = "modified_date";

    /**
     * The registration-field table has no external id and no unique key. Its rows hold a field
     * name, a placeholder and two flags, and insertFields empties the table before writing, so the
     * stored set always matches the last list given.
     */
    public static final String COLUMN_RF_NAME           = "name";
    public static final String COLUMN_RF_PLACE_HOLDER   = "place_holder";
    public static final String COLUMN_RF_IS_VISIBLE     = "is_visible";
    public static final String COLUMN_RF_IS_MANDATORY   = "is_mandatory";

    /**
     * Every profile column is text, including the unread notification count, so numbers come back
     * from fetchUserInfo as strings.
     */
    public static final String COLUMN_USER_ID                   = "server_id";
    public static final String COLUMN_USER_LOCATION_ID          = "locationId";
    public static final String COLUMN_USER_SALARY_NO            = "salaryNumber";
    public static final String COLUMN_USER_USER_NAME            = "userName";
    public static final String COLUMN_USER_NAME                 = "name";
    public static final String COLUMN_USER_EMAIL                = "email";
    public static final String COLUMN_USER_MOBILE               = "mobile";
    public static final String COLUMN_USER_DEPARTMENT           = "department";
    public static final String COLUMN_USER_COMAPNY_NAME         = "companyName";
    public static final String COLUMN_USER_COMPANY              = "company";
    public static final String COLUMN_USER_POSTALCODE           = "postalCode";

    public static final String COLUMN_USER_PASSWORD             = "password";
    public static final String COLUMN_USER_COUNTRY              = "country";
    public static final String COLUMN_USER_STATE                = "state";
    public static final String COLUMN_USER_CITY                 = "city";
    public static final String COLUMN_USER_FULL_ADDRESS         = "fullAddress";
    public static final String COLUMN_USER_SUBSCRIPTION         = "subscription";
    public static final String COLUMN_USER_UNREAD_NOTIFICATION_COUNT   = "unreadNotificationCount";
    public static final String COLUMN_USER_COMPANY_ID           = "companyId";

    /**
     * Order header columns. The type column decides which detail table insertOrder writes to and
     * which one fetchOrderById and fetchOrderHistory read from; the detail tables point back here
     * through their own orderId columns.
     */
    public static final String COLUMN_ORDER_AREA_ID = "areaId";
    public static final String COLUMN_ORDER_AREA = "Area";
    public static final String COLUMN_ORDER_LOCATION = "Location";
    public static final String COLUMN_ORDER_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_USER_ID = "userId";
    public static final String COLUMN_ORDER_ORDER_ID = "server_id";
    public static final String COLUMN_ORDER_ORDER_DATE = "orderDate";
    public static final String COLUMN_ORDER_ORDER_DATE2 = "orderDate2";
    public static final String COLUMN_ORDER_TOATAL_AMOUNT = "totalAmount";
    public static final String COLUMN_ORDER_COMMENT = "comment";
    public static final String COLUMN_ORDER_CUSTOMER_MEETING_FLAG = "customerMeetingFalg";
    public static final String COLUMN_ORDER_PAYMENT_METHOD = "paymentMethod";
    public static final String COLUMN_ORDER_TRANSACTION_ID = "transactionId";
    /**
     * The type is compared case-insensitively: "Product" selects ordered-product lines,
     * "Subscription" and "Ladestander" select their detail tables when reading, and the fetch
     * methods read any other value as an automat order.
     */
    public static final String COLUMN_ORDER_TYPE = "type";
    public static final String COLUMN_ORDER_ORDER_CODE = "orderCode";
    public static final String COLUMN_ORDER_SUBSCRIPTION_ID = "subscriptionId";
    public static final String COLUMN_ORDER_GATEWAY_ORDER_CODE = "gatewayOrderCode";
    public static final String COLUMN_ORDER_FEE = "fee";
    public static final String COLUMN_ORDER_TIME_AGO = "timeAgo";
    public static final String COLUMN_ORDER_CURRENT_TIME = "currentTime";
    public static final String COLUMN_ORDER_MODIFIED_DATE = "orderModifiedDate";

    /**
     * The ordered-product external id. deleteRecord uses this constant as its WHERE column for
     * every table, and that works only because its value is the shared server_id name.
     */
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID = "server_id";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_PRODUCT_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS = "selectedOptions";
    public static final String COLUMN_ORDER_PRODUCT_QUANTITY = "quantity";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_STATUS = "orderStatus";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_ID = "productId";
    public static final String COLUMN_ORDER_PRODUCT_USER_ID = "userId";
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME = "deliveryTime";
    public static final String COLUMN_ORDER_PRODUCT_ORDER_PRICE = "orderPrice";
    public static final String COLUMN_ORDER_PRODUCT_TOTAL = "total";
    /**
     * In the ordered-product table the VAT percentage lives in a column named vatOnProduct, while
     * the product table keeps its percentage in a column named vatPercentage; each side reads and
     * writes through its own constant, so the two names must not be swapped when editing.
     */
    public static final String COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE = "vatOnProduct";
    public static final String COLUMN_ORDER_PRODUCT_VAT_VALUE = "vatValue";
    public static final String COLUMN_ORDER_PRODUCT_NAME = "name";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES = "selectedOptionsNames";
    public static final String COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES = "selectedOptionsPrices";
    public static final String COLUMN_ORDER_PRODUCT_DESCRIPTION = "descriptipon";
    public static final String COLUMN_ORDER_PRODUCT_TAG = "tag";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING = "productBranding";
    public static final String COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING = "productLabelling";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_NAME = "categoryName";
    public static final String COLUMN_ORDER_PRODUCT_CATEGORY_ID = "categoryId";
    public static final String COLUMN_ORDER_PRODUCT_DELIVERY_TIME2 = "deliveryTime2";
    public static final String COLUMN_ORDER_PRODUCT_START_DATE = "startDate";
    public static final String COLUMN_ORDER_PRODUCT_END_DATE = "endDate";
    public static final String COLUMN_ORDER_PRODUCT_AUTOMATER_ID = "automaterId";
    public static final String COLUMN_ORDER_PRODUCT_DEVICE_NAME = "deviceName";
    public static final String COLUMN_ORDER_PRODUCT_STATUS = "status";
    public static final String COLUMN_ORDER_PRODUCT_ADDRESS = "address";
    public static final String COLUMN_ORDER_PRODUCT_PAYMENT_DATE = "paymentDate";
    public static final String COLUMN_ORDER_PRODUCT_PRICE = "price";
    public static final String COLUMN_ORDER_PRODUCT_TITLE = "title";

    /**
     * Charging rows belong to an order through orderId; fetchOrderCarCharger returns the first row
     * that matches an order id.
     */
    public static final String COLUMN_ORDER_CAR_CHARGING_ID = "server_id";
    public static final String COLUMN_ORDER_CAR_CHARGING_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_CAR_CHARGING_USER_ID = "userId";
    public static final String COLUMN_ORDER_CAR_CHARGING_NAME = "name";
    public static final String COLUMN_ORDER_CAR_CHARGING_START_TIME = "startTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_END_TIME = "endTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_DURATION = "duration";
    public static final String COLUMN_ORDER_CAR_CHARGING_USED_KW = "usedKw";
    public static final String COLUMN_ORDER_CAR_CHARGING_UNIT_PRICE = "unitPrice";
    public static final String COLUMN_ORDER_CAR_CHARGING_TOTAL_PRICE = "totalPrice";
    public static final String COLUMN_ORDER_CAR_CHARGING_HOUSE = "house";
    public static final String COLUMN_ORDER_CAR_CHARGING_STREET = "street";
    public static final String COLUMN_ORDER_CAR_CHARGING_POSTCOD = "postcod";
    public static final String COLUMN_ORDER_CAR_CHARGING_LATITUDE = "latitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_LONGITUDE = "longitude";
    public static final String COLUMN_ORDER_CAR_CHARGING_CITY = "city";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE = "socketCode";
    public static final String COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER = "socketNumber";
    public static final String COLUMN_ORDER_CAR_CHARGING_VOLTAGE = "voltage";
    public static final String COLUMN_ORDER_CAR_CHARGING_MODEL = "model";
    public static final String COLUMN_ORDER_CAR_CHARGING_ADDED_DATE_TIME = "addedDateTime";
    public static final String COLUMN_ORDER_CAR_CHARGING_MODIFIED_DATE = "modifiedDate";
    public static final String COLUMN_ORDER_CAR_CHARGING_CURRENT = "current";
    public static final String COLUMN_ORDER_CAR_CHARGING_AMPERAGE = "amperage";

    /**
     * Automat rows also link to their order through orderId, which is a plain column rather than
     * the key, so several rows may share one order.
     */
    public static final String COLUMN_ORDER_AUTOMATER_ID = "server_id";
    public static final String COLUMN_ORDER_AUTOMATER_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_AUTOMATER_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_AUTOMATER_USER_ID = "userId";
    public static final String COLUMN_ORDER_AUTOMATER_DEVICE_NAME = "deviceName";
    public static final String COLUMN_ORDER_AUTOMATER_STATUS = "status";
    public static final String COLUMN_ORDER_AUTOMATER_ADDRESS = "address";
    public static final String COLUMN_ORDER_AUTOMATER_PAYMENT_DATE = "paymentDate";
    public static final String COLUMN_ORDER_AUTOMATER_PRICE = "price";
    public static final String COLUMN_ORDER_AUTOMATER_TITLE = "title";

    /**
     * In the user-subscription table, server_id is the per-purchase id and is the unique key.
     * subscriptionId refers to a subscription and can repeat across rows, and
     * fetchOrderSubscriptionBySubId queries on that column.
     */
    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID = "server_id";
    public static final String COLUMN_ORDER_SUBSCRIPTION_ORDER_ID = "orderId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID = "subscriptionId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_USER_ID = "userId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_START_DATE = "startDate";
    public static final String COLUMN_ORDER_SUBSCRIPTION_END_DATE = "endDate";
    public static final String COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE = "terminateDate";
    public static final String COLUMN_ORDER_SUBSCRIPTION_BAN_FOR = "banFor";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID = "locationId";
    public static final String COLUMN_ORDER_SUBSCRIPTION_LOCATION = "location";
    public static final String COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION = "subscription";
    public static final String COLUMN_ORDER_SUBSCRIPTION_PRICE = "price";
    public static final String COLUMN_ORDER_SUBSCRIPTION_STATUS = "status";


    /**
     * Category rows store the area they were synced for in area_id. The value comes from the
     * insertCategory argument, not from the Category object, and fetchCategories filters on it.
     */
    public static final String COLUMN_CATEGORY_ID           = "server_id";
    public static final String COLUMN_CATEGORY_NAME         = "catName";
    public static final String COLUMN_CATEGORY_IMAGE_URL    = "catImageURL";
    public static final String COLUMN_CATEGORY_COVER_IMAGE_URL    = "catCoverImageURL";
    public static final String COLUMN_CATEGORY_PRODUCT_COUNT         = "catProductCount";
    /**
     * Sequence numbers are stored as text, and no query in this class sorts on them.
     */
    public static final String COLUMN_CATEGORY_SEQ_NO   = "seqNo";
    public static final String COLUMN_CATEGORY_AREA_ID     = "area_id";
    public static final String COLUMN_CATEGORY_LOCATION_ID      = "catLocationId";
    public static final String COLUMN_CATEGORY_AREA_STATUS      = "areaStatus";
    public static final String COLUMN_CATEGORY_LOCATION_AREA_STATUS = "catLocationAreaStatus";


    public static final String COLUMN_SUBSCRIPTION_ID                       = "server_id";
    public static final String COLUMN_SUBSCRIPTION_NAME                     = "name";
    public static final String COLUMN_SUBSCRIPTION_PRICE                    = "price";
    public static final String COLUMN_SUBSCRIPTION_CONTENT                  = "content";
    public static final String COLUMN_SUBSCRIPTION_BAN_DAYS                 = "banDays";
    public static final String COLUMN_SUBSCRIPTION_STATUS                   = "status";
    public static final String COLUMN_SUBSCRIPTION_MONTH                    = "month";
    public static final String COLUMN_SUBSCRIPTION_MODIFIED_DATE            = "modifiedDate";
    public static final String COLUMN_SUBSCRIPTION_LOCATION_ID              = "locationId";
    public static final String COLUMN_SUBSCRIPTION_SUBSCRIPTION             = "subscription";
    public static final String COLUMN_SUBSCRIPTION_LOCATION                 = "location";
    /**
     * Two subscribed-status columns. fetchSubscriptions tests the first against "Ikke aktive" to
     * decide whether to look up an order code, and sorts its result by the second; since the
     * column is text, that sort compares strings, not numbers.
     */
    public static final String COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS   = "userSubscribedStatus";
    public static final String COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1   = "userSubscribedStatus1";
    public static final String COLUMN_SUBSCRIPTION_START_DATE                = "startDate";
    public static final String COLUMN_SUBSCRIPTION_END_DATE                 = "endDate";

    public static final String COLUMN_PM_ID             = "server_id";
    public static final String COLUMN_PM_TITLE          = "title";
    public static final String COLUMN_PM_MERCHANT_ID    = "merchantId";
    public static final String COLUMN_PM_SECRET_KEY     = "secretKey";

    /**
     * The pickup delay and the timings id are both NOT NULL, so an insert of a PickUpTime with
     * either value null is rejected and the row is skipped.
     */
    public static final String COLUMN_PICKUPTIME_DELAY                  = "pickupDelay";
    /**
     * Neither pickup id column is unique, so nothing removes duplicate rows from this table.
     */
    public static final String COLUMN_PICKUPTIMINGS_ID                  = "server_id";
    public static final String COLUMN_PICKUPTIME_ID                     = "pickup_time_id";
    public static final String COLUMN_PICKUPTIME_OPENING_TIME           = "pickupOpeningTime";
    public static final String COLUMN_PICKUPTIME_CLOSING_TIME           = "pickupClosingTime";
    public static final String COLUMN_PICKUPTIME_SLOT                   = "pickupSlot";
    public static final String COLUMN_PICKUPTIME_MAX_ORDER              = "pickupMaxOrder";
    public static final String COLUMN_PICKUPTIME_DAYS                   = "pickupDays";
    public static final String COLUMN_PICKUPTIME_DATE_STRING            = "pickupDateString";


    /**
     * Notification columns. details holds a JSON array that fetchAllNotifications expands into
     * PushNotificationProduct objects, and read holds the read flag as text.
     */
    public static final String COLUMN_NOTIFICATION_ID           = "server_id";
    public static final String COLUMN_NOTIFICATION_USER_ID      = "userId";
    public static final String COLUMN_NOTIFICATION_MESSAGE      = "message";
    public static final String COLUMN_NOTIFICATION_ORDER_CODE   = "orderCode";
    public static final String COLUMN_NOTIFICATION_READ         = "read";
    public static final String COLUMN_NOTIFICATION_DATA         = "data";
    public static final String COLUMN_NOTIFICATION_DATE_TIME    = "dateTime";
    public static final String COLUMN_NOTIFICATION_TYPE         = "type";
    public static final String COLUMN_NOTIFICATION_LOCATION_ID  = "locationId";
    public static final String COLUMN_NOTIFICATION_TIME_AGO     = "timeAgo";
    public static final String COLUMN_NOTIFICATION_DETAILS      = "details";

    public static final String COLUMN_NOTIFICATION_PRODUCT_ID                   = "server_id";
    public static final String COLUMN_NOTIFICATION_PRODUCT_NAME                 = "name";
    public static final String COLUMN_NOTIFICATION_PRODUCT_ORDER_CODE           = "orderCode";
    public static final String COLUMN_NOTIFICATION_PRODUCT_AREA                 = "area";
    public static final String COLUMN_NOTIFICATION_PRODUCT_QUANTITY             = "quantity";
    public static final String COLUMN_NOTIFICATION_PRODUCT_ORDER_STATUS         = "orderStatus";
    public static final String COLUMN_NOTIFICATION_PRODUCT_AREA_ID              = "areaId";
    public static final String COLUMN_NOTIFICATION_PRODUCT_PUSHNOTIFICATION_ID  = "pushnotificationId";

    /**
     * Location-area link rows join a location id to an area id and carry a status;
     * fetchAllLocations and fetchAreasByLocationId follow these links to build a location's area
     * list.
     */
    public static final String COLUMN_LA_ID         = "server_id";
    public static final String COLUMN_LA_ADMIN_ID   = "adminId";
    public static final String COLUMN_LA_AREA_ID    = "areaId";
    public static final String COLUMN_LA_LOCATION_ID    = "locationId";
    public static final String COLUMN_LA_STATUS         = "status";

    /**
     * Option rows, keyed on server_id. Product-option links refer to them by optionId, and their
     * status is one of the two statuses an option must pass before the product fetches list it.
     */
    public static final String COLUMN_OPTIONDB_ID                   = "server_id";
    public static final String COLUMN_OPTIONDB_CATEGORY_ID          = "category_id";
    public static final String COLUMN_OPTIONDB_AREA_ID              = "area_id";
    public static final String COLUMN_OPTIONDB_IMAGE_URL            = "imageURL";
    public static final String COLUMN_OPTIONDB_NAME                 = "optionsDbName";
    public static final String COLUMN_OPTIONDB_PRICE                = "optionDbPrice";
    public static final String COLUMN_OPTIONDB_STOCK                = "optionsDbStock";
    public static final String COLUMN_OPTIONDB_STATUS               = "optionDbStatus";
    public static final String COLUMN_OPTIONDB_MODIFIED_DATE        = "ModifiedDate";
    public static final String COLUMN_OPTIONDB_PRODUCT_NUMBER       = "productNumber";

    /**
     * Product-option link rows. Unlike most tables, server_id here is nullable and not unique;
     * uniqueness is on the pair of product id and option id.
     */
    public static final String COLUMN_PODB_ID           = "server_id";
    public static final String COLUMN_PODB_OPTION_ID    = "optionId";
    public static final String COLUMN_PODB_AREA_ID      = "areaId";
    public static final String COLUMN_PODB_NAME         = "name";
    public static final String COLUMN_PODB_PRODUCT_ID   = "productId";
    public static final String COLUMN_PODB_STATUS       = "status";
    public static final String COLUMN_PODB_MODIFIED_DATE         = "modified";
    public static final String COLUMN_PODB_OPTION_NAME  = "optionName";

    /**
     * Product rows, keyed on server_id. Category, area, favourite state and the selected options
     * of a favourite are columns on the product row itself, so one product id holds one area and
     * one favourite state at a time.
     */
    public static final String COLUMN_PRODUCT_ID            = "server_id";
    public static final String COLUMN_PRODUCT_NAME          = "proName";
    public static final String COLUMN_PRODUCT_IMAGE_URL     = "proImageURL";
    public static final String COLUMN_PRODUCT_DESCRIPTION   = "proDescription";
    public static final String COLUMN_PRODUCT_TAG           = "proTAG";
    public static final String COLUMN_PRODUCT_PRICE         = "proPrice";
    public static final String COLUMN_PRODUCTOPTION_PRICE   = "productOptionPrice";
    public static final String COLUMN_PRODUCTOPTION_ID      = "server_id";
    public static final String COLUMN_PRODUCT_AREA_ID       = "proAreaID";
    public static final String COLUMN_PRODUCTOPTION_NAME    = "productOptionName";
    public static final String COLUMN_PRODUCT_DELIVERY_TIME    = "proDeliveryTime";
    public static final String COLUMN_PRODUCT_DELIVERY_DATE_STRING    = "proDeliveryDateString";
    public static final String COLUMN_PRODUCT_DELIVERY_DATE    = "proDeliveryDate";
    public static final String COLUMN_PRODCUT_SELECTED_OPTIONS = "proSelectedOptions";
    public static final String COLUMN_PRODUCT_IS_BRANDED        = "proIsBranded";
    public static final String COLUMN_PRODUCT_PRODUCT_LABEL     = "proLabel";
    public static final String COLUMN_PRODUCT_CATEGORY_ID     = "proCategoryID";
    public static final String COLUMN_PRODUCT_CATEGORY_NAME     = "proCategoryName";
    public static final String COLUMN_PRODUCT_SEQ_NO   = "seqNo";
    public static final String COLUMN_PRODUCT_AREA_NAME     = "proAreaName";
    public static final String COLUMN_PRODUCT_STOCK     = "proStock";
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_STRING    = "proExpireDateString";
    public static final String COLUMN_PRODUCT_EXPIRE_DATE_ONLY    = "proExpireDateOnly";
    public static final String COLUMN_PRODUCT_EXPIRE_TIME_ONLY    = "proExpireTime";
    /**
     * The favourite, expired and deliverable flags are text columns. The fetch methods treat a
     * value ending in "1" as true, and fetchFavorites selects rows whose favourite value equals
     * '1'.
     */
    public static final String COLUMN_PRODUCT_IS_FAVOURITE    = "proIsFavourite";
    public static final String COLUMN_PRODUCT_IS_EXPIRED    = "proIsExpired";
    public static final String COLUMN_PRODUCT_VAT_ON_PRODUCT    = "vatPercentage";
    public static final String COLUMN_PRODUCT_VAT_AMOUNT    = "vatAmount";
    public static final String COLUMN_PRODUCT_IS_DELIVERABLE    = "proIsDeliverable";




    /**
     * Favourite rows keyed on server_id. They are separate from the favourite flag on product
     * rows, and clearUserFavorites empties this table without touching the products.
     */
    public static final String COLUMN_FAV_ID                   = "server_id";
    public static final String COLUMN_FAV_USER_ID          = "favUserId";
    public static final String COLUMN_FAV_PRODUCT_ID              = "favProductId";
    public static final String COLUMN_FAV_SELECTED_OPTIONS            = "favSelectedOptions";


    // ###################################################################
    // ############################# DATABASE ##############################
    // ###################################################################
    private static final String DATABASE_NAME                           = "coffee.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file on open. A higher
     * number here calls onUpgrade, which drops and recreates everything, so any change to a CREATE
     * statement needs an increase or existing databases keep the old schema. For example, a file
     * at 35 opened with 36 loses all cached rows.
     */
    private static final int DATABASE_VERSION                           = 35;
    /**
     * The table-level UNIQUE ... ON CONFLICT REPLACE makes db.insert behave as an upsert. When a
     * row with the same server_id exists, SQLite deletes it and inserts the new one. Columns
     * absent from the new ContentValues are not carried over from the old row and read back as
     * NULL, which matters for the insert methods that skip null fields.
     */
    private static final String CREATE_TABLE_LOCATIONS =
            "create table " + TABLE_LOCATIONS + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_LOC_LOCATION_ID + " text not null, " +
                    COLUMN_LOC_LOCATION + " text, " +
                    COLUMN_LOC_CITY + " text, " +
                    COLUMN_LOC_STATE + " text, " +
                    COLUMN_LOC_DISTANCE + " text, " +
                    COLUMN_LOC_COUNTRY + " text, " +
                    COLUMN_LOC_STREET_NAME + " text, " +
                    COLUMN_LOC_POSTAL_CODE + " text, " +
                    COLUMN_LOC_MOBILE + " text, " +
                    COLUMN_LOC_LATITUDE + " text, " +
                    COLUMN_LOC_LOGNITUDE + " text, " +
                    COLUMN_LOC_ALTITUDE + " text, " +
                    COLUMN_LOC_STATUS + " text, " +
                    COLUMN_LOC_FULL_ADDRESS + " text, " +
                    "UNIQUE (" + COLUMN_LOC_LOCATION_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Areas keyed on server_id. There is no location column here; which areas belong to a location
     * is kept in the location-area link table.
     */
    private static final String CREATE_TABLE_AREAS =
            "create table " + TABLE_AREA + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_AREA_ID + " text not null, " +
                    COLUMN_AREA_NAME + " text, " +
                    COLUMN_AREA_IMAGE + " text," +
                    COLUMN_AREA_STATUS + " text, " +
                    " UNIQUE (" + COLUMN_AREA_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Document rows hold an id, a title and content text, keyed on the id.
     */
    private static final String CREATE_TABLE_DOCS =
            "create table " + TABLE_DOCS + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_DOC_ID + " text not null, " +
                    COLUMN_DOC_TITLE + " text, " +
                    COLUMN_DOC_CONTENT + " text, " +
                    "UNIQUE (" + COLUMN_DOC_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Company rows keyed on server_id; insertFirms writes them and fetchAllFirms returns every
     * row.
     */
    private static final String CREATE_TABLE_FIRMS =
            "create table " + TABLE_FIRMS + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_FIRM_ID + " text not null, " +
                    COLUMN_FIRM_NAME + " text, " +
                    COLUMN_FIRM_STATUS + " text, " +
                    COLUMN_FIRM_MODIFIED_DATE + " text, " +
                    "UNIQUE (" + COLUMN_FIRM_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Link rows are keyed on their own server_id, so one location id or one area id can appear in
     * several rows; the status column decides whether a link counts.
     */
    private static final String CREATE_TABLE_LOCATION_AREA =
            "create table " + TABLE_LOCATION_AREA + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_LA_ID + " text not null, " +
                    COLUMN_LA_LOCATION_ID + " text, " +
                    COLUMN_LA_AREA_ID + " text, " +
                    COLUMN_LA_ADMIN_ID + " text, " +
                    COLUMN_LA_STATUS + " text, " +
                    "UNIQUE (" + COLUMN_LA_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * No unique key here, so inserting the same field twice stores two rows; insertFields avoids
     * that by deleting all rows first.
     */
    private static final String CREATE_TABLE_RG_FIELDS =
            "create table " + TABLE_REGISTRATION_FIELDS + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_RF_NAME + " text not null, " +
                    COLUMN_RF_PLACE_HOLDER + " text not null, " +
                    COLUMN_RF_IS_MANDATORY + " text, " +
                    COLUMN_RF_IS_VISIBLE + " text);";

    /**
     * The UNIQUE user id alone would allow one row per user, but insertUserInfo deletes every row
     * before inserting, so the table holds at most one profile and fetchUserInfo reads the first
     * row.
     */
    private static final String CREATE_TABLE_USER_INFO =
            "create table " + TABLE_USER_INFO + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_USER_ID + " text not null, " +
                    COLUMN_USER_LOCATION_ID + " text, " +
                    COLUMN_USER_SALARY_NO + " text, " +
                    COLUMN_USER_USER_NAME + " text, " +
                    COLUMN_USER_NAME + " text, " +
                    COLUMN_USER_EMAIL + " text, " +
                    COLUMN_USER_MOBILE + " text, " +
                    COLUMN_USER_DEPARTMENT + " text, " +
                    COLUMN_USER_COMPANY + " text, " +
                    COLUMN_USER_POSTALCODE + " text, " +
                    COLUMN_USER_PASSWORD + " text, " +
                    COLUMN_USER_COUNTRY + " text, " +
                    COLUMN_USER_STATE + " text, " +
                    COLUMN_USER_CITY + " text, " +
                    COLUMN_USER_COMAPNY_NAME + " text, " +
                    COLUMN_USER_FULL_ADDRESS + " text, " +
                    COLUMN_USER_SUBSCRIPTION + " text, " +
                    COLUMN_USER_UNREAD_NOTIFICATION_COUNT + " text, " +
                    COLUMN_USER_COMPANY_ID + " text, " +
                    "UNIQUE (" + COLUMN_USER_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Order headers keyed on server_id. The detail tables have no foreign keys, so removing a
     * header through deleteRecord leaves its product, automat, charging and subscription rows in
     * place.
     */
    private static final String CREATE_TABLE_ORDER =
            "create table " + TABLE_ORDER + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ORDER_ORDER_ID + " text not null, " +
                    COLUMN_ORDER_LOCATION_ID + " text, " +
                    COLUMN_ORDER_USER_ID + " text, " +
                    COLUMN_ORDER_ORDER_DATE + " text, " +
                    COLUMN_ORDER_ORDER_DATE2 + " text, " +
                    COLUMN_ORDER_TOATAL_AMOUNT + " text, " +
                    COLUMN_ORDER_COMMENT + " text, " +
                    COLUMN_ORDER_CUSTOMER_MEETING_FLAG + " text, " +
                    COLUMN_ORDER_PAYMENT_METHOD + " text, " +
                    COLUMN_ORDER_TRANSACTION_ID + " text, " +
                    COLUMN_ORDER_AREA_ID + " text, " +
                    COLUMN_ORDER_AREA + " text, " +
                    COLUMN_ORDER_LOCATION + " text, " +
                    COLUMN_ORDER_ORDER_CODE + " text, " +
                    COLUMN_ORDER_TYPE + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_ID + " text, " +
                    COLUMN_ORDER_GATEWAY_ORDER_CODE + " text, " +
                    COLUMN_ORDER_FEE + " text, " +
                    COLUMN_ORDER_TIME_AGO + " text, " +
                    COLUMN_ORDER_CURRENT_TIME + " text, " +
                    COLUMN_ORDER_MODIFIED_DATE + " text, " +
                    "UNIQUE (" + COLUMN_ORDER_ORDER_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * One row per ordered-product line, keyed on its own server_id. The orderId column ties each
     * line to its header, and fetchOrderedProduct selects by that column.
     */
    private static final String CREATE_TABLE_ORDER_PRODUCT  =
            "create table " + TABLE_ORDER_PRODUCT + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID + " text not null, " +
                    COLUMN_ORDER_PRODUCT_ORDER_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_LOCATION_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS + " text, " +
                    COLUMN_ORDER_PRODUCT_QUANTITY + " text, " +
                    COLUMN_ORDER_PRODUCT_ORDER_STATUS + " text, " +
                    COLUMN_ORDER_PRODUCT_PRODUCT_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_USER_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_DELIVERY_TIME + " text, " +
                    COLUMN_ORDER_PRODUCT_ORDER_PRICE + " text, " +
                    COLUMN_ORDER_PRODUCT_TOTAL + " text, " +
                    COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE + " text, " +
                    COLUMN_ORDER_PRODUCT_VAT_VALUE + " text, " +
                    COLUMN_ORDER_PRODUCT_NAME + " text, " +
                    COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES + " text, " +
                    COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES + " text, " +
                    COLUMN_ORDER_PRODUCT_DESCRIPTION + " text, " +
                    COLUMN_ORDER_PRODUCT_TAG + " text, " +
                    COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING + " text, " +
                    COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING + " text, " +
                    COLUMN_ORDER_PRODUCT_CATEGORY_NAME + " text, " +
                    COLUMN_ORDER_PRODUCT_CATEGORY_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_DELIVERY_TIME2 + " text, " +
                    COLUMN_ORDER_PRODUCT_START_DATE + " text, " +
                    COLUMN_ORDER_PRODUCT_END_DATE + " text, " +
                    COLUMN_ORDER_PRODUCT_AUTOMATER_ID + " text, " +
                    COLUMN_ORDER_PRODUCT_DEVICE_NAME + " text, " +
                    COLUMN_ORDER_PRODUCT_STATUS + " text, " +
                    COLUMN_ORDER_PRODUCT_ADDRESS + " text, " +
                    COLUMN_ORDER_PRODUCT_PAYMENT_DATE + " text, " +
                    COLUMN_ORDER_PRODUCT_PRICE + " text, " +
                    COLUMN_ORDER_PRODUCT_TITLE + " text, " +
                    "UNIQUE (" + COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Automat detail rows keyed on server_id, with the order they belong to in orderId.
     */
    private static final String CREATE_TABLE_ORDER_AUTOMATER  =
            "create table " + TABLE_ORDER_AUTOMATER + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ORDER_AUTOMATER_ID + " text not null, " +
                    COLUMN_ORDER_AUTOMATER_ORDER_ID + " text, " +
                    COLUMN_ORDER_AUTOMATER_LOCATION_ID + " text, " +
                    COLUMN_ORDER_AUTOMATER_USER_ID + " text, " +
                    COLUMN_ORDER_AUTOMATER_DEVICE_NAME + " text, " +
                    COLUMN_ORDER_AUTOMATER_STATUS + " text, " +
                    COLUMN_ORDER_AUTOMATER_ADDRESS + " text, " +
                    COLUMN_ORDER_AUTOMATER_PAYMENT_DATE + " text, " +
                    COLUMN_ORDER_AUTOMATER_PRICE + " text, " +
                    COLUMN_ORDER_AUTOMATER_TITLE + " text, " +
                    "UNIQUE (" + COLUMN_ORDER_AUTOMATER_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Charging detail rows keyed on server_id. Measured values, prices and coordinates are all
     * stored as text, exactly as the model returns them.
     */
    private static final String CREATE_TABLE_ORDER_CAR_CHARGER =
            "create table " + TABLE_ORDER_CAR_CHARGER + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ORDER_CAR_CHARGING_ID + " text not null, " +
                    COLUMN_ORDER_CAR_CHARGING_ORDER_ID + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_USER_ID + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_NAME + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_START_TIME + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_END_TIME + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_DURATION + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_USED_KW + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_UNIT_PRICE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_TOTAL_PRICE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_HOUSE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_STREET + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_POSTCOD + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_LATITUDE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_LONGITUDE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_CITY + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_VOLTAGE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_MODEL + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_ADDED_DATE_TIME + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_MODIFIED_DATE + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_CURRENT + " text, " +
                    COLUMN_ORDER_CAR_CHARGING_AMPERAGE + " text, " +
                    "UNIQUE (" + COLUMN_ORDER_CAR_CHARGING_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Unique on server_id, which holds the user subscription id.
     */
    private static final String CREATE_TABLE_ORDER_SUBSCRIPTION  =
            "create table " + TABLE_ORDER_SUBSCRIPTION + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID + " text not null, " +
                    COLUMN_ORDER_SUBSCRIPTION_ORDER_ID + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_USER_ID + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_START_DATE + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_END_DATE + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_BAN_FOR + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_LOCATION + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_PRICE + " text, " +
                    COLUMN_ORDER_SUBSCRIPTION_STATUS + " text, " +
                    "UNIQUE (" + COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * Subscription rows keyed on server_id; locationId is the column fetchSubscriptions filters
     * by.
     */
    private static final String CREATE_TABLE_SUBSCRIPTIONS =
            "create table " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_SUBSCRIPTION_ID + " text not null, " +
                    COLUMN_SUBSCRIPTION_NAME + " text, " +
                    COLUMN_SUBSCRIPTION_PRICE + " text, " +
                    COLUMN_SUBSCRIPTION_CONTENT + " text, " +
                    COLUMN_SUBSCRIPTION_BAN_DAYS + " text, " +
                    COLUMN_SUBSCRIPTION_STATUS + " text, " +
                    COLUMN_SUBSCRIPTION_MONTH + " text, " +
                    COLUMN_SUBSCRIPTION_MODIFIED_DATE + " text, " +
                    COLUMN_SUBSCRIPTION_LOCATION_ID + " text, " +
                    COLUMN_SUBSCRIPTION_SUBSCRIPTION + " text, " +
                    COLUMN_SUBSCRIPTION_LOCATION + " text, " +
                    COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS + " text, " +
                    COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1 + " text, " +
                    COLUMN_SUBSCRIPTION_START_DATE + " text, " +
                    COLUMN_SUBSCRIPTION_END_DATE + " text, " +
                    "UNIQUE (" + COLUMN_SUBSCRIPTION_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * The category name is NOT NULL as well as the id, so a category without a name is rejected
     * when inserted.
     */
    private static final String CREATE_TABLE_CATEGORY =
            "create table " + TABLE_CATEGORY + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_CATEGORY_ID + " text not null, " +
                    COLUMN_CATEGORY_NAME + " text not null, " +
                    COLUMN_CATEGORY_COVER_IMAGE_URL + " text, " +
                    COLUMN_CATEGORY_PRODUCT_COUNT + " text, " +
                    COLUMN_CATEGORY_SEQ_NO + " text, " +
                    COLUMN_CATEGORY_AREA_ID + " text, " +
                    COLUMN_CATEGORY_LOCATION_ID + " text, " +
                    COLUMN_CATEGORY_AREA_STATUS + " text, " +
                    COLUMN_CATEGORY_LOCATION_AREA_STATUS + " text, " +
                    COLUMN_CATEGORY_IMAGE_URL + " text, " +
                    "UNIQUE (" + COLUMN_CATEGORY_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * Product rows. Only server_id is required, so a partial product can be stored, and its
     * missing values come back from the fetch methods as null strings.
     */
    private static final String CREATE_TABLE_PRODUCTS =
            "create table " + TABLE_PRODUCT + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_PRODUCT_ID + " text not null, " +
                    COLUMN_PRODUCT_NAME + " text, " +
                    COLUMN_PRODUCT_IMAGE_URL + " text, " +
                    COLUMN_PRODUCT_DESCRIPTION + " text, " +
                    COLUMN_PRODUCT_TAG + " text, " +
                    COLUMN_PRODUCT_PRICE + " text, " +
                    COLUMN_PRODCUT_SELECTED_OPTIONS + " text, " +
                    COLUMN_PRODUCT_AREA_ID + " text, " +
                    COLUMN_PRODUCT_DELIVERY_DATE + " text, " +
                    COLUMN_PRODUCT_DELIVERY_TIME + " text, " +
                    COLUMN_PRODUCT_DELIVERY_DATE_STRING + " text, " +
                    COLUMN_PRODUCT_IS_BRANDED + " text, " +
                    COLUMN_PRODUCT_PRODUCT_LABEL + " text, " +
                    COLUMN_PRODUCT_CATEGORY_ID + " text, " +
                    COLUMN_PRODUCT_CATEGORY_NAME + " text, " +
                    COLUMN_PRODUCT_SEQ_NO + " text, " +
                    COLUMN_PRODUCT_AREA_NAME + " text, " +
                    COLUMN_PRODUCT_STOCK + " text, " +
                    COLUMN_PRODUCT_EXPIRE_DATE_STRING + " text, " +
                    COLUMN_PRODUCT_EXPIRE_DATE_ONLY + " text, " +
                    COLUMN_PRODUCT_EXPIRE_TIME_ONLY + " text, " +
                    COLUMN_PRODUCT_IS_FAVOURITE + " text, " +
                    COLUMN_PRODUCT_IS_EXPIRED + " text, " +
                    COLUMN_PRODUCT_VAT_ON_PRODUCT + " text, " +
                    COLUMN_PRODUCT_VAT_AMOUNT + " text, " +
                    COLUMN_PRODUCT_IS_DELIVERABLE + " text, " +
                    "UNIQUE (" + COLUMN_PRODUCT_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * Payment methods keyed on server_id. updatePaymentMethodInsert replaces the whole set, while
     * insertPaymentMethod adds or replaces a single method.
     */
    private static final String CREATE_TABLE_PAYMENT_METHODS =
            "create table " + TABLE_PAYMENT_METHOD + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_PM_ID + " text not null, " +
                    COLUMN_PM_TITLE + " text, " +
                    COLUMN_PM_MERCHANT_ID + " text, " +
                    COLUMN_PM_SECRET_KEY + " text, " +
                    "UNIQUE (" + COLUMN_PM_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * Option rows keyed on server_id; the category and area columns are optional.
     */
    private static final String CREATE_TABLE_OPTION_DB =
            "create table " + TABLE_OPTIONDB + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_OPTIONDB_ID + " text not null, " +
                    COLUMN_OPTIONDB_CATEGORY_ID + " text , " +
                    COLUMN_OPTIONDB_AREA_ID + " text , " +
                    COLUMN_OPTIONDB_IMAGE_URL + " text, " +
                    COLUMN_OPTIONDB_NAME + " text, " +
                    COLUMN_OPTIONDB_PRICE + " text, " +
                    COLUMN_OPTIONDB_STOCK + " text, " +
                    COLUMN_OPTIONDB_STATUS + " text, " +
                    COLUMN_OPTIONDB_MODIFIED_DATE + " text, " +
                    COLUMN_OPTIONDB_PRODUCT_NUMBER + " text, " +
                    "UNIQUE (" + COLUMN_OPTIONDB_ID + ") " +
                    "ON CONFLICT REPLACE);";


    /**
     * With the composite UNIQUE, storing the same product and option pair again replaces the
     * earlier link, while one option can still link to many products.
     */
    private static final String CREATE_TABLE_PRODUCT_OPTION_DB =
            "create table " + TABLE_PRODUCT_OPTIONDB + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_PODB_ID + " text, " +
                    COLUMN_PODB_AREA_ID + " text, " +
                    COLUMN_PODB_OPTION_ID + " text not null, " +
                    COLUMN_PODB_NAME + " text, " +
                    COLUMN_PODB_PRODUCT_ID + " text not null, " +
                    COLUMN_PODB_STATUS + " text, " +
                    COLUMN_PODB_MODIFIED_DATE + " text, " +
                    COLUMN_PODB_OPTION_NAME + " text, " +
                    "UNIQUE (" + COLUMN_PODB_PRODUCT_ID + ", " + COLUMN_PODB_OPTION_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * Favourite rows keyed on server_id; the user and product ids are optional columns.
     */
    private static final String CREATE_TABLE_USER_FAVORITE =
            "create table " + TABLE_USER_FAVORITE + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_FAV_ID + " text not null, " +
                    COLUMN_FAV_USER_ID + " text , " +
                    COLUMN_FAV_PRODUCT_ID + " text , " +
                    COLUMN_FAV_SELECTED_OPTIONS + " text, " +
                    "UNIQUE (" + COLUMN_FAV_ID + ") " +
                    "ON CONFLICT REPLACE);";

    /**
     * No UNIQUE clause here, so insertPickUpTimes appends on every call; rows only disappear
     * through clearAllTables or a version upgrade.
     */
    private static final String CREATE_TABLE_PICKUPTIME =
            "create table " + TABLE_PICKUPTIME + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_PICKUPTIME_DELAY + " text not null, " +
                    COLUMN_PICKUPTIMINGS_ID + " text not null, " +
                    COLUMN_PICKUPTIME_ID + " text, " +
                    COLUMN_PICKUPTIME_OPENING_TIME + " text, " +
                    COLUMN_PICKUPTIME_CLOSING_TIME + " text, " +
                    COLUMN_PICKUPTIME_SLOT + " text, " +
                    COLUMN_PICKUPTIME_MAX_ORDER + " text, " +
                    COLUMN_PICKUPTIME_DAYS + " text, " +
                    COLUMN_PICKUPTIME_DATE_STRING + " text);";


    /**
     * Notification rows keyed on server_id; inserting a notification with an id already stored
     * replaces it, including its read flag.
     */
    private static final String CREATE_TABLE_NOTIFICATION =
            "create table " + TABLE_NOTIFICATIONS + "(" + COLUMN_ID +
                    " integer primary key autoincrement, " +
                    COLUMN_NOTIFICATION_ID + " text not null, " +
                    COLUMN_NOTIFICATION_USER_ID + " text, " +
                    COLUMN_NOTIFICATION_MESSAGE + " text, " +
                    COLUMN_NOTIFICATION_ORDER_CODE + " text, " +
                    COLUMN_NOTIFICATION_READ + " text, " +
                    COLUMN_NOTIFICATION_DATA + " text, " +
                    COLUMN_NOTIFICATION_DATE_TIME + " text, " +
                    COLUMN_NOTIFICATION_TYPE + " text, " +
                    COLUMN_NOTIFICATION_LOCATION_ID + " text, " +
                    COLUMN_NOTIFICATION_TIME_AGO + " text, " +
                    COLUMN_NOTIFICATION_DETAILS + " text, " +
                    "UNIQUE (" + COLUMN_NOTIFICATION_ID + ") " +
                    "ON CONFLICT REPLACE);";

    // ###################################################################
    // ############################# CONSTRUCTOR ##############################
    // ###################################################################
    public MyNormalSQLiteHelper(Context context) {

        // Only the name and version are recorded here. SQLiteOpenHelper opens or creates the file
        // on the first database request and runs onCreate or onUpgrade at that point. A null
        // cursor factory selects the default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // ###################################################################
    // ############################# LIFE CYCLE ##########################
    // ###################################################################

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet, such as on the first open after
        // install or after the file was removed.
        createAllTables(db);
    }

    // ####### ON UPGRADE
    // ####### DROP OLD TABLES & CREATE NEW ONES
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // SQLiteOpenHelper calls onUpgrade when the stored version is lower than DATABASE_VERSION.
        // A lower number in code goes to onDowngrade, which is not overridden here and whose
        // default implementation throws.
        if (oldVersion < newVersion) {
            // Tables are dropped before being created because the CREATE statements have no IF NOT
            // EXISTS and would fail against existing tables. Every cached row is lost on upgrade.
            dropAllTables(db);
            createAllTables(db);
        }

    }

    // ###################################################################
    // ############################# METHODS ################################
    // ###################################################################

    public void createAllTables(SQLiteDatabase db) {
        // The tables have no foreign keys, so the order of these statements does not matter.
        // Calling this on a database that still has the tables throws, because none of the
        // statements uses IF NOT EXISTS.
        db.execSQL(CREATE_TABLE_RG_FIELDS);
        db.execSQL(CREATE_TABLE_LOCATIONS);
        db.execSQL(CREATE_TABLE_FIRMS);
        db.execSQL(CREATE_TABLE_USER_INFO);
        db.execSQL(CREATE_TABLE_ORDER);
        db.execSQL(CREATE_TABLE_ORDER_PRODUCT);
        db.execSQL(CREATE_TABLE_ORDER_AUTOMATER);
        db.execSQL(CREATE_TABLE_ORDER_CAR_CHARGER);
        db.execSQL(CREATE_TABLE_ORDER_SUBSCRIPTION);
        db.execSQL(CREATE_TABLE_AREAS);
        db.execSQL(CREATE_TABLE_DOCS);
        db.execSQL(CREATE_TABLE_SUBSCRIPTIONS);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_PRODUCTS);
        db.execSQL(CREATE_TABLE_PICKUPTIME);
        db.execSQL(CREATE_TABLE_NOTIFICATION);
        db.execSQL(CREATE_TABLE_LOCATION_AREA);
        db.execSQL(CREATE_TABLE_OPTION_DB);
        db.execSQL(CREATE_TABLE_PRODUCT_OPTION_DB);
        db.execSQL(CREATE_TABLE_USER_FAVORITE);
        db.execSQL(CREATE_TABLE_PAYMENT_METHODS);
    }

    /**
     * Removes every row but keeps the tables and their schema. AUTOINCREMENT counters are kept in
     * sqlite_sequence and are not reset, so new rows continue numbering after the old maximum _id.
     */
    public void clearAllTables() {
        SQLiteDatabase db=getWritableDatabase();

        db.delete(TABLE_REGISTRATION_FIELDS, null, null);
        db.delete(TABLE_LOCATIONS, null, null);
        db.delete(TABLE_FIRMS, null, null);
        db.delete(TABLE_USER_INFO, null, null);
        db.delete(TABLE_ORDER, null, null);
        db.delete(TABLE_ORDER_PRODUCT, null, null);
        db.delete(TABLE_ORDER_AUTOMATER, null, null);
        db.delete(TABLE_ORDER_CAR_CHARGER, null, null);
        db.delete(TABLE_ORDER_SUBSCRIPTION, null, null);
        db.delete(TABLE_AREA, null, null);
        db.delete(TABLE_DOCS, null, null);
        db.delete(TABLE_SUBSCRIPTIONS, null, null);
        db.delete(TABLE_CATEGORY, null, null);
        db.delete(TABLE_PRODUCT, null, null);
        db.delete(TABLE_PICKUPTIME, null, null);
        db.delete(TABLE_NOTIFICATIONS, null, null);
        db.delete(TABLE_LOCATION_AREA, null, null);
        db.delete(TABLE_OPTIONDB, null, null);
        db.delete(TABLE_PRODUCT_OPTIONDB, null, null);
        db.delete(TABLE_USER_FAVORITE, null, null);
        db.delete(TABLE_PAYMENT_METHOD, null, null);
    }

    /**
     * DROP TABLE IF EXISTS tolerates tables an older schema never had, so this runs against any
     * earlier version. It only makes sense when followed by createAllTables, as in onUpgrade.
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTRATION_FIELDS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FIRMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_AUTOMATER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_CAR_CHARGER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER_SUBSCRIPTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIPTIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PICKUPTIME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_AREA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OPTIONDB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT_OPTIONDB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT_METHOD);
    }

    /**
     * A favourite whose server_id is already stored replaces the stored row.
     */
    public void insertUserFavorite(UserFavorite uf){
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        // A null favourite id violates NOT NULL. SQLiteDatabase.insert reports that by returning
        // -1 rather than throwing, and the call then stores nothing.
        values.put(COLUMN_FAV_ID, uf.getFavoriteId());
        values.put(COLUMN_FAV_USER_ID, uf.getUserId());
        values.put(COLUMN_FAV_PRODUCT_ID, uf.getProductId());
        values.put(COLUMN_FAV_SELECTED_OPTIONS, uf.getSelectedOptions());

        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_USER_FAVORITE, null, values);
    }

    /**
     * Adds or replaces one payment method by id without clearing the others;
     * updatePaymentMethodInsert is the variant that replaces the whole set.
     */
    public void insertPaymentMethod(PaymentMethod pm){
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        values.put(COLUMN_PM_ID, pm.getId());
        values.put(COLUMN_PM_TITLE, pm.getTitle());
        values.put(COLUMN_PM_MERCHANT_ID, pm.getMerchantId());
        values.put(COLUMN_PM_SECRET_KEY, pm.getSecretKey());

        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_PAYMENT_METHOD, null, values);
    }

    /**
     * Stores one product-option link. Every field is put only when non-null, but the option id and
     * product id are NOT NULL, so a link missing either is not stored. The pair is the unique key,
     * so writing the same pair again replaces the link.
     */
    public void insertProductOptionDB(ProductOptionDB pdo){
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        // Skipping a null field leaves that column out of the insert; on a replace the column
        // becomes NULL in the new row instead of keeping its old value.
        if(pdo.getProductOptionId()!=null)
            values.put(COLUMN_PODB_ID, pdo.getProductOptionId());
        if(pdo.getAreaId()!=null)
            values.put(COLUMN_PODB_AREA_ID, pdo.getAreaId());
        if(pdo.getOptionId()!=null)
            values.put(COLUMN_PODB_OPTION_ID, pdo.getOptionId());
        if(pdo.getName()!=null)
            values.put(COLUMN_PODB_NAME, pdo.getName());
        if(pdo.getProductId()!=null)
            values.put(COLUMN_PODB_PRODUCT_ID, pdo.getProductId());
        if(pdo.getStatus()!=null)
            values.put(COLUMN_PODB_STATUS, pdo.getStatus());
        if(pdo.getModifiedDate()!=null)
            values.put(COLUMN_PODB_MODIFIED_DATE, pdo.getModifiedDate());
        if(pdo.getOptionName()!=null)
            values.put(COLUMN_PODB_OPTION_NAME, pdo.getOptionName());

        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_PRODUCT_OPTIONDB, null, values);

    }

    /**
     * Upserts one option by id with null fields skipped. An option whose id is null is rejected by
     * NOT NULL, and a replace drops the stored values of fields that are now null.
     */
    public void insertOptionDB(OptionDB od){
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        if(od.getId()!=null)
            values.put(COLUMN_OPTIONDB_ID, od.getId());
        if(od.getCategoryId()!=null)
            values.put(COLUMN_OPTIONDB_CATEGORY_ID, od.getCategoryId());
        if(od.getAreaId()!=null)
            values.put(COLUMN_OPTIONDB_AREA_ID, od.getAreaId());
        if(od.getImgURL()!=null)
            values.put(COLUMN_OPTIONDB_IMAGE_URL, od.getImgURL());
        if(od.getName()!=null)
            values.put(COLUMN_OPTIONDB_NAME, od.getName());
        if(od.getPrice()!=null)
            values.put(COLUMN_OPTIONDB_PRICE, od.getPrice());
        if(od.getStock()!=null)
            values.put(COLUMN_OPTIONDB_STOCK, od.getStock());
        if(od.getStatus()!=null)
            values.put(COLUMN_OPTIONDB_STATUS, od.getStatus());
        if(od.getModifiedDate()!=null)
            values.put(COLUMN_OPTIONDB_MODIFIED_DATE, od.getModifiedDate());
        if(od.getProductNumber()!=null)
            values.put(COLUMN_OPTIONDB_PRODUCT_NUMBER, od.getProductNumber());
        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_OPTIONDB, null, values);
    }

    /**
     * Upserts one notification by id with null fields skipped. Because a replace rewrites the
     * whole row, storing a notification again also resets its read flag to whatever the object
     * holds.
     */
    public void insertNotification(PushNotification lc){
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        if(lc.getId()!=null)
            values.put(COLUMN_NOTIFICATION_ID, lc.getId());
        if(lc.getDateTime()!=null)
            values.put(COLUMN_NOTIFICATION_DATE_TIME, lc.getDateTime());
        if(lc.getLocationId()!=null)
            values.put(COLUMN_NOTIFICATION_LOCATION_ID, lc.getLocationId());
        if(lc.getMessage()!=null)
            values.put(COLUMN_NOTIFICATION_MESSAGE, lc.getMessage());
        if(lc.getOrderCode()!=null)
            values.put(COLUMN_NOTIFICATION_ORDER_CODE, lc.getOrderCode());
        if(lc.getRead()!=null)
            values.put(COLUMN_NOTIFICATION_READ, lc.getRead());
        if(lc.getData()!=null)
            values.put(COLUMN_NOTIFICATION_DATA, lc.getData());
        if(lc.getTimeAgo()!=null)
            values.put(COLUMN_NOTIFICATION_TIME_AGO, lc.getTimeAgo());
        if(lc.getDetails()!=null)
            values.put(COLUMN_NOTIFICATION_DETAILS, lc.getDetails());
        if(lc.getType()!=null)
            values.put(COLUMN_NOTIFICATION_TYPE, lc.getType());
        if(lc.getUserId()!=null)
            values.put(COLUMN_NOTIFICATION_USER_ID, lc.getUserId());
        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_NOTIFICATIONS, null, values);

    }

    /**
     * Upserts one location-area link by its own id. All five fields are put as they are, so null
     * values are stored as NULL, and a null link id is rejected by NOT NULL.
     */
    public void insertLocationArea(LocationArea la) {
        SQLiteDatabase db=getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        values.put(COLUMN_LA_ID, la.getLocationAreaId());
        values.put(COLUMN_LA_ADMIN_ID, la.getAdminId());
        values.put(COLUMN_LA_AREA_ID, la.getAreaId());
        values.put(COLUMN_LA_LOCATION_ID, la.getLocationId());
        values.put(COLUMN_LA_STATUS, la.getStatus());

        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_LOCATION_AREA, null, values);

    }

    /**
     * Upserts each category in list order and tags every one with the given area id. An empty list
     * does nothing, and a null list throws before anything is written.
     */
    public void insertCategory(List<Category> catList, String areaId) {
        SQLiteDatabase db=getWritableDatabase();

        // Each insert is its own statement, so an exception part-way through the list leaves the
        // earlier categories stored.
        for (int i=0; i<catList.size(); i++) {
            Category category = catList.get(i);
            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_CATEGORY_ID, category.getId());
            values.put(COLUMN_CATEGORY_NAME, category.getName());
            values.put(COLUMN_CATEGORY_COVER_IMAGE_URL, category.getCoverImageURL());
            values.put(COLUMN_CATEGORY_IMAGE_URL, category.getImageURL());
            values.put(COLUMN_CATEGORY_PRODUCT_COUNT, category.getProductCount());
            // The area comes from the argument, and the unique key is the category id alone, so
            // the same category id synced under a second area replaces the first row and moves to
            // that area.
            values.put(COLUMN_CATEGORY_AREA_ID, areaId);
            values.put(COLUMN_CATEGORY_SEQ_NO, category.getSeqNo());
            // These three columns are optional; when null they are left out, and a replace then
            // stores NULL for them.
            if(category.getCategoryLocationId() != null)
                values.put(COLUMN_CATEGORY_LOCATION_ID, category.getCategoryLocationId());
            if(category.getAreaStatus() != null)
                values.put(COLUMN_CATEGORY_AREA_STATUS, category.getAreaStatus());
            if(category.getLocationAreaStatus() != null)
                values.put(COLUMN_CATEGORY_LOCATION_AREA_STATUS, category.getLocationAreaStatus());
            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_CATEGORY, null, values);

        }
    }

    /**
     * Upserts each product by id. Every column is put, including the favourite flag and the
     * selected options, so a product row written here overwrites any favourite state set earlier
     * by setProductFavorite with whatever the Product object carries.
     */
    public void insertProducts(List<Product> prodList) {
        SQLiteDatabase db=getWritableDatabase();

        for (int i=0; i<prodList.size(); i++) {
            Product product = prodList.get(i);
            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_PRODUCT_ID, product.getId());
            values.put(COLUMN_PRODUCT_NAME, product.getName());
            values.put(COLUMN_PRODUCT_SEQ_NO, product.getSeqNo());
            values.put(COLUMN_PRODUCT_IMAGE_URL, product.getImageURL());
            values.put(COLUMN_PRODUCT_DESCRIPTION, product.getDescription());
            values.put(COLUMN_PRODUCT_TAG, product.getProductTag());
            values.put(COLUMN_PRODUCT_PRICE, product.getPrice());
            values.put(COLUMN_PRODCUT_SELECTED_OPTIONS, product.getSelectedOptions());
            values.put(COLUMN_PRODUCT_AREA_ID, product.getAreaId());
            values.put(COLUMN_PRODUCT_DELIVERY_DATE, product.getDeliveryDate());
            values.put(COLUMN_PRODUCT_DELIVERY_TIME, product.getDeliveryTime());
            values.put(COLUMN_PRODUCT_DELIVERY_DATE_STRING, product.getDeliveryDateString());
            values.put(COLUMN_PRODUCT_IS_BRANDED, product.getIsBranded());
            values.put(COLUMN_PRODUCT_PRODUCT_LABEL, product.getProductLable());
            values.put(COLUMN_PRODUCT_CATEGORY_ID, product.getCategoryId());
            values.put(COLUMN_PRODUCT_CATEGORY_NAME, product.getCategoryName());
            values.put(COLUMN_PRODUCT_AREA_NAME, product.getAreaName());
            values.put(COLUMN_PRODUCT_STOCK, product.getStock());
            values.put(COLUMN_PRODUCT_EXPIRE_DATE_STRING, product.getExpireDateString());
            values.put(COLUMN_PRODUCT_EXPIRE_DATE_ONLY, product.getExpireDateOnly());
            values.put(COLUMN_PRODUCT_EXPIRE_TIME_ONLY, product.getExpireTimeOnly());
            // The fetch methods read these flags back with endsWith("1"), and fetchFavorites
            // matches the favourite flag against '1', so the stored text for true has to end in 1.
            // A Java boolean put into ContentValues is bound as 1 or 0, which these text columns
            // keep as "1" or "0".
            values.put(COLUMN_PRODUCT_IS_FAVOURITE, product.isFavorite());
            values.put(COLUMN_PRODUCT_IS_DELIVERABLE, product.isDeliverable());
            values.put(COLUMN_PRODUCT_IS_EXPIRED, product.isExpired());
            values.put(COLUMN_PRODUCT_VAT_ON_PRODUCT, product.getVatPercentage());
            values.put(COLUMN_PRODUCT_VAT_AMOUNT, product.getVatAmount());
            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_PRODUCT, null, values);

        }
    }

    /**
     * Appends one row per entry. The pickup table has no unique key, so nothing is replaced, and
     * calling this twice with the same list doubles the rows that fetchPickUpTime returns.
     */
    public void insertPickUpTimes(List<PickUpTime> pickupList) {
        SQLiteDatabase db=getWritableDatabase();

        for (int i=0; i<pickupList.size(); i++) {
            PickUpTime pickupTime = pickupList.get(i);
            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            // The delay and the timings id are NOT NULL columns, so an entry with either one null
            // is rejected and skipped without an exception.
            values.put(COLUMN_PICKUPTIME_DELAY, pickupTime.getDelay());
            values.put(COLUMN_PICKUPTIMINGS_ID, pickupTime.getPickupTimingsId());
            values.put(COLUMN_PICKUPTIME_ID, pickupTime.getPickUpTimeId());
            values.put(COLUMN_PICKUPTIME_OPENING_TIME, pickupTime.getOpeningTime());
            values.put(COLUMN_PICKUPTIME_CLOSING_TIME, pickupTime.getCloseTime());
            values.put(COLUMN_PICKUPTIME_SLOT, pickupTime.getSlot());
            values.put(COLUMN_PICKUPTIME_MAX_ORDER, pickupTime.getMaxOrder());
            values.put(COLUMN_PICKUPTIME_DAYS, pickupTime.getDays());
            values.put(COLUMN_PICKUPTIME_DATE_STRING, pickupTime.getPickUpDateString());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_PICKUPTIME, null, values);
        }
    }

    /**
     * Upserts each location by id; an empty list does nothing.
     */
    public void insertLocations(List<Location> locList) {
        SQLiteDatabase db=getWritableDatabase();

        for (int i=0; i<locList.size(); i++) {
            Location location = locList.get(i);

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_LOC_LOCATION_ID, location.getId());
            values.put(COLUMN_LOC_LOCATION, location.getLocation());
            values.put(COLUMN_LOC_CITY, location.getCity());
            values.put(COLUMN_LOC_COUNTRY, location.getCountry());
            values.put(COLUMN_LOC_STATE, location.getState());
            values.put(COLUMN_LOC_FULL_ADDRESS, location.getFullAddress());
            values.put(COLUMN_LOC_MOBILE, location.getMobile());
            values.put(COLUMN_LOC_POSTAL_CODE, location.getPostalCode());
            values.put(COLUMN_LOC_STREET_NAME, location.getStreetName());
            values.put(COLUMN_LOC_DISTANCE, location.getDistance());
            // Coordinates and status are optional and left out when null, while the other location
            // fields are stored even when null.
            if(location.getLongitude()!=null)
                values.put(COLUMN_LOC_LOGNITUDE, location.getLongitude());
            if(location.getLatitude()!=null)
                values.put(COLUMN_LOC_LATITUDE, location.getLatitude());
            if(location.getAltitude()!=null)
                values.put(COLUMN_LOC_ALTITUDE, location.getAltitude());
            if(location.getStatus()!=null)
                values.put(COLUMN_LOC_STATUS, location.getStatus());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_LOCATIONS, null, values);
        }
    }

    /**
     * Upserts each area by id. A null status is left out, so after a replace that column is NULL.
     */
    public void insertAreas(List<Area> areaList) {

        SQLiteDatabase db=getWritableDatabase();

        for (int i=0; i<areaList.size(); i++) {
            Area area = areaList.get(i);
            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_AREA_ID, area.getId());
            values.put(COLUMN_AREA_NAME, area.getName());
            if(area.getStatus() != null)
                values.put(COLUMN_AREA_STATUS, area.getStatus());
            values.put(COLUMN_AREA_IMAGE, area.getImageURL());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_AREA, null, values);

        }
    }

    /**
     * Upserts each document by id, in list order.
     */
    public void insertDocs(List<Document> docList) {

        SQLiteDatabase db=getWritableDatabase();

        for (int i = 0; i< docList.size(); i++) {
            Document doc = docList.get(i);

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_DOC_ID, doc.getId());
            values.put(COLUMN_DOC_TITLE, doc.getTitle());
            values.put(COLUMN_DOC_CONTENT, doc.getContent());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_DOCS, null, values);
        }
    }

    /**
     * Stores the signed-in profile as the only row in the table.
     */
    public void insertUserInfo(Profile pr) {
        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db=getWritableDatabase();
        // Clearing first keeps the table to one row even when the user id changes, since the
        // unique key alone would keep one row per distinct user id.
        db.delete(TABLE_USER_INFO, null, null);
        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();

        values.put(COLUMN_USER_ID, pr.getUserId());
        values.put(COLUMN_USER_LOCATION_ID, pr.getLocationId());
        values.put(COLUMN_USER_SALARY_NO, pr.getSalaryNumber());
        values.put(COLUMN_USER_USER_NAME, pr.getUserName());
        values.put(COLUMN_USER_NAME, pr.getName());
        values.put(COLUMN_USER_EMAIL, pr.getEmail());
        values.put(COLUMN_USER_MOBILE, pr.getMobile());
        values.put(COLUMN_USER_DEPARTMENT, pr.getDepartment());
        values.put(COLUMN_USER_COMPANY, pr.getCompany());
        values.put(COLUMN_USER_POSTALCODE, pr.getPostalCode());
        values.put(COLUMN_USER_PASSWORD, pr.getPassword());
        values.put(COLUMN_USER_COUNTRY, pr.getCountry());
        values.put(COLUMN_USER_STATE, pr.getState());
        values.put(COLUMN_USER_CITY, pr.getCity());
        values.put(COLUMN_USER_COMAPNY_NAME, pr.getCompanyName());
        values.put(COLUMN_USER_FULL_ADDRESS, pr.getFullAddress());
        values.put(COLUMN_USER_SUBSCRIPTION, pr.getSubscription());
        values.put(COLUMN_USER_UNREAD_NOTIFICATION_COUNT, pr.getUnreadNotificationCount());
        values.put(COLUMN_USER_COMPANY_ID, pr.getCompanyId());

        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_USER_INFO, null, values);

    }

    /**
     * Upserts the automat detail row of an order. Every field is read from the argument directly,
     * so it needs a non-null object.
     */
    public void insertOrderAutomater(OrderAutomater oa) {
        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db=getWritableDatabase();
        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();

        // Keyed on the automat id. The order id goes into a plain column, so one order can have
        // several automat rows, of which fetchOrderAutomater returns the first.
        values.put(COLUMN_ORDER_AUTOMATER_ID, oa.getAutomaterId());
        values.put(COLUMN_ORDER_AUTOMATER_ORDER_ID, oa.getOrderId());
        values.put(COLUMN_ORDER_AUTOMATER_LOCATION_ID, oa.getLocationId());
        values.put(COLUMN_ORDER_AUTOMATER_USER_ID, oa.getUserId());
        values.put(COLUMN_ORDER_AUTOMATER_DEVICE_NAME, oa.getDeviceName());
        values.put(COLUMN_ORDER_AUTOMATER_STATUS, oa.getStatus());
        values.put(COLUMN_ORDER_AUTOMATER_ADDRESS, oa.getAddress());
        values.put(COLUMN_ORDER_AUTOMATER_PAYMENT_DATE, oa.getPaymentDate());
        values.put(COLUMN_ORDER_AUTOMATER_PRICE, oa.getPrice());
        values.put(COLUMN_ORDER_AUTOMATER_TITLE, oa.getTitle());


        // ###################################################################
        // ############################# EXECUTIOON #############################
        // ###################################################################
        db.insert(TABLE_ORDER_AUTOMATER, null, values);

    }

    /**
     * Upserts one ordered-product line; a null argument is ignored.
     */
    public void insertOrderProduct(OrderedProduct oa) {
        if (oa != null) {
            // ###################################################################
            // ############################# VARIABLES #############################
            // ###################################################################
            SQLiteDatabase db = getWritableDatabase();
            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            // Keyed on the ordered-product id, so syncing an order again replaces each line
            // instead of adding copies.
            values.put(COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID, oa.getOrderProductId());
            values.put(COLUMN_ORDER_PRODUCT_ORDER_ID, oa.getOrderId());
            values.put(COLUMN_ORDER_PRODUCT_LOCATION_ID, oa.getLocationId());
            values.put(COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS, oa.getSelectedOptions());
            values.put(COLUMN_ORDER_PRODUCT_QUANTITY, oa.getQuantity());
            values.put(COLUMN_ORDER_PRODUCT_ORDER_STATUS, oa.getOrderStatus());
            values.put(COLUMN_ORDER_PRODUCT_PRODUCT_ID, oa.getProductId());
            values.put(COLUMN_ORDER_PRODUCT_USER_ID, oa.getUserId());
            values.put(COLUMN_ORDER_PRODUCT_DELIVERY_TIME, oa.getDeliveryTime());
            values.put(COLUMN_ORDER_PRODUCT_ORDER_PRICE, oa.getOrderPrice());
            values.put(COLUMN_ORDER_PRODUCT_TOTAL, oa.getTotal());
            values.put(COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE, oa.getVatPercentage());
            values.put(COLUMN_ORDER_PRODUCT_VAT_VALUE, oa.getVatAmount());
            values.put(COLUMN_ORDER_PRODUCT_NAME, oa.getName());
            values.put(COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES, oa.getSelectedOptionsNames());
            values.put(COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES, oa.getSelectedOptionsPrices());
            values.put(COLUMN_ORDER_PRODUCT_DESCRIPTION, oa.getDescriptipon());
            values.put(COLUMN_ORDER_PRODUCT_TAG, oa.getTag());
            values.put(COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING, oa.getProductBranding());
            values.put(COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING, oa.getProductLabelling());
            values.put(COLUMN_ORDER_PRODUCT_CATEGORY_NAME, oa.getCategoryName());
            values.put(COLUMN_ORDER_PRODUCT_CATEGORY_ID, oa.getCategoryId());
            values.put(COLUMN_ORDER_PRODUCT_DELIVERY_TIME2, oa.getDeliveryTime2());
            values.put(COLUMN_ORDER_PRODUCT_START_DATE, oa.getStartDate());
            values.put(COLUMN_ORDER_PRODUCT_END_DATE, oa.getEndDate());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_ORDER_PRODUCT, null, values);
        }

    }

    /**
     * Upserts one charging row; a null argument is ignored, so insertOrder can pass
     * getOrderCarCharging's result without a check.
     */
    public void insertOrderCarCharging(OrderCarCharging oc) {
        if (oc != null) {
            // ###################################################################
            // ############################# VARIABLES #############################
            // ###################################################################
            SQLiteDatabase db = getWritableDatabase();

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            // Keyed on the charging id; the order id is a plain column, which fetchOrderCarCharger
            // queries on.
            values.put(COLUMN_ORDER_CAR_CHARGING_ID, oc.getCarCHargingId());
            values.put(COLUMN_ORDER_CAR_CHARGING_ORDER_ID, oc.getOrderId());
            values.put(COLUMN_ORDER_CAR_CHARGING_USER_ID, oc.getUserId());
            values.put(COLUMN_ORDER_CAR_CHARGING_NAME, oc.getChargerName());
            values.put(COLUMN_ORDER_CAR_CHARGING_START_TIME, oc.getChargingStartTime());
            values.put(COLUMN_ORDER_CAR_CHARGING_END_TIME, oc.getChargingEndTime());
            values.put(COLUMN_ORDER_CAR_CHARGING_DURATION, oc.getChargingDuration());
            values.put(COLUMN_ORDER_CAR_CHARGING_USED_KW, oc.getUsedKW());
            values.put(COLUMN_ORDER_CAR_CHARGING_UNIT_PRICE, oc.getUnitPrice());
            values.put(COLUMN_ORDER_CAR_CHARGING_TOTAL_PRICE, oc.getTotalPrice());
            values.put(COLUMN_ORDER_CAR_CHARGING_HOUSE, oc.getChargingHouse());
            values.put(COLUMN_ORDER_CAR_CHARGING_STREET, oc.getChargingStreet());
            values.put(COLUMN_ORDER_CAR_CHARGING_POSTCOD, oc.getChargingPostCod());
            values.put(COLUMN_ORDER_CAR_CHARGING_LATITUDE, oc.getLatitude());
            values.put(COLUMN_ORDER_CAR_CHARGING_LONGITUDE, oc.getLongitude());
            values.put(COLUMN_ORDER_CAR_CHARGING_CITY, oc.getChargingCity());
            values.put(COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE, oc.getSocketCode());
            values.put(COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER, oc.getSocketNumber());
            values.put(COLUMN_ORDER_CAR_CHARGING_VOLTAGE, oc.getVoltage());
            values.put(COLUMN_ORDER_CAR_CHARGING_MODEL, oc.getModel());
            values.put(COLUMN_ORDER_CAR_CHARGING_ADDED_DATE_TIME, oc.getAddedDateTime());
            values.put(COLUMN_ORDER_CAR_CHARGING_MODIFIED_DATE, oc.getModifiedDateTime());
            values.put(COLUMN_ORDER_CAR_CHARGING_CURRENT, oc.getCurrent());
            values.put(COLUMN_ORDER_CAR_CHARGING_AMPERAGE, oc.getAmperage());


            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_ORDER_CAR_CHARGER, null, values);
        }
    }

    /**
     * Upserts one user-subscription row keyed on the user subscription id; a null argument is
     * ignored.
     */
    public void insertOrderSubscription(OrderSubscription os) {
        if (os != null) {
            // ###################################################################
            // ############################# VARIABLES #############################
            // ###################################################################
            SQLiteDatabase db = getWritableDatabase();

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID, os.getUserSubscriptionId());
            values.put(COLUMN_ORDER_SUBSCRIPTION_ORDER_ID, os.getOrderId());
            values.put(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID, os.getSubscriptionId());
            values.put(COLUMN_ORDER_SUBSCRIPTION_USER_ID, os.getUserId());
            values.put(COLUMN_ORDER_SUBSCRIPTION_START_DATE, os.getStartDate());
            values.put(COLUMN_ORDER_SUBSCRIPTION_END_DATE, os.getEndDate());
            values.put(COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE, os.getTerminateDate());
            values.put(COLUMN_ORDER_SUBSCRIPTION_BAN_FOR, os.getBanFor());
            values.put(COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID, os.getLocationId());
            values.put(COLUMN_ORDER_SUBSCRIPTION_LOCATION, os.getLocation());
            values.put(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION, os.getSubscription());
            values.put(COLUMN_ORDER_SUBSCRIPTION_PRICE, os.getPrice());
            values.put(COLUMN_ORDER_SUBSCRIPTION_STATUS, os.getStatus());


            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_ORDER_SUBSCRIPTION, null, values);
        }
    }

    /**
     * Stores an order header together with its detail rows. Detail rows are written first and the
     * header last, all inside one try, so an exception, for example from a null type, skips the
     * header while detail rows already written stay stored. A null argument does nothing.
     */
    public void insertOrder(OrderHistory orderHistory) {
        if(orderHistory != null) {
            try {
                // ###################################################################
                // ############################# VARIABLES #############################
                // ###################################################################
                SQLiteDatabase db = getWritableDatabase();
                // ###################################################################
                // ############################# CONTENT VALUES #############################
                // ###################################################################
                ContentValues values = new ContentValues();

                // Header columns map one to one onto the OrderHistory getters; the header row
                // itself is inserted only after the detail branch below.
                values.put(COLUMN_ORDER_ORDER_ID, orderHistory.getOrderId());
                values.put(COLUMN_ORDER_LOCATION_ID, orderHistory.getLocationId());
                values.put(COLUMN_ORDER_USER_ID, orderHistory.getUserId());
                values.put(COLUMN_ORDER_ORDER_DATE, orderHistory.getOrderDate());
                values.put(COLUMN_ORDER_ORDER_DATE2, orderHistory.getOrderDate2());
                values.put(COLUMN_ORDER_TOATAL_AMOUNT, orderHistory.getTotalAmount());
                values.put(COLUMN_ORDER_COMMENT, orderHistory.getComment());
                values.put(COLUMN_ORDER_CUSTOMER_MEETING_FLAG, orderHistory.getCustomerMeetingFalg());
                values.put(COLUMN_ORDER_PAYMENT_METHOD, orderHistory.getPaymentMethod());
                values.put(COLUMN_ORDER_TRANSACTION_ID, orderHistory.getTransactionId());
                values.put(COLUMN_ORDER_AREA_ID, orderHistory.getAreaId());
                values.put(COLUMN_ORDER_AREA, orderHistory.getArea());
                values.put(COLUMN_ORDER_LOCATION, orderHistory.getLocation());
                values.put(COLUMN_ORDER_ORDER_CODE, orderHistory.getOrderCode());
                values.put(COLUMN_ORDER_TYPE, orderHistory.getType());
                values.put(COLUMN_ORDER_SUBSCRIPTION_ID, orderHistory.getSubscriptionId());
                values.put(COLUMN_ORDER_GATEWAY_ORDER_CODE, orderHistory.getGatewayOrderCode());
                values.put(COLUMN_ORDER_FEE, orderHistory.getFee());
                values.put(COLUMN_ORDER_TIME_AGO, orderHistory.getTimeAgo());
                values.put(COLUMN_ORDER_CURRENT_TIME, orderHistory.getCurrentTime());
                values.put(COLUMN_ORDER_MODIFIED_DATE, orderHistory.getOrderModifiedDate());
                // ###################################################################
                // ############################# EXECUTIOON #############################
                // ###################################################################
                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                    // For a product order, each line is either upserted or removed according to
                    // its own order status; an order with a null or empty product list stores no
                    // lines.
                    if (orderHistory.getOrderedProducts() != null && orderHistory.getOrderedProducts().size() > 0) {

                        for (int i = 0; i < orderHistory.getOrderedProducts().size(); i++) {
                            // A line whose status is "Delete" in any case is removed instead of
                            // stored, so a sync can withdraw single lines of an order already held
                            // locally. A null status throws here and ends the whole method through
                            // the catch.
                            if (!orderHistory.getOrderedProducts().get(i).getOrderStatus().equalsIgnoreCase("Delete")) {
                                insertOrderProduct(orderHistory.getOrderedProducts().get(i));
                            } else {
                                // The table name string equals TABLE_ORDER_PRODUCT, and
                                // deleteRecord deletes on server_id, which in that table is the
                                // ordered-product id.
                                deleteRecord("orderproducts", orderHistory.getOrderedProducts().get(i).getOrderProductId());
                            }
                        }

                    }
                } else if (orderHistory.getType().equalsIgnoreCase("Automat")) {
                        // An "Automat" order stores its single automat row; this branch is chosen
                        // on the type text alone.
                        insertOrderAutomater(orderHistory.getOrderAutomater());
                    } else {
                    // For every remaining type the branch is chosen by content: an attached
                    // subscription is stored whatever the type, and otherwise only a "Ladestander"
                    // order stores its charging row. Any other type with no subscription stores
                    // only the header.
                    if(orderHistory.getOrderSubscription() != null)
                        insertOrderSubscription(orderHistory.getOrderSubscription());

                    else if (orderHistory.getType().equalsIgnoreCase("Ladestander"))
                            insertOrderCarCharging(orderHistory.getOrderCarCharging());
                    }

                // The header is written last; keyed on server_id, it replaces any stored header
                // with the same order id.
                db.insert(TABLE_ORDER, null, values);
            }catch (Exception e){
                // Every failure ends here. The exception is printed and the method returns
                // normally, so a caller cannot tell whether the order was stored.
                e.printStackTrace();
            }
        }

    }

    /**
     * Upserts each subscription by id; an empty list does nothing.
     */
    public void insertSubscriptions(List<Subscription> subList)
    {
        SQLiteDatabase db=getWritableDatabase();

        for (int i = 0; i< subList.size(); i++) {
            Subscription subscription = subList.get(i);

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_SUBSCRIPTION_ID, subscription.getId());
            values.put(COLUMN_SUBSCRIPTION_NAME, subscription.getName());
            values.put(COLUMN_SUBSCRIPTION_PRICE, subscription.getPrice());
            values.put(COLUMN_SUBSCRIPTION_CONTENT, subscription.getContent());
            values.put(COLUMN_SUBSCRIPTION_BAN_DAYS, subscription.getBanDays());
            values.put(COLUMN_SUBSCRIPTION_STATUS, subscription.getStatus());
            values.put(COLUMN_SUBSCRIPTION_MONTH, subscription.getMonth());
            values.put(COLUMN_SUBSCRIPTION_MODIFIED_DATE, subscription.getSubscriptionsModifiedDate());
            values.put(COLUMN_SUBSCRIPTION_LOCATION_ID, subscription.getLocationId());
            values.put(COLUMN_SUBSCRIPTION_SUBSCRIPTION, subscription.getSubscription());
            values.put(COLUMN_SUBSCRIPTION_LOCATION, subscription.getLocation());
            values.put(COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS, subscription.getUserSubscribedStatus());
            values.put(COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1, subscription.getUserSubscribedStatus1());
            values.put(COLUMN_SUBSCRIPTION_START_DATE, subscription.getStartDate());
            values.put(COLUMN_SUBSCRIPTION_END_DATE, subscription.getEndDate());


            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_SUBSCRIPTIONS, null, values);

        }
    }

    /**
     * Upserts each company by id; an empty list does nothing.
     */
    public void insertFirms(List<Company> firmList)
    {
        SQLiteDatabase db=getWritableDatabase();

        for (int i = 0; i< firmList.size(); i++) {
            Company firm = firmList.get(i);

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_FIRM_ID, firm.getId());
            values.put(COLUMN_FIRM_NAME, firm.getName());
            values.put(COLUMN_FIRM_STATUS, firm.getStatus());
            values.put(COLUMN_FIRM_MODIFIED_DATE, firm.getModifiedDate());

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_FIRMS, null, values);
        }
    }

    /**
     * Replaces the stored registration fields with the given list.
     */
    public void insertFields(List<Field> fields) {
        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db=getWritableDatabase();
        // Deleting first keeps this table in step with the list, because it has no unique key that
        // could replace rows.
        db.delete(TABLE_REGISTRATION_FIELDS, null, null);

        for (int i = 0; i< fields.size(); i++) {
            Field field = fields.get(i);

            // ###################################################################
            // ############################# CONTENT VALUES #############################
            // ###################################################################
            ContentValues values = new ContentValues();

            values.put(COLUMN_RF_NAME, field.getName());
            values.put(COLUMN_RF_PLACE_HOLDER, field.getPlaceHolder());
            // The flags are stored as the text "true" or "false", which fetchAllFields compares
            // with equalsIgnoreCase("true").
            values.put(COLUMN_RF_IS_VISIBLE, field.isVisible() + "");
            values.put(COLUMN_RF_IS_MANDATORY, field.isMandatory() + "");

            // ###################################################################
            // ############################# EXECUTIOON #############################
            // ###################################################################
            db.insert(TABLE_REGISTRATION_FIELDS, null, values);
        }

    }

    /**
     * Takes the same fields as insertCategory, including the area id from the argument. It is not
     * called from within this class.
     */
    public void updateCategory(Category category, String areaId) {
        SQLiteDatabase db=getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_CATEGORY_ID, category.getId());
        values.put(COLUMN_CATEGORY_NAME, category.getName());
        values.put(COLUMN_CATEGORY_COVER_IMAGE_URL, category.getCoverImageURL());
        values.put(COLUMN_CATEGORY_IMAGE_URL, category.getImageURL());
        values.put(COLUMN_CATEGORY_PRODUCT_COUNT, category.getProductCount());
        values.put(COLUMN_CATEGORY_AREA_ID, areaId);
        values.put(COLUMN_CATEGORY_SEQ_NO, category.getSeqNo());
        if(category.getCategoryLocationId() != null)
            values.put(COLUMN_CATEGORY_LOCATION_ID, category.getCategoryLocationId());
        if(category.getAreaStatus() != null)
            values.put(COLUMN_CATEGORY_AREA_STATUS, category.getAreaStatus());
        if(category.getLocationAreaStatus() != null)
            values.put(COLUMN_CATEGORY_LOCATION_AREA_STATUS, category.getLocationAreaStatus());
        db.insert(TABLE_CATEGORY, null, values);
    }

    /**
     * Replaces the whole payment-method set, but only when the new list has at least one entry; a
     * null or empty list leaves the stored methods untouched.
     */
    public void updatePaymentMethodInsert(List<PaymentMethod> paymentMethodList) {
        SQLiteDatabase db=getWritableDatabase();
        if(paymentMethodList!=null && paymentMethodList.size() > 0) {
            // Clearing before inserting removes methods no longer in the list, which an upsert by
            // id alone would keep.
            db.delete(TABLE_PAYMENT_METHOD, null, null);
            for(int i=0; i< paymentMethodList.size(); i++)
            {
                PaymentMethod pm = paymentMethodList.get(i);

                // Null entries are skipped after the table was already cleared, so a list holding
                // only nulls empties the table.
                if(pm!=null){
                    // ###################################################################
                    // ############################# CONTENT VALUES #############################
                    // ###################################################################
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_PM_ID, pm.getId());
                    values.put(COLUMN_PM_TITLE, pm.getTitle());
                    values.put(COLUMN_PM_MERCHANT_ID, pm.getMerchantId());
                    values.put(COLUMN_PM_SECRET_KEY, pm.getSecretKey());

                    // ###################################################################
                    // ############################# EXECUTIOON #############################
                    // ###################################################################
                    db.insert(TABLE_PAYMENT_METHOD, null, values);
                }
            }
        }

    }

    /**
     * Changes price, name and status of a stored option. The SELECT only confirms that the option
     * exists; if it does not, nothing is written and no row is created.
     */
    public void updateOptionData(String optionId, String price, String name, String status)
    {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_OPTIONDB + " WHERE " + COLUMN_OPTIONDB_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        // Both handles come from this helper; the rows found through the first are then updated
        // through the second.
        SQLiteDatabase db2 = this.getWritableDatabase();

        // String.valueOf turns a null id into the text "null", so the query then looks for that
        // literal id.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(optionId)});

        // server_id is unique here, so the loop runs at most once, and each pass issues the same
        // update by id.
        if (cursor.moveToFirst()) {
            do {

                // ###################################################################
                // ############################# CONTENT VALUES #############################
                // ###################################################################
                ContentValues values = new ContentValues();
                if(price!=null)
                    values.put(COLUMN_OPTIONDB_PRICE, price);
                if(name!=null)
                    values.put(COLUMN_OPTIONDB_NAME, name);
                // Status is written even when null, which sets the column to NULL, whereas price
                // and name change only when they are given.
                values.put(COLUMN_OPTIONDB_STATUS, status);
                db2.update(TABLE_OPTIONDB, values, COLUMN_OPTIONDB_ID + "=? ", new String[]{optionId});

            } while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Changes the status of one product-option link. The pair is the table's unique key, so at
     * most one row matches and the loop body runs at most once; if the link is absent nothing is
     * written.
     */
    public void updateProductOptionStatus(String productId, String optionId, String status)
    {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_OPTIONDB + " WHERE " + COLUMN_PODB_PRODUCT_ID + " = ? AND " + COLUMN_PODB_OPTION_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteDatabase db2 = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId), String.valueOf(optionId)});

        if (cursor.moveToFirst()) {
            do {

                // ###################################################################
                // ############################# CONTENT VALUES #############################
                // ###################################################################
                ContentValues values = new ContentValues();
                if(status!=null)
                    values.put(COLUMN_PODB_STATUS, status);
                // Updates by the same product id and option id pair used in the SELECT.
                db2.update(TABLE_PRODUCT_OPTIONDB, values, COLUMN_PODB_PRODUCT_ID + "=? AND "+COLUMN_PODB_OPTION_ID + "=?", new String[]{productId, optionId});

            } while (cursor.moveToNext());
            cursor.close();
        }

    }

    /**
     * Partial update of one product found by id: only non-null stock, category name and area id
     * change. A missing product row stays absent, since update creates nothing.
     */
    public void updateProduct(Product product) {
        SQLiteDatabase db=getWritableDatabase();

        ContentValues values = new ContentValues();
        if(product.getStock()!=null)
            values.put(COLUMN_PRODUCT_STOCK, product.getStock());
        if(product.getCategoryName()!=null)
            values.put(COLUMN_PRODUCT_CATEGORY_NAME, product.getCategoryName());
        if(product.getAreaId()!=null)
            values.put(COLUMN_PRODUCT_AREA_ID, product.getAreaId());
        db.update(TABLE_PRODUCT, values, COLUMN_PRODUCT_ID + "=?", new String[]{product.getId()});
    }

    /**
     * Same pattern as updateProduct for stock, price and name, leaving the favourite flag and
     * every other column as stored.
     */
    public void updateProductFromFavorite(Product product) {
        SQLiteDatabase db=getWritableDatabase();

        ContentValues values = new ContentValues();
        if(product.getStock()!=null)
            values.put(COLUMN_PRODUCT_STOCK, product.getStock());
        if(product.getPrice()!=null)
            values.put(COLUMN_PRODUCT_PRICE, product.getPrice());
        if(product.getName()!=null)
            values.put(COLUMN_PRODUCT_NAME, product.getName());
        db.update(TABLE_PRODUCT, values, COLUMN_PRODUCT_ID + "=?", new String[]{product.getId()});
    }

    // ###################################################################
    // ############################# FETCH DATA #########################
    // ###################################################################

    public List<LocationArea> fetchLocationAreas(String locationId)
    {
        // Returns every link row for the location, whatever its status, in table order; callers
        // filter on status themselves. An unknown location id gives an empty list.
        List<LocationArea> locationAreas = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_AREA
                + " WHERE " + COLUMN_LA_LOCATION_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(locationId)});
        if (cursor.moveToFirst()) {
            do {
                LocationArea locationArea = new LocationArea();
                locationArea.setLocationAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_LA_ID))));
                locationArea.setAdminId(cursor.getString((cursor.getColumnIndex(COLUMN_LA_ADMIN_ID))));
                locationArea.setAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_LA_AREA_ID))));
                locationArea.setLocationId(cursor.getString((cursor.getColumnIndex(COLUMN_LA_LOCATION_ID))));
                locationArea.setStatus(cursor.getString((cursor.getColumnIndex(COLUMN_LA_STATUS))));

                locationAreas.add(locationArea);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return locationAreas;
    }

    /**
     * Returns the categories stored for an area in table order. Only id, name, both image URLs,
     * product count and sequence number are read back, so the location and status fields of the
     * returned objects stay unset.
     */
    public List<Category> fetchCategories(String areaId) {
        List<Category> catList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY + " WHERE " + COLUMN_CATEGORY_AREA_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(areaId)});

        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();

                category.setId(cursor.getString((cursor.getColumnIndex(COLUMN_CATEGORY_ID))));
                category.setName(cursor.getString((cursor.getColumnIndex(COLUMN_CATEGORY_NAME))));
                category.setCoverImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_CATEGORY_COVER_IMAGE_URL))));
                category.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_CATEGORY_IMAGE_URL))));
                category.setProductCount(cursor.getString((cursor.getColumnIndex(COLUMN_CATEGORY_PRODUCT_COUNT))));
                category.setSeqNo(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_SEQ_NO)));

                catList.add(category);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return catList;
    }

    /**
     * Returns the products of one category, each with its list of active options. For each product
     * this runs one query for its option links and one more per link, so the work grows with
     * products times options.
     */
    public List<Product> fetchProducts(String catId) {
        List<Product> prodList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT
                            + " WHERE " + COLUMN_PRODUCT_CATEGORY_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catId)});

        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();

                product.setId(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_ID))));
                product.setName(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_NAME))));
                product.setSeqNo(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_SEQ_NO)));
                product.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_IMAGE_URL))));
                product.setDescription(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_DESCRIPTION))));
                product.setProductTag(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_TAG))));
                product.setPrice(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_PRICE))));
                product.setSelectedOptions(cursor.getString((cursor.getColumnIndex(COLUMN_PRODCUT_SELECTED_OPTIONS))));
                product.setAreaId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_ID)));
                product.setDeliveryDate(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE)));
                product.setDeliveryTime(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_TIME)));
                product.setDeliveryDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE_STRING)));
                product.setIsBranded(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_BRANDED)));
                product.setProductLable(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_PRODUCT_LABEL)));
                product.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_ID)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_NAME)));
                product.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_NAME)));
                product.setStock(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_STOCK)));
                product.setExpireDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_STRING)));
                product.setExpireDateOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_ONLY)));
                product.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_TIME_ONLY)));
                product.setVatPercentage(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_ON_PRODUCT)));
                product.setVatAmount(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_AMOUNT)));

                // The flag is true when the stored text ends with "1": a stored "1" counts, while
                // "0" or "false" do not.
                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_FAVOURITE)).endsWith("1"))
                        product.setFavorite(true);
                    else
                        product.setFavorite(false);

                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_EXPIRED)).endsWith("1"))
                    product.setExpired(true);
                else
                    product.setExpired(false);

                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_DELIVERABLE)).endsWith("1"))
                    product.setDeliverable(true);
                else
                    product.setDeliverable(false);

                // Options are assembled through two lookups: the link rows for this product, then
                // the option row each link names.
                List<ProductOptionDB> productOptionDBList = fetchProductOptiondDB(product.getId());
                List<ProductOption> productOptions = new ArrayList();
                for(int i=0; i<productOptionDBList.size();i++)
                {
                    ProductOptionDB pdo = productOptionDBList.get(i);
                    ProductOption po = new ProductOption();

                    // fetchOptiondDB returns an empty OptionDB when no options row has this id.
                    // Its status is then null; that option doesn't exist, so the link is skipped.
                    OptionDB od = fetchOptiondDB(pdo.getOptionId());
                    if (od.getStatus() == null) continue;
                    po.setId(od.getId());
                    po.setName(od.getName());
                    po.setPrice(od.getPrice());

                    // An option is listed only when both its own status and the link status are
                    // something other than "Inactive" or "Disable" in any case. In the other
                    // branches the object is marked inactive and not added, so the returned list
                    // holds active options only; for example, option status "Active" with link
                    // status "disable" gives no entry.
                    if(!od.getStatus().equalsIgnoreCase("Inactive") && !od.getStatus().equalsIgnoreCase("Disable"))
                    {
                        if(!pdo.getStatus().equalsIgnoreCase("Disable") && !pdo.getStatus().equalsIgnoreCase("Inactive"))
                        {
                            po.setActive(true);
                            productOptions.add(po);
                        }else
                        {
                            po.setActive(false);
                        }
                    }else
                    {
                        po.setActive(false);
                    }

                }
                // The option list is set even when empty, so the product carries an empty list
                // rather than none when it has no active options.
                product.setProductOptions(productOptions);
                prodList.add(product);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return prodList;
    }

    /**
     * Returns the favourite products whose area is one of the given areas, with options built and
     * filtered as in fetchProducts.
     */
    public List<Product> fetchFavorites(List<Area> areas) {
        String areaIds = "";
        String[] areaArgs = new String[areas.size()];
        for(int i=0; i<areas.size(); i++)
        {
            // One placeholder per area lets the ids be bound instead of pasted into the SQL. For
            // areas with ids 3 and 7 the loop yields "?, ?" and the arguments {"3", "7"}; a comma
            // is added only while another area follows.
            areaIds+="?";
            areaArgs[i] = String.valueOf(areas.get(i).getId());
            if(areas.size()>(i+1))
                areaIds+=", ";
        }

        List<Product> prodList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT
                + " WHERE " + COLUMN_PRODUCT_IS_FAVOURITE + " = '1'"+ " AND "+
                COLUMN_PRODUCT_AREA_ID + " in ("+areaIds+")";


        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            // The favourite flag is compared with the text '1', which is how a boolean true ends
            // up stored in this text column.
            Cursor cursor = db.rawQuery(selectQuery, areaArgs);

            if (cursor.moveToFirst()) {
                do {
                    Product product = new Product();

                    product.setId(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_ID))));
                    product.setName(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_NAME))));
                    product.setSeqNo(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_SEQ_NO)));
                    product.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_IMAGE_URL))));
                    product.setDescription(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_DESCRIPTION))));
                    product.setProductTag(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_TAG))));
                    product.setPrice(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_PRICE))));
                    product.setSelectedOptions(cursor.getString((cursor.getColumnIndex(COLUMN_PRODCUT_SELECTED_OPTIONS))));
                    product.setAreaId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_ID)));
                    product.setDeliveryDate(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE)));
                    product.setDeliveryTime(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_TIME)));
                    product.setDeliveryDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE_STRING)));
                    product.setIsBranded(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_BRANDED)));
                    product.setProductLable(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_PRODUCT_LABEL)));
                    product.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_ID)));
                    product.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_NAME)));
                    product.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_NAME)));
                    product.setStock(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_STOCK)));
                    product.setExpireDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_STRING)));
                    product.setExpireDateOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_ONLY)));
                    product.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_TIME_ONLY)));
                    product.setVatPercentage(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_ON_PRODUCT)));
                    product.setVatAmount(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_AMOUNT)));

                    if (cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_FAVOURITE)).endsWith("1"))
                        product.setFavorite(true);
                    else
                        product.setFavorite(false);

                    if (cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_EXPIRED)).endsWith("1"))
                        product.setExpired(true);
                    else
                        product.setExpired(false);

                    if (cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_DELIVERABLE)).endsWith("1"))
                        product.setDeliverable(true);
                    else
                        product.setDeliverable(false);

                    // Options are loaded and filtered exactly as in fetchProducts, so the same
                    // status rules decide which ones appear.
                    List<ProductOptionDB> productOptionDBList = fetchProductOptiondDB(product.getId());
                    List<ProductOption> productOptions = new ArrayList();
                    for (int i = 0; i < productOptionDBList.size(); i++) {
                        ProductOptionDB pdo = productOptionDBList.get(i);
                        ProductOption po = new ProductOption();

                        OptionDB od = fetchOptiondDB(pdo.getOptionId());
                        if (od.getStatus() == null) continue;
                        po.setId(od.getId());
                        po.setName(od.getName());
                        po.setPrice(od.getPrice());

                        if (!od.getStatus().equalsIgnoreCase("Inactive") && !od.getStatus().equalsIgnoreCase("Disable")) {
                            if (!pdo.getStatus().equalsIgnoreCase("Disable") && !pdo.getStatus().equalsIgnoreCase("Inactive")) {
                                po.setActive(true);
                                productOptions.add(po);
                            } else {
                                po.setActive(false);
                            }
                        } else {
                            po.setActive(false);
                        }
                    }
                    product.setProductOptions(productOptions);
                    prodList.add(product);
                } while (cursor.moveToNext());
                cursor.close();
            }

        }

        return prodList;
    }

    /**
     * Returns the product with this id, or an empty Product with every field unset when none is
     * stored; it never returns null. server_id is unique, so the loop fills the object at most
     * once.
     */
    public Product fetchProduct(String productId) {
        Product product = new Product();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT+ " WHERE " + COLUMN_PRODUCT_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});

        if (cursor.moveToFirst()) {
            do {

                product.setId(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_ID))));
                product.setName(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_NAME))));
                product.setSeqNo(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_SEQ_NO)));
                product.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_IMAGE_URL))));
                product.setDescription(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_DESCRIPTION))));
                product.setProductTag(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_TAG))));
                product.setPrice(cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_PRICE))));
                product.setSelectedOptions(cursor.getString((cursor.getColumnIndex(COLUMN_PRODCUT_SELECTED_OPTIONS))));
                product.setAreaId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_ID)));
                product.setDeliveryDate(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE)));
                product.setDeliveryTime(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_TIME)));
                product.setDeliveryDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_DELIVERY_DATE_STRING)));
                product.setIsBranded(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_BRANDED)));
                product.setProductLable(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_PRODUCT_LABEL)));
                product.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_ID)));
                product.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_CATEGORY_NAME)));
                product.setAreaName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_AREA_NAME)));
                product.setStock(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_STOCK)));
                product.setExpireDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_STRING)));
                product.setExpireDateOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_DATE_ONLY)));
                product.setExpireTimeOnly(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_EXPIRE_TIME_ONLY)));
                product.setVatPercentage(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_ON_PRODUCT)));
                product.setVatAmount(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_VAT_AMOUNT)));

                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_FAVOURITE)).endsWith("1"))
                    product.setFavorite(true);
                else
                    product.setFavorite(false);

                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_EXPIRED)).endsWith("1"))
                    product.setExpired(true);
                else
                    product.setExpired(false);

                if(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IS_DELIVERABLE)).endsWith("1"))
                    product.setDeliverable(true);
                else
                    product.setDeliverable(false);

                List<ProductOptionDB> productOptionDBList = fetchProductOptiondDB(product.getId());
                List<ProductOption> productOptions = new ArrayList();
                for(int i=0; i<productOptionDBList.size();i++)
                {
                    ProductOptionDB pdo = productOptionDBList.get(i);
                    ProductOption po = new ProductOption();

                    OptionDB od = fetchOptiondDB(pdo.getOptionId());
                    if (od.getStatus() == null) continue;
                    po.setId(od.getId());
                    po.setName(od.getName());
                    po.setPrice(od.getPrice());

                    if(!od.getStatus().equalsIgnoreCase("Inactive") && !od.getStatus().equalsIgnoreCase("Disable"))
                    {
                        if(!pdo.getStatus().equalsIgnoreCase("Disable") && !pdo.getStatus().equalsIgnoreCase("Inactive"))
                        {
                            po.setActive(true);
                            productOptions.add(po);
                        }else
                        {
                            po.setActive(false);
                        }
                    }else
                    {
                        po.setActive(false);
                    }

                }
                product.setProductOptions(productOptions);

            } while (cursor.moveToNext());
            cursor.close();
        }

        return product;
    }

    /**
     * Returns every pickup-time row, since the query has no WHERE clause; an empty table gives an
     * empty list.
     */
    public List<PickUpTime> fetchPickUpTime(String deliveryToArea) {
        List<PickUpTime> pickUpTimes = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PICKUPTIME;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        // No arguments are bound because the query has no placeholders.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PickUpTime pickupTime = new PickUpTime();

                pickupTime.setDelay(cursor.getString((cursor.getColumnIndex(COLUMN_PICKUPTIME_DELAY))));
                pickupTime.setPickupTimingsId(cursor.getString((cursor.getColumnIndex(COLUMN_PICKUPTIMINGS_ID))));
                pickupTime.setPickUpTimeId(cursor.getString((cursor.getColumnIndex(COLUMN_PICKUPTIME_ID))));
                pickupTime.setOpeningTime(cursor.getString((cursor.getColumnIndex(COLUMN_PICKUPTIME_OPENING_TIME))));
                pickupTime.setCloseTime(cursor.getString(cursor.getColumnIndex(COLUMN_PICKUPTIME_CLOSING_TIME)));
                pickupTime.setSlot(cursor.getString(cursor.getColumnIndex(COLUMN_PICKUPTIME_SLOT)));
                pickupTime.setMaxOrder(cursor.getString(cursor.getColumnIndex(COLUMN_PICKUPTIME_MAX_ORDER)));
                pickupTime.setDays(cursor.getString(cursor.getColumnIndex(COLUMN_PICKUPTIME_DAYS)));
                pickupTime.setPickUpDateString(cursor.getString(cursor.getColumnIndex(COLUMN_PICKUPTIME_DATE_STRING)));

                pickUpTimes.add(pickupTime);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return pickUpTimes;
    }

    /**
     * Returns every stored notification in table order, expanding each one's details JSON into a
     * product list.
     */
    public List<PushNotification> fetchAllNotifications() {
        List<PushNotification> noficifationList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATIONS;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PushNotification notification = new PushNotification();

                notification.setId(cursor.getString((cursor.getColumnIndex(COLUMN_NOTIFICATION_ID))));
                notification.setDateTime(cursor.getString((cursor.getColumnIndex(COLUMN_NOTIFICATION_DATE_TIME))));
                notification.setLocationId(cursor.getString((cursor.getColumnIndex(COLUMN_NOTIFICATION_LOCATION_ID))));
                notification.setMessage(cursor.getString((cursor.getColumnIndex(COLUMN_NOTIFICATION_MESSAGE))));
                notification.setOrderCode(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_ORDER_CODE)));
                notification.setRead(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_READ)));
                notification.setTimeAgo(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TIME_AGO)));
                notification.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_DETAILS)));
                notification.setType(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_TYPE)));
                notification.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_USER_ID)));
                notification.setData(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_DATA)));


                // Only notifications with details are parsed. The array is walked in order and
                // each object must carry all seven keys read below.
                if (notification.getDetails() != null)
                try {
                    JSONArray jarray = new JSONArray(notification.getDetails());
                    List<PushNotificationProduct> productList = new ArrayList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jsonObject = jarray.getJSONObject(i);

                        PushNotificationProduct product = new PushNotificationProduct();
                        // JSONObject.getString throws JSONException when a key is missing; that is
                        // printed, and the notification is still listed, but without products,
                        // because setProducts runs only after the whole array parsed.
                        product.setId(jsonObject.getString("iProductId"));
                        product.setName(jsonObject.getString("vProductName"));
                        product.setQuantity(jsonObject.getString("iQuantity"));
                        product.setOrderStatus(jsonObject.getString("eOrderStatus"));
                        product.setArea(jsonObject.getString("vArea"));
                        product.setAreaId(jsonObject.getString("iAreaId"));
                        product.setOrderCode(jsonObject.getString("vOrderCode"));

                        productList.add(product);
                    }
                    // The product list replaces the notification's products only once every
                    // element has been read.
                    notification.setProducts(productList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                noficifationList.add(notification);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return noficifationList;
    }

    /**
     * Returns the subscriptions of one location sorted by the second status column, adding an
     * order code to those that pass the status test below. Any exception during the query is
     * printed and the list gathered so far is returned.
     */
    public List<Subscription> fetchSubscriptions(String locationId) {
        List<Subscription> subcriptionList = new ArrayList();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_SUBSCRIPTIONS + " WHERE " + COLUMN_SUBSCRIPTION_LOCATION_ID + " = ?  ORDER BY " + COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1;

            // ###################################################################
            // ############################# VARIABLES #############################
            // ###################################################################
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(locationId)});

            if (cursor.moveToFirst()) {
                do {
                    Subscription subscription = new Subscription();


                    subscription.setId(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_ID))));
                    subscription.setName(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_NAME))));
                    subscription.setPrice(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_PRICE))));
                    subscription.setContent(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_CONTENT))));
                    subscription.setBanDays(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_BAN_DAYS))));
                    subscription.setMonth(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_MONTH))));
                    // The modified date is read into its own field.
                    subscription.setSubscriptionsModifiedDate(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_MODIFIED_DATE))));

                    subscription.setLocationId(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_LOCATION_ID))));
                    subscription.setSubscription(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_SUBSCRIPTION))));
                    subscription.setLocation(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_LOCATION))));
                    subscription.setUserSubscribedStatus(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS))));
                    subscription.setUserSubscribedStatus1(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_USER_SUBSCRIBED_STATUS1))));
                    subscription.setStartDate(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_START_DATE))));
                    subscription.setEndDate(cursor.getString((cursor.getColumnIndex(COLUMN_SUBSCRIPTION_END_DATE))));

                    // Only rows whose status is set and is not "Ikke aktive" get an order-code
                    // lookup.
                    if (subscription.getUserSubscribedStatus() != null && !subscription.getUserSubscribedStatus().equalsIgnoreCase("Ikke aktive")) {
                        try {
                            // The code comes from two lookups: the user-subscription row that
                            // fetchOrderSubscriptionBySubId picks for this subscription id, then
                            // the order header that row points to through its order id.
                            OrderSubscription os = fetchOrderSubscriptionBySubId(subscription.getId());
                            OrderHistory oh = null;
                            if (os != null) {
                                oh = fetchOrderById(os.getOrderId());
                                // When the header is not stored, fetchOrderById returns null and
                                // this line throws; the catch below then sets an empty code. When
                                // no purchase row exists at all, the order code is left unset.
                                subscription.setOrderCode(oh.getOrderCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscription.setOrderCode("");
                        }
                    }
                    subcriptionList.add(subscription);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return subcriptionList;
    }

    /**
     * Returns the order with this id together with its detail data, or null when no header is
     * stored. server_id is unique, so the loop runs at most once.
     */
    public OrderHistory fetchOrderById(String orderId) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER
                + " WHERE " + COLUMN_ORDER_ORDER_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        // Null stays the result when the cursor is empty.
        OrderHistory orderHistory = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            do {
                orderHistory = new OrderHistory();

                orderHistory.setOrderId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_ID))));
                orderHistory.setLocationId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_LOCATION_ID))));
                orderHistory.setUserId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_USER_ID))));
                orderHistory.setOrderDate(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_DATE))));
                orderHistory.setOrderDate2(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_DATE2))));
                orderHistory.setTotalAmount(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TOATAL_AMOUNT))));
                orderHistory.setComment(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_COMMENT))));
                orderHistory.setCustomerMeetingFalg(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_CUSTOMER_MEETING_FLAG))));
                orderHistory.setPaymentMethod(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_PAYMENT_METHOD))));
                orderHistory.setTransactionId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TRANSACTION_ID))));
                orderHistory.setAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_AREA_ID))));
                orderHistory.setArea(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_AREA))));
                orderHistory.setLocation(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_LOCATION))));
                orderHistory.setOrderCode(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_CODE))));
                orderHistory.setType(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TYPE))));
                orderHistory.setSubscriptionId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_ID))));
                orderHistory.setGatewayOrderCode(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_GATEWAY_ORDER_CODE))));
                orderHistory.setFee(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_FEE))));
                orderHistory.setTimeAgo(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TIME_AGO))));
                orderHistory.setCurrentTime(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_CURRENT_TIME))));
                orderHistory.setOrderModifiedDate(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_MODIFIED_DATE))));

                // The detail is chosen by the type text: "Product" loads its lines, "Subscription"
                // and "Ladestander" load their single rows, and anything else is read as an
                // automat order, whose lookup yields null when no automat row exists.
                if (orderHistory.getType().equalsIgnoreCase("Product"))
                    orderHistory.setOrderedProducts(fetchOrderedProduct(orderHistory.getOrderId()));
                else if (orderHistory.getType().equalsIgnoreCase("Subscription"))
                    orderHistory.setOrderSubscription(fetchOrderSubscription(orderHistory.getOrderId()));
                else if (orderHistory.getType().equalsIgnoreCase("Ladestander"))
                    orderHistory.setOrderCarCharging(fetchOrderCarCharger(orderHistory.getOrderId()));
                else
                    orderHistory.setOrderAutomater(fetchOrderAutomater(orderHistory.getOrderId()));

            } while (cursor.moveToNext());
            cursor.close();
        }

        return orderHistory;
    }

    /**
     * Returns every stored payment method in table order.
     */
    public List<PaymentMethod> fetchPaymentMethods() {
        List<PaymentMethod> paymentMethodList = new ArrayList();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT_METHOD;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PaymentMethod pm = new PaymentMethod();

                pm.setId(cursor.getString((cursor.getColumnIndex(COLUMN_PM_ID))));
                pm.setTitle(cursor.getString((cursor.getColumnIndex(COLUMN_PM_TITLE))));
                pm.setMerchantId(cursor.getString((cursor.getColumnIndex(COLUMN_PM_MERCHANT_ID))));
                pm.setSecretKey(cursor.getString((cursor.getColumnIndex(COLUMN_PM_SECRET_KEY))));

                paymentMethodList.add(pm);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return paymentMethodList;
    }

    /**
     * Returns every stored order header with its detail data attached, using the same type
     * dispatch as fetchOrderById.
     */
    public List<OrderHistory> fetchOrderHistory() {
        List<OrderHistory> orderHistoryList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                OrderHistory orderHistory = new OrderHistory();

                orderHistory.setOrderId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_ID))));
                orderHistory.setLocationId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_LOCATION_ID))));
                orderHistory.setUserId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_USER_ID))));
                orderHistory.setOrderDate(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_DATE))));
                orderHistory.setOrderDate2(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_DATE2))));
                orderHistory.setTotalAmount(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TOATAL_AMOUNT))));
                orderHistory.setComment(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_COMMENT))));
                orderHistory.setCustomerMeetingFalg(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_CUSTOMER_MEETING_FLAG))));
                orderHistory.setPaymentMethod(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_PAYMENT_METHOD))));
                orderHistory.setTransactionId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TRANSACTION_ID))));
                orderHistory.setAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_AREA_ID))));
                orderHistory.setArea(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_AREA))));
                orderHistory.setLocation(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_LOCATION))));
                orderHistory.setOrderCode(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_ORDER_CODE))));
                orderHistory.setType(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TYPE))));
                orderHistory.setSubscriptionId(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_ID))));
                orderHistory.setGatewayOrderCode(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_GATEWAY_ORDER_CODE))));
                orderHistory.setFee(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_FEE))));
                orderHistory.setTimeAgo(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_TIME_AGO))));
                orderHistory.setCurrentTime(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_CURRENT_TIME))));
                orderHistory.setOrderModifiedDate(cursor.getString((cursor.getColumnIndex(COLUMN_ORDER_MODIFIED_DATE))));

                if (orderHistory.getType().equalsIgnoreCase("Product"))
                    orderHistory.setOrderedProducts(fetchOrderedProduct(orderHistory.getOrderId()));
                else if (orderHistory.getType().equalsIgnoreCase("Subscription"))
                    orderHistory.setOrderSubscription(fetchOrderSubscription(orderHistory.getOrderId()));
                else if (orderHistory.getType().equalsIgnoreCase("Ladestander"))
                    orderHistory.setOrderCarCharging(fetchOrderCarCharger(orderHistory.getOrderId()));
                else
                    orderHistory.setOrderAutomater(fetchOrderAutomater(orderHistory.getOrderId()));

                // Product orders without any ordered products are left out
                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                    // This check runs its own query for the lines, so a product header whose lines
                    // were all removed, for example through "Delete" statuses in insertOrder, is
                    // left out.
                    if (fetchOrderedProduct(orderHistory.getOrderId()).size() > 0)
                        orderHistoryList.add(orderHistory);
                } else {
                    orderHistoryList.add(orderHistory);
                }

            } while (cursor.moveToNext());
            cursor.close();
        }

        return orderHistoryList;
    }

    /**
     * Returns all lines stored for an order id, in table order; an unknown id gives an empty list.
     */
    public List<OrderedProduct> fetchOrderedProduct(String orderId) {
        List<OrderedProduct> orderedProductList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_PRODUCT
                + " WHERE " + COLUMN_ORDER_PRODUCT_ORDER_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            do {
                OrderedProduct orderedProduct = new OrderedProduct();

                orderedProduct.setOrderProductId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID)));
                orderedProduct.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_ORDER_ID)));
                orderedProduct.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_LOCATION_ID)));
                orderedProduct.setSelectedOptions(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_SELECTED_OPTIONS)));
                orderedProduct.setQuantity(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_QUANTITY)));
                orderedProduct.setOrderStatus(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_ORDER_STATUS)));
                orderedProduct.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_PRODUCT_ID)));
                orderedProduct.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_USER_ID)));
                orderedProduct.setDeliveryTime(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_DELIVERY_TIME)));
                orderedProduct.setOrderPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_ORDER_PRICE)));
                orderedProduct.setTotal(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_TOTAL)));
                orderedProduct.setVatPercentage(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_VAT_PERCENTAGE)));
                orderedProduct.setVatAmount(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_VAT_VALUE)));
                orderedProduct.setName(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_NAME)));
                orderedProduct.setSelectedOptionsNames(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_SELECTED_OPTION_NAMES)));
                orderedProduct.setSelectedOptionsPrices(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_SELECTED_OPTION_PRICES)));
                orderedProduct.setDescriptipon(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_DESCRIPTION)));
                orderedProduct.setTag(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_TAG)));
                orderedProduct.setProductBranding(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_PRODUCT_BRANDING)));
                orderedProduct.setProductLabelling(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_PRODUCT_LABELLING)));
                orderedProduct.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_CATEGORY_NAME)));
                orderedProduct.setCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_CATEGORY_ID)));
                orderedProduct.setDeliveryTime2(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_DELIVERY_TIME2)));
                orderedProduct.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_START_DATE)));
                orderedProduct.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_PRODUCT_END_DATE)));

                orderedProductList.add(orderedProduct);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return orderedProductList;
    }

    /**
     * Returns the first automat row stored for the order, or null when there is none.
     */
    public OrderAutomater fetchOrderAutomater(String orderId) {

        // Select query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_AUTOMATER
                + " WHERE " + COLUMN_ORDER_AUTOMATER_ORDER_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        // Null stays the result when the cursor is empty.
        OrderAutomater oa = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            oa = new OrderAutomater();

            oa.setAutomaterId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_ID)));
            oa.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_ORDER_ID)));
            oa.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_LOCATION_ID)));
            oa.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_USER_ID)));
            oa.setDeviceName(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_DEVICE_NAME)));
            oa.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_STATUS)));
            oa.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_ADDRESS)));
            oa.setPaymentDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_PAYMENT_DATE)));
            oa.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_PRICE)));
            oa.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_AUTOMATER_TITLE)));

        }
        cursor.close();

        return oa;
    }

    /**
     * Returns the first charging row stored for the order, or null when there is none.
     */
    public OrderCarCharging fetchOrderCarCharger(String orderId) {

        // Select query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_CAR_CHARGER
                + " WHERE " + COLUMN_ORDER_CAR_CHARGING_ORDER_ID  + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        OrderCarCharging oc = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            oc = new OrderCarCharging();

            oc.setCarCHargingId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_ID)));
            oc.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_ORDER_ID)));
            oc.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_USER_ID)));
            oc.setChargerName(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_NAME)));
            oc.setChargingStartTime(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_START_TIME)));
            oc.setChargingEndTime(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_END_TIME)));
            oc.setChargingDuration(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_DURATION)));
            oc.setUsedKW(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_USED_KW)));
            oc.setUnitPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_UNIT_PRICE)));
            oc.setTotalPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_TOTAL_PRICE)));
            oc.setChargingHouse(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_HOUSE)));
            oc.setChargingStreet(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_STREET)));
            oc.setChargingPostCod(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_POSTCOD)));
            oc.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_LATITUDE)));
            oc.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_LONGITUDE)));
            oc.setChargingCity(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_CITY)));
            oc.setSocketCode(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_SOCKET_CODE)));
            oc.setSocketNumber(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_SOCKET_NUMBER)));
            oc.setVoltage(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_VOLTAGE)));
            oc.setModel(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_MODEL)));
            oc.setAddedDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_ADDED_DATE_TIME)));
            oc.setModifiedDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_MODIFIED_DATE)));
            oc.setCurrent(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_CURRENT)));
            oc.setAmperage(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_CAR_CHARGING_AMPERAGE)));

            cursor.close();
        }

        return oc;
    }

    /**
     * Returns the first user-subscription row stored for the order, or null when there is none.
     */
    public OrderSubscription fetchOrderSubscription(String orderId) {

        // Select query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_SUBSCRIPTION
                + " WHERE " + COLUMN_ORDER_SUBSCRIPTION_ORDER_ID  + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        OrderSubscription os = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderId)});

        if (cursor.moveToFirst()) {
            os = new OrderSubscription();

            os.setUserSubscriptionId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID)));
            os.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_ORDER_ID)));
            os.setSubscriptionId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID)));
            os.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_USER_ID)));
            os.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_START_DATE)));
            os.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_END_DATE)));
            os.setTerminateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE)));
            os.setBanFor(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_BAN_FOR)));
            os.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID)));
            os.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_LOCATION)));
            os.setSubscription(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION)));
            os.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_PRICE)));
            os.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_STATUS)));

            cursor.close();
        }

        return os;
    }

    /**
     * Looks up by subscription id. A subscription bought more than once has several rows, and the
     * last one stored is read.
     */
    public OrderSubscription fetchOrderSubscriptionBySubId(String subId) {

        // Select query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_SUBSCRIPTION
                + " WHERE " + COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID  + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        OrderSubscription os = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(subId)});

        // moveToLast is false on an empty cursor, so an unknown subscription id gives null.
        if (cursor.moveToLast()) {
            os = new OrderSubscription();

            os.setUserSubscriptionId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_USER_SUBSCRIPTION_ID)));
            os.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_ORDER_ID)));
            os.setSubscriptionId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION_ID)));
            os.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_USER_ID)));
            os.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_START_DATE)));
            os.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_END_DATE)));
            os.setTerminateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_TERMINATE_DATE)));
            os.setBanFor(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_BAN_FOR)));
            os.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_LOCATION_ID)));
            os.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_LOCATION)));
            os.setSubscription(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_SUBSCRIPTION)));
            os.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_PRICE)));
            os.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_SUBSCRIPTION_STATUS)));

        }
        cursor.close();

        return os;
    }

    /**
     * Returns the stored profile, or null when no profile is stored. insertUserInfo keeps at most
     * one row, so the first row is the profile.
     */
    public Profile fetchUserInfo() {
        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        Profile profile = null;

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USER_INFO;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            profile = new Profile();

            profile.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
            profile.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_LOCATION_ID)));
            profile.setSalaryNumber(cursor.getString(cursor.getColumnIndex(COLUMN_USER_SALARY_NO)));
            profile.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_USER_NAME)));
            profile.setName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
            profile.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_USER_EMAIL)));
            profile.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_USER_MOBILE)));
            profile.setDepartment(cursor.getString(cursor.getColumnIndex(COLUMN_USER_DEPARTMENT)));
            profile.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_USER_COMPANY)));
            profile.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_USER_POSTALCODE)));
            profile.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
            profile.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_USER_COUNTRY)));
            profile.setState(cursor.getString(cursor.getColumnIndex(COLUMN_USER_STATE)));
            profile.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_USER_CITY)));
            profile.setCompanyName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_COMAPNY_NAME)));
            profile.setFullAddress(cursor.getString(cursor.getColumnIndex(COLUMN_USER_FULL_ADDRESS)));
            profile.setSubscription(cursor.getString(cursor.getColumnIndex(COLUMN_USER_SUBSCRIPTION)));
            profile.setUnreadNotificationCount(cursor.getString(cursor.getColumnIndex(COLUMN_USER_UNREAD_NOTIFICATION_COUNT)));
            profile.setCompanyId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_COMPANY_ID)));
            cursor.close();
        }

        return profile;
    }

    /**
     * Returns every location with its active areas attached, each area list sorted by numeric id.
     * Any exception, such as a non-numeric area id in the sort, is printed and the locations
     * collected so far are returned.
     */
    public List<Location> fetchAllLocations() {
        List<Location> locationList = new ArrayList();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;

            // ###################################################################
            // ############################# VARIABLES #############################
            // ###################################################################
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Location location = new Location();

                    location.setId(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_LOCATION_ID))));
                    location.setLocation(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_LOCATION))));
                    location.setCountry(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_COUNTRY))));
                    location.setState(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_STATE))));
                    location.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_CITY)));
                    location.setStreetName(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_STREET_NAME)));
                    location.setFullAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_FULL_ADDRESS)));
                    location.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_POSTAL_CODE)));
                    location.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_MOBILE)));
                    location.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_DISTANCE)));
                    location.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LATITUDE)));
                    location.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LOGNITUDE)));
                    location.setAltitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_ALTITUDE)));
                    location.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_STATUS)));

                    // The link rows give the area ids, and each is resolved through fetchAreaById,
                    // which also attaches that area's pickup times.
                    List<LocationArea> locationAreas = fetchLocationAreas(location.getId());
                    List<Area> areas = new ArrayList();
                    for (int i = 0; i < locationAreas.size(); i++) {
                        // A location-area link whose status is "Inactive" in any case is dropped,
                        // as is a link to an area that is not stored.
                        if (!"Inactive".equalsIgnoreCase(locationAreas.get(i).getStatus())) {
                            Area area = fetchAreaById(locationAreas.get(i).getAreaId());
                            if (area.getId() != null)
                                areas.add(area);
                        }
                    }
                    Collections.sort(areas, new Comparator<Area>() {
                        public int compare(Area first, Area second) {
                            // This orders areas by numeric id, so "9" comes before "10". Every id
                            // must parse as an int. Blank Areas for missing rows are not added
                            // above, so no null id reaches parseInt.
                            return Integer.parseInt(first.getId()) - Integer.parseInt(second.getId());
                        }
                    });
                    location.setAreas(areas);

                    locationList.add(location);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return locationList;
    }

    /**
     * Returns all areas with pickup times attached. The ORDER BY runs on a text column, so ids
     * sort as text: "10" comes before "9", unlike the numeric sort applied to a location's areas.
     */
    public List<Area> fetchAllAreas() {
        List<Area> areaList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_AREA+" ORDER BY "+COLUMN_AREA_ID+" ASC";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Area area = new Area();

                area.setId(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_ID))));
                area.setName(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_NAME))));
                area.setStatus(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_STATUS))));
                area.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_IMAGE))));
                area.setPickUpTimes(fetchPickUpTime(area.getId()));

                areaList.add(area);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return areaList;
    }

    /**
     * Returns the areas linked to a location whose link status is not "Inactive" in any case,
     * sorted by numeric id; every kept area needs an id that parses as an int for the sort.
     */
    public List<Area> fetchAreasByLocationId(String locId) {
        List<LocationArea> locationAreas = fetchLocationAreas(locId);

        List<Area> areas = new ArrayList();
        for(int i=0; i<locationAreas.size(); i++)
        {
            if(!locationAreas.get(i).getStatus().equalsIgnoreCase("Inactive"))
                areas.add(fetchAreaById(locationAreas.get(i).getAreaId()));
        }
        Collections.sort(areas, new Comparator<Area>() {
            public int compare(Area first, Area second) {
                return Integer.parseInt(first.getId()) - Integer.parseInt(second.getId());
            }
        });

        return areas;
    }

    /**
     * Returns the area with this id, or an empty Area with a null id when none is stored;
     * fetchAllLocations tests the id for null to tell the two apart. Pickup times are attached
     * only when the row exists.
     */
    public Area fetchAreaById(String id) {
        Area area = new Area();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_AREA+ " WHERE " + COLUMN_AREA_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            do {

                area.setId(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_ID))));
                area.setName(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_NAME))));
                area.setStatus(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_STATUS))));
                area.setImageURL(cursor.getString((cursor.getColumnIndex(COLUMN_AREA_IMAGE))));
                area.setPickUpTimes(fetchPickUpTime(area.getId()));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return area;
    }

    /**
     * Returns every stored document in table order.
     */
    public List<Document> fetchAllDocs() {
        List<Document> docList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DOCS;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Document doc = new Document();

                doc.setId(cursor.getString((cursor.getColumnIndex(COLUMN_DOC_ID))));
                doc.setTitle(cursor.getString((cursor.getColumnIndex(COLUMN_DOC_TITLE))));
                doc.setContent(cursor.getString((cursor.getColumnIndex(COLUMN_DOC_CONTENT))));

                docList.add(doc);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return docList;
    }

    /**
     * Returns the location with this id without its areas, or an empty Location when none is
     * stored; it never returns null.
     */
    public Location fetchLocationById(String id) {

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS + " WHERE " + COLUMN_LOC_LOCATION_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        Location location = new Location();

        if (cursor.moveToFirst()) {
            location.setId(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_LOCATION_ID))));
            location.setLocation(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_LOCATION))));
            location.setCountry(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_COUNTRY))));
            location.setState(cursor.getString((cursor.getColumnIndex(COLUMN_LOC_STATE))));
            location.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_CITY)));
            location.setStreetName(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_STREET_NAME)));
            location.setFullAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_FULL_ADDRESS)));
            location.setPostalCode(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_POSTAL_CODE)));
            location.setMobile(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_MOBILE)));
            location.setDistance(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_DISTANCE)));
            location.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LATITUDE)));
            location.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_LOGNITUDE)));
            location.setAltitude(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_ALTITUDE)));
            location.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LOC_STATUS)));

            cursor.close();
        }

        return location;
    }

    /**
     * Returns every stored company in table order.
     */
    public List<Company> fetchAllFirms() {
        List<Company> firmList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FIRMS;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Company firm = new Company();

                firm.setId(cursor.getString((cursor.getColumnIndex(COLUMN_FIRM_ID))));
                firm.setName(cursor.getString((cursor.getColumnIndex(COLUMN_FIRM_NAME))));
                firm.setStatus(cursor.getString((cursor.getColumnIndex(COLUMN_FIRM_STATUS))));
                firm.setModifiedDate(cursor.getString((cursor.getColumnIndex(COLUMN_FIRM_MODIFIED_DATE))));

                firmList.add(firm);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return firmList;
    }

    /**
     * Returns every stored registration field in table order, which follows the order insertFields
     * wrote them in after its clear.
     */
    public List<Field> fetchAllFields() {
        List<Field> fieldList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_REGISTRATION_FIELDS;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Field field = new Field();

                field.setName(cursor.getString((cursor.getColumnIndex(COLUMN_RF_NAME))));
                field.setPlaceHolder(cursor.getString((cursor.getColumnIndex(COLUMN_RF_PLACE_HOLDER))));
                // A flag is true only for the text "true" in any case; anything else, including
                // "1", reads as false.
                field.setVisible(cursor.getString((cursor.getColumnIndex(COLUMN_RF_IS_VISIBLE))).equalsIgnoreCase("true"));
                field.setMandatory(cursor.getString((cursor.getColumnIndex(COLUMN_RF_IS_MANDATORY))).equalsIgnoreCase("true"));

                fieldList.add(field);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return fieldList;
    }

    /**
     * Returns every stored favourite row in table order.
     */
    public List<UserFavorite> fetchAllUserFavs() {
        List<UserFavorite> userFavList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USER_FAVORITE;

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                UserFavorite userFavorite = new UserFavorite();

                userFavorite.setFavoriteId(cursor.getString((cursor.getColumnIndex(COLUMN_FAV_ID))));
                userFavorite.setUserId(cursor.getString((cursor.getColumnIndex(COLUMN_FAV_USER_ID))));
                userFavorite.setProductId(cursor.getString((cursor.getColumnIndex(COLUMN_FAV_PRODUCT_ID))));
                userFavorite.setSelectedOptions(cursor.getString((cursor.getColumnIndex(COLUMN_FAV_SELECTED_OPTIONS))));

                userFavList.add(userFavorite);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return userFavList;
    }

    /**
     * Returns the option with this id, or an empty OptionDB whose fields are all null when none is
     * stored; it never returns null, which is why the product fetches test its status for null.
     */
    public OptionDB fetchOptiondDB(String optionId) {

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_OPTIONDB+" WHERE "+ COLUMN_OPTIONDB_ID + " = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(optionId)});
        OptionDB optionDB = new OptionDB();

        if (cursor.moveToFirst()) {
            optionDB.setId(cursor.getString((cursor.getColumnIndex(COLUMN_OPTIONDB_ID))));
            optionDB.setCategoryId(cursor.getString((cursor.getColumnIndex(COLUMN_OPTIONDB_CATEGORY_ID))));
            optionDB.setAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_OPTIONDB_AREA_ID))));
            optionDB.setImgURL(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_IMAGE_URL)));
            optionDB.setName(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_NAME)));
            optionDB.setPrice(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_PRICE)));
            optionDB.setStock(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_STOCK)));
            optionDB.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_STATUS)));
            optionDB.setModifiedDate(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_MODIFIED_DATE)));
            optionDB.setProductNumber(cursor.getString(cursor.getColumnIndex(COLUMN_OPTIONDB_PRODUCT_NUMBER)));

        }
        cursor.close();

        return optionDB;
    }

    /**
     * Returns all option links of a product, whatever their status; callers filter on status.
     */
    public List<ProductOptionDB> fetchProductOptiondDB(String productId) {
        List<ProductOptionDB> prodOptionList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_OPTIONDB+" WHERE "+COLUMN_PODB_PRODUCT_ID+" = ?";

        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});

        if (cursor.moveToFirst()) {
            do {
                ProductOptionDB productOptionDB = new ProductOptionDB();

                productOptionDB.setProductOptionId(cursor.getString((cursor.getColumnIndex(COLUMN_PODB_ID))));
                productOptionDB.setAreaId(cursor.getString((cursor.getColumnIndex(COLUMN_PODB_AREA_ID))));
                productOptionDB.setOptionId(cursor.getString((cursor.getColumnIndex(COLUMN_PODB_OPTION_ID))));
                productOptionDB.setName(cursor.getString(cursor.getColumnIndex(COLUMN_PODB_NAME)));
                productOptionDB.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_PODB_PRODUCT_ID)));
                productOptionDB.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_PODB_STATUS)));
                productOptionDB.setModifiedDate(cursor.getString(cursor.getColumnIndex(COLUMN_PODB_MODIFIED_DATE)));
                productOptionDB.setOptionName(cursor.getString(cursor.getColumnIndex(COLUMN_PODB_OPTION_NAME)));

                prodOptionList.add(productOptionDB);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return prodOptionList;
    }

    /**
     * For every category in the area, replaces its image with the first product image that is
     * non-empty and differs from the current one, so repeated calls move each category between its
     * products' images. For example, a current "a.png" with products "", "a.png" and "b.png" picks
     * "b.png", and a category with no such product keeps its image.
     */
    public void shuffleCategoryImages(String areaId) {
        List<Category> categoryList = fetchCategories(areaId);

        for(int i=0; i<categoryList.size(); i++)
        {
            Category category = categoryList.get(i);
            boolean changed=false;
            List<Product> productList = fetchProducts(category.getId());
            for(int k=0; k<productList.size();k++)
            {
               Product product = productList.get(k) ;
                if(!product.getImageURL().equalsIgnoreCase("") && !product.getImageURL().equalsIgnoreCase(category.getImageURL()))
                {
                    changed=true;
                    category.setImageURL(product.getImageURL());
                    break;
                }
            }

            // The category is rewritten only when an image was picked. Only its image column is
            // updated, so the location and status columns this Category never loaded keep their
            // stored values.
            if(changed) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_CATEGORY_IMAGE_URL, category.getImageURL());
                getWritableDatabase().update(TABLE_CATEGORY, values, COLUMN_CATEGORY_ID + "=?", new String[]{category.getId()});
            }
        }
    }

    /**
     * Clears the favourite flag and selected options of every favourite product in the given
     * areas, one update per product, building its placeholders the same way as fetchFavorites.
     */
    public List<Product> resetFavorites(List<Area> areaList) {
        String areaIds = "";
        String[] areaArgs = new String[areaList.size()];
        for(int i=0; i<areaList.size(); i++)
        {
            areaIds+="?";
            areaArgs[i] = String.valueOf(areaList.get(i).getId());
            if(areaList.size()>(i+1))
                areaIds+=", ";
        }

        List<Product> prodList = new ArrayList();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT
                + " WHERE " + COLUMN_PRODUCT_IS_FAVOURITE + " = '1'"+ " AND "+
                COLUMN_PRODUCT_AREA_ID + " in ("+areaIds+")";


        // ###################################################################
        // ############################# VARIABLES #############################
        // ###################################################################
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(selectQuery, areaArgs);

            if (cursor.moveToFirst()) {
                do {
                    String productId = cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_ID)));
                    String proAreaId = cursor.getString((cursor.getColumnIndex(COLUMN_PRODUCT_AREA_ID)));

                    // Rows without a product id are skipped. For the others the stored area id is
                    // passed back, so setProductFavorite writes the same area again when it is
                    // non-empty and keeps it otherwise.
                    if (!TextUtils.isEmpty(productId))
                        setProductFavorite(proAreaId, productId, false, "");

                } while (cursor.moveToNext());
                cursor.close();
            }

        }

        return prodList;
    }

    /**
     * Sets or clears a product's favourite state by product id. With true the given options are
     * stored; with false the options become the empty string whatever is passed. A non-empty area
     * id also moves the product to that area, while null or empty keeps the stored one; for
     * example ("4", "17", true, opts) marks product 17 favourite with opts in area 4.
     */
    public void setProductFavorite(String proAreaId, String proId, boolean value, String selectedOptions) {
        SQLiteDatabase db = this.getWritableDatabase();

        // ###################################################################
        // ############################# CONTENT VALUES #############################
        // ###################################################################
        ContentValues values = new ContentValues();
        // The boolean is bound as 1 or 0, which this text column keeps as "1" or "0", the values
        // the fetch methods and fetchFavorites test for.
        values.put(COLUMN_PRODUCT_IS_FAVOURITE, value);
        if(value)
            values.put(COLUMN_PRODCUT_SELECTED_OPTIONS, selectedOptions);
        else
            values.put(COLUMN_PRODCUT_SELECTED_OPTIONS, "");
        if(!TextUtils.isEmpty(proAreaId))
            values.put(COLUMN_PRODUCT_AREA_ID, proAreaId);

        db.update(TABLE_PRODUCT, values, COLUMN_PRODUCT_ID + "=?", new String[]{proId});
    }

    private Date getDateFromString(String deliveryString)
    {
        Date deliveryDate = null;
        try
        {
            String[] deliveryStringArr = deliveryString.split("\\|");
            String dateArr = deliveryStringArr[1];
            deliveryDate = new SimpleDateFormat("dd-MM-yy").parse(dateArr.trim());
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return deliveryDate;
    }

    /**
     * Empties the favourites table only; the favourite flags on product rows stay as they are.
     */
    public void clearUserFavorites() {
        getWritableDatabase().delete(TABLE_USER_FAVORITE, null, null);
    }

    /**
     * Removes every product row, including their favourite flags, while option links and options
     * are kept.
     */
    public void clearProducts() {
        getWritableDatabase().delete(TABLE_PRODUCT, null, null);
    }

    /**
     * Removes every option link of a product. A null id does nothing, which avoids binding a null
     * argument, something SQLiteDatabase rejects.
     */
    public void deleteProductOptionsForProduct(String productId) {
        if(productId != null)
            getWritableDatabase().delete(TABLE_PRODUCT_OPTIONDB, COLUMN_PODB_PRODUCT_ID+"=?", new String[]{productId});
    }

    /**
     * Deletes the row whose server_id equals the given id from the named table. "order" in any
     * case maps to the order header table; other names are used as given, so they must be real
     * table names that have a server_id column.
     */
    public void deleteRecord(String tableName, String recordId)
    {
        if(tableName.equalsIgnoreCase("order"))
            tableName=TABLE_ORDER;

        SQLiteDatabase db = this.getWritableDatabase();
        // The WHERE column comes from the ordered-product constants only by name; its value
        // server_id is the id column in most tables, which is what lets this method work on any of
        // them.
        db.delete(tableName, COLUMN_ORDER_PRODUCT_ORDER_PRODUCT_ID+"=?", new String[]{recordId});
    }

    /**
     * Closes the handle this helper holds. A later get*Database call reopens the file, so closing
     * here does not end the helper's use.
     */
    public void closeDB()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }


}
