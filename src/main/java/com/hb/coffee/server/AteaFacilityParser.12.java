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
 * Static helpers that call the web service and turn its JSON replies into products, order
 * history and success flags.
 */
public class AteaFacilityParser {

	/**
	 * Posts the parameters and turns each element of the reply array into a Product. Returns an
	 * empty list when the reply is empty, is not a JSON array, or its first element lacks
	 * "success" equal to 1. Exceptions are caught and printed, so after a mid-parse failure the
	 * caller gets whatever products were added before it.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(
			Coffee coffee, String iLocationId, List<NameValuePair> parameter) {
		List<Product> products = new ArrayList<Product>();
		try {
			String result = WSUtils.post(iLocationId, parameter);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				// The success flag is read from element 0 only, yet element 0 is also parsed as a
				// product like every other element.
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jobj = jsonArray.getJSONObject(i);
						if (jobj != null) {
							Product product = new Product();
							// Every key is optional; a missing key leaves that product field at
							// its default.
							if (jobj.has("product_id")) {
								product.setId(jobj.getString("product_id"));
							}
							if (jobj.has("product_name")) {
								product.setName(jobj.getString("product_name"));
							}
							if (jobj.has("image_url")) {
								product.setImageURL(jobj.getString("image_url"));
							}
							if (jobj.has("description")) {
								// Description is trimmed so surrounding whitespace from the reply
								// does not reach the product.
								product.setDescription(jobj.getString(
										"description").trim());
							}
							if (jobj.has("product_tag")) {
								product.setProductTag(jobj
										.getString("product_tag"));
							}
							if (jobj.has("price")) {
								product.setPrice(jobj.getString("price"));
							}
							if (jobj.has("area_id")) {
								product.setAreaId(jobj.getString("area_id"));
							}
							if (jobj.has("dtDeliveryDate")) {
								product.setDeliveryDate(jobj.getString("dtDeliveryDate"));
							}

							if (jobj.has("Is_Branded")) {
								product.setIsBranded(jobj
										.getString("Is_Branded"));
							}
							if (jobj.has("product_label")) {
								product.setProductLable(jobj
										.getString("product_label"));
							}
							if (jobj.has("category_id")) {
								product.setCategoryId(jobj
										.getString("category_id"));
							}
							if (jobj.has("category_name")) {
								product.setCategoryName(jobj
										.getString("category_name"));
							}
							
							if (jobj.has("stock")) {
								product.setStock(jobj
										.getString("stock"));
							}
							
							if (jobj.has("expiredDate")) {
								product.setExpireDateString(jobj
										.getString("expiredDate"));
							}
							
							if (jobj.has("is_expired")) {
							// Only "Yes", in any case, marks the product expired; "No", "" or any
							// other text counts as not expired.
							product.setExpired(jobj.getString("is_expired").equalsIgnoreCase("Yes")?true:false);
							}
							
							
							if (jobj.has("vSelectedOptions")) {
								product.setSelectedOptions(jobj
										.getString("vSelectedOptions"));
							}
							
							if (jobj.has("dtDeliveryTime")) {
								product.setDeliveryTime(jobj
										.getString("dtDeliveryTime"));
							}
							
							if (jobj.has("delivery_time")) {
								product.setDeliveryDateString(jobj
										.getString("delivery_time"));
							}
							
							if (jobj.has("area_name")) {
								product.setAreaName(jobj
										.getString("area_name"));
							}
							
							if (jobj.has("is_deliverable")) {
								product.setDeliverable(jobj
										.getString("is_deliverable").equalsIgnoreCase("Yes")?true:false);
							}
							
							// Both spellings set the same flag; when a reply carries both,
							// "isDeliverable" wins because it is applied last.
							if (jobj.has("isDeliverable")) {
								product.setDeliverable(jobj
										.getString("isDeliverable").equalsIgnoreCase("Yes")?true:false);
							}
							if (jobj.has("fAreaVat")) {
								product.setVatOnArea(jobj
										.getString("fAreaVat"));
							}
							if (jobj.has("vat_on_product")) {
								product.setVatPercentage(jobj
										.getString("vat_on_product"));
							}
							if (jobj.has("is_fav")) {
								// This test is the inverse of the Yes checks: anything but "No",
								// an empty string included, marks the product as a favorite.
								product.setFavorite(jobj.getString(
										"is_fav").toString()
										.equalsIgnoreCase("No") ? false : true);
							}
							if (jobj.has("vSelectedOptions_names")){
								product.setSelectedOptionNames(jobj.getString("vSelectedOptions_names"));
							}
							if (jobj.has("vSelectedOptions_prices")){
								product.setSelectedOptionsPrices(jobj.getString("vSelectedOptions_prices"));
							}
							if (jobj.has("vSelectedOptions_ids")){
								// Writes the same field as "vSelectedOptions", so when both keys
								// are present the ids value replaces it.
								product.setSelectedOptions(jobj.getString("vSelectedOptions_ids"));
							}
							if (jobj.has("totalProductAmount")){
								product.setTotalPrice(jobj.getString("totalProductAmount"));
							}
							if (jobj.has("expire_time")){
								// Writes the same field as "expiredDate"; "expire_time" wins when
								// both are present.
								product.setExpireDateString(jobj.getString("expire_time"));
							}
							if (jobj.has("location_id")){
								product.setProductLocationId(jobj.getString("location_id"));
							}
							if (jobj.has("fDiscount")){
								product.setDiscount(jobj.getString("fDiscount"));
							}
							if (jobj.has("issue")){
								product.setIssue(jobj.getString("issue"));
							}
							if (jobj.has("dtExpiryDate")){
								product.setExpireDateOnly(jobj.getString("dtExpiryDate"));
							}							
							
							if (jobj.has("dtExpiryTime")){
								product.setExpireTimeOnly(jobj.getString("dtExpiryTime"));
							}
							if (jobj.has("option_not_available")){
								product.setOptionNotAvailableIds(jobj.getString("option_not_available"));
							}
							if (jobj.has("iMaxProductsPerDay")){
								product.setMaxProductsPerDay(jobj.getString("iMaxProductsPerDay"));
							}
							
							if (jobj.has("freezed_products_per_day")){
								product.setFreezedProductsPerDay(jobj.getString("freezed_products_per_day"));
							}
							if (jobj.has("user_price")){
								product.setUserPrice(jobj.getString("user_price"));
							}
							if(jobj.has("user_product_payment_eDepartmentPaymentAllow")){
								product.setDepartmentPaymentAllowed(jobj.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if(jobj.has("user_product_payment_eCreditCard")){
								product.setCreditCardPaymentAllowed(jobj.getString("user_product_payment_eCreditCard"));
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
	 * Fetches with a GET on the given value and returns true only when the first reply element has
	 * "success" equal to 1. An empty reply, an unparsable one, or a missing or non-numeric flag
	 * all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same GET and success check as releaseCurrentAreaStockParsing.
	 */
	public static boolean releaseAreaStockParsing(String iLocationId) {

		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same GET and success check as releaseCurrentAreaStockParsing.
	 */
	public static boolean releaseStockParsing(String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Posts the order and always returns a non-null OrderHistory; on an empty or unreadable reply
	 * it stays in its default state. Order fields and products are copied only when "success" is
	 * 1. Success and message are copied for any reply whose first element is read, so callers can
	 * read a failure message.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee,
			String iLocationId, List<NameValuePair> parameter) {
		OrderHistory orderHistory = new OrderHistory();
		try {
			String result = WSUtils.post(iLocationId, parameter);
			// The raw reply is logged before parsing, so a malformed reply still shows in the log.
			Log.e("placeOrderParsing: result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jobj = jsonArray.getJSONObject(0);
					if (jobj != null) {
						// getInt throws when "success" is absent or not numeric; the catch then
						// leaves even success and message unset.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {
							if (jobj.has("iOrderId")) {
								orderHistory.setOrderId(jobj
										.getString("iOrderId"));
							}
							
							if (jobj.has("vSubscriptionId")) {
								orderHistory.setSubscriptionId(jobj
										.getString("vSubscriptionId"));
							}
							
							if (jobj.has("iUserId")) {
								orderHistory.setUserId(jobj
										.getString("iUserId"));
							}
							if (jobj.has("iLocationIds")) {
								orderHistory.setLocationId(jobj
										.getString("iLocationIds"));
							}

							if (jobj.has("vLocation")) {
								orderHistory.setLocation(jobj
										.getString("vLocation"));
							}
							if (jobj.has("vOrderCode")) {
								orderHistory.setOrderCode(jobj
										.getString("vOrderCode"));
							}
							if (jobj.has("dOrderedDate")) {
								orderHistory.setOrderDate(jobj
										.getString("dOrderedDate"));
							}
							if (jobj.has("fTotalAmount")) {
								orderHistory.setTotalAmount(jobj
										.getString("fTotalAmount"));
							}
							if (jobj.has("fTotalVat")) {
								orderHistory.setTotalVat(jobj
										.getString("fTotalVat"));
							}
							if (jobj.has("vComment")) {
								orderHistory.setComment(jobj
										.getString("vComment"));
							}
							if (jobj.has("iCustomerMeetingFlag")) {
								orderHistory.setCustomerMeetingFalg(jobj
										.getString("iCustomerMeetingFlag"));
							}
							if (jobj.has("vPaymentMethod")) {
								orderHistory.setPaymentMethod(jobj
										.getString("vPaymentMethod"));
							}
							if (jobj.has("vTransactionID")) {
								orderHistory.setTransactionId(jobj
										.getString("vTransactionID"));
							}
							if (jobj.has("iAreaId")) {
								orderHistory.setAreaId(jobj
										.getString("iAreaId"));
							}
							if (jobj.has("vArea")) {
								orderHistory.setArea(jobj.getString("vArea"));
							}
							if (jobj.has("eType")) {
								orderHistory.setType(jobj.getString("eType"));
							}
							if (jobj.has("vGatewayOrderCode")) {
								orderHistory.setGatewayOrderCode(jobj
										.getString("vGatewayOrderCode"));
							}
							if (jobj.has("vFee")) {
								orderHistory.setFee(jobj.getString("vFee"));
							}
							if (jobj.has("time_ago")) {
								orderHistory.setTimeAgo(jobj
										.getString("time_ago"));
							}
							if (jobj.has("sync_time")) {
								orderHistory.setSyncTime(jobj.getString("sync_time"));
							}
							
							// optString stores "" for an absent key, so these fields are filled
							// after any successful reply, unlike the has-guarded ones above.
							orderHistory.setRoomName(jobj.optString("room_name"));
							orderHistory.setNoOfAttendie(jobj.optString("iNoOfAttendee"));
							orderHistory.setSeatingType(jobj.optString("eSeating"));
							orderHistory.setStartTime(jobj.optString("vStart"));
							orderHistory.setEndTime(jobj.optString("vEnd"));
							orderHistory.setCostCenter(jobj.optString("cost_center"));

							// The product list is set only when the key exists; a present but
							// empty array gives an empty list.
							if (jobj.has("order_products")) {
								List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();
								JSONArray jsonArray2 = jobj
										.getJSONArray("order_products");
								if (jsonArray2 != null
										&& jsonArray2.length() > 0) {
									for (int j = 0; j < jsonArray2.length(); j++) {
										OrderedProduct orderedProduct = new OrderedProduct();
										JSONObject jobj2 = jsonArray2
												.getJSONObject(j);
										// Each product object follows the order's rule: a missing
										// key leaves that field at its default.
										if (jobj2 != null) {
											if (jobj2.has("iOrderProductId")) {
												orderedProduct
														.setOrderProductId(jobj2
																.getString("iOrderProductId"));
											}

											if (jobj2.has("iOrderId")) {
												orderedProduct.setOrderId(jobj2
														.getString("iOrderId"));
											}

											if (jobj2.has("iLocationIds")) {
												orderedProduct
														.setLocationId(jobj2
																.getString("iLocationIds"));
											}

											if (jobj2.has("vSelectedOptions")) {
												orderedProduct
														.setSelectedOptions(jobj2
																.getString("vSelectedOptions"));
											}

											if (jobj2.has("iQuantity")) {
												orderedProduct
														.setQuantity(jobj2
																.getString("iQuantity"));
											}
											if (jobj2.has("eOrderStatus")) {
												orderedProduct
														.setOrderStatus(jobj2
																.getString("eOrderStatus"));
											}
											if (jobj2.has("iProductId")) {
												orderedProduct
														.setProductId(jobj2
																.getString("iProductId"));
											}

											if (jobj2.has("iUserId")) {
												orderedProduct.setUserId(jobj2
														.getString("iUserId"));
											}

											if (jobj2.has("dDeliveryTime")) {
												orderedProduct
														.setDeliveryTime(jobj2
																.getString("dDeliveryTime"));
											}

											if (jobj2.has("fOrderPrice")) {
												orderedProduct
														.setOrderPrice(jobj2
																.getString("fOrderPrice"));
											}
											if (jobj2.has("fTotal")) {
												orderedProduct.setTotal(jobj2
														.getString("fTotal"));
											}
											if (jobj2.has("fVatOnProdcut")) {
												orderedProduct
														.setVatPercentage(jobj2
																.getString("fVatOnProdcut"));
											}
											if (jobj2.has("fVatValue")) {
												orderedProduct
														.setVatAmount(jobj2
																.getString("fVatValue"));
											}
											if (jobj2.has("vProductName")) {
												orderedProduct
														.setName(jobj2
																.getString("vProductName"));
											}

											if (jobj2
													.has("vSelectedOptionsNames")) {
												orderedProduct
														.setSelectedOptionsNames(jobj2
																.getString("vSelectedOptionsNames"));
											}
											if (jobj2
													.has("vSelectedOptionsPrice")) {
												orderedProduct
														.setSelectedOptionsPrices(jobj2
																.getString("vSelectedOptionsPrice"));
											}
											if (jobj2.has("vDescription")) {
												orderedProduct
														.setDescriptipon(jobj2
																.getString("vDescription").trim());
											}
											if (jobj2.has("vTag")) {
												orderedProduct
														.setTag(jobj2
																.getString("vTag"));
											}
											if (jobj2.has("vProductBranding")) {
												orderedProduct
														.setProductBranding(jobj2
																.getString("vProductBranding"));
											}
											if (jobj2.has("vProductLabeling")) {
												orderedProduct
														.setProductLabelling(jobj2
																.getString("vProductLabeling"));
											}
											if (jobj2.has("vCategoryName")) {
												orderedProduct
														.setCategoryName(jobj2
																.getString("vCategoryName"));
											}
											if (jobj2.has("iCategoryId")) {
												orderedProduct
														.setCategoryId(jobj2
																.getString("iCategoryId"));
											}
											// "delivery_time" goes to a second delivery field,
											// kept apart from "dDeliveryTime".
											if (jobj2.has("delivery_time")) {
												orderedProduct
														.setDeliveryTime2(jobj2
																.getString("delivery_time"));
											}

                                            if( jobj2.has("eIsFixedDeliveryTime")){
                                                orderedProduct.setIsFixedDeliveryDate(jobj2.getString("eIsFixedDeliveryTime"));
                                            }

                                            if( jobj2.has("iMaxProductsPerDay")){
                                                orderedProduct.setMaxProductsPerDay(jobj2.getString("iMaxProductsPerDay"));
                                            }

                                            if( jobj2.has("freezed_products_per_day")){
                                                orderedProduct.setFreezedProductsPerDay(jobj2.getString("freezed_products_per_day"));
                                            }
											// Shift times use optString, so they become "" when
											// absent.
											orderedProduct.setDtShiftOpeningTime(jobj2.optString("dtShiftOpeningTime"));
											orderedProduct.setDtShiftCloseTime(jobj2.optString("dtShiftCloseTime"));



											orderedProducts.add(orderedProduct);
										}
									}
								}
								orderHistory.setOrderedProducts(orderedProducts);
							}
						}
						// Runs whatever the success value, so a failed order still carries the
						// reply's flag as text, such as "0", and its message. Success is set
						// before message, so a reply without "message" keeps its flag even though
						// that getString throws.
						orderHistory.setSuccess(jobj.getString("success"));
						orderHistory.setMessage(jobj.getString("message"));
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return orderHistory;
	}

	/**
	 * Same GET and success check as the release methods. The exception is caught without a stack
	 * trace, so a failure here shows only as false.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String iLocationId) {
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return success;
	}

	/**
	 * Same GET and success check as confirmOrderParsing; the passed value and the raw reply are
	 * both written to the log.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String iLocationId) {
		Log.e("WSParser", "pickupOrderParsing url: " + iLocationId);
		boolean success = false;
		try {
			String result = WSUtils.get(iLocationId);
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0) != null) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						success = true;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return success;
	}
}
