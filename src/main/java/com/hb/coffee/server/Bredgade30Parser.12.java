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
 * These are static helpers that call the web service through WSUtils and map its JSON array
 * replies onto model objects. Each method catches every exception and falls back to its default
 * result instead of throwing.
 */
public class Bredgade30Parser {
	/**
	 * Posts the pairs to url and turns the JSON array reply into Products. It returns an empty
	 * list when the reply is empty, is not an array, has no elements, or element 0 lacks success
	 * == 1. Keys that are absent leave the Product's own defaults in place.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee, String url, List<NameValuePair> nameValuePair) {
		List<Product> productList = new ArrayList<Product>();

		try {

			String strResponse = WSUtils.post(url, nameValuePair);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// The loop starts at 0, so the object that carries the success flag is
						// also turned into a Product, like every other element.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObj = jsonArray.getJSONObject(i);

							if (jsonObj != null) {

								Product product = new Product();

								if (jsonObj.has("product_id"))
									product.setId(jsonObj.getString("product_id"));

								if (jsonObj.has("product_name"))
									product.setName(jsonObj.getString("product_name"));

								if (jsonObj.has("image_url"))
									product.setImageURL(jsonObj.getString("image_url"));

								if (jsonObj.has("description"))
									product.setDescription(jsonObj.getString("description").trim());

								if (jsonObj.has("product_tag"))
									product.setProductTag(jsonObj.getString("product_tag"));

								if (jsonObj.has("price"))
									product.setPrice(jsonObj.getString("price"));

								if (jsonObj.has("area_id"))
									product.setAreaId(jsonObj.getString("area_id"));

								if (jsonObj.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObj.getString("dtDeliveryDate"));

								if (jsonObj.has("Is_Branded"))
									product.setIsBranded(jsonObj.getString("Is_Branded"));

								if (jsonObj.has("product_label"))
									product.setProductLable(jsonObj.getString("product_label"));

								if (jsonObj.has("category_id"))
									product.setCategoryId(jsonObj.getString("category_id"));

								if (jsonObj.has("category_name"))
									product.setCategoryName(jsonObj.getString("category_name"));

								if (jsonObj.has("stock"))
									product.setStock(jsonObj.getString("stock"));

								if (jsonObj.has("expiredDate"))
									product.setExpireDateString(jsonObj.getString("expiredDate"));

								// Only "Yes", ignoring case, gives true. Any other value,
								// including "1" or "true", gives false.
								if (jsonObj.has("is_expired"))
									product.setExpired(jsonObj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

								if (jsonObj.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObj.getString("vSelectedOptions"));

								if (jsonObj.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObj.getString("dtDeliveryTime"));

								if (jsonObj.has("delivery_time"))
									product.setDeliveryDateString(jsonObj.getString("delivery_time"));

								if (jsonObj.has("area_name"))
									product.setAreaName(jsonObj.getString("area_name"));

								if (jsonObj.has("is_deliverable"))
									product.setDeliverable(jsonObj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

								// This runs after is_deliverable, so when both keys are present,
								// isDeliverable decides the flag.
								if (jsonObj.has("isDeliverable"))
									product.setDeliverable(jsonObj.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);

								if (jsonObj.has("fAreaVat"))
									product.setVatOnArea(jsonObj.getString("fAreaVat"));

								if (jsonObj.has("vat_on_product"))
									product.setVatPercentage(jsonObj.getString("vat_on_product"));

								// This default is the opposite of is_expired: any value other than
								// "No", in any case, marks the product as a favourite. For
								// example, "" or "no " (with a trailing space) both give true.
								if (jsonObj.has("is_fav"))
									product.setFavorite(jsonObj.getString("is_fav").toString().equalsIgnoreCase("No") ? false : true);

								if (jsonObj.has("vSelectedOptions_names"))
									product.setSelectedOptionNames(jsonObj.getString("vSelectedOptions_names"));

								if (jsonObj.has("vSelectedOptions_prices"))
									product.setSelectedOptionsPrices((jsonObj.getString("vSelectedOptions_prices")));

								// This overwrites the value set from vSelectedOptions, so when
								// both keys are present, the ids string is what the Product keeps.
								if (jsonObj.has("vSelectedOptions_ids"))
									product.setSelectedOptions(jsonObj.getString("vSelectedOptions_ids"));

								if (jsonObj.has("totalProductAmount"))
									product.setTotalPrice(jsonObj.getString("totalProductAmount"));

								// This overwrites the value set from expiredDate, so expire_time
								// wins when both are present.
								if (jsonObj.has("expire_time"))
									product.setExpireDateString(jsonObj.getString("expire_time"));

								if (jsonObj.has("location_id"))
									product.setProductLocationId(jsonObj.getString("location_id"));

								if (jsonObj.has("fDiscount"))
									product.setDiscount(jsonObj.getString("fDiscount"));

								if (jsonObj.has("issue"))
									product.setIssue(jsonObj.getString("issue"));

								if (jsonObj.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObj.getString("dtExpiryDate"));

								if (jsonObj.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObj.getString("dtExpiryTime"));

								if (jsonObj.has("option_not_available"))
									product.setOptionNotAvailableIds(jsonObj.getString("option_not_available"));

								if (jsonObj.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

								if (jsonObj.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

								if (jsonObj.has("user_price"))
									product.setUserPrice(jsonObj.getString("user_price"));

								if (jsonObj.has("user_product_payment_eDepartmentPaymentAllow"))
									product.setDepartmentPaymentAllowed(jsonObj.getString("user_product_payment_eDepartmentPaymentAllow"));

								if (jsonObj.has("user_product_payment_eCreditCard"))
									product.setCreditCardPaymentAllowed(jsonObj.getString("user_product_payment_eCreditCard"));

								// Products are added one by one, so a parse error on a later
								// element returns the products already built rather than an empty
								// list.
								productList.add(product);

							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productList;
	}

	/**
	 * This returns true only for a non-empty JSON array whose first object has success == 1. A
	 * network or parse failure is caught and yields false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					// getInt throws when success is absent or not numeric, and that path also ends
					// in false.
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						isSuccess = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * This has the same contract as releaseCurrentAreaStockParsing: true only when element 0 of
	 * the reply has success == 1.
	 */
	public static boolean releaseAreaStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						isSuccess = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * This has the same contract as the two release methods above. Any exception yields false.
	 */
	public static boolean releaseStockParsing(String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						isSuccess = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * This never returns null. On an empty reply, a parse error, or an empty array, the caller
	 * gets a blank OrderHistory, or one filled only up to the point of failure.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url, List<NameValuePair> nameValuePair) {
		OrderHistory orderHistory = new OrderHistory();

		try {

			String strResponse = WSUtils.post(url, nameValuePair);
			Log.e("placeOrderParsing: result", ""+strResponse);
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0) {

					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject != null) {

						// Order fields are read only when success is 1. On any other value, only
						// success and message are filled in below.
						if (jsonArray.getJSONObject(0).getInt("success") == 1) {

							if (jsonObject.has("iOrderId"))
								orderHistory.setOrderId(jsonObject.getString("iOrderId"));

							if (jsonObject.has("vSubscriptionId"))
								orderHistory.setSubscriptionId(jsonObject.getString("vSubscriptionId"));

							if (jsonObject.has("iUserId"))
								orderHistory.setUserId(jsonObject.getString("iUserId"));

							if (jsonObject.has("iLocationIds"))
								orderHistory.setLocationId(jsonObject.getString("iLocationIds"));

							if (jsonObject.has("vLocation"))
								orderHistory.setLocation(jsonObject.getString("vLocation"));

							if (jsonObject.has("vOrderCode"))
								orderHistory.setOrderCode(jsonObject.getString("vOrderCode"));

							if (jsonObject.has("dOrderedDate"))
								orderHistory.setOrderDate(jsonObject.getString("dOrderedDate"));

							if (jsonObject.has("fTotalAmount"))
								orderHistory.setTotalAmount(jsonObject.getString("fTotalAmount"));

							if (jsonObject.has("fTotalVat"))
								orderHistory.setTotalVat(jsonObject.getString("fTotalVat"));

							if (jsonObject.has("vComment"))
								orderHistory.setComment(jsonObject.getString("vComment"));

							if (jsonObject.has("iCustomerMeetingFlag"))
								orderHistory.setCustomerMeetingFalg(jsonObject.getString("iCustomerMeetingFlag"));

							if (jsonObject.has("vPaymentMethod"))
								orderHistory.setPaymentMethod(jsonObject.getString("vPaymentMethod"));

							if (jsonObject.has("vTransactionID"))
								orderHistory.setTransactionId(jsonObject.getString("vTransactionID"));

							if (jsonObject.has("iAreaId"))
								orderHistory.setAreaId(jsonObject.getString("iAreaId"));

							if (jsonObject.has("vArea"))
								orderHistory.setArea(jsonObject.getString("vArea"));

							if (jsonObject.has("eType"))
								orderHistory.setType(jsonObject.getString("eType"));

							if (jsonObject.has("vGatewayOrderCode"))
								orderHistory.setGatewayOrderCode(jsonObject.getString("vGatewayOrderCode"));

							if (jsonObject.has("vFee"))
								orderHistory.setFee(jsonObject.getString("vFee"));

							if (jsonObject.has("time_ago"))
								orderHistory.setTimeAgo(jsonObject.getString("time_ago"));

							if (jsonObject.has("sync_time"))
								orderHistory.setSyncTime(jsonObject.getString("sync_time"));

							// optString returns an empty string for an absent key. So when success
							// is 1, these fields are always set, unlike the has-guarded fields
							// above, which keep their defaults.
							orderHistory.setRoomName(jsonObject.optString("room_name"));

							orderHistory.setNoOfAttendie(jsonObject.optString("iNoOfAttendee"));

							orderHistory.setSeatingType(jsonObject.optString("eSeating"));

							orderHistory.setStartTime(jsonObject.optString("vStart"));

							orderHistory.setEndTime(jsonObject.optString("vEnd"));

							orderHistory.setCostCenter(jsonObject.optString("cost_center"));

							// setOrderedProducts is called only when the key exists. An empty
							// array still sets an empty list, so an absent key and an empty array
							// can be told apart.
							if (jsonObject.has("order_products")) {

								List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();

								// getJSONArray throws if the value is not an array. That exception
								// skips success and message too.
								JSONArray orderProductsArray = jsonObject.getJSONArray("order_products");

								if (orderProductsArray != null && orderProductsArray.length() > 0) {

									for (int j = 0; j < orderProductsArray.length(); j++) {

										OrderedProduct orderedProduct = new OrderedProduct();

										JSONObject jsonObj = orderProductsArray.getJSONObject(j);

										if (jsonObj != null) {

											if (jsonObj.has("iOrderProductId"))
												orderedProduct.setOrderProductId(jsonObj.getString("iOrderProductId"));

											if (jsonObj.has("iOrderId"))
												orderedProduct.setOrderId(jsonObj.getString("iOrderId"));

											if (jsonObj.has("iLocationIds"))
												orderedProduct.setLocationId(jsonObj.getString("iLocationIds"));

											if (jsonObj.has("vSelectedOptions"))
												orderedProduct.setSelectedOptions(jsonObj.getString("vSelectedOptions"));

											if (jsonObj.has("iQuantity"))
												orderedProduct.setQuantity(jsonObj.getString("iQuantity"));

											if (jsonObj.has("eOrderStatus"))
												orderedProduct.setOrderStatus(jsonObj.getString("eOrderStatus"));

											if (jsonObj.has("iProductId"))
												orderedProduct.setProductId(jsonObj.getString("iProductId"));

											if (jsonObj.has("iUserId"))
												orderedProduct.setUserId(jsonObj.getString("iUserId"));

											if (jsonObj.has("dDeliveryTime"))
												orderedProduct.setDeliveryTime(jsonObj.getString("dDeliveryTime"));

											if (jsonObj.has("fOrderPrice"))
												orderedProduct.setOrderPrice(jsonObj.getString("fOrderPrice"));

											if (jsonObj.has("fTotal"))
												orderedProduct.setTotal(jsonObj.getString("fTotal"));

											if (jsonObj.has("fVatOnProdcut"))
												orderedProduct.setVatPercentage(jsonObj.getString("fVatOnProdcut"));

											if (jsonObj.has("fVatValue"))
												orderedProduct.setVatAmount(jsonObj.getString("fVatValue"));

											if (jsonObj.has("vProductName"))
												orderedProduct.setName(jsonObj.getString("vProductName"));

											if (jsonObj.has("vSelectedOptionsNames"))
												orderedProduct.setSelectedOptionsNames(jsonObj.getString("vSelectedOptionsNames"));

											if (jsonObj.has("vSelectedOptionsPrice"))
												orderedProduct.setSelectedOptionsPrices(jsonObj.getString("vSelectedOptionsPrice"));

											// The description is trimmed here, as it is for
											// Product descriptions.
											if (jsonObj.has("vDescription"))
												orderedProduct.setDescriptipon(jsonObj.getString("vDescription").trim());

											if (jsonObj.has("vTag"))
												orderedProduct.setTag(jsonObj.getString("vTag"));

											if (jsonObj.has("vProductBranding"))
												orderedProduct.setProductBranding(jsonObj.getString("vProductBranding"));

											if (jsonObj.has("vProductLabeling"))
												orderedProduct.setProductLabelling(jsonObj.getString("vProductLabeling"));

											if (jsonObj.has("vCategoryName"))
												orderedProduct.setCategoryName(jsonObj.getString("vCategoryName"));

											if (jsonObj.has("iCategoryId"))
												orderedProduct.setCategoryId(jsonObj.getString("iCategoryId"));

											if (jsonObj.has("delivery_time"))
												orderedProduct.setDeliveryTime2(jsonObj.getString("delivery_time"));

											if (jsonObj.has("eIsFixedDeliveryTime"))
												orderedProduct.setIsFixedDeliveryDate(jsonObj.getString("eIsFixedDeliveryTime"));

											if (jsonObj.has("iMaxProductsPerDay"))
												orderedProduct.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

											if (jsonObj.has("freezed_products_per_day"))
												orderedProduct.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

											orderedProduct.setDtShiftOpeningTime(jsonObj.optString("dtShiftOpeningTime"));

											orderedProduct.setDtShiftCloseTime(jsonObj.optString("dtShiftCloseTime"));

											orderedProductList.add(orderedProduct);
										}
									}
								}

								orderHistory.setOrderedProducts(orderedProductList);
							}

						}

						// These run after the field parsing, so an exception thrown there skips
						// them. A missing "message" key throws after success has already been set.
						orderHistory.setSuccess(jsonObject.getString("success"));

						orderHistory.setMessage(jsonObject.getString("message"));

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
	 * This returns true only when element 0 of the reply has success == 1. Exceptions are caught
	 * and end in false without a stack trace.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url) {
		boolean isSuccess = false;

		try {

			String strResponse = WSUtils.get(url);

			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0) != null) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						isSuccess = true;
					}

				}

			}

		} catch (Exception e) {
			e.getMessage();
		}
		return isSuccess;
	}

	/**
	 * This has the same success rule as confirmOrderParsing. The url and the raw reply are both
	 * logged before parsing.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url) {
		boolean isSuccess = false;
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		try {

			String strResponse = WSUtils.get(url);
			Log.e("WSParser", "pickupOrderParsing result: " + strResponse);
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArray = new JSONArray(strResponse);

				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0) != null) {

					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						isSuccess = true;
					}

				}

			}

		} catch (Exception e) {
			e.getMessage();
		}
		return isSuccess;
	}
}
