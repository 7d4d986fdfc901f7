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

/**
 * Static helpers that call the web service through WSUtils and map its JSON array replies onto
 * model objects. Every reply is expected to be a JSON array whose first element carries an integer
 * "success" flag, where 1 means the call succeeded.
 */
public class HEDParser {

	/**
	 * Posts the pairs and turns each element of the reply into a Product. The result is never
	 * null. A null, empty or non-array reply, or a first element without "success", gives an empty
	 * list.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee myAdapter, String url, List<NameValuePair> nameValuePairs) {
		List<Product> products = new ArrayList<Product>();
		try {
			String result = null;

			result = WSUtils.post(url, nameValuePairs);

			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				// If the first element has no "success" key, getInt throws and control goes to the
				// catch, so no products are built. getInt also accepts a numeric string such as
				// "1".
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The loop starts at index 0, so the element that carries the success flag is
					// also turned into a Product.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {

							Product product = new Product();
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject
										.getString("product_id"));
							}
							if (jsonObject.has("product_name")) {
								product.setName(jsonObject
										.getString("product_name"));
							}
							if (jsonObject.has("image_url")) {
								product.setImageURL(jsonObject
										.getString("image_url"));
							}
							if (jsonObject.has("description")) {
								product.setDescription(jsonObject
										.getString("description").trim());
							}
							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject
										.getString("product_tag"));
							}
							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject
										.getString("area_id"));
							}
							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject
										.getString("dtDeliveryDate"));
							}

							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject
										.getString("Is_Branded"));
							}
							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject
										.getString("product_label"));
							}
							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject
										.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								product.setCategoryName(jsonObject
										.getString("category_name"));
							}
							if (jsonObject.has("stock")) {
								product.setStock(jsonObject.getString("stock"));
							}
							if (jsonObject.has("expiredDate")) {
								product.setExpireDateString(jsonObject
										.getString("expiredDate"));
							}
							// Only "Yes" in any case counts as expired. Any other value, including
							// an empty string, gives false.
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject
										.getString("is_expired")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions"));
							}
							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject
										.getString("dtDeliveryTime"));
							}

							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject
										.getString("delivery_time"));
							}
							if (jsonObject.has("area_name")) {
								product.setAreaName(jsonObject
										.getString("area_name"));
							}
							if (jsonObject.has("is_deliverable")) {
								product.setDeliverable(jsonObject
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							// Both spellings feed the same setter. When a reply has both keys,
							// "isDeliverable" wins because it is applied last.
							if (jsonObject.has("isDeliverable")) {
								product.setDeliverable(jsonObject
										.getString("isDeliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject
										.getString("fAreaVat"));
							}
							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject
										.getString("vat_on_product"));
							}
							// This test is the reverse of the expired and deliverable flags.
							// Everything except "No" in any case, including an empty string, marks
							// the product as a favourite.
							if (jsonObject.has("is_fav")) {
								product.setFavorite(!jsonObject
										.getString("is_fav").toString()
										.equalsIgnoreCase("No") ? true : false);
							}

							if (jsonObject.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jsonObject
										.getString("vSelectedOptions_names"));
							}

							if (jsonObject.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jsonObject
										.getString("vSelectedOptions_prices"));
							}
							// This calls the same setter as "vSelectedOptions" above. When both
							// keys are present, the ids value wins because it runs later.
							if (jsonObject.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions_ids"));
							}
							if (jsonObject.has("totalProductAmount")) {
								product.setTotalPrice(jsonObject
										.getString("totalProductAmount"));
							}
							// This shares setExpireDateString with "expiredDate". If both are
							// present, "expire_time" overwrites it.
							if (jsonObject.has("expire_time")) {
								product.setExpireDateString(jsonObject
										.getString("expire_time"));
							}
							if (jsonObject.has("location_id")) {
								product.setProductLocationId(jsonObject
										.getString("location_id"));
							}
							if (jsonObject.has("fDiscount")) {
								product.setDiscount(jsonObject
										.getString("fDiscount"));
							}
							if (jsonObject.has("issue")) {
								product.setIssue(jsonObject.getString("issue"));
							}
							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject
										.getString("dtExpiryDate"));
							}
							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject
										.getString("dtExpiryTime"));
							}
							if (jsonObject.has("option_not_available")) {
								product.setOptionNotAvailableIds(jsonObject
										.getString("option_not_available"));
							}
							if (jsonObject.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(jsonObject
										.getString("iMaxProductsPerDay"));
							}
							if (jsonObject.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(jsonObject
										.getString("freezed_products_per_day"));
							}
							if (jsonObject.has("user_price")) {
								product.setUserPrice(jsonObject.getString("user_price"));
							}
							
							if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							
							if (jsonObject.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
							}
							
							
							products.add(product);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	

	/**
	 * Returns true only when the GET reply's first element has success == 1. Network errors, empty
	 * replies and malformed JSON all give false, so callers cannot tell a refusal from a failed
	 * call.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Same contract as releaseCurrentAreaStockParsing. Only the URL the caller passes differs.
	 */
	public static boolean releaseAreaStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Same contract as the other release methods. The result is true only for success == 1 in the
	 * first element.
	 */
	public static boolean releaseStockParsing(String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					isSuccess = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}

