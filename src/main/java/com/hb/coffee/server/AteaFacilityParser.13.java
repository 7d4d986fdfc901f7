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
 * Turns the order-history web service response into OrderHistory objects, saving each one to the
 * local database and storing the server's sync time as it goes.
 */
public class AteaFacilityParser {
	/**
	 * Returns the orders parsed so far and never throws. A failure part-way leaves the earlier
	 * orders in the list and already inserted into the database, so an empty or short list does
	 * not tell the caller why.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee app, Activity activity, String serviceUrl){
		List<OrderHistory> orderHistories=new ArrayList<OrderHistory>();
		try{
			String result=WSUtils.get(serviceUrl);
			if(!TextUtils.isEmpty(result)){
				JSONArray jsonArray=new JSONArray(result);
				// The success flag is read only from the first element. If that element lacks
				// "success" or it is not an integer, getInt throws and the method returns an empty
				// list without touching preferences.
				if(jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1){
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor=sharedPreferences.edit();
					// The sync time is committed before any order is parsed. A later parse failure
					// therefore still leaves the new sync time stored, even though not every order
					// was saved. commit() writes synchronously.
					editor.putString("order_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
					// The loop starts at 0, so the first element that carries success and
					// sync_time is also parsed as an order.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						// An element that is not a JSON object makes getJSONObject throw. That
						// ends the whole loop at the catch, and every later order is dropped.
						if(jsonObject != null){
							OrderHistory orderHistory=new OrderHistory();
							// Each has() guard leaves the setter uncalled when the key is absent,
							// so that field keeps whatever OrderHistory starts with. getString
							// also returns numeric values as text.
							if(jsonObject.has("iOrderId")){
								orderHistory.setOrderId(jsonObject.getString("iOrderId"));
							}
							if(jsonObject.has("vSubscriptionId")){
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
							}
							if(jsonObject.has("iUserId")){
								orderHistory.setUserId(jsonObject.getString("iUserId"));
							}
							if(jsonObject.has("iLocationIds")){
								orderHistory.setLocationId(jsonObject.getString("iLocationIds"));
							}
							if(jsonObject.has("vLocation")){
								orderHistory.setLocation(jsonObject.getString("vLocation"));
							}
							if(jsonObject.has("vOrderCode")){
								orderHistory.setOrderCode(jsonObject.getString("vOrderCode"));
							}
							if(jsonObject.has("dOrderedDate")){
								orderHistory.setOrderDate(jsonObject.getString("dOrderedDate"));
							}
							// dOrderedDate and dtOrderedDate are separate keys that feed separate
							// fields, and either, both or neither may be present.
							if(jsonObject.has("dtOrderedDate")){
								orderHistory.setOrderDate2(jsonObject.getString("dtOrderedDate"));
							}
							if(jsonObject.has("fTotalAmount")){
								orderHistory.setTotalAmount(jsonObject.getString("fTotalAmount"));
							}
							if(jsonObject.has("fTotalVat")){
								orderHistory.setTotalVat(jsonObject.getString("fTotalVat"));
							}
							if(jsonObject.has("vComment")){
								orderHistory.setComment(jsonObject.getString("vComment"));
							}
							if(jsonObject.has("iCustomerMeetingFlag")){
								orderHistory.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));
							}
							if(jsonObject.has("vPaymentMethod")){
								orderHistory.setPaymentMethod(jsonObject.getString("vPaymentMethod"));
							}
							if(jsonObject.has("vTransactionID")){
								orderHistory.setTransactionId(jsonObject.getString("vTransactionID"));
							}
							if(jsonObject.has("iAreaId")){
								orderHistory.setAreaId(jsonObject.getString("iAreaId"));
							}
							if(jsonObject.has("vArea")){
								orderHistory.setArea(jsonObject.getString("vArea"));
							}
							if(jsonObject.has("eType")){
								orderHistory.setType(jsonObject.getString("eType"));
							}
							if(jsonObject.has("vGatewayOrderCode")){
								orderHistory.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));
							}
							if(jsonObject.has("vFee")){
								orderHistory.setFee(jsonObject.getString("vFee"));
							}
							if(jsonObject.has("time_ago")){
								orderHistory.setTimeAgo(jsonObject.getString("time_ago"));
							}
							
							// Unlike the guarded fields above, these are always set. optString
							// gives an empty string when the key is absent.
							orderHistory.setRoomName(jsonObject.optString("room_name"));
							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jsonObject.optString("eSeating"));
							orderHistory.setStartTime(jsonObject.optString("vStart"));
							orderHistory.setEndTime(jsonObject.optString("vEnd"));
							
							orderHistory.setCostCenter(jsonObject.optString("cost_center"));
							
							
							// The four detail kinds are mutually exclusive and checked in this
							// order: products, subscription, automater, car charging. An order
							// carrying more than one keeps only the first kind found.
							if(jsonObject.has("order_products")){
								List<OrderedProduct> orderedProducts=new ArrayList<OrderedProduct>();
								JSONArray jsonArray2=jsonObject.getJSONArray("order_products");
								// An empty products array skips setOrderedProducts, so the order's
								// product list stays at its initial value rather than becoming an
								// empty list.
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderedProduct orderedProduct=new OrderedProduct();
										JSONObject orderedProductObj=jsonArray2.getJSONObject(j);
										if(orderedProductObj != null){
											if(orderedProductObj.has("iOrderProductId")){
												orderedProduct.setOrderProductId(orderedProductObj.getString("iOrderProductId"));
											}
											if(orderedProductObj.has("iOrderId")){
												orderedProduct.setOrderId(orderedProductObj.getString("iOrderId"));
											}
											if(orderedProductObj.has("iLocationIds")){
												orderedProduct.setLocationId(orderedProductObj.getString("iLocationIds"));
											}
											if(orderedProductObj.has("vSelectedOptions")){
												orderedProduct.setSelectedOptions(orderedProductObj.getString("vSelectedOptions"));
											}
											if(orderedProductObj.has("iQuantity")){
												orderedProduct.setQuantity(orderedProductObj.getString("iQuantity"));
											}
											if(orderedProductObj.has("eOrderStatus")){
												orderedProduct.setOrderStatus(orderedProductObj.getString("eOrderStatus"));
											}
											if(orderedProductObj.has("iProductId")){
												orderedProduct.setProductId(orderedProductObj.getString("iProductId"));
											}
											if(orderedProductObj.has("iUserId")){
												orderedProduct.setUserId(orderedProductObj.getString("iUserId"));
											}
											if(orderedProductObj.has("dDeliveryTime")){
												orderedProduct.setDeliveryTime(orderedProductObj.getString("dDeliveryTime"));
											}
											if(orderedProductObj.has("fOrderPrice")){
												orderedProduct.setOrderPrice(orderedProductObj.getString("fOrderPrice"));
											}
											if(orderedProductObj.has("fTotal")){
												orderedProduct.setTotal(orderedProductObj.getString("fTotal"));
											}
											// Keys are matched exactly as the server spells them,
											// including this one and "vPostcod" below.
											if(orderedProductObj.has("fVatOnProdcut")){
												orderedProduct.setVatPercentage(orderedProductObj.getString("fVatOnProdcut"));
											}
											if(orderedProductObj.has("fVatValue")){
												orderedProduct.setVatAmount(orderedProductObj.getString("fVatValue"));
											}
											if(orderedProductObj.has("vProductName")){
												orderedProduct.setName(orderedProductObj.getString("vProductName"));
											}
											if(orderedProductObj.has("vSelectedOptionsNames")){
												orderedProduct.setSelectedOptionsNames(orderedProductObj.getString("vSelectedOptionsNames"));
											}
											if(orderedProductObj.has("vSelectedOptionsPrice")){
												orderedProduct.setSelectedOptionsPrices(orderedProductObj.getString("vSelectedOptionsPrice"));
											}
											if(orderedProductObj.has("vDescription")){
												// Only the description is trimmed. Every other field
												// is stored as received.
												orderedProduct.setDescriptipon(orderedProductObj.getString("vDescription").trim());
											}
											if(orderedProductObj.has("vTag")){
												orderedProduct.setTag(orderedProductObj.getString("vTag"));
											}
											if(orderedProductObj.has("vProductBranding")){
												orderedProduct.setProductBranding((orderedProductObj.getString("vProductBranding")));
											}
											if(orderedProductObj.has("vProductLabeling")){
												orderedProduct.setProductLabelling((orderedProductObj.getString("vProductLabeling")));
											}
											if(orderedProductObj.has("vCategoryName")){
												orderedProduct.setCategoryName((orderedProductObj.getString("vCategoryName")));
											}
											if(orderedProductObj.has("iCategoryId")){
												orderedProduct.setCategoryId((orderedProductObj.getString("iCategoryId")));
											}
											if(orderedProductObj.has("delivery_time")){
												// "delivery_time" is a separate key from
												// "dDeliveryTime" and fills a separate field.
												orderedProduct.setDeliveryTime2(orderedProductObj.getString("delivery_time"));
											}
											if(orderedProductObj.has("eIsFixedDeliveryTime")){
												orderedProduct.setIsFixedDeliveryDate(orderedProductObj.getString("eIsFixedDeliveryTime"));
											}
											if(orderedProductObj.has("iMaxProductsPerDay")){
												orderedProduct.setMaxProductsPerDay(orderedProductObj.getString("iMaxProductsPerDay"));
											}
											if(orderedProductObj.has("freezed_products_per_day")){
												orderedProduct.setFreezedProductsPerDay(orderedProductObj.getString("freezed_products_per_day"));
											}
											
											// The shift times are always set, to an empty string
											// when absent, so callers can test them without a null
											// check.
											orderedProduct.setDtShiftOpeningTime(orderedProductObj.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(orderedProductObj.optString("dtShiftCloseTime"));
											orderedProducts.add(orderedProduct);
										}
									}
									orderHistory.setOrderedProducts(orderedProducts);
								}
							}
							/********************************Subscription********************************************/
							else if(jsonObject.has("order_subscription")){
								List<OrderSubscription> subscriptions=new ArrayList<OrderSubscription>();
								JSONArray jsonArray2=jsonObject.getJSONArray("order_subscription");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderSubscription orderSubscription=new OrderSubscription();
										JSONObject orderedSubscriptionObj=jsonArray2.getJSONObject(j);
										if(orderedSubscriptionObj != null){
											if(orderedSubscriptionObj.has("iUserSubscriptionId")){
												orderSubscription.setUserSubscriptionId(orderedSubscriptionObj.getString("iUserSubscriptionId"));
											}
											if(orderedSubscriptionObj.has("iOrderId")){
												orderSubscription.setOrderId(orderedSubscriptionObj.getString("iOrderId"));
											}
											if(orderedSubscriptionObj.has("iSubscriptionId")){
												orderSubscription.setSubscriptionId(orderedSubscriptionObj.getString("iSubscriptionId"));
											}
											if(orderedSubscriptionObj.has("iUserId")){
												orderSubscription.setUserId(orderedSubscriptionObj.getString("iUserId"));
											}
											if(orderedSubscriptionObj.has("dStartDate")){
												orderSubscription.setStartDate(orderedSubscriptionObj.getString("dStartDate"));
											}
											if(orderedSubscriptionObj.has("dEndDate")){
												orderSubscription.setEndDate(orderedSubscriptionObj.getString("dEndDate"));
											}
											if(orderedSubscriptionObj.has("dTerminatedDate")){
												orderSubscription.setTerminateDate(orderedSubscriptionObj.getString("dTerminatedDate"));
											}
											if(orderedSubscriptionObj.has("dBanFor")){
												orderSubscription.setBanFor(orderedSubscriptionObj.getString("dBanFor"));
											}
											if(orderedSubscriptionObj.has("iLocationIds")){
												orderSubscription.setLocationId(orderedSubscriptionObj.getString("iLocationIds"));
											}
											if(orderedSubscriptionObj.has("vLocation")){
												orderSubscription.setLocation(orderedSubscriptionObj.getString("vLocation"));
											}
											if(orderedSubscriptionObj.has("vSubscription")){
												orderSubscription.setSubscription(orderedSubscriptionObj.getString("vSubscription"));
											}
											if(orderedSubscriptionObj.has("vPrice")){
												orderSubscription.setPrice(orderedSubscriptionObj.getString("vPrice"));
											}
											if(orderedSubscriptionObj.has("user_subscribed_status")){
												orderSubscription.setStatus(orderedSubscriptionObj.getString("user_subscribed_status"));
											}
											if(orderedSubscriptionObj.has("vSubscriptionCode")){
												orderSubscription.setSubscriptionCode(orderedSubscriptionObj.getString("vSubscriptionCode"));
											}
											// Each subscription overwrites the previous one here.
											// The check below then sets it back to the first, so
											// the first entry is what the order ends up with.
											orderHistory.setOrderSubscription(orderSubscription);
											subscriptions.add(orderSubscription);
										}
									}
								}
								// The list is non-empty only if at least one element parsed, so an
								// empty array leaves the order's subscription unset.
								if(subscriptions.size() > 0){
									orderHistory.setOrderSubscription(subscriptions.get(0));
								}
							}
							/*************************************Automaters*****************************************/
							else if(jsonObject.has("order_automater")){
								JSONArray jsonArray2=jsonObject.getJSONArray("order_automater");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderAutomater orderAutomater=new OrderAutomater();
										JSONObject orderAutomaterObject=jsonArray2.getJSONObject(j);
										if(orderAutomaterObject != null){
											if(orderAutomaterObject.has("iAutomaterId")){
												orderAutomater.setAutomaterId(orderAutomaterObject.getString("iAutomaterId"));
											}
											if(orderAutomaterObject.has("vDeviceName")){
												orderAutomater.setDeviceName(orderAutomaterObject.getString("vDeviceName"));
											}
											if(orderAutomaterObject.has("vStatus")){
												orderAutomater.setStatus(orderAutomaterObject.getString("vStatus"));
											}
											if(orderAutomaterObject.has("vAddress")){
												orderAutomater.setAddress(orderAutomaterObject.getString("vAddress"));
											}
											if(orderAutomaterObject.has("iLocationId")){
												orderAutomater.setLocationId(orderAutomaterObject.getString("iLocationId"));
											}
											if(orderAutomaterObject.has("dPaymentDate")){
												orderAutomater.setPaymentDate(orderAutomaterObject.getString("dPaymentDate"));
											}
											if(orderAutomaterObject.has("fPrice")){
												orderAutomater.setPrice(orderAutomaterObject.getString("fPrice"));
											}
											if(orderAutomaterObject.has("vTitle")){
												orderAutomater.setTitle(orderAutomaterObject.getString("vTitle"));
											}
											if(orderAutomaterObject.has("iOrderId")){
												orderAutomater.setOrderId(orderAutomaterObject.getString("iOrderId"));
											}
											if(orderAutomaterObject.has("iUserId")){
												orderAutomater.setUserId(orderAutomaterObject.getString("iUserId"));
											}
											// Each automater overwrites the previous one, so with
											// several entries the last one in the array is kept.
											orderHistory.setOrderAutomater(orderAutomater);
										}
									}
								}
							}
							/*************************************Car Charging*****************************************/
							else if(jsonObject.has("order_car_charging")){
								JSONArray jsonArray2=jsonObject.getJSONArray("order_car_charging");
								if(jsonArray2 != null && jsonArray2.length() > 0){
									for(int j=0;j<jsonArray2.length();j++){
										OrderCarCharging orderCarCharging=new OrderCarCharging();
										JSONObject orderCarChargingObj=jsonArray2.getJSONObject(j);
										if(orderCarChargingObj != null){
											if(orderCarChargingObj.has("iCarChargingId")){
												orderCarCharging.setCarCHargingId(orderCarChargingObj.getString("iCarChargingId"));
											}
											if(orderCarChargingObj.has("iOrderId")){
												orderCarCharging.setOrderId(orderCarChargingObj.getString("iOrderId"));
											}
											if(orderCarChargingObj.has("iUserId")){
												orderCarCharging.setUserId(orderCarChargingObj.getString("iUserId"));
											}
											if(orderCarChargingObj.has("vChargerName")){
												orderCarCharging.setChargerName(orderCarChargingObj.getString("vChargerName"));
											}
											if(orderCarChargingObj.has("dtStartTime")){
												orderCarCharging.setChargingStartTime(orderCarChargingObj.getString("dtStartTime"));
											}
											if(orderCarChargingObj.has("dtEndTime")){
												orderCarCharging.setChargingEndTime(orderCarChargingObj.getString("dtEndTime"));
											}
											if(orderCarChargingObj.has("fDuration")){
												orderCarCharging.setChargingDuration(orderCarChargingObj.getString("fDuration"));
											}
											if(orderCarChargingObj.has("fUsedKW")){
												orderCarCharging.setUsedKW(orderCarChargingObj.getString("fUsedKW"));
											}
											if(orderCarChargingObj.has("fUnitPrice")){
												orderCarCharging.setUnitPrice(orderCarChargingObj.getString("fUnitPrice"));
											}
											if(orderCarChargingObj.has("fTotalPrice")){
												orderCarCharging.setTotalPrice(orderCarChargingObj.getString("fTotalPrice"));
											}
											if(orderCarChargingObj.has("vHouse")){
												orderCarCharging.setChargingHouse(orderCarChargingObj.getString("vHouse"));
											}
											if(orderCarChargingObj.has("vStreet")){
												orderCarCharging.setChargingStreet(orderCarChargingObj.getString("vStreet"));
											}
											if(orderCarChargingObj.has("vPostcod")){
												orderCarCharging.setChargingPostCod(orderCarChargingObj.getString("vPostcod"));
											}
											if(orderCarChargingObj.has("vLatitude")){
												orderCarCharging.setLatitude(orderCarChargingObj.getString("vLatitude"));
											}
											if(orderCarChargingObj.has("vLongitude")){
												orderCarCharging.setLongitude(orderCarChargingObj.getString("vLongitude"));
											}
											if(orderCarChargingObj.has("vCity")){
												orderCarCharging.setChargingCity(orderCarChargingObj.getString("vCity"));
											}
											if(orderCarChargingObj.has("vSocketCode")){
												orderCarCharging.setSocketCode(orderCarChargingObj.getString("vSocketCode"));
											}
											if(orderCarChargingObj.has("iSocketNumber")){
												orderCarCharging.setSocketNumber(orderCarChargingObj.getString("iSocketNumber"));
											}
											if(orderCarChargingObj.has("vVoltage")){
												orderCarCharging.setVoltage(orderCarChargingObj.getString("vVoltage"));
											}
											if(orderCarChargingObj.has("vModel")){
												orderCarCharging.setModel(orderCarChargingObj.getString("vModel"));
											}
											if(orderCarChargingObj.has("dtAddedDateTime")){
												orderCarCharging.setAddedDateTime(orderCarChargingObj.getString("dtAddedDateTime"));
											}
											if(orderCarChargingObj.has("dModifiedDate")){
												orderCarCharging.setModifiedDateTime(orderCarChargingObj.getString("dModifiedDate"));
											}
											if(orderCarChargingObj.has("vCurrent")){
												orderCarCharging.setCurrent(orderCarChargingObj.getString("vCurrent"));
											}
											if(orderCarChargingObj.has("vAmperage")){
												orderCarCharging.setAmperage(orderCarChargingObj.getString("vAmperage"));
											}
											// As with automaters, only the last car-charging entry
											// in the array remains on the order.
											orderHistory.setOrderCarCharging(orderCarCharging);
										}
									}
								}
							}
							// The order is saved before it is added to the list. An exception from
							// the insert ends parsing, and this order is left out of the returned
							// list.
							app.getMySQLiteHelper(activity).insertOrder(orderHistory);
							orderHistories.add(orderHistory);
						}
					}
				}
			}
		}
		catch(Exception e){
			// Any exception, from the request, the JSON or the database insert, is only printed.
			// The method still returns whatever was collected before the failure.
			e.printStackTrace();
		}
		return orderHistories;
	}
	
}
