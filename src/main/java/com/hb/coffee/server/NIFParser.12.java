package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NIFParser {

	/**
	 * Posts the params and returns one product per array element. The list is empty when the
	 * response is empty, is not a JSON array, or its first element does not have success 1. Fields
	 * whose keys are absent keep the Product defaults.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee coffee, String url, List<NameValuePair> params) {
		List<Product> products = new ArrayList<>();
		try {
			String result = WSUtils.post(url, params);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					// Element 0 carries the status but is also parsed as a product below, so when
					// the call succeeds the first product comes from the same object as "success".
					if (success == 1) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws rather than returning null when an element is
							// not an object. That exception is caught below and stops the loop.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {
								Product product = new Product();

								if (jsonObject.has("product_id"))
									product.setId(jsonObject.getString("product_id"));
								if (jsonObject.has("product_name"))
									product.setName(jsonObject.getString("product_name"));
								if (jsonObject.has("description"))
									product.setDescription(jsonObject.getString("description").trim());
								if (jsonObject.has("image_url"))
									product.setImageURL(jsonObject.getString("image_url"));
								if (jsonObject.has("product_tag"))
									product.setProductTag(jsonObject.getString("product_tag"));
								if (jsonObject.has("price"))
									product.setPrice(jsonObject.getString("price"));
								if (jsonObject.has("area_id"))
									product.setAreaId(jsonObject.getString("area_id"));
								if (jsonObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
								if (jsonObject.has("Is_Branded"))
									product.setIsBranded(jsonObject.getString("Is_Branded"));
								if (jsonObject.has("product_label"))
									product.setProductLable(jsonObject.getString("product_label"));
								if (jsonObject.has("category_id"))
									product.setCategoryId(jsonObject.getString("category_id"));
								if (jsonObject.has("category_name"))
									product.setCategoryName(jsonObject.getString("category_name"));
								if (jsonObject.has("stock"))
									product.setStock(jsonObject.getString("stock"));
								if (jsonObject.has("expiredDate"))
									product.setExpireDateString(jsonObject.getString("expiredDate"));
								if (jsonObject.has("is_expired"))
									product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
								if (jsonObject.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
								if (jsonObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
								if (jsonObject.has("delivery_time"))
									product.setDeliveryDateString(jsonObject.getString("delivery_time"));
								if (jsonObject.has("area_name"))
									product.setAreaName(jsonObject.getString("area_name"));
								if (jsonObject.has("is_deliverable"))
									product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
								// This overrides "is_deliverable" when both spellings are present.
								if (jsonObject.has("isDeliverable"))
									product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
								if (jsonObject.has("fAreaVat"))
									product.setVatOnArea(jsonObject.getString("fAreaVat"));
								if (jsonObject.has("vat_on_product"))
									product.setVatPercentage(jsonObject.getString("vat_on_product"));
								// Any value other than "No", including an empty string, marks the
								// product as a favorite. The expired and deliverable flags work
								// the other way and are true only for "Yes".
								if (jsonObject.has("is_fav"))
									product.setFavorite(!jsonObject.getString("is_fav").toString().equalsIgnoreCase("No"));
								if (jsonObject.has("vSelectedOptions_names"))
									product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
								if (jsonObject.has("vSelectedOptions_prices"))
									product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
								// This runs after the "vSelectedOptions" check, so when both keys
								// are present the "_ids" value replaces the earlier one.
								if (jsonObject.has("vSelectedOptions_ids"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
								if (jsonObject.has("totalProductAmount"))
									product.setTotalPrice(jsonObject.getString("totalProductAmount"));
								// This runs after the "expiredDate" check, so "expire_time" wins
								// when both are present.
								if (jsonObject.has("expire_time"))
									product.setExpireDateString(jsonObject.getString("expire_time"));
								if (jsonObject.has("location_id"))
									product.setProductLocationId(jsonObject.getString("location_id"));
								if (jsonObject.has("fDiscount"))
									product.setDiscount(jsonObject.getString("fDiscount"));
								if (jsonObject.has("issue"))
									product.setIssue(jsonObject.getString("issue"));
								if (jsonObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
								if (jsonObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
								if (jsonObject.has("option_not_available"))
									product.setOptionNotAvailableIds(jsonObject.getString("option_not_available"));
								if (jsonObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
								if (jsonObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
								if (jsonObject.has("user_price"))
									product.setUserPrice(jsonObject.getString("user_price"));
								if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow"))
									product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
								if (jsonObject.has("user_product_payment_eCreditCard"))
									product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
								products.add(product);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends parsing, including a non-object element or a non-string value. The
			// products added before the failure are still returned, so the list can be partial.
			e.printStackTrace();
		}

		return products;
	}

	/**
	 * Returns true only when the first element of the response has success equal to 1. An empty
	 * response, invalid JSON or a missing "success" key all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Same rule as the method above: only success 1 on the first element gives true.
	 */
	public static boolean releaseAreaStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Same rule again: only success 1 on the first element gives true, and any exception gives
	 * false.
	 */
	public static boolean releaseStockParsing(String url) {
		boolean stockReleased = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						stockReleased = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stockReleased;
	}

	/**
	 * Posts the order and builds an OrderHistory from the first element of the response. Order
	 * fields and products are read only when success is 1.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url,
			List<NameValuePair> params) {
		// Always returns a non-null object. On empty input, a network error or a parse error its
		// fields stay unset, so callers must check the success value rather than null.
		OrderHistory orderHistory = new OrderHistory();
		try {
			String result = WSUtils.post(url, params);
			// Logs the whole raw response at error level on every call.
			Log.e("placeOrderParsing: result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {

						if (obj.has("iOrderId"))
							orderHistory.setOrderId(obj.getString("iOrderId"));
						if (obj.has("vSubscriptionId"))
							orderHistory.setSubscriptionId(obj.getString("vSubscriptionId"));
						if (obj.has("iUserId"))
							orderHistory.setUserId(obj.getString("iUserId"));
						if (obj.has("iLocationIds"))
							orderHistory.setLocationId(obj.getString("iLocationIds"));
						if (obj.has("vLocation"))
							orderHistory.setLocation(obj.getString("vLocation"));
						if (obj.has("vOrderCode"))
							orderHistory.setOrderCode(obj.getString("vOrderCode"));
						if (obj.has("dOrderedDate"))
							orderHistory.setOrderDate(obj.getString("dOrderedDate"));
						if (obj.has("fTotalAmount"))
							orderHistory.setTotalAmount(obj.getString("fTotalAmount"));
						if (obj.has("fTotalVat"))
							orderHistory.setTotalVat(obj.getString("fTotalVat"));
						if (obj.has("vComment"))
							orderHistory.setComment(obj.getString("vComment"));
						if (obj.has("iCustomerMeetingFlag"))
							orderHistory.setCustomerMeetingFalg(obj.getString("iCustomerMeetingFlag"));
						if (obj.has("vPaymentMethod"))
							orderHistory.setPaymentMethod(obj.getString("vPaymentMethod"));
						if (obj.has("vTransactionID"))
							orderHistory.setTransactionId(obj.getString("vTransactionID"));
						if (obj.has("iAreaId"))
							orderHistory.setAreaId(obj.getString("iAreaId"));
						if (obj.has("vArea"))
							orderHistory.setArea(obj.getString("vArea"));
						if (obj.has("eType"))
							orderHistory.setType(obj.getString("eType"));
						if (obj.has("vGatewayOrderCode"))
							orderHistory.setGatewayOrderCode(obj.getString("vGatewayOrderCode"));
						if (obj.has("vFee"))
							orderHistory.setFee(obj.getString("vFee"));
						if (obj.has("time_ago"))
							orderHistory.setTimeAgo(obj.getString("time_ago"));
						if (obj.has("sync_time"))
							orderHistory.setSyncTime(obj.getString("sync_time"));
						// optString stores an empty string when the key is absent, unlike the
						// has-guarded setters above, which leave the field untouched.
						orderHistory.setRoomName(obj.optString("room_name"));
						orderHistory.setNoOfAttendie(obj
								.optString("iNoOfAttendee"));
						orderHistory.setSeatingType(obj
								.optString("eSeating"));
						orderHistory.setStartTime(obj.optString("vStart"));
						orderHistory.setEndTime(obj.optString("vEnd"));
						orderHistory.setCostCenter(obj
								.optString("cost_center"));

						// The product list is set only when the key exists. An empty array gives
						// an empty list. A parse error inside the loop leaves the list unset,
						// while the header fields above keep their values.
						if (obj.has("order_products")) {
							List<OrderedProduct> orderedProducts = new ArrayList<>();
							JSONArray orderProductsArray = obj.getJSONArray("order_products");
							if (orderProductsArray != null
									&& orderProductsArray.length() > 0) {
								for (int i = 0; i < orderProductsArray.length(); i++) {
									OrderedProduct orderedProduct = new OrderedProduct();
									JSONObject jsonObject = orderProductsArray
											.getJSONObject(i);
									if (jsonObject != null) {
										if (jsonObject
												.has("iOrderProductId")) {
											orderedProduct
													.setOrderProductId(jsonObject
															.getString("iOrderProductId"));
										}
										if (jsonObject.has("iOrderId")) {
											orderedProduct
													.setOrderId(jsonObject
															.getString("iOrderId"));
										}
										if (jsonObject
												.has("iLocationIds")) {
											orderedProduct
													.setLocationId(jsonObject
															.getString("iLocationIds"));
										}
										if (jsonObject
												.has("vSelectedOptions")) {
											orderedProduct
													.setSelectedOptions(jsonObject
															.getString("vSelectedOptions"));
										}
										if (jsonObject.has("iQuantity")) {
											orderedProduct
													.setQuantity(jsonObject
															.getString("iQuantity"));
										}
										if (jsonObject
												.has("eOrderStatus")) {
											orderedProduct
													.setOrderStatus(jsonObject
															.getString("eOrderStatus"));
										}
										if (jsonObject
												.has("iProductId")) {
											orderedProduct
													.setProductId(jsonObject
															.getString("iProductId"));
										}
										if (jsonObject.has("iUserId")) {
											orderedProduct
													.setUserId(jsonObject
															.getString("iUserId"));
										}
										if (jsonObject
												.has("dDeliveryTime")) {
											orderedProduct
													.setDeliveryTime(jsonObject
															.getString("dDeliveryTime"));
										}
										if (jsonObject
												.has("fOrderPrice")) {
											orderedProduct
													.setOrderPrice(jsonObject
															.getString("fOrderPrice"));
										}
										if (jsonObject
												.has("fTotal")) {
											orderedProduct
													.setTotal(jsonObject
															.getString("fTotal"));
										}
										if (jsonObject
												.has("fVatOnProdcut")) {
											orderedProduct
													.setVatPercentage(jsonObject
															.getString("fVatOnProdcut"));
										}
										if (jsonObject
												.has("fVatValue")) {
											orderedProduct
													.setVatAmount(jsonObject
															.getString("fVatValue"));
										}
										if (jsonObject
												.has("vProductName")) {
											orderedProduct
													.setName(jsonObject
															.getString("vProductName"));
										}
										if (jsonObject
												.has("vSelectedOptionsNames")) {
											orderedProduct
													.setSelectedOptionsNames(jsonObject
															.getString("vSelectedOptionsNames"));
										}
										if (jsonObject
												.has("vSelectedOptionsPrice")) {
											orderedProduct
													.setSelectedOptionsPrices(jsonObject
															.getString("vSelectedOptionsPrice"));
										}
										if (jsonObject
												.has("vDescription")) {
											orderedProduct
													.setDescriptipon(jsonObject
															.getString("vDescription").trim());
										}
										if (jsonObject
												.has("vTag")) {
											orderedProduct
													.setTag(jsonObject
															.getString("vTag"));
										}
										if (jsonObject.has("vProductBranding")) {
											orderedProduct.setProductBranding(jsonObject.getString("vProductBranding"));
										}
										if (jsonObject.has("vProductLabeling")) {
											orderedProduct.setProductLabelling(jsonObject.getString("vProductLabeling"));
										}
										if (jsonObject.has("vCategoryName")) {
											orderedProduct.setCategoryName(jsonObject.getString("vCategoryName"));
										}
										if (jsonObject.has("iCategoryId")) {
											orderedProduct.setCategoryId(jsonObject.getString("iCategoryId"));
										}
										// "delivery_time" goes to a separate setter from
										// "dDeliveryTime", so both values are kept.
										if (jsonObject.has("delivery_time")) {
											orderedProduct.setDeliveryTime2(jsonObject.getString("delivery_time"));
										}
										if(jsonObject.has("eIsFixedDeliveryTime")){
											orderedProduct.setIsFixedDeliveryDate(jsonObject.getString("eIsFixedDeliveryTime"));
										}
										if (jsonObject.has("iMaxProductsPerDay"))
											orderedProduct.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
										if (jsonObject.has("freezed_products_per_day"))
											orderedProduct.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
										// Both shift times are always set, and each becomes an
										// empty string when its key is absent.
										orderedProduct.setDtShiftOpeningTime(jsonObject.optString("dtShiftOpeningTime"));
										orderedProduct.setDtShiftCloseTime(jsonObject.optString("dtShiftCloseTime"));
										orderedProducts.add(orderedProduct);
									}
								}
							}
							orderHistory.setOrderedProducts(orderedProducts);
						}
					}
					// These run whenever the array is non-empty, even when success is not 1. A
					// failed order still gets its success and message, but no other fields.
					orderHistory.setSuccess(jsonArray
							.getJSONObject(0).getString("success"));
					// If "message" is missing, getString throws after success has been stored. The
					// result then has a success value but no message.
					orderHistory.setMessage(jsonArray
							.getJSONObject(0).getString("message"));
				}
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}

		return orderHistory;
	}

	/**
	 * Returns true only for success 1 on the first element. Exceptions are swallowed without a
	 * stack trace, so a failure looks the same as a rejected order.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url) {
		boolean orderConfirmed = false;
		try {
			String result = WSUtils.get(url);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {
						orderConfirmed = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return orderConfirmed;
	}

	/**
	 * This method will parse the pickup order web service response.
	 *
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url) {
		// Both the request URL and the raw response are logged at error level.
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		boolean orderConfirmed = false;
		try {
			String result = WSUtils.get(url);
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					if (obj != null
							&& jsonArray.getJSONObject(0).getInt("success") == 1) {
						orderConfirmed = true;
					}
				}
			}
		} catch (Exception e) {
			// As in confirmOrderParsing, any exception gives false and is not logged.
			e.getMessage();
		}

		return orderConfirmed;
	}
}
