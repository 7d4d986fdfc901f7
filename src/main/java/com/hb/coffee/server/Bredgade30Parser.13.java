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
 * Parses server responses for the order history screen into model objects and also saves each
 * parsed order through the app's SQLite helper.
 */
public class Bredgade30Parser {

	/**
	 * Turns the order history response into order history records and
	 * stores them locally. Each order carries only one kind of order
	 * details: products, subscription, automater or car charging.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee coffee,
			Activity activity, String url) {
		// The returned list is never null; on an empty response or on failure it holds whatever
		// was parsed before that point.
		List<OrderHistory> result = new ArrayList<OrderHistory>();
		String response;
		try {
			response = WSUtils.get(url);
			// An empty or null response returns the empty list without touching the stored sync
			// time.
			if (TextUtils.isEmpty(response))
				return result;

			JSONArray data = new JSONArray(response);
			// The status flag and sync time are read from element 0 only, but the loop below
			// starts at index 0 as well, so element 0 is also parsed and stored as an order. An
			// empty array skips everything and stores no sync time.
			if (data.length() > 0 && data.getJSONObject(0).getInt("success") == 1) {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The sync time is committed before any order is parsed. If parsing later throws,
				// the new sync time stays saved even though only some orders were stored.
				editor.putString("order_history_sync_time",
						data.getJSONObject(0).getString("sync_time"));
				editor.commit();

				// Each element is turned into one OrderHistory and stored immediately, so database
				// writes happen one order at a time rather than as a batch.
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					if (object == null)
						continue;
					OrderHistory order = new OrderHistory();

					if (object.has("iOrderId"))
						order.setOrderId(object.getString("iOrderId"));
					if (object.has("vSubscriptionId"))
						order.setSubscriptionId(object.getString("vSubscriptionId"));
					if (object.has("iUserId"))
						order.setUserId(object.getString("iUserId"));

					if (object.has("iLocationIds"))
						order.setLocationId(object.getString("iLocationIds"));

					if (object.has("vLocation"))
						order.setLocation(object.getString("vLocation"));

					if (object.has("vOrderCode"))
						order.setOrderCode(object.getString("vOrderCode"));

					// "dOrderedDate" and "dtOrderedDate" are separate keys kept in separate
					// fields, and either may be absent.
					if (object.has("dOrderedDate"))
						order.setOrderDate(object.getString("dOrderedDate"));
					
					if (object.has("dtOrderedDate"))
						order.setOrderDate2(object.getString("dtOrderedDate"));

					if (object.has("fTotalAmount"))
						order.setTotalAmount(object.getString("fTotalAmount"));

					if (object.has("fTotalVat"))
						order.setTotalVat(object.getString("fTotalVat"));

					if (object.has("vComment"))
						order.setComment(object.getString("vComment"));
					
					if(object.has("iCustomerMeetingFlag")){
						order.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
					}
					
					if(object.has("vPaymentMethod")){
						order.setPaymentMethod(object.getString("vPaymentMethod"));
					}
					
					if(object.has("vTransactionID")){
						order.setTransactionId(object.getString("vTransactionID"));
					}
					
					if(object.has("iAreaId")){
						order.setAreaId(object.getString("iAreaId"));
					}
					
					if(object.has("vArea")){
						order.setArea(object.getString("vArea"));
					}
					
					if(object.has("eType")){
						order.setType(object.getString("eType"));
					}
					if(object.has("vGatewayOrderCode"))
						order.setGatewayOrderCode(object.getString("vGatewayOrderCode"));

					if(object.has("vFee"))
						order.setFee(object.getString("vFee"));
					
					if (object.has("time_ago"))
						order.setTimeAgo(object.getString("time_ago"));
					
					// optString gives an empty string when the key is absent, so these six fields
					// are always set. The has()-guarded fields above keep whatever default the
					// model holds.
					order.setRoomName(object.optString("room_name"));
					order.setNoOfAttendie(object.optString("iNoOfAttendee"));
					order.setSeatingType(object.optString("eSeating"));
					order.setStartTime(object.optString("vStart"));
					order.setEndTime(object.optString("vEnd"));
					order.setCostCenter(object.optString("cost_center"));

					// The four detail kinds are checked in this order and only the first key
					// present is read. An order carrying both "order_products" and
					// "order_subscription" keeps only its products.
					if (object.has("order_products")) {
						List<OrderedProduct> products = new ArrayList<OrderedProduct>();

						JSONArray orderedProducts = object
								.getJSONArray("order_products");
						// With an empty "order_products" array, setOrderedProducts is never
						// called, so the order keeps the model's default list.
						if (orderedProducts != null && orderedProducts.length() > 0) {
							for (int j = 0; j < orderedProducts.length(); j++) {
								OrderedProduct product = new OrderedProduct();
								JSONObject orderedProduct = orderedProducts
										.getJSONObject(j);
								if (orderedProduct == null)
									continue;

								if (orderedProduct.has("iOrderProductId"))
									product.setOrderProductId(orderedProduct
											.getString("iOrderProductId"));
								if (orderedProduct.has("iOrderId"))
									product.setOrderId(orderedProduct
											.getString("iOrderId"));
								if (orderedProduct.has("iLocationIds"))
									product.setLocationId(orderedProduct
											.getString("iLocationIds"));
								if (orderedProduct.has("vSelectedOptions"))
									product.setSelectedOptions(orderedProduct
											.getString("vSelectedOptions"));
								if (orderedProduct.has("iQuantity"))
									product.setQuantity(orderedProduct
											.getString("iQuantity"));
								if (orderedProduct.has("eOrderStatus"))
									product.setOrderStatus(orderedProduct
											.getString("eOrderStatus"));
								if (orderedProduct.has("iProductId"))
									product.setProductId(orderedProduct
											.getString("iProductId"));
								if (orderedProduct.has("iUserId"))
									product.setUserId(orderedProduct
											.getString("iUserId"));
								if (orderedProduct.has("dDeliveryTime"))
									product.setDeliveryTime(orderedProduct
											.getString("dDeliveryTime"));
								if (orderedProduct.has("fOrderPrice"))
									product.setOrderPrice(orderedProduct
											.getString("fOrderPrice"));
								if (orderedProduct.has("fTotal"))
									product.setTotal(orderedProduct
											.getString("fTotal"));
								if (orderedProduct.has("fVatOnProdcut"))
									product.setVatPercentage(orderedProduct
											.getString("fVatOnProdcut"));
								if (orderedProduct.has("fVatValue"))
									product.setVatAmount(orderedProduct
											.getString("fVatValue"));
								if (orderedProduct.has("vProductName"))
									product.setName(orderedProduct
											.getString("vProductName"));

								if (orderedProduct
										.has("vSelectedOptionsNames"))
									product.setSelectedOptionsNames(orderedProduct
											.getString("vSelectedOptionsNames"));

								if (orderedProduct
										.has("vSelectedOptionsPrice"))
									product.setSelectedOptionsPrices(orderedProduct
											.getString("vSelectedOptionsPrice"));
								// Only the description is trimmed; every other field is stored
								// exactly as received.
								if (orderedProduct.has("vDescription"))
									product.setDescriptipon(orderedProduct
											.getString("vDescription").trim());
								if (orderedProduct.has("vTag"))
									product.setTag(orderedProduct
											.getString("vTag"));

								if (orderedProduct.has("vProductBranding")) {
									product.setProductBranding(orderedProduct
											.getString("vProductBranding"));
								}

								if (orderedProduct.has("vProductLabeling")) {
									product.setProductLabelling(orderedProduct
											.getString("vProductLabeling"));
								}   

								if (orderedProduct.has("vCategoryName")) {
									product.setCategoryName(orderedProduct
											.getString("vCategoryName"));
								}

								if (orderedProduct.has("iCategoryId")) {
									product.setCategoryId(orderedProduct
											.getString("iCategoryId"));
								}

								// "delivery_time" goes to a second field, separate from
								// "dDeliveryTime" above.
								if (orderedProduct.has("delivery_time")) {
									product.setDeliveryTime2(orderedProduct
											.getString("delivery_time"));
								}

								if (orderedProduct.has("eIsFixedDeliveryTime")) {
									product.setIsFixedDeliveryDate(orderedProduct
											.getString("eIsFixedDeliveryTime"));
								}

								if (orderedProduct.has("iMaxProductsPerDay")) {
									product.setMaxProductsPerDay(orderedProduct
											.getString("iMaxProductsPerDay"));
								}
								
								if (orderedProduct.has("freezed_products_per_day")) {
									product.setFreezedProductsPerDay(orderedProduct
											.getString("freezed_products_per_day"));
								}
								 
								   
								product.setDtShiftOpeningTime(orderedProduct.optString("dtShiftOpeningTime"));
								product.setDtShiftCloseTime(orderedProduct.optString("dtShiftCloseTime"));
								
								products.add(product);

							}

							order.setOrderedProducts(products);
						}
					} else if (object.has("order_subscription")) {
						List<OrderSubscription> orderSubscriptions = new ArrayList<OrderSubscription>();

						JSONArray orderedSubscriptions = object
								.getJSONArray("order_subscription");
						if (orderedSubscriptions != null
								&& orderedSubscriptions.length() > 0) {
							for (int j = 0; j < orderedSubscriptions.length(); j++) {
								OrderSubscription orderSubscription = new OrderSubscription();
								JSONObject data2 = orderedSubscriptions
										.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iUserSubscriptionId"))
									orderSubscription
											.setUserSubscriptionId(data2
													.getString("iUserSubscriptionId"));
								if (data2.has("iOrderId"))
									orderSubscription.setOrderId(data2
											.getString("iOrderId"));
								if (data2.has("iSubscriptionId"))
									orderSubscription.setSubscriptionId(data2
											.getString("iSubscriptionId"));
								if (data2.has("iUserId"))
									orderSubscription.setUserId(data2
											.getString("iUserId"));

								if (data2.has("dStartDate"))
									orderSubscription.setStartDate(data2
											.getString("dStartDate"));

								if (data2.has("dEndDate"))
									orderSubscription.setEndDate(data2
											.getString("dEndDate"));
								if (data2.has("dTerminatedDate"))
									orderSubscription.setTerminateDate(data2
											.getString("dTerminatedDate"));
								if (data2.has("dBanFor"))
									orderSubscription.setBanFor(data2
											.getString("dBanFor"));
								if (data2.has("iLocationIds"))
									orderSubscription.setLocationId(data2
											.getString("iLocationIds"));
								if (data2.has("vLocation"))
									orderSubscription.setLocation(data2
											.getString("vLocation"));
								if (data2.has("vSubscription"))
									orderSubscription.setSubscription(data2
											.getString("vSubscription"));
								if (data2.has("vPrice"))
									orderSubscription.setPrice(data2
											.getString("vPrice"));
								if (data2.has("user_subscribed_status"))
									orderSubscription.setStatus(data2
											.getString("user_subscribed_status"));

								if (data2.has("vSubscriptionCode"))
									orderSubscription.setSubscriptionCode(data2
											.getString("vSubscriptionCode"));

								// This is overwritten on every pass and again after the loop. The
								// subscription kept is always the first entry in the array.
								order.setOrderSubscription(orderSubscription);

								orderSubscriptions.add(orderSubscription);
							}
						}
						// When the array is empty, no subscription is set on the order.
						if (orderSubscriptions.size() > 0)
							order.setOrderSubscription(orderSubscriptions.get(0));
					} else if (object.has("order_automater")) {
						JSONArray orderedAutomaters = object.getJSONArray("order_automater");
						if (orderedAutomaters != null && orderedAutomaters.length() > 0) {
							for (int j = 0; j < orderedAutomaters.length(); j++) {
								OrderAutomater ordered = new OrderAutomater();
								JSONObject data2 = orderedAutomaters.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iAutomaterId"))
									ordered.setAutomaterId(data2.getString("iAutomaterId"));
								
								if (data2.has("vDeviceName"))
									ordered.setDeviceName(data2.getString("vDeviceName"));
								if (data2.has("vStatus"))
									ordered.setStatus(data2.getString("vStatus"));
								if (data2.has("vAddress"))
									ordered.setAddress(data2.getString("vAddress"));
								
								if (data2.has("iLocationId"))
									ordered.setLocationId(data2.getString("iLocationId"));
								
								if (data2.has("dPaymentDate"))
									ordered.setPaymentDate(data2.getString("dPaymentDate"));
								
								if (data2.has("fPrice"))
									ordered.setPrice(data2.getString("fPrice"));
								
								if (data2.has("vTitle"))
									ordered.setTitle(data2.getString("vTitle"));
								
								if (data2.has("iOrderId"))
									ordered.setOrderId(data2.getString("iOrderId"));
								
								if (data2.has("iUserId"))
									ordered.setUserId(data2.getString("iUserId"));

								// Each entry replaces the previous one, so only the last automater
								// in the array stays on the order.
								order.setOrderAutomater(ordered);
							}
						}
					} else if (object.has("order_car_charging")) {
						JSONArray orderedAutomaters = object.getJSONArray("order_car_charging");
						if (orderedAutomaters != null && orderedAutomaters.length() > 0) {
							for (int j = 0; j < orderedAutomaters.length(); j++) {
								OrderCarCharging ordered = new OrderCarCharging();
								JSONObject data2 = orderedAutomaters.getJSONObject(j);
								if (data2 == null)
									continue;

								if (data2.has("iCarChargingId"))
									ordered.setCarCHargingId(data2.getString("iCarChargingId"));
								
								if (data2.has("iOrderId"))
									ordered.setOrderId(data2.getString("iOrderId"));
								if (data2.has("iUserId"))
									ordered.setUserId(data2.getString("iUserId"));
								if (data2.has("vChargerName"))
									ordered.setChargerName(data2.getString("vChargerName"));
								
								if (data2.has("dtStartTime"))
									ordered.setChargingStartTime(data2.getString("dtStartTime"));
								
								if (data2.has("dtEndTime"))
									ordered.setChargingEndTime(data2.getString("dtEndTime"));
								
								if (data2.has("fDuration"))
									ordered.setChargingDuration(data2.getString("fDuration"));
								
								if (data2.has("fUsedKW"))
									ordered.setUsedKW(data2.getString("fUsedKW"));
								
								if (data2.has("fUnitPrice"))
									ordered.setUnitPrice(data2.getString("fUnitPrice"));
								
								if (data2.has("fTotalPrice"))
									ordered.setTotalPrice(data2.getString("fTotalPrice"));
								
								if (data2.has("vHouse"))
									ordered.setChargingHouse(data2.getString("vHouse"));
								
								if (data2.has("vStreet"))
									ordered.setChargingStreet(data2.getString("vStreet"));
								
								if (data2.has("vPostcod"))
									ordered.setChargingPostCod(data2.getString("vPostcod"));
								
								if (data2.has("vLatitude"))
									ordered.setLatitude(data2.getString("vLatitude"));
								
								if (data2.has("vLongitude"))
									ordered.setLongitude(data2.getString("vLongitude"));
								
								if (data2.has("vCity"))
									ordered.setChargingCity(data2.getString("vCity"));
								
								if (data2.has("vSocketCode"))
									ordered.setSocketCode(data2.getString("vSocketCode"));
								
								if (data2.has("iSocketNumber"))
									ordered.setSocketNumber(data2.getString("iSocketNumber"));
								
								if (data2.has("vVoltage"))
									ordered.setVoltage(data2.getString("vVoltage"));
								
								if (data2.has("vModel"))
									ordered.setModel(data2.getString("vModel"));
								
								if (data2.has("dtAddedDateTime"))
									ordered.setAddedDateTime(data2.getString("dtAddedDateTime"));
								
								if (data2.has("dModifiedDate"))
									ordered.setModifiedDateTime(data2.getString("dModifiedDate"));
								if (data2.has("vCurrent"))
									ordered.setCurrent(data2.getString("vCurrent"));
								
								if (data2.has("vAmperage"))
									ordered.setAmperage(data2.getString("vAmperage"));
								

								// As with automaters, only the last car charging entry in the
								// array is kept.
								order.setOrderCarCharging(ordered);
							}
						}
					}
					
					// The order is inserted before it is added to the result. If the insert
					// throws, this order and all later ones are left out of both.
					coffee.getMySQLiteHelper(activity).insertOrder(order);

					result.add(order);
				}
			}

		} catch (Exception exception) {
			// Any failure is caught here, whether network, malformed JSON or a missing "success"
			// or "sync_time" key. Orders already inserted stay in the database, and the caller
			// gets the orders parsed up to that point instead of an exception.
			exception.printStackTrace();
		}

		return result;
	}

}
