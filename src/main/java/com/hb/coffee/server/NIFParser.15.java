package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.serverutils.WSUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NIFParser {
 
 
	
	// orders parser1
	public static OrderHistory saveAutomateParsing(String url) {
		// Never returns null: on any failure the caller still gets this object, possibly empty.
		OrderHistory orderHistory = new OrderHistory();
		try {
			String data = WSUtils.get(url);
			if (!TextUtils.isEmpty(data)) {
				JSONArray array = new JSONArray(data);
				if (array != null && array.length() > 0) {
					// getInt throws if "success" is absent or not numeric. The catch then returns
					// an OrderHistory with nothing set, not even success.
					if (array.getJSONObject(0).getInt("success") == 1) {
						// Only the first order in "order_history" is read. An empty array throws
						// here, which also skips setting success and message.
						JSONObject object = array.getJSONObject(0)
								.getJSONArray("order_history").getJSONObject(0);
						if (object != null) {
							if (object.has("iOrderId"))
								orderHistory.setOrderId(object
										.getString("iOrderId"));
							if (object.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(object
										.getString("vSubscriptionId"));
							if (object.has("iUserId"))
								orderHistory.setUserId(object
										.getString("iUserId"));
							if (object.has("iLocationIds"))
								orderHistory.setLocationId(object
										.getString("iLocationIds"));
							if (object.has("vLocation"))
								orderHistory.setLocation(object
										.getString("vLocation"));

							if (object.has("vOrderCode"))
								orderHistory.setOrderCode(object
										.getString("vOrderCode"));
							if (object.has("dOrderedDate"))
								orderHistory.setOrderDate(object
										.getString("dOrderedDate"));
							if (object.has("fTotalAmount"))
								orderHistory.setTotalAmount(object
										.getString("fTotalAmount"));
							if (object.has("fTotalVat"))
								orderHistory.setTotalVat(object
										.getString("fTotalVat"));
							if (object.has("vComment"))
								orderHistory.setComment(object
										.getString("vComment"));
							if (object.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(object
										.getString("iCustomerMeetingFlag"));

							if (object.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(object
										.getString("vPaymentMethod"));

							if (object.has("vTransactionID"))
								orderHistory.setTransactionId(object
										.getString("vTransactionID"));

							if (object.has("iAreaId"))
								orderHistory.setAreaId(object
										.getString("iAreaId"));

							if (object.has("vArea"))
								orderHistory.setArea(object
										.getString("vArea"));

							if (object.has("eType"))
								orderHistory.setType(object.getString("eType"));

							if (object.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(object
										.getString("vGatewayOrderCode"));
							}
							if (object.has("vFee")) {
								orderHistory.setFee(object
										.getString("vFee"));
							}
							if (object.has("time_ago")) {
								orderHistory.setTimeAgo(object
										.getString("time_ago"));
							}
							if (object.has("sync_time")) {
								// Guarded by the key on the order object, but the value is read
								// from the outer response element, so a sync_time present only
								// inside the order causes a JSONException.
								orderHistory.setSyncTime(array
										.getJSONObject(0)
										.getString("sync_time"));
							}if (object.has("order_automater")) {
							
							OrderedProduct orderedproduct = new OrderedProduct();
							// Only the first product in "order_automater" is kept; any others are
							// ignored.
							JSONObject object2= object.getJSONArray("order_automater").getJSONObject(0);
									
							if (object2 != null) {
								if (object2.has("iOrderProductId"))
									orderedproduct.setOrderProductId(object2
											.getString("iOrderProductId"));
								if (object2.has("iOrderId"))
									orderedproduct.setOrderId(object2
											.getString("iOrderId"));
								if (object2.has("iLocationIds"))
									orderedproduct.setLocationId(object2
											.getString("iLocationIds"));
								if (object2.has("vSelectedOptions"))
									orderedproduct.setSelectedOptions(object2
											.getString("vSelectedOptions"));
								if (object2.has("iQuantity"))
									orderedproduct.setQuantity(object2
											.getString("iQuantity"));
								if (object2.has("eOrderStatus"))
									orderedproduct.setOrderStatus(object2
											.getString("eOrderStatus"));
								if (object2.has("iProductId"))
									orderedproduct.setProductId(object2
											.getString("iProductId"));
								if (object2.has("iUserId"))
									orderedproduct.setUserId(object2
											.getString("iUserId"));
								if (object2.has("dDeliveryTime"))
									orderedproduct.setDeliveryTime(object2
											.getString("dDeliveryTime"));
								if (object2.has("fOrderPrice"))
									orderedproduct.setOrderPrice(object2
											.getString("fOrderPrice"));
								if (object2.has("fTotal"))
									orderedproduct.setTotal(object2
											.getString("fTotal"));
								if (object2.has("vProductName"))
									orderedproduct.setName(object2
											.getString("vProductName"));
								if (object2.has("vSelectedOptionsNames"))
									orderedproduct
											.setSelectedOptionsNames(object2
													.getString("vSelectedOptionsNames"));
								if (object2.has("vSelectedOptionsPrice"))
									orderedproduct
											.setSelectedOptionsPrices(object2
													.getString("vSelectedOptionsPrice"));
								// vDescription is the only field trimmed before it is stored.
								if (object2.has("vDescription"))
									orderedproduct.setDescriptipon(object2
											.getString("vDescription").trim());
								if (object2.has("vTag"))
									orderedproduct.setTag(object2
											.getString("vTag"));

								if (object2.has("vProductBranding"))
									orderedproduct.setProductBranding(object2
											.getString("vProductBranding"));
								if (object2.has("vProductLabeling"))
									orderedproduct.setProductLabelling(object2
											.getString("vProductLabeling"));
								if (object2.has("vCategoryName"))
									orderedproduct.setCategoryName(object2
											.getString("vCategoryName"));
								if (object2.has("iCategoryId"))
									orderedproduct.setCategoryId(object2
											.getString("iCategoryId"));

								if (object2.has("delivery_time"))
									orderedproduct.setDeliveryTime2(object2
											.getString("delivery_time"));
								if (object2.has("eIsFixedDeliveryTime"))
									orderedproduct
											.setIsFixedDeliveryDate(object2
													.getString("eIsFixedDeliveryTime"));

								// The automated product is attached only when the order carries
								// "order_automater"; otherwise it is left unset.
								orderHistory.setOrderAutomate(orderedproduct);
							}
						}
							
							
							
						}
					}
					// Runs whether or not success was 1, so a failed response still records its
					// success value and message. If "message" is missing, the exception leaves
					// success set and message unset.
					orderHistory.setSuccess(array.getJSONObject(0).getString(
							"success"));
					orderHistory.setMessage(array.getJSONObject(0).getString(
							"message"));
				}
			}
		} catch (Exception e) {
			// Every exception ends parsing at the point it occurred. The caller gets the fields
			// filled so far and no error signal.
			e.printStackTrace();
		}
		return orderHistory;
	}
	
	// confirm order parsing: "1" on success, otherwise ""
		public static String saveAutomateConfirmParsing(String url) {
			// Stays "" for an empty response, an exception, or any success value other than 1.
			String data = "";
			try {
				String response = WSUtils.get(url);
				if (!TextUtils.isEmpty(response)) {
					JSONArray array = new JSONArray(response);
					if (array != null && array.length() > 0) {
						if (array.getJSONObject(0).getInt("success") == 1) {
							data = "1";
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;

		}
	
	public static String getBeaconScanTrackParsing(String url) {
		// Returns the raw response without parsing it, or null if the request throws.
		String data = null;
		try {
			data = WSUtils.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

 
}
