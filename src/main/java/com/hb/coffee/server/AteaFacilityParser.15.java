package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn server responses for automated orders into
 * model objects or strings.
 */
public class AteaFacilityParser {

	/**
	 * Fetches the URL and maps the first order of the response into an OrderHistory. Any failure
	 * is swallowed, so callers always get an object back. It may be empty, or filled only up to
	 * the step that threw.
	 */
	public static OrderHistory saveAutomateParsing(String url) {

		OrderHistory history = new OrderHistory();
		try {
			String response = WSUtils.get(url);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jsonArray = new JSONArray(response);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Only the first entry of "order_history" is read. An empty or missing
						// array throws, which also skips setting success and message below.
						JSONObject object = jsonArray.getJSONObject(0).getJSONArray("order_history").getJSONObject(0);
						if (object != null) {

							if (object.has("iOrderId")) {
								history.setOrderId(object.getString("iOrderId"));
							}
							if (object.has("vSubscriptionId")) {
								history.setSubscriptionId(object.getString("vSubscriptionId"));
							}
							if (object.has("iUserId")) {
								history.setUserId(object.getString("iUserId"));
							}
							if (object.has("iLocationIds")) {
								history.setLocationId(object.getString("iLocationIds"));
							}
							if (object.has("vLocation")) {
								history.setLocation(object.getString("vLocation"));
							}
							if (object.has("vOrderCode")) {
								history.setOrderCode(object.getString("vOrderCode"));
							}
							if (object.has("dOrderedDate")) {
								history.setOrderDate(object.getString("dOrderedDate"));
							}
							if (object.has("fTotalAmount")) {
								history.setTotalAmount(object.getString("fTotalAmount"));
							}
							if (object.has("fTotalVat")) {
								history.setTotalVat(object.getString("fTotalVat"));
							}
							if (object.has("vComment")) {
								history.setComment(object.getString("vComment"));
							}
							if (object.has("iCustomerMeetingFlag")) {
								history.setCustomerMeetingFalg(object.getString("iCustomerMeetingFlag"));
							}
							if (object.has("vPaymentMethod")) {
								history.setPaymentMethod(object.getString("vPaymentMethod"));
							}
							if (object.has("vTransactionID")) {
								history.setTransactionId(object.getString("vTransactionID"));
							}
							if (object.has("iAreaId")) {
								history.setAreaId(object.getString("iAreaId"));
							}
							if (object.has("vArea")) {
								history.setArea(object.getString("vArea"));
							}
							if (object.has("eType")) {
								history.setType(object.getString("eType"));
							}
							if (object.has("vGatewayOrderCode")) {
								history.setGatewayOrderCode(object.getString("vGatewayOrderCode"));
							}
							if (object.has("vFee")) {
								history.setFee(object.getString("vFee"));
							}
							if (object.has("time_ago")) {
								history.setTimeAgo(object.getString("time_ago"));
							}
							if (object.has("sync_time")) {
								// The value comes from the top-level response object, not the
								// order entry. If only the order entry has the key, getString
								// throws and every later step is skipped.
								history.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
							}

							if (object.has("order_automater")) {
								// An empty "order_automater" array throws on the next read. The
								// order automate product is then left unset, and so are success
								// and message.
								JSONArray jsonArray2 = object.getJSONArray("order_automater");
								OrderedProduct product = new OrderedProduct();
								JSONObject object2 = jsonArray2.getJSONObject(0); // Only the first product is read

								if (object2 != null) {
									if (object2.has("iOrderProductId")) {
										product.setOrderProductId(object2.getString("iOrderProductId"));
									}
									if (object2.has("iOrderId")) {
										product.setOrderId(object2.getString("iOrderId"));
									}
									if (object2.has("iLocationIds")) {
										product.setLocationId(object2.getString("iLocationIds"));
									}
									if (object2.has("vSelectedOptions")) {
										product.setSelectedOptions(object2.getString("vSelectedOptions"));
									}
									if (object2.has("iQuantity")) {
										product.setQuantity(object2.getString("iQuantity"));
									}
									if (object2.has("eOrderStatus")) {
										product.setOrderStatus(object2.getString("eOrderStatus"));
									}
									if (object2.has("iProductId")) {
										product.setProductId(object2.getString("iProductId"));
									}
									if (object2.has("iUserId")) {
										product.setUserId(object2.getString("iUserId"));
									}
									if (object2.has("dDeliveryTime")) {
										product.setDeliveryTime(object2.getString("dDeliveryTime"));
									}
									if (object2.has("fOrderPrice")) {
										product.setOrderPrice(object2.getString("fOrderPrice"));
									}
									if (object2.has("fTotal")) {
										product.setTotal(object2.getString("fTotal"));
									}
									if (object2.has("vProductName")) {
										product.setName(object2.getString("vProductName"));
									}
									if (object2.has("vSelectedOptionsNames")) {
										product.setSelectedOptionsNames(object2.getString("vSelectedOptionsNames"));
									}
									if (object2.has("vSelectedOptionsPrice")) {
										product.setSelectedOptionsPrices(object2.getString("vSelectedOptionsPrice"));
									}

									if (object2.has("vDescription")) {
										// Surrounding whitespace is trimmed from the description
										// only; other fields are stored as received.
										String d = object2.getString("vDescription").trim();
										product.setDescriptipon(d);
									}
									if (object2.has("vTag")) {
										product.setTag(object2.getString("vTag"));
									}
									if (object2.has("vProductBranding")) {
										product.setProductBranding(object2.getString("vProductBranding"));
									}
									if (object2.has("vProductLabeling")) {
										product.setProductLabelling(object2.getString("vProductLabeling"));
									}

									if (object2.has("vCategoryName")) {
										product.setCategoryName(object2.getString("vCategoryName"));
									}
									if (object2.has("iCategoryId")) {
										product.setCategoryId(object2.getString("iCategoryId"));
									}
									if (object2.has("delivery_time")) {
										product.setDeliveryTime2(object2.getString("delivery_time"));
									}
									if (object2.has("eIsFixedDeliveryTime")) {
										product.setIsFixedDeliveryDate(object2.getString("eIsFixedDeliveryTime"));
									}

									// The product is attached only when "order_automater" exists
									// and its first entry parsed without error.
									history.setOrderAutomate(product);

								}
							}

						}
					}
					// Success and message are recorded for any non-empty response, including when
					// success is not 1. A missing "message" key throws after success has already
					// been set.
					history.setSuccess(jsonArray.getJSONObject(0).getString("success"));
					history.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return history;
	}

	/**
	 * Returns "1" only when the first response object has success equal to 1. Otherwise it returns
	 * an empty string, including on network or parse errors.
	 */
	public static String saveAutomateConfirmParsing(String url) {

		String result = "";
		try {
			String response = WSUtils.get(url);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jsonArray = new JSONArray(response);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						result = "1";
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the raw response body unparsed, or null if the request threw.
	 */
	public static String getBeaconScanTrackParsing(String url) {
		String response = null;
		try {
			response = WSUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
