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

public class HEDParser {

	/**
	 * Fetches the order history from wsUrl and builds one OrderHistory per array element. Each
	 * order is stored through the SQLite helper as it is parsed. On success the server's sync time
	 * is saved in the default shared preferences. Never returns null; on any failure it returns
	 * whatever was built before the failure.
	 */
	public static List<OrderHistory> getOrderHistoryParsing(Coffee mCoffee,
			Activity mActivity, String wsUrl) {
		List<OrderHistory> mOrderHistory = new ArrayList<OrderHistory>();

		String url = wsUrl;
		try {

			String jsonOutput = WSUtils.get(url);

			// An empty or null response returns an empty list and leaves the stored sync time
			// unchanged.
			if (!TextUtils.isEmpty(jsonOutput)) {

				JSONArray jsonarray = new JSONArray(jsonOutput);
				// The first element doubles as a status header. If success is missing or not a
				// number, or the array is empty, nothing is stored and an empty list comes back.
				// getInt throws when the key is absent, which the catch turns into an empty list.
				if (jsonarray.length() > 0
						&& jsonarray.getJSONObject(0).getInt("success") == 1) {
					// process the success here
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(mActivity);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					// The sync time is committed before any order is parsed. A later parse failure
					// still leaves the new sync time saved. A missing sync_time throws here,
					// before any order is stored.
					prefsEditor.putString("order_history_sync_time", jsonarray
							.getJSONObject(0).getString("sync_time"));
					// commit writes synchronously, so the sync time is on disk before any order is
					// inserted.
					prefsEditor.commit();
				} else {
					return mOrderHistory;
				}

				// The loop starts at 0, so the element that carries success and sync_time is also
				// parsed as an order, inserted into the database and returned.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);

					if (object == null) {
						continue;
					}

					// Getting the order details
					OrderHistory mOrder = new OrderHistory();

					if (object.has("iOrderId")) {
						mOrder.setOrderId(object.getString("iOrderId"));
					}

					if (object.has("vSubscriptionId")) {
						mOrder.setSubscriptionId(object
								.getString("vSubscriptionId"));
					}

					if (object.has("iUserId")) {
						mOrder.setUserId(object.getString("iUserId"));
					}

					if (object.has("iLocationIds")) {
						mOrder.setLocationId(object.getString("iLocationIds"));
					}

					if (object.has("vLocation")) {
						mOrder.setLocation(object.getString("vLocation"));
					}

					if (object.has("vOrderCode")) {
						mOrder.setOrderCode(object.getString("vOrderCode"));
					}

					// dOrderedDate and dtOrderedDate are separate keys stored in separate fields.
					// Neither one falls back to the other.
					if (object.has("dOrderedDate")) {
						mOrder.setOrderDate(object.getString("dOrderedDate"));
					}

					if (object.has("dtOrderedDate")) {
						mOrder.setOrderDate2(object.getString("dtOrderedDate"));
					}

					if (object.has("fTotalAmount")) {
						mOrder.setTotalAmount(object.getString("fTotalAmount"));
					}

					if (object.has("fTotalVat")) {
						mOrder.setTotalVat(object.getString("fTotalVat"));
					}

					if (object.has("vComment")) {
						mOrder.setComment(object.getString("vComment"));
					}

					if (object.has("iCustomerMeetingFlag")) {
						mOrder.setCustomerMeetingFalg(object
								.getString("iCustomerMeetingFlag"));
					}

					if (object.has("vPaymentMethod")) {
						mOrder.setPaymentMethod(object
								.getString("vPaymentMethod"));
					}

					if (object.has("vTransactionID")) {
						mOrder.setTransactionId(object
								.getString("vTransactionID"));
					}

					if (object.has("iAreaId")) {
						mOrder.setAreaId(object.getString("iAreaId"));
					}

					if (object.has("vArea")) {
						mOrder.setArea(object.getString("vArea"));
					}

					if (object.has("eType")) {
						mOrder.setType(object.getString("eType"));
					}

					if (object.has("vGatewayOrderCode")) {
						mOrder.setGatewayOrderCode(object
								.getString("vGatewayOrderCode"));
					}

					if (object.has("vFee")) {
						mOrder.setFee(object.getString("vFee"));
					}

					if (object.has("time_ago")) {
						mOrder.setTimeAgo(object.getString("time_ago"));
					}

					// optString stores an empty string for a missing key. The has() checks above
					// instead skip the setter, so those fields keep whatever OrderHistory starts
					// with.
					mOrder.setRoomName(object.optString("room_name"));
					mOrder.setNoOfAttendie(object.optString("iNoOfAttendee"));
					mOrder.setSeatingType(object.optString("eSeating"));
					mOrder.setStartTime(object.optString("vStart"));
					mOrder.setEndTime(object.optString("vEnd"));
					mOrder.setCostCenter(object.optString("cost_center"));

					// The detail kinds are exclusive and checked in this order: products, then
					// subscription, then automater, then car charging. An element carrying several
					// keys only gets the first one that is present.
					if (object.has("order_products")) {
						List<OrderedProduct> mOrderedProducts = new ArrayList<OrderedProduct>();

						JSONArray products = object
								.getJSONArray("order_products");

						if (products != null && products.length() > 0) {
							for (int j = 0; j < products.length(); j++) {
								OrderedProduct mOrdProduct = new OrderedProduct();

								JSONObject op_object = products
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iOrderProductId")) {
										mOrdProduct.setOrderProductId(op_object
												.getString("iOrderProductId"));
									}

									if (op_object.has("iOrderId")) {
										mOrdProduct.setOrderId(op_object
												.getString("iOrderId"));
									}

									if (op_object.has("iLocationIds")) {
										mOrdProduct.setLocationId(op_object
												.getString("iLocationIds"));
									}

									if (op_object.has("vSelectedOptions")) {
										mOrdProduct.setSelectedOptions(op_object
												.getString("vSelectedOptions"));
									}

									if (op_object.has("iQuantity")) {
										mOrdProduct.setQuantity(op_object
												.getString("iQuantity"));
									}

									if (op_object.has("eOrderStatus")) {
										mOrdProduct.setOrderStatus(op_object
												.getString("eOrderStatus"));
									}

									if (op_object.has("iProductId")) {
										mOrdProduct.setProductId(op_object
												.getString("iProductId"));
									}

									if (op_object.has("iUserId")) {
										mOrdProduct.setUserId(op_object
												.getString("iUserId"));
									}

									if (op_object.has("dDeliveryTime")) {
										mOrdProduct.setDeliveryTime(op_object
												.getString("dDeliveryTime"));
									}

									if (op_object.has("fOrderPrice")) {
										mOrdProduct.setOrderPrice(op_object
												.getString("fOrderPrice"));
									}

									if (op_object.has("fTotal")) {
										mOrdProduct.setTotal(op_object
												.getString("fTotal"));
									}

									// Key spellings such as fVatOnProdcut and vPostcod must match
									// the server's keys exactly. Changing the spelling here stops
									// the field from being read.
									if (op_object.has("fVatOnProdcut")) {
										mOrdProduct
												.setVatPercentage(op_object
														.getString("fVatOnProdcut"));
									}

									if (op_object.has("fVatValue")) {
										mOrdProduct.setVatAmount(op_object
												.getString("fVatValue"));
									}

									if (op_object.has("vProductName")) {
										mOrdProduct.setName(op_object
												.getString("vProductName"));
									}

									if (op_object.has("vSelectedOptionsNames")) {
										mOrdProduct
												.setSelectedOptionsNames(op_object
														.getString("vSelectedOptionsNames"));
									}

									if (op_object.has("vSelectedOptionsPrice")) {
										mOrdProduct
												.setSelectedOptionsPrices(op_object
														.getString("vSelectedOptionsPrice"));
									}

									if (op_object.has("vDescription")) {
										// Only the description is trimmed; every other text field
										// is stored as received.
										mOrdProduct.setDescriptipon(op_object
												.getString("vDescription")
												.trim());
									}

									if (op_object.has("vTag")) {
										mOrdProduct.setTag(op_object
												.getString("vTag"));
									}

									if (op_object.has("vProductBranding")) {
										mOrdProduct
												.setProductBranding(op_object
														.getString("vProductBranding"));
									}

									if (op_object.has("vProductLabeling")) {
										mOrdProduct
												.setProductLabelling(op_object
														.getString("vProductLabeling"));
									}

									if (op_object.has("vCategoryName")) {
										mOrdProduct.setCategoryName(op_object
												.getString("vCategoryName"));
									}

									if (op_object.has("iCategoryId")) {
										mOrdProduct.setCategoryId(op_object
												.getString("iCategoryId"));
									}

									// delivery_time goes to a second field, apart from
									// dDeliveryTime above.
									if (op_object.has("delivery_time")) {

										mOrdProduct.setDeliveryTime2(op_object
												.getString("delivery_time"));
									}

									if (op_object.has("eIsFixedDeliveryTime")) {

										mOrdProduct
												.setIsFixedDeliveryDate(op_object
														.getString("eIsFixedDeliveryTime"));
									}

									if (op_object.has("iMaxProductsPerDay")) {

										mOrdProduct
												.setMaxProductsPerDay(op_object
														.getString("iMaxProductsPerDay"));
									}

									if (op_object
											.has("freezed_products_per_day")) {

										mOrdProduct
												.setFreezedProductsPerDay(op_object
														.getString("freezed_products_per_day"));
									}

									mOrdProduct
											.setDtShiftOpeningTime(op_object
													.optString("dtShiftOpeningTime"));
									mOrdProduct
											.setDtShiftCloseTime(op_object
													.optString("dtShiftCloseTime"));

									mOrderedProducts.add(mOrdProduct);
								}
							}

							// An empty order_products array leaves the ordered products unset
							// rather than setting an empty list.
							mOrder.setOrderedProducts(mOrderedProducts);
						}
					}

					else if (object.has("order_subscription")) {
						List<OrderSubscription> mOrdSubscriptionList = new ArrayList<OrderSubscription>();

						JSONArray subscriptions = object
								.getJSONArray("order_subscription");

						if (subscriptions != null && subscriptions.length() > 0) {
							for (int j = 0; j < subscriptions.length(); j++) {
								OrderSubscription mOrdSubscription = new OrderSubscription();

								JSONObject op_object = subscriptions
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iUserSubscriptionId")) {
										mOrdSubscription
												.setUserSubscriptionId(op_object
														.getString("iUserSubscriptionId"));
									}

									if (op_object.has("iOrderId")) {
										mOrdSubscription
												.setOrderId(op_object
														.getString("iOrderId"));
									}

									if (op_object.has("iSubscriptionId")) {
										mOrdSubscription
												.setSubscriptionId(op_object
														.getString("iSubscriptionId"));
									}

									if (op_object.has("iUserId")) {
										mOrdSubscription
												.setUserId(op_object
														.getString("iUserId"));
									}

									if (op_object.has("dStartDate")) {
										mOrdSubscription
												.setStartDate(op_object
														.getString("dStartDate"));
									}

									if (op_object.has("dEndDate")) {
										mOrdSubscription
												.setEndDate(op_object
														.getString("dEndDate"));
									}

									if (op_object.has("dTerminatedDate")) {
										mOrdSubscription
												.setTerminateDate(op_object
														.getString("dTerminatedDate"));
									}

									if (op_object.has("dBanFor")) {
										mOrdSubscription.setBanFor(op_object
												.getString("dBanFor"));
									}

									if (op_object.has("iLocationIds")) {
										mOrdSubscription
												.setLocationId(op_object
														.getString("iLocationIds"));
									}

									if (op_object.has("vLocation")) {
										mOrdSubscription.setLocation(op_object
												.getString("vLocation"));
									}

									if (op_object.has("vSubscription")) {
										mOrdSubscription
												.setSubscription(op_object
														.getString("vSubscription"));
									}

									if (op_object.has("vPrice")) {
										mOrdSubscription.setPrice(op_object
												.getString("vPrice"));
									}

									if (op_object.has("user_subscribed_status")) {
										mOrdSubscription
												.setStatus(op_object
														.getString("user_subscribed_status"));
									}

									if (op_object.has("vSubscriptionCode")) {
										mOrdSubscription
												.setSubscriptionCode(op_object
														.getString("vSubscriptionCode"));
									}

									// Each subscription is set on the order as it is read, but the
									// block after the loop sets it back to the first one. The list
									// itself is only used to find that first entry.
									mOrder.setOrderSubscription(mOrdSubscription);
									mOrdSubscriptionList.add(mOrdSubscription);

								}
							}
						}
						if (mOrdSubscriptionList.size() > 0) {
							mOrder.setOrderSubscription(mOrdSubscriptionList
									.get(0));
						}
					}

					else if (object.has("order_automater")) {
						JSONArray automaters = object
								.getJSONArray("order_automater");

						if (automaters != null && automaters.length() > 0) {
							for (int j = 0; j < automaters.length(); j++) {
								OrderAutomater mOrdAutomater = new OrderAutomater();

								JSONObject op_object = automaters
										.getJSONObject(j);

								if (op_object != null) {
									if (op_object.has("iAutomaterId")) {
										mOrdAutomater.setAutomaterId(op_object
												.getString("iAutomaterId"));
									}

									if (op_object.has("vDeviceName")) {
										mOrdAutomater.setDeviceName(op_object
												.getString("vDeviceName"));
									}

									if (op_object.has("vStatus")) {
										mOrdAutomater.setStatus(op_object
												.getString("vStatus"));
									}

									if (op_object.has("vAddress")) {
										mOrdAutomater.setAddress(op_object
												.getString("vAddress"));
									}

									// Automater entries use iLocationId, while orders, products
									// and subscriptions use iLocationIds.
									if (op_object.has("iLocationId")) {
										mOrdAutomater.setLocationId(op_object
												.getString("iLocationId"));
									}

									if (op_object.has("dPaymentDate")) {
										mOrdAutomater.setPaymentDate(op_object
												.getString("dPaymentDate"));
									}

									if (op_object.has("fPrice")) {
										mOrdAutomater.setPrice(op_object
												.getString("fPrice"));
									}

									if (op_object.has("vTitle")) {
										mOrdAutomater.setTitle(op_object
												.getString("vTitle"));
									}

									if (op_object.has("iOrderId")) {
										mOrdAutomater.setOrderId(op_object
												.getString("iOrderId"));
									}

									if (op_object.has("iUserId")) {
										mOrdAutomater.setUserId(op_object
												.getString("iUserId"));
									}

									// With several automaters, each overwrites the previous one,
									// so the order keeps the last.
									mOrder.setOrderAutomater(mOrdAutomater);

								}
							}
						}
					}
					// we need show the car charging details here
					else {
						if (object.has("order_car_charging")) {
							JSONArray carChargings = object
									.getJSONArray("order_car_charging");

							if (carChargings != null && carChargings.length() > 0) {
								for (int j = 0; j < carChargings.length(); j++) {
									OrderCarCharging mOrdCarCharging = new OrderCarCharging();

									JSONObject op_object = carChargings
											.getJSONObject(j);

									if (op_object != null) {
										if (op_object.has("iCarChargingId")) {
											mOrdCarCharging.setCarCHargingId(op_object.getString("iCarChargingId"));
										}

										if (op_object.has("iOrderId")) {
											mOrdCarCharging.setOrderId(op_object.getString("iOrderId"));
										}

										if (op_object.has("iUserId")) {
											mOrdCarCharging.setUserId(op_object.getString("iUserId"));
										}

										if (op_object.has("vChargerName")) {
											mOrdCarCharging.setChargerName(op_object.getString("vChargerName"));
										}

										if (op_object.has("dtStartTime")) {
											mOrdCarCharging.setChargingStartTime(op_object.getString("dtStartTime"));
										}

										if (op_object.has("dtEndTime")) {
											mOrdCarCharging.setChargingEndTime(op_object.getString("dtEndTime"));
										}

										if (op_object.has("fDuration")) {
											mOrdCarCharging.setChargingDuration(op_object.getString("fDuration"));
										}

										if (op_object.has("fUsedKW")) {
											mOrdCarCharging.setUsedKW(op_object.getString("fUsedKW"));
										}

										if (op_object.has("fUnitPrice")) {
											mOrdCarCharging.setUnitPrice(op_object.getString("fUnitPrice"));
										}

										if (op_object.has("fTotalPrice")) {
											mOrdCarCharging.setTotalPrice(op_object.getString("fTotalPrice"));
										}

										if (op_object.has("vHouse")) {
											mOrdCarCharging.setChargingHouse(op_object.getString("vHouse"));
										}

										if (op_object.has("vStreet")) {
											mOrdCarCharging.setChargingStreet(op_object.getString("vStreet"));
										}

										if (op_object.has("vPostcod")) {
											mOrdCarCharging.setChargingPostCod(op_object.getString("vPostcod"));
										}
										
										if (op_object.has("vLatitude")) {
											mOrdCarCharging.setLatitude(op_object.getString("vLatitude"));
										}
										
										if (op_object.has("vLongitude")) {
											mOrdCarCharging.setLongitude(op_object.getString("vLongitude"));
										}

										if (op_object.has("vCity")) {
											mOrdCarCharging.setChargingCity(op_object.getString("vCity"));
										}

										if (op_object.has("vSocketCode")) {
											mOrdCarCharging.setSocketCode(op_object.getString("vSocketCode"));
										}

										if (op_object.has("iSocketNumber")) {
											mOrdCarCharging.setSocketNumber(op_object.getString("iSocketNumber"));
										}

										if (op_object.has("vVoltage")) {
											mOrdCarCharging.setVoltage(op_object.getString("vVoltage"));
										}

										if (op_object.has("vModel")) {
											mOrdCarCharging.setModel(op_object.getString("vModel"));
										}

										if (op_object.has("dtAddedDateTime")) {
											mOrdCarCharging.setAddedDateTime(op_object.getString("dtAddedDateTime"));
										}

										if (op_object.has("dModifiedDate")) {
											mOrdCarCharging.setModifiedDateTime(op_object.getString("dModifiedDate"));
										}

										if (op_object.has("vCurrent")) {
											mOrdCarCharging.setCurrent(op_object.getString("vCurrent"));
										}

										if (op_object.has("vAmperage")) {
											mOrdCarCharging.setAmperage(op_object.getString("vAmperage"));
										}

										// As with automaters, only the last car charging entry
										// stays on the order.
										mOrder.setOrderCarCharging(mOrdCarCharging);
									}
								}
							}
						}
					}

					// Insert comes before add, so every order in the returned list has been passed
					// to insertOrder. If insertOrder throws, that order is not added and the
					// method returns what it has so far.
					mCoffee.getMySQLiteHelper(mActivity).insertOrder(mOrder);
					mOrderHistory.add(mOrder);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return mOrderHistory;
		}

		return mOrderHistory;
	}

}
