package com.hb.coffee.db.bulk;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Subscription;
import java.util.ArrayList;
import java.util.List;

/**
 * Read side of the local store: each method runs one query against the readable database and
 * copies each row into a model object by column name. Every value is read as a String, and
 * getColumnIndex gives -1 for a name the table lacks, so the literal column names here must match
 * the schema exactly.
 */
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Returns the subscriptions for one location, ordered by userSubscribedStatus1. If anything
     * throws part way through, the exception is printed and the rows built so far are returned, so
     * a caller can get a partial or empty list rather than an error.
     */
    public List<Subscription> fetchSubscriptions(String id) {
        List<Subscription> list = new ArrayList<>();

        try {
            // String.valueOf on a null id yields the text "null", so a null id matches only rows
            // holding that literal text, not rows with SQL NULL.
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
                    sb.setMonth(cursor.getString(cursor.getColumnIndex("modifiedDate")));
                    sb.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
                    sb.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
                    sb.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    sb.setUserSubscribedStatus(cursor.getString(cursor.getColumnIndex("userSubscribedStatus")));
                    sb.setUserSubscribedStatus1(cursor.getString(cursor.getColumnIndex("userSubscribedStatus1")));
                    sb.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                    sb.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                    // Only rows whose status is not "Ikke aktive" (compared ignoring case) get
                    // their order code looked up; the rest keep no order code. A null status
                    // throws here and ends the whole loop through the outer catch.
                    if (!(sb.getUserSubscribedStatus().equalsIgnoreCase("Ikke aktive"))){
                        try {
                            // Two lookups chain here: subscription id to the user_subscription
                            // row, then its orderId to the order_history row. When no
                            // user_subscription row exists, the order code is left unset.
                            OrderSubscription os = fetchOrderSubscriptionBySubId(sb.getId());
                            if (os != null) {
                                // fetchOrderById returns null when no order matches, and the next
                                // line then throws. That exception, like any failure in these
                                // lookups, is caught below and turns into an empty order code, so
                                // one bad row does not drop the rest of the list.
                                OrderHistory orderHistory = fetchOrderById(os.getOrderId());
                                sb.setOrderCode(orderHistory.getOrderCode());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            sb.setOrderCode("");
                        }
                   }
                    list.add(sb);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the order with the given server id, or null when none matches. If several rows share
     * the id, each one is built in turn and the last one read is returned.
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
                // other than "Product", "Subscription" or "Ladestander" falls through to the
                // automater lookup. A null type throws to the caller, because this method catches
                // nothing.
                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                    List<OrderedProduct> orderedProducts = fetchOrderedProduct(orderHistory.getOrderId());
                    orderHistory.setOrderedProducts(orderedProducts);
                } else if (orderHistory.getType().equalsIgnoreCase("Subscription")) {
                    OrderSubscription orderSubscription = fetchOrderSubscription(orderHistory.getOrderId());
                    orderHistory.setOrderSubscription(orderSubscription);
                } else if (orderHistory.getType().equalsIgnoreCase("Ladestander")) {
                    OrderCarCharging orderCarCharging = fetchOrderCarCharger(orderHistory.getOrderId());
                    orderHistory.setOrderCarCharging(orderCarCharging);
                } else {
                    OrderAutomater orderAutomater = fetchOrderAutomater(orderHistory.getOrderId());
                    orderHistory.setOrderAutomater(orderAutomater);
                }

            } while (cursor.moveToNext());
            cursor.close();
        }
        return orderHistory;
    }

    /**
     * Returns every payment row with no filter or ordering; an empty table gives an empty list.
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
     * order is filled with its type-specific detail the same way fetchOrderById does it. As there,
     * a null type throws to the caller.
     */
    public List<OrderHistory> fetchOrderHistory() {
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

                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                    List<OrderedProduct> orderedProducts = fetchOrderedProduct(orderHistory.getOrderId());
                    orderHistory.setOrderedProducts(orderedProducts);
                } else if (orderHistory.getType().equalsIgnoreCase("Subscription")) {
                    OrderSubscription orderSubscription = fetchOrderSubscription(orderHistory.getOrderId());
                    orderHistory.setOrderSubscription(orderSubscription);
                } else if (orderHistory.getType().equalsIgnoreCase("Ladestander")) {
                    OrderCarCharging orderCarCharging = fetchOrderCarCharger(orderHistory.getOrderId());
                    orderHistory.setOrderCarCharging(orderCarCharging);
                } else {
                    OrderAutomater orderAutomater = fetchOrderAutomater(orderHistory.getOrderId());
                    orderHistory.setOrderAutomater(orderAutomater);
                }

                // Product orders without any ordered products are skipped
                if (orderHistory.getType().equalsIgnoreCase("Product")) {
                    // This queries orderproducts a second time for the same order, only to decide
                    // whether the order is kept. Orders of every other type are always added, even
                    // when their detail lookup found nothing and left it null.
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
     * Returns all product lines for one order, in table order; an order with no lines gives an
     * empty list, never null.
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
                // Several columns are stored under names that differ from the model fields:
                // vatOnProduct becomes the VAT percentage and vatValue the VAT amount. The pro*
                // columns map to the per-day limits and the user price. Renaming either side means
                // changing both.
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
     * Only the first matching automater row is used, and null is returned when the order has none.
     * With no ORDER BY, which row counts as first when several match is up to SQLite.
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
            cursor.close();
        }
        return orderAutomater;
    }

    /**
     * Only the first matching charger row is used, and null is returned when none exists. The
     * column names name, startTime, endTime, house, street, postcod and city map to differently
     * named setters.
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
     * Looks up the user subscription by its order id and uses only the first matching row. Returns
     * null when there is none.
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
     * can appear in more than one user_subscription row, and with no ORDER BY the first row SQLite
     * returns is the one used.
     */
    public OrderSubscription fetchOrderSubscriptionBySubId(String subsId) {
        OrderSubscription orderSubscription = null;
        String selectQuery = "SELECT  * FROM "
                + "user_subscription" + " WHERE " + "subscriptionId" + " = ?";

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(subsId)});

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

}
