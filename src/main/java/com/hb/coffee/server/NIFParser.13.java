package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static parsing methods and keeps no state between calls.
 */
public class NIFParser {

	/*
	 * Reads the order history response and turns each entry into an
	 * OrderHistory with its nested car charging, automater, subscription and
	 * product records. Each parsed order is stored in the local database.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee, Activity activity, String url) {
		List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
		String json = null;
		try {
			json = WSUtils.get(url);
			// A null or empty response returns the empty list before the stored sync time is
			// touched.
			if (TextUtils.isEmpty(json)) {
				return orderHistoryList;
			}
			JSONArray jsonArr = new JSONArray(json);
			// An empty array yields an empty list and leaves the stored sync time unchanged.
			if (jsonArr.length() > 0) {
				JSONObject object = jsonArr.getJSONObject(0);
				// Only element 0 decides whether the whole array is used. If it lacks "success" or
				// "sync_time", getInt or getString throws, the catch below swallows it, and an
				// empty list comes back.
				int success = object.getInt("success");
				if (success == 1) {
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The sync time is saved and committed before any order is parsed. If a later
					// entry throws, the new time stays stored, while only the orders handled
					// before the failure were inserted and returned.
					String syncTime = jsonArr.getJSONObject(0).getString("sync_time");
					editor.putString("order_history_sync_time", syncTime);
					// commit() writes synchronously, so the new sync time is on disk before the
					// first order is inserted.
					editor.commit();
	
					// Index 0 carries the success flag and sync time and is also processed as an
					// order here, so its order fields, if any, go through the same mapping as
					// every other entry.
					for (int i = 0; i < jsonArr.length(); i++) {
	
						JSONObject jObj = jsonArr.getJSONObject(i);
	
						// getJSONObject throws on a non-object entry rather than returning null.
						// One malformed entry therefore ends the whole parse through the catch.
						if (jObj != null) {
	
							OrderHistory orderHistory = new OrderHistory();
							// Each field is set only when its key is present. has() is also true
							// for keys whose value is JSON null.
							if (jObj.has("iOrderId"))
								orderHistory.setOrderId(jObj.getString("iOrderId"));
	
							if (jObj.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(jObj.getString("vSubscriptionId"));
							
							if (jObj.has("iUserId"))
								orderHistory.setUserId(jObj.getString("iUserId"));
	
							if (jObj.has("iLocationIds"))
								orderHistory.setLocationId(jObj.getString("iLocationIds"));
	
							if (jObj.has("vLocation"))
								orderHistory.setLocation(jObj.getString("vLocation"));
	
							if (jObj.has("vOrderCode"))
								orderHistory.setOrderCode(jObj.getString("vOrderCode"));
	
							// The date comes from two keys into two separate fields; one does not
							// fall back to the other.
							if (jObj.has("dOrderedDate"))
								orderHistory.setOrderDate(jObj.getString("dOrderedDate"));
	
							// This key is independent of "dOrderedDate", so both fields can be
							// set, or neither.
							if (jObj.has("dtOrderedDate"))
								orderHistory.setOrderDate2(jObj.getString("dtOrderedDate"));
	
							if (jObj.has("fTotalAmount"))
								orderHistory.setTotalAmount(jObj.getString("fTotalAmount"));
	
							if (jObj.has("fTotalVat"))
								orderHistory.setTotalVat(jObj.getString("fTotalVat"));
	
							if (jObj.has("vComment"))
								orderHistory.setComment(jObj.getString("vComment"));
	
							if (jObj.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(jObj.getString("iCustomerMeetingFlag"));
	
							if (jObj.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(jObj.getString("vPaymentMethod"));
	
							if (jObj.has("vTransactionID"))
								orderHistory.setTransactionId(jObj.getString("vTransactionID"));
	
							if (jObj.has("iAreaId"))
								orderHistory.setAreaId(jObj.getString("iAreaId"));
	
							if (jObj.has("vArea"))
								orderHistory.setArea(jObj.getString("vArea"));
	
							if (jObj.has("eType"))
								orderHistory.setType(jObj.getString("eType"));
	
							if (jObj.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(jObj.getString("vGatewayOrderCode"));
	
							if (jObj.has("vFee"))
								orderHistory.setFee(jObj.getString("vFee"));
	
							if (jObj.has("time_ago"))
								orderHistory.setTimeAgo(jObj.getString("time_ago"));
	
							// These fields use optString, so a missing key sets an empty string.
							// The has/getString fields above instead leave the setter uncalled and
							// keep the model's default.
							orderHistory.setRoomName(jObj.optString("room_name"));
							orderHistory.setNoOfAttendie(jObj.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jObj.optString("eSeating"));
							orderHistory.setStartTime(jObj.optString("vStart"));
							orderHistory.setEndTime(jObj.optString("vEnd"));
							orderHistory.setCostCenter(jObj.optString("cost_center"));
	
							// The nested sections form an else-if chain, so each order keeps at
							// most one kind. The priority is products, then subscription, then
							// automater, then car charging. An entry with both "order_products"
							// and "order_subscription" gets only its products.
							if (jObj.has("order_products")) {
								List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();
								JSONArray jsonOProductArray = jObj.getJSONArray("order_products");
								// An empty or absent product array leaves setOrderedProducts
								// uncalled, so the order keeps its default rather than an empty
								// list.
								if (jsonOProductArray != null && jsonOProductArray.length() > 0) {
									for (int j = 0; j < jsonOProductArray.length(); j++) {
										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jsonOProduct = jsonOProductArray.getJSONObject(j);
										if (jsonOProduct != null) {
											if (jsonOProduct.has("iOrderProductId"))
												orderedProduct.setOrderProductId(jsonOProduct.getString("iOrderProductId"));
											if (jsonOProduct.has("iOrderId"))
												orderedProduct.setOrderId(jsonOProduct.getString("iOrderId"));
											if (jsonOProduct.has("iLocationIds"))
												orderedProduct.setLocationId(jsonOProduct.getString("iLocationIds"));
											if (jsonOProduct.has("vSelectedOptions"))
												orderedProduct.setSelectedOptions(jsonOProduct.getString("vSelectedOptions"));
											if (jsonOProduct.has("iQuantity"))
												orderedProduct.setQuantity(jsonOProduct.getString("iQuantity"));
											if (jsonOProduct.has("eOrderStatus"))
												orderedProduct.setOrderStatus(jsonOProduct.getString("eOrderStatus"));
											if (jsonOProduct.has("iProductId"))
												orderedProduct.setProductId(jsonOProduct.getString("iProductId"));
											if (jsonOProduct.has("iUserId"))
												orderedProduct.setUserId(jsonOProduct.getString("iUserId"));
											if (jsonOProduct.has("dDeliveryTime"))
												orderedProduct.setDeliveryTime(jsonOProduct.getString("dDeliveryTime"));
											if (jsonOProduct.has("fOrderPrice"))
												orderedProduct.setOrderPrice(jsonOProduct.getString("fOrderPrice"));
											if (jsonOProduct.has("fTotal"))
												orderedProduct.setTotal(jsonOProduct.getString("fTotal"));
											if (jsonOProduct.has("fVatOnProdcut"))
												orderedProduct.setVatPercentage(jsonOProduct.getString("fVatOnProdcut"));
											if (jsonOProduct.has("fVatValue"))
												orderedProduct.setVatAmount(jsonOProduct.getString("fVatValue"));
											if (jsonOProduct.has("vProductName"))
												orderedProduct.setName(jsonOProduct.getString("vProductName"));
											if (jsonOProduct.has("vSelectedOptionsNames"))
												orderedProduct.setSelectedOptionsNames(jsonOProduct.getString("vSelectedOptionsNames"));
											if (jsonOProduct.has("vSelectedOptionsPrice"))
												orderedProduct.setSelectedOptionsPrices(jsonOProduct.getString("vSelectedOptionsPrice"));
											if (jsonOProduct.has("vDescription"))
												orderedProduct.setDescriptipon(jsonOProduct.getString("vDescription").trim());
											if (jsonOProduct.has("vTag"))
												orderedProduct.setTag(jsonOProduct.getString("vTag"));
											if (jsonOProduct.has("vProductBranding"))
												orderedProduct.setProductBranding(jsonOProduct.getString("vProductBranding"));
											if (jsonOProduct.has("vProductLabeling"))
												orderedProduct.setProductLabelling(jsonOProduct.getString("vProductLabeling"));
											if (jsonOProduct.has("vCategoryName"))
												orderedProduct.setCategoryName(jsonOProduct.getString("vCategoryName"));
											if (jsonOProduct.has("iCategoryId"))
												orderedProduct.setCategoryId(jsonOProduct.getString("iCategoryId"));
											if (jsonOProduct.has("delivery_time"))
												orderedProduct.setDeliveryTime2(jsonOProduct.getString("delivery_time"));
											if (jsonOProduct.has("eIsFixedDeliveryTime"))
												orderedProduct.setIsFixedDeliveryDate(jsonOProduct.getString("eIsFixedDeliveryTime"));
											
											if (jsonOProduct.has("iMaxProductsPerDay"))
												orderedProduct.setMaxProductsPerDay(jsonOProduct.getString("iMaxProductsPerDay"));
											
											if (jsonOProduct.has("freezed_products_per_day"))
												orderedProduct.setFreezedProductsPerDay(jsonOProduct.getString("freezed_products_per_day"));
	
											orderedProduct.setDtShiftOpeningTime(jsonOProduct.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jsonOProduct.optString("dtShiftCloseTime"));
											orderedProductList.add(orderedProduct);
										}
									}
									// The list is set only after every entry is read, and entries
									// that are not objects end the parse before this point.
									orderHistory.setOrderedProducts(orderedProductList);
								}
							} else if (jObj.has("order_subscription")) {
								List<OrderSubscription> orderSubscriptionList = new ArrayList<OrderSubscription>();
								JSONArray jsonOSubscriptionArray = jObj.getJSONArray("order_subscription");
								if (jsonOSubscriptionArray != null && jsonOSubscriptionArray.length() > 0) {
									for (int j = 0; j < jsonOSubscriptionArray.length(); j++) {
										OrderSubscription orderSubscription = new OrderSubscription();
										JSONObject jsonOSubscription = jsonOSubscriptionArray.getJSONObject(j);
										if (jsonOSubscription != null) {
											if (jsonOSubscription.has("iUserSubscriptionId")) {
												orderSubscription.setUserSubscriptionId(jsonOSubscription.getString("iUserSubscriptionId"));
											}
											if (jsonOSubscription.has("iOrderId")) {
												orderSubscription.setOrderId(jsonOSubscription.getString("iOrderId"));
											}
											if (jsonOSubscription.has("iSubscriptionId")) {
												orderSubscription.setSubscriptionId(jsonOSubscription.getString("iSubscriptionId"));
											}
											if (jsonOSubscription.has("iUserId")) {
												orderSubscription.setUserId(jsonOSubscription.getString("iUserId"));
											}
											if (jsonOSubscription.has("dStartDate")) {
												orderSubscription.setStartDate(jsonOSubscription.getString("dStartDate"));
											}
											if (jsonOSubscription.has("dEndDate")) {
												orderSubscription.setEndDate(jsonOSubscription.getString("dEndDate"));
											}
	
											if (jsonOSubscription.has("dTerminatedDate")) {
												orderSubscription.setTerminateDate(jsonOSubscription.getString("dTerminatedDate"));
											}
											
											if (jsonOSubscription.has("dBanFor")) {
												orderSubscription.setBanFor(jsonOSubscription.getString("dBanFor"));
											}
											
											if (jsonOSubscription.has("iLocationIds"))
												orderSubscription.setLocationId(jsonOSubscription.getString("iLocationIds"));
											if (jsonOSubscription.has("vLocation"))
												orderSubscription.setLocation(jsonOSubscription.getString("vLocation"));
											if (jsonOSubscription.has("vSubscription"))
												orderSubscription.setSubscription(jsonOSubscription.getString("vSubscription"));
											if (jsonOSubscription.has("vPrice"))
												orderSubscription.setPrice(jsonOSubscription.getString("vPrice"));
											if (jsonOSubscription.has("user_subscribed_status"))
												orderSubscription.setStatus(jsonOSubscription.getString("user_subscribed_status"));
											if (jsonOSubscription.has("vSubscriptionCode"))
												orderSubscription.setSubscriptionCode(jsonOSubscription.getString("vSubscriptionCode"));
	
											// Each entry is assigned in turn, so after the loop
											// the last one is set. The check below then replaces
											// it with the first entry. The list itself is never
											// stored on the order.
											orderHistory.setOrderSubscription(orderSubscription);
	
											orderSubscriptionList.add(orderSubscription);
										}
									}
								}
								// An array with no valid entries leaves the subscription unset.
								if (orderSubscriptionList.size() > 0) {
									orderHistory.setOrderSubscription(orderSubscriptionList.get(0));
								}
							} else if (jObj.has("order_automater")) {
								JSONArray jsonOAutomaterArray = jObj.getJSONArray("order_automater");
								if (jsonOAutomaterArray != null && jsonOAutomaterArray.length() > 0) {
									for (int j = 0; j < jsonOAutomaterArray.length(); j++) {
										OrderAutomater orderAutomater = new OrderAutomater();
										JSONObject jsonOAutomater = jsonOAutomaterArray.getJSONObject(j);
										if (jsonOAutomater != null) {
											if (jsonOAutomater.has("iAutomaterId")) {
												orderAutomater.setAutomaterId(jsonOAutomater.getString("iAutomaterId"));
											}
											if (jsonOAutomater.has("vDeviceName")) {
												orderAutomater.setDeviceName(jsonOAutomater.getString("vDeviceName"));
											}
											if (jsonOAutomater.has("vStatus")) {
												orderAutomater.setStatus(jsonOAutomater.getString("vStatus"));
											}
											if (jsonOAutomater.has("vAddress")) {
												orderAutomater.setAddress(jsonOAutomater.getString("vAddress"));
											}
											if (jsonOAutomater.has("iLocationId")) {
												orderAutomater.setLocationId(jsonOAutomater.getString("iLocationId"));
											}
											if (jsonOAutomater.has("dPaymentDate")) {
												orderAutomater.setPaymentDate(jsonOAutomater.getString("dPaymentDate"));
											}
											if (jsonOAutomater.has("fPrice")) {
												orderAutomater.setPrice(jsonOAutomater.getString("fPrice"));
											}
											if (jsonOAutomater.has("vTitle")) {
												orderAutomater.setTitle(jsonOAutomater.getString("vTitle"));
											}
											if (jsonOAutomater.has("iOrderId")) {
												orderAutomater.setOrderId(jsonOAutomater.getString("iOrderId"));
											}
											if (jsonOAutomater.has("iUserId")) {
												orderAutomater.setUserId(jsonOAutomater.getString("iUserId"));
											}
	
											// Each automater overwrites the previous one, so only
											// the last valid entry of the array stays on the
											// order.
											orderHistory.setOrderAutomater(orderAutomater);
										}
									}
								}
							} else if (jObj.has("order_car_charging")) {
								JSONArray jsonCarChargingArray = jObj.getJSONArray("order_car_charging");
								if (jsonCarChargingArray != null && jsonCarChargingArray.length() > 0) {
									for (int j = 0; j < jsonCarChargingArray.length(); j++) {
										OrderCarCharging orderCarCharging = new OrderCarCharging();
										JSONObject jsonCarCharging = jsonCarChargingArray.getJSONObject(j);
										if (jsonCarCharging != null) {
	
											if (jsonCarCharging.has("iCarChargingId")) {
												orderCarCharging.setCarCHargingId(jsonCarCharging.getString("iCarChargingId"));
											}
											if (jsonCarCharging.has("iOrderId")) {
												orderCarCharging.setOrderId(jsonCarCharging.getString("iOrderId"));
											}
											if (jsonCarCharging.has("iUserId")) {
												orderCarCharging.setUserId(jsonCarCharging.getString("iUserId"));
											}
											if (jsonCarCharging.has("vChargerName")) {
												orderCarCharging.setChargerName(jsonCarCharging.getString("vChargerName"));
											}
											if (jsonCarCharging.has("dtStartTime")) {
												orderCarCharging.setChargingStartTime(jsonCarCharging.getString("dtStartTime"));
											}
											if (jsonCarCharging.has("dtEndTime")) {
												orderCarCharging.setChargingEndTime(jsonCarCharging.getString("dtEndTime"));
											}
											if (jsonCarCharging.has("fDuration")) {
												orderCarCharging.setChargingDuration(jsonCarCharging.getString("fDuration"));
											}
											if (jsonCarCharging.has("fUsedKW")) {
												orderCarCharging.setUsedKW(jsonCarCharging.getString("fUsedKW"));
											}
											if (jsonCarCharging.has("fUnitPrice")) {
												orderCarCharging.setUnitPrice(jsonCarCharging.getString("fUnitPrice"));
											}
											if (jsonCarCharging.has("fTotalPrice")) {
												orderCarCharging.setTotalPrice(jsonCarCharging.getString("fTotalPrice"));
											}
											if (jsonCarCharging.has("vHouse")) {
												orderCarCharging.setChargingHouse(jsonCarCharging.getString("vHouse"));
											}
											if (jsonCarCharging.has("vStreet")) {
												orderCarCharging.setChargingStreet(jsonCarCharging.getString("vStreet"));
											}
											if (jsonCarCharging.has("vPostcod")) {
												orderCarCharging.setChargingPostCod(jsonCarCharging.getString("vPostcod"));
											}
											if (jsonCarCharging.has("vLatitude")) {
												orderCarCharging.setLatitude(jsonCarCharging.getString("vLatitude"));
											}
											if (jsonCarCharging.has("vLongitude")) {
												orderCarCharging.setLongitude(jsonCarCharging.getString("vLongitude"));
											}
											if (jsonCarCharging.has("vCity")) {
												orderCarCharging.setChargingCity(jsonCarCharging.getString("vCity"));
											}
											if (jsonCarCharging.has("vSocketCode")) {
												orderCarCharging.setSocketCode(jsonCarCharging.getString("vSocketCode"));
											}
											if (jsonCarCharging.has("iSocketNumber")) {
												orderCarCharging.setSocketNumber(jsonCarCharging.getString("iSocketNumber"));
											}
											if (jsonCarCharging.has("vVoltage")) {
												orderCarCharging.setVoltage(jsonCarCharging.getString("vVoltage"));
											}
	
											if (jsonCarCharging.has("vModel")) {
												orderCarCharging.setModel(jsonCarCharging.getString("vModel"));
											}
	
											if (jsonCarCharging.has("dtAddedDateTime")) {
												orderCarCharging.setAddedDateTime(jsonCarCharging.getString("dtAddedDateTime"));
											}
	
											if (jsonCarCharging.has("dModifiedDate")) {
												orderCarCharging.setModifiedDateTime(jsonCarCharging.getString("dModifiedDate"));
											}
	
											if (jsonCarCharging.has("vCurrent")) {
												orderCarCharging.setCurrent(jsonCarCharging.getString("vCurrent"));
											}
	
											if (jsonCarCharging.has("vAmperage")) {
												orderCarCharging.setAmperage(jsonCarCharging.getString("vAmperage"));
											}
	
											// As with automaters, only the last car charging entry
											// of the array stays on the order.
											orderHistory.setOrderCarCharging(orderCarCharging);
										}
									}
								}
							}
	
							// The database insert comes before the list add. If the insert throws,
							// this order is left out of the result and the remaining entries are
							// skipped, while orders inserted earlier stay in the database.
							coffee.getMySQLiteHelper(activity).insertOrder(orderHistory);
							orderHistoryList.add(orderHistory);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistoryList;
	}
}
