package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that fetch a URL through WSUtils.get and read a JSON array response. Its first
 * element carries the "success" flag.
 */
public class WoodenSpoonParser {

	// Call WSUtils.get to execute; no further processing on response
	public static String getBeaconScanTrackParsing(String url1) {
		String authResponse = null;
		try {
			// Stays null if the request throws, so callers must handle a null result.
			authResponse = WSUtils.get(url1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authResponse;
	}

	// Returns "1" when the server reports success, otherwise an empty string
	public static String saveAutomateConfirmParsing(String url1) {
		// Starts as "" so every failure path, including a thrown exception, returns an empty
		// string and never null.
		String authResponse = null, message = "";
		try {

			authResponse = WSUtils.get(url1);

			// isEmpty is true for both null and "", so a failed request skips parsing.
			if (!TextUtils.isEmpty(authResponse)) {

				JSONArray jarray = new JSONArray(authResponse);
				if (jarray.length() > 0) {
					// getInt throws if "success" is missing or not numeric. The catch then leaves
					// message as the empty string.
					if (jarray.getJSONObject(0).getInt("success") == 1) {
						message = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	// Parses the first order history entry and its first automated product
	public static OrderHistory saveAutomateParsing(String url1) {
		String authResponse;
		// Created before the request so the method never returns null. On any failure the caller
		// gets this object with only the fields parsed before the failure.
		OrderHistory orderHistory = new OrderHistory();
		try {

			authResponse = WSUtils.get(url1);

			if (!TextUtils.isEmpty(authResponse)) {

				JSONArray jarray = new JSONArray(authResponse);
				if (jarray.length() > 0) {
					if (jarray.getJSONObject(0).getInt("success") == 1) {

						JSONObject valueObjtemp = null, valueObj = null;

						JSONArray orderHistoryArray = jarray.getJSONObject(0)
								.getJSONArray("order_history");
						// Only the first order history entry is read. An empty order_history array
						// makes getJSONObject(0) throw, which the catch below absorbs.
						valueObj = orderHistoryArray.getJSONObject(0);

						if (valueObj != null) {

							// Each field is copied only when its key is present. Absent keys leave
							// the model's default in place.
							if (valueObj.has("iOrderId"))
								orderHistory.setOrderId(valueObj
										.getString("iOrderId"));

							if (valueObj.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(valueObj
										.getString("vSubscriptionId"));

							if (valueObj.has("iUserId"))
								orderHistory.setUserId(valueObj
										.getString("iUserId"));

							if (valueObj.has("iLocationIds"))
								orderHistory.setLocationId(valueObj
										.getString("iLocationIds"));

							if (valueObj.has("vLocation"))
								orderHistory.setLocation(valueObj
										.getString("vLocation"));

							if (valueObj.has("vOrderCode"))
								orderHistory.setOrderCode(valueObj
										.getString("vOrderCode"));

							if (valueObj.has("dOrderedDate"))
								orderHistory.setOrderDate(valueObj
										.getString("dOrderedDate"));

							if (valueObj.has("fTotalAmount"))
								orderHistory.setTotalAmount(valueObj
										.getString("fTotalAmount"));

							if (valueObj.has("fTotalVat"))
								orderHistory.setTotalVat(valueObj
										.getString("fTotalVat"));

							if (valueObj.has("vComment"))
								orderHistory.setComment(valueObj
										.getString("vComment"));

							if (valueObj.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(valueObj
										.getString("iCustomerMeetingFlag"));

							if (valueObj.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(valueObj
										.getString("vPaymentMethod"));

							if (valueObj.has("vTransactionID"))
								orderHistory.setTransactionId(valueObj
										.getString("vTransactionID"));

							if (valueObj.has("iAreaId"))
								orderHistory.setAreaId(valueObj
										.getString("iAreaId"));

							if (valueObj.has("vArea"))
								orderHistory.setArea(valueObj
										.getString("vArea"));

							if (valueObj.has("eType"))
								orderHistory.setType(valueObj
										.getString("eType"));

							if (valueObj.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(valueObj
										.getString("vGatewayOrderCode"));

							if (valueObj.has("vFee"))
								orderHistory.setFee(valueObj
										.getString("vFee"));

							if (valueObj.has("time_ago"))
								orderHistory.setTimeAgo(valueObj
										.getString("time_ago"));

							if (valueObj.has("sync_time"))
								orderHistory
										.setSyncTime(jarray.getJSONObject(0)
												.getString("sync_time"));


							if (valueObj.has("order_automater")) {

								OrderedProduct orderedProduct = new OrderedProduct();

								JSONArray orderbyPaymentArray = valueObj
										.getJSONArray("order_automater");

								// Only the first automater entry becomes the order's product. An
								// empty array throws here, and any product fields already read are
								// dropped.
								valueObjtemp = orderbyPaymentArray
										.getJSONObject(0);

								if (valueObjtemp != null) {

									if (valueObjtemp.has("iOrderProductId"))
										orderedProduct
												.setOrderProductId(valueObjtemp
														.getString("iOrderProductId"));

									if (valueObjtemp.has("iOrderId"))
										orderedProduct
												.setOrderId(valueObjtemp
														.getString("iOrderId"));

									if (valueObjtemp.has("iLocationIds"))
										orderedProduct
												.setLocationId(valueObjtemp
														.getString("iLocationIds"));

									if (valueObjtemp.has("vSelectedOptions"))
										orderedProduct
												.setSelectedOptions(valueObjtemp
														.getString("vSelectedOptions"));

									if (valueObjtemp.has("iQuantity"))
										orderedProduct
												.setQuantity(valueObjtemp
														.getString("iQuantity"));

									if (valueObjtemp.has("eOrderStatus"))
										orderedProduct
												.setOrderStatus(valueObjtemp
														.getString("eOrderStatus"));

									if (valueObjtemp.has("iProductId"))
										orderedProduct
												.setProductId(valueObjtemp
														.getString("iProductId"));

									if (valueObjtemp.has("iUserId"))
										orderedProduct.setUserId(valueObjtemp
												.getString("iUserId"));

									if (valueObjtemp.has("dDeliveryTime"))
										orderedProduct
												.setDeliveryTime(valueObjtemp
														.getString("dDeliveryTime"));

									if (valueObjtemp.has("fOrderPrice"))
										orderedProduct
												.setOrderPrice(valueObjtemp
														.getString("fOrderPrice"));

									if (valueObjtemp.has("fTotal"))
										orderedProduct.setTotal(valueObjtemp
												.getString("fTotal"));

									if (valueObjtemp.has("vProductName"))
										orderedProduct.setName(valueObjtemp
												.getString("vProductName"));

									if (valueObjtemp
											.has("vSelectedOptionsNames"))
										orderedProduct
												.setSelectedOptionsNames(valueObjtemp
														.getString("vSelectedOptionsNames"));

									if (valueObjtemp
											.has("vSelectedOptionsPrice"))
										orderedProduct
												.setSelectedOptionsPrices(valueObjtemp
														.getString("vSelectedOptionsPrice"));

									// Only the description is trimmed. Every other field is stored
									// exactly as the server sent it.
									if (valueObjtemp.has("vDescription"))
										orderedProduct.setDescriptipon(
                                                valueObjtemp.getString(
                                                        "vDescription").trim());

									if (valueObjtemp.has("vTag"))
										orderedProduct.setTag(valueObjtemp
												.getString("vTag"));

									if (valueObjtemp.has("vProductBranding"))
										orderedProduct
												.setProductBranding(valueObjtemp
														.getString("vProductBranding"));

									if (valueObjtemp.has("vProductLabeling"))
										orderedProduct
												.setProductLabelling(valueObjtemp
														.getString("vProductLabeling"));

									if (valueObjtemp.has("vCategoryName"))
										orderedProduct
												.setCategoryName(valueObjtemp
														.getString("vCategoryName"));

									if (valueObjtemp.has("iCategoryId"))
										orderedProduct.setCategoryId(valueObjtemp
												.getString("iCategoryId"));


									if (valueObjtemp
											.has("delivery_time"))
										orderedProduct
												.setDeliveryTime2(valueObjtemp
														.getString("delivery_time"));

									if (valueObjtemp
											.has("eIsFixedDeliveryTime"))
										orderedProduct
												.setIsFixedDeliveryDate(valueObjtemp
														.getString("eIsFixedDeliveryTime"));

									orderHistory.setOrderAutomate(orderedProduct);
								}
							}
						}
					}

					// Success and message are copied even when success is not 1. Any exception
					// thrown earlier in this block (an empty order_history or order_automater
					// array, for example) skips both lines, so the caller gets an object with
					// neither set.
					orderHistory.setSuccess(jarray.getJSONObject(0).getString(
							"success"));
					orderHistory.setMessage(jarray.getJSONObject(0).getString(
							"message"));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderHistory;
	}

}