	/**
	 * Posts the order and maps the first element of the reply onto an OrderHistory. The returned
	 * object is never null. On any failure it keeps whatever fields were set before the error.
	 */
	public static OrderHistory placeOrderParsing(Coffee myAdapter, String url,
			List<NameValuePair> nameValuePairs) {

		OrderHistory orderHistory = new OrderHistory();
		try {

			String result = null;

			result = WSUtils.post(url, nameValuePairs);
			Log.e("placeOrderParsing: result", ""+result);
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {

					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// A missing "success" key throws here, before anything is copied, and
						// leaves orderHistory with no fields set.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {

							if (jsonObject.has("iOrderId")) {
								orderHistory.setOrderId(jsonObject
										.getString("iOrderId"));
							}
							if (jsonObject.has("vSubscriptionId")) {
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));
							}
							if (jsonObject.has("iUserId")) {
								orderHistory.setUserId(jsonObject
										.getString("iUserId"));
							}
							if (jsonObject.has("iLocationIds")) {
								orderHistory.setLocationId(jsonObject
										.getString("iLocationIds"));
							}
							if (jsonObject.has("vLocation")) {
								orderHistory.setLocation(jsonObject
										.getString("vLocation"));
							}
							if (jsonObject.has("vOrderCode")) {
								orderHistory.setOrderCode(jsonObject
										.getString("vOrderCode"));
							}
							if (jsonObject.has("dOrderedDate")) {
								orderHistory.setOrderDate(jsonObject
										.getString("dOrderedDate"));
							}
							if (jsonObject.has("fTotalAmount")) {
								orderHistory.setTotalAmount(jsonObject
										.getString("fTotalAmount"));
							}
							if (jsonObject.has("fTotalVat")) {
								orderHistory.setTotalVat(jsonObject
										.getString("fTotalVat"));
							}
							if (jsonObject.has("vComment")) {
								orderHistory.setComment(jsonObject
										.getString("vComment"));
							}
							if (jsonObject.has("iCustomerMeetingFlag")) {
								orderHistory.setCustomerMeetingFalg(jsonObject
										.getString("iCustomerMeetingFlag"));
							}
							if (jsonObject.has("vPaymentMethod")) {
								orderHistory.setPaymentMethod(jsonObject
										.getString("vPaymentMethod"));
							}
							if (jsonObject.has("vTransactionID")) {
								orderHistory.setTransactionId(jsonObject
										.getString("vTransactionID"));
							}
							if (jsonObject.has("iAreaId")) {
								orderHistory.setAreaId(jsonObject
										.getString("iAreaId"));
							}
							if (jsonObject.has("vArea")) {
								orderHistory.setArea(jsonObject
										.getString("vArea"));
							}
							if (jsonObject.has("eType")) {
								orderHistory.setType(jsonObject
										.getString("eType"));
							}
							if (jsonObject.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(jsonObject
										.getString("vGatewayOrderCode"));
							}
							if (jsonObject.has("vFee")) {
								orderHistory.setFee(jsonObject
										.getString("vFee"));
							}
							if (jsonObject.has("time_ago")) {
								orderHistory.setTimeAgo(jsonObject
										.getString("time_ago"));
							}
							if (jsonObject.has("sync_time")) {
								orderHistory.setSyncTime(jsonObject
										.getString("sync_time"));
							}

							// optString returns "" for an absent key. These fields are therefore
							// always overwritten, with an empty string when the server omits them,
							// unlike the has()-guarded fields above.
							orderHistory.setRoomName(jsonObject.optString("room_name"));
							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jsonObject.optString("eSeating"));
							orderHistory.setStartTime(jsonObject.optString("vStart"));
							orderHistory.setEndTime(jsonObject.optString("vEnd"));
							orderHistory.setCostCenter(jsonObject.optString("cost_center"));
							
							// The product list is set only when the key exists. An empty
							// "order_products" array still sets an empty list, while a missing key
							// leaves the object's own default.
							if (jsonObject.has("order_products")) {

								List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
								JSONArray jsonArray2 = jsonObject
										.getJSONArray("order_products");
								if (jsonArray2 != null && jsonArray2.length() > 0) {

									for (int i = 0; i < jsonArray2.length(); i++) {

										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jsonObject2 = jsonArray2
												.getJSONObject(i);

										if (jsonObject2 != null) {

											if (jsonObject2
													.has("iOrderProductId")) {
												orderedProduct
														.setOrderProductId(jsonObject2
																.getString("iOrderProductId"));
											}
											if (jsonObject2.has("iOrderId")) {
												orderedProduct.setOrderId(jsonObject2
														.getString("iOrderId"));
											}
											if (jsonObject2
													.has("iLocationIds")) {
												orderedProduct
														.setLocationId(jsonObject2
																.getString("iLocationIds"));
											}
											if (jsonObject2
													.has("vSelectedOptions")) {
												orderedProduct
														.setSelectedOptions(jsonObject2
																.getString("vSelectedOptions"));
											}
											if (jsonObject2.has("iQuantity")) {
												orderedProduct.setQuantity(jsonObject2
														.getString("iQuantity"));
											}
											if (jsonObject2
													.has("eOrderStatus")) {
												orderedProduct
														.setOrderStatus(jsonObject2
																.getString("eOrderStatus"));
											}
											if (jsonObject2.has("iProductId")) {
												orderedProduct
														.setProductId(jsonObject2
																.getString("iProductId"));
											}
											if (jsonObject2.has("iUserId")) {
												orderedProduct.setUserId(jsonObject2
														.getString("iUserId"));
											}
											if (jsonObject2
													.has("dDeliveryTime")) {
												orderedProduct
														.setDeliveryTime(jsonObject2
																.getString("dDeliveryTime"));
											}
											if (jsonObject2
													.has("fOrderPrice")) {
												orderedProduct
														.setOrderPrice(jsonObject2
																.getString("fOrderPrice"));
											}
											if (jsonObject2.has("fTotal")) {
												orderedProduct
														.setTotal(jsonObject2
																.getString("fTotal"));
											}
											if (jsonObject2
													.has("fVatOnProdcut")) {
												orderedProduct
														.setVatPercentage(jsonObject2
																.getString("fVatOnProdcut"));
											}
											if (jsonObject2.has("fVatValue")) {
												orderedProduct
														.setVatAmount(jsonObject2
																.getString("fVatValue"));
											}
											if (jsonObject2
													.has("vProductName")) {
												orderedProduct
														.setName(jsonObject2
																.getString("vProductName"));
											}
											if (jsonObject2
													.has("vSelectedOptionsNames")) {
												orderedProduct
														.setSelectedOptionsNames(jsonObject2
																.getString("vSelectedOptionsNames"));
											}
											if (jsonObject2
													.has("vSelectedOptionsPrice")) {
												orderedProduct
														.setSelectedOptionsPrices(jsonObject2
																.getString("vSelectedOptionsPrice"));
											}
											if (jsonObject2
													.has("vDescription")) {
												orderedProduct
														.setDescriptipon(jsonObject2
																.getString("vDescription").trim());
											}
											if (jsonObject2.has("vTag")) {
												orderedProduct
														.setTag(jsonObject2
																.getString("vTag"));
											}
											if (jsonObject2
													.has("vProductBranding")) {
												orderedProduct
														.setProductBranding(jsonObject2
																.getString("vProductBranding"));
											}
											if (jsonObject2
													.has("vProductLabeling")) {
												orderedProduct
														.setProductLabelling(jsonObject2
																.getString("vProductLabeling"));
											}
											if (jsonObject2
													.has("vCategoryName")) {
												orderedProduct
														.setCategoryName(jsonObject2
																.getString("vCategoryName"));
											}

											if (jsonObject2
													.has("iCategoryId")) {
												orderedProduct
														.setCategoryId(jsonObject2
																.getString("iCategoryId"));
											}

											// "delivery_time" is kept apart from "dDeliveryTime"
											// and goes to setDeliveryTime2.
											if (jsonObject2
													.has("delivery_time")) {
												orderedProduct
														.setDeliveryTime2(jsonObject2
																.getString("delivery_time"));
											}

											if (jsonObject2
													.has("eIsFixedDeliveryTime")) {
												orderedProduct
														.setIsFixedDeliveryDate(jsonObject2
																.getString("eIsFixedDeliveryTime"));
											}
											if (jsonObject2.has("iMaxProductsPerDay")) {
												orderedProduct.setMaxProductsPerDay(jsonObject2.getString("iMaxProductsPerDay"));
											}
											if (jsonObject2.has("freezed_products_per_day")) {
												orderedProduct.setFreezedProductsPerDay(jsonObject2.getString("freezed_products_per_day"));
											}
											
											// As with the room fields, optString stores "" when
											// these keys are absent.
											orderedProduct.setDtShiftOpeningTime(jsonObject2.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jsonObject2.optString("dtShiftCloseTime"));
											
											orderedProducts
													.add(orderedProduct);
										}
									}
								}
								orderHistory.setOrderedProducts(orderedProducts);
							}
						}

						// This runs for any success value, not only 1, so a failed order still
						// carries the server's flag and message. Success is set before message. A
						// reply without "message" throws after the flag is already stored.
						orderHistory.setSuccess(jsonObject
								.getString("success"));
						orderHistory
								.setMessage(jsonObject.getString("message"));
					}
				}
			}
		} catch (Exception exception) {
			exception.getMessage();
			exception.printStackTrace();
		}
		return orderHistory;
	}

	/**
	 * Returns true only when the first element's "success" is 1. Exceptions are swallowed without
	 * logging and give false.
	 */
	public static boolean confirmOrderParsing(Coffee myAdapter, String url) {

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);

			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// Numeric strings such as "1" are accepted, because getInt coerces them.
						if (jsonObject.getInt("success") == 1)
							isSuccess = true;
					}
				}

			}
		} catch (Exception exception) {
			exception.getMessage();
		}
		return isSuccess;
	}

	/**
	 * Same contract as confirmOrderParsing. The request URL and the raw reply are also written to
	 * the log.
	 */
	public static boolean pickupOrderParsing(Coffee adapter, String url) {

		Log.e("WSParser", "pickupOrderParsing url: " + url);

		boolean isSuccess = false;

		try {

			String result = null;

			result = WSUtils.get(url);

			Log.e("WSParser", "pickupOrderParsing result: " + result);
			
			if (result != null && !TextUtils.isEmpty(result)) {

				JSONArray jsonArray = new JSONArray(result);

				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {

						// A missing or non-numeric "success" throws into the catch, and the method
						// returns false.
						if (jsonObject.getInt("success") == 1)
							isSuccess = true;
					}
				}

			}
		} catch (Exception exception) {
			exception.getMessage();
		}
		return isSuccess;
	}
}
