/*
 * Turns replies from the coffee ordering web services into model objects or true/false results.
 * Each method sends one request through WSUtils: a post with form parameters, or a get with a
 * prepared URL. Each then expects a JSON array whose first element carries an integer "success"
 * flag, and accepts the call only when that flag equals 1. Products and orders are built field by
 * field, copying a key only when it is present, so absent keys leave the model's defaults. Every
 * method catches all exceptions and returns its starting value, so a failed request or a malformed
 * reply looks the same as a refusal.
 */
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
 * WebServices Parser class
 */
public class WSParser
{

	/**
	 * Posts params to url and returns one Product per element of the reply array. An empty list
	 * means the request failed, the reply was empty, or the first element's success was not 1.
	 */
	public static List<Product> checkForChangesInOrderedProductsParsing(Coffee coffee,
			String url, List<NameValuePair> params)
	{
		// Returned as is on any failure, so callers always get a non-null list. It can be partial
		// if an exception hits midway through the loop.
		List<Product> productList = new ArrayList<Product>();

		try
		{
			String result = WSUtils.post(url, params);
			// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the JSON
			// parser.
			if (!TextUtils.isEmpty(result))
			{
				// The reply must be a top-level JSON array; an object or plain text throws
				// JSONException and gives an empty list.
				JSONArray jArray = new JSONArray(result);
				// Only element 0 is checked. If the key is missing or holds a non-integer, getInt
				// throws, the catch below runs, and the list stays empty.
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					// Starts at 0, so the element carrying the success flag is also parsed as a
					// product; a reply of three objects yields three products.
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject jObject = jArray.getJSONObject(i);
						if (jObject != null)
						{
							Product product = new Product();
							// Each key is optional, and a missing one leaves that Product field at
							// the model default. getString on a present numeric value returns its
							// text form.
							if (jObject.has("product_id"))
							{
								product.setId(jObject.getString("product_id"));
							}
							if (jObject.has("product_name"))
							{
								product.setName(jObject.getString("product_name"));
							}
							if (jObject.has("image_url"))
							{
								product.setImageURL(jObject.getString("image_url"));
							}
							if (jObject.has("description"))
							{
								// Only description is trimmed; the other text fields keep any
								// surrounding whitespace.
								product.setDescription(jObject.getString("description").trim());
							}
							if (jObject.has("product_tag"))
							{
								product.setProductTag(jObject.getString("product_tag"));
							}
							if (jObject.has("price"))
							{
								product.setPrice(jObject.getString("price"));
							}
							if (jObject.has("area_id"))
							{
								product.setAreaId(jObject.getString("area_id"));
							}
							if (jObject.has("dtDeliveryDate"))
							{
								product.setDeliveryDate(jObject.getString("dtDeliveryDate"));
							}
							if (jObject.has("Is_Branded"))
							{
								product.setIsBranded(jObject.getString("Is_Branded"));
							}
							if (jObject.has("product_label"))
							{
								product.setProductLable(jObject.getString("product_label"));
							}
							if (jObject.has("category_id"))
							{
								product.setCategoryId(jObject.getString("category_id"));
							}
							if (jObject.has("category_name"))
							{
								product.setCategoryName(jObject.getString("category_name"));
							}
							if (jObject.has("stock"))
							{
								product.setStock(jObject.getString("stock"));
							}
							if (jObject.has("expiredDate"))
							{
								// expire_time further down writes the same field, so when a reply
								// has both keys the expire_time value is kept.
								product.setExpireDateString(jObject.getString("expiredDate"));
							}
							if (jObject.has("is_expired"))
							{
								// The match ignores case, so "yes" or "YES" marks the product
								// expired. Any other text, including "No" or an empty string,
								// marks it not expired.
								product.setExpired(jObject.getString("is_expired").equalsIgnoreCase(
										"Yes") ? true : false);
							}
							if (jObject.has("vSelectedOptions"))
							{
								// vSelectedOptions_ids below goes to the same setter, so if both
								// keys arrive the ids string replaces this one.
								product.setSelectedOptions(jObject.getString("vSelectedOptions"));
							}
							if (jObject.has("dtDeliveryTime"))
							{
								product.setDeliveryTime(jObject.getString("dtDeliveryTime"));
							}
							if (jObject.has("delivery_time"))
							{
								product.setDeliveryDateString(jObject.getString("delivery_time"));
							}
							if (jObject.has("area_name"))
							{
								product.setAreaName(jObject.getString("area_name"));
							}
							if (jObject.has("is_deliverable"))
							{
								product.setDeliverable(jObject.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							// Both spellings feed setDeliverable; when a reply carries both, this
							// camel-case key runs last and decides.
							if (jObject.has("isDeliverable"))
							{
								product.setDeliverable(jObject.getString("isDeliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (jObject.has("fAreaVat"))
							{
								product.setVatOnArea(jObject.getString("fAreaVat"));
							}
							if (jObject.has("vat_on_product"))
							{
								product.setVatPercentage(jObject.getString("vat_on_product"));
							}
							if (jObject.has("is_fav"))
							{
								// This test is the inverse of the other flags: only "No", in any
								// case, clears favorite. Any other value, even an empty string,
								// sets it.
								product.setFavorite(jObject.getString("is_fav").toString()
										.equalsIgnoreCase("No") ? false : true);
							}
							if (jObject.has("vSelectedOptions_names"))
							{
								product.setSelectedOptionNames(jObject
										.getString("vSelectedOptions_names"));
							}
							if (jObject.has("vSelectedOptions_prices"))
							{
								product.setSelectedOptionsPrices(jObject
										.getString("vSelectedOptions_prices"));
							}
							if (jObject.has("vSelectedOptions_ids"))
							{
								product.setSelectedOptions(jObject.getString("vSelectedOptions_ids"));
							}
							if (jObject.has("totalProductAmount"))
							{
								product.setTotalPrice(jObject.getString("totalProductAmount"));
							}
							if (jObject.has("expire_time"))
							{
								// Replaces the expiredDate value set above when both keys are
								// present.
								product.setExpireDateString(jObject.getString("expire_time"));
							}
							if (jObject.has("location_id"))
							{
								product.setProductLocationId(jObject.getString("location_id"));
							}
							if (jObject.has("fDiscount"))
							{
								product.setDiscount(jObject.getString("fDiscount"));
							}
							if (jObject.has("issue"))
							{
								product.setIssue(jObject.getString("issue"));
							}
							if (jObject.has("dtExpiryDate"))
							{
								product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
							}
							if (jObject.has("dtExpiryTime"))
							{
								product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
							}
							if (jObject.has("option_not_available"))
							{
								product.setOptionNotAvailableIds(jObject
										.getString("option_not_available"));
							}
							if (jObject.has("iMaxProductsPerDay"))
							{
								product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));
							}
							if (jObject.has("freezed_products_per_day"))
							{
								product.setFreezedProductsPerDay(jObject
										.getString("freezed_products_per_day"));
							}
							if (jObject.has("user_price"))
							{
								product.setUserPrice(jObject.getString("user_price"));
							}
							if (jObject.has("user_product_payment_eDepartmentPaymentAllow"))
							{
								product.setDepartmentPaymentAllowed(jObject
										.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if (jObject.has("user_product_payment_eCreditCard"))
							{
								product.setCreditCardPaymentAllowed(jObject
										.getString("user_product_payment_eCreditCard"));
							}
							if (jObject.has("fBasePrice"))
							{
								product.setBasePrice(jObject.getString("fBasePrice"));
							}
							// Every element that parses becomes a product; there is no
							// de-duplication by id.
							productList.add(product);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The stack trace is printed and the list built so far is returned.
			e.printStackTrace();
		}

		return productList;
	}

	/**
	 * GETs url and returns true only when the reply's first element has success equal to 1. A null
	 * or empty reply, unparseable JSON, or a missing flag all give false.
	 */
	public static boolean releaseCurrentAreaStockParsing(String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Same acceptance rule as releaseCurrentAreaStockParsing: true only when element 0 carries
	 * success 1, false for any other reply or exception.
	 */
	public static boolean releaseAreaStockParsing(String url)
	{
		boolean _isConfirm = false;

		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Same rule again: the result is true only for a non-empty array whose first object has
	 * success 1.
	 */
	public static boolean releaseStockParsing(String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return _isConfirm;
	}

	/**
	 * Posts params to url and maps the first element of the reply onto an OrderHistory, including
	 * its nested order_products list. The returned object is never null; on failure its fields
	 * stay at the model defaults.
	 */
	public static OrderHistory placeOrderParsing(Coffee coffee, String url,
			List<NameValuePair> params)
	{
		OrderHistory orderHistory = new OrderHistory();

		try
		{
			String result = WSUtils.post(url, params);
			// Concatenating with "" logs a null reply as the text null instead of passing null to
			// Log.e.
			Log.e("placeOrderParsing: result", result + "");
			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				// An empty array skips everything, returning an OrderHistory with neither success
				// nor message set.
				if (jArray.length() > 0)
				{
					JSONObject jObject = jArray.getJSONObject(0);
					// Order fields are copied only when success is 1. A reply with success 0 still
					// reaches the success and message lines below.
					if (jObject != null && jArray.getJSONObject(0).getInt("success") == 1)
					{
						if (jObject.has("iOrderId"))
						{
							orderHistory.setOrderId(jObject.getString("iOrderId"));
						}
						if (jObject.has("vSubscriptionId"))
						{
							orderHistory.setSubscriptionId(jObject.getString("vSubscriptionId"));
						}
						if (jObject.has("iUserId"))
						{
							orderHistory.setUserId(jObject.getString("iUserId"));
						}
						if (jObject.has("iLocationIds"))
						{
							orderHistory.setLocationId(jObject.getString("iLocationIds"));
						}
						if (jObject.has("vLocation"))
						{
							orderHistory.setLocation(jObject.getString("vLocation"));
						}
						if (jObject.has("vOrderCode"))
						{
							orderHistory.setOrderCode(jObject.getString("vOrderCode"));
						}
						if (jObject.has("dOrderedDate"))
						{
							orderHistory.setOrderDate(jObject.getString("dOrderedDate"));
						}
						if (jObject.has("fTotalAmount"))
						{
							orderHistory.setTotalAmount(jObject.getString("fTotalAmount"));
						}
						if (jObject.has("fTotalVat"))
						{
							orderHistory.setTotalVat(jObject.getString("fTotalVat"));
						}
						if (jObject.has("vComment"))
						{
							orderHistory.setComment(jObject.getString("vComment"));
						}
						if (jObject.has("iCustomerMeetingFlag"))
						{
							orderHistory.setCustomerMeetingFalg(jObject
									.getString("iCustomerMeetingFlag"));
						}
						if (jObject.has("vPaymentMethod"))
						{
							orderHistory.setPaymentMethod(jObject.getString("vPaymentMethod"));
						}
						if (jObject.has("vTransactionID"))
						{
							orderHistory.setTransactionId(jObject.getString("vTransactionID"));
						}
						if (jObject.has("iAreaId"))
						{
							orderHistory.setAreaId(jObject.getString("iAreaId"));
						}
						if (jObject.has("vArea"))
						{
							orderHistory.setArea(jObject.getString("vArea"));
						}
						if (jObject.has("eType"))
						{
							orderHistory.setType(jObject.getString("eType"));
						}
						if (jObject.has("vGatewayOrderCode"))
						{
							orderHistory.setGatewayOrderCode(jObject.getString("vGatewayOrderCode"));
						}
						if (jObject.has("vFee"))
						{
							orderHistory.setFee(jObject.getString("vFee"));
						}
						if (jObject.has("time_ago"))
						{
							orderHistory.setTimeAgo(jObject.getString("time_ago"));
						}
						if (jObject.has("sync_time"))
						{
							orderHistory.setSyncTime(jObject.getString("sync_time"));
						}
						// optString yields "" for a missing key, so unlike the has() checks above,
						// these six fields are always overwritten, with an empty string when
						// absent.
						orderHistory.setRoomName(jObject.optString("room_name"));
						orderHistory.setNoOfAttendie(jObject.optString("iNoOfAttendee"));
						orderHistory.setSeatingType(jObject.optString("eSeating"));
						orderHistory.setStartTime(jObject.optString("vStart"));
						orderHistory.setEndTime(jObject.optString("vEnd"));
						orderHistory.setCostCenter(jObject.optString("cost_center"));
						// Without order_products, setOrderedProducts is never called and the order
						// keeps the model's starting list. An empty array gives it an empty list.
						if (jObject.has("order_products"))
						{
							List<OrderedProduct> productList = new ArrayList<OrderedProduct>();
							// getJSONArray throws if order_products holds something other than an
							// array, which skips the rest, including success and message.
							JSONArray orderedProductArray = jObject.getJSONArray("order_products");
							if (orderedProductArray != null && orderedProductArray.length() > 0)
							{
								// Each element becomes one OrderedProduct in reply order. An
								// element that is not an object throws and abandons the rest of
								// the parse.
								for (int i = 0; i < orderedProductArray.length(); i++)
								{
									OrderedProduct orderedProduct = new OrderedProduct();
									JSONObject orderedProductObject = orderedProductArray
											.getJSONObject(i);
									if (orderedProductObject != null)
									{
										if (orderedProductObject.has("iOrderProductId"))
										{
											orderedProduct.setOrderProductId(orderedProductObject
													.getString("iOrderProductId"));
										}
										if (orderedProductObject.has("iOrderId"))
										{
											orderedProduct.setOrderId(orderedProductObject
													.getString("iOrderId"));
										}
										if (orderedProductObject.has("iLocationIds"))
										{
											orderedProduct.setLocationId(orderedProductObject
													.getString("iLocationIds"));
										}
										if (orderedProductObject.has("vSelectedOptions"))
										{
											orderedProduct.setSelectedOptions(orderedProductObject
													.getString("vSelectedOptions"));
										}
										if (orderedProductObject.has("iQuantity"))
										{
											orderedProduct.setQuantity(orderedProductObject
													.getString("iQuantity"));
										}
										if (orderedProductObject.has("eOrderStatus"))
										{
											orderedProduct.setOrderStatus(orderedProductObject
													.getString("eOrderStatus"));
										}
										if (orderedProductObject.has("iProductId"))
										{
											orderedProduct.setProductId(orderedProductObject
													.getString("iProductId"));
										}
										if (orderedProductObject.has("iUserId"))
										{
											orderedProduct.setUserId(orderedProductObject
													.getString("iUserId"));
										}
										if (orderedProductObject.has("dDeliveryTime"))
										{
											orderedProduct.setDeliveryTime(orderedProductObject
													.getString("dDeliveryTime"));
										}
										if (orderedProductObject.has("fOrderPrice"))
										{
											orderedProduct.setOrderPrice(orderedProductObject
													.getString("fOrderPrice"));
										}
										if (orderedProductObject.has("fTotal"))
										{
											orderedProduct.setTotal(orderedProductObject
													.getString("fTotal"));
										}
										if (orderedProductObject.has("fVatOnProdcut"))
										{
											// The rate and the amount come from separate keys:
											// fVatOnProdcut sets the percentage, fVatValue sets
											// the value.
											orderedProduct.setVatPercentage(orderedProductObject
													.getString("fVatOnProdcut"));
										}
										if (orderedProductObject.has("fVatValue"))
										{
											orderedProduct.setVatAmount(orderedProductObject
													.getString("fVatValue"));
										}
										if (orderedProductObject.has("vProductName"))
										{
											orderedProduct.setName(orderedProductObject
													.getString("vProductName"));
										}
										if (orderedProductObject.has("vSelectedOptionsNames"))
										{
											orderedProduct
													.setSelectedOptionsNames(orderedProductObject
															.getString("vSelectedOptionsNames"));
										}
										if (orderedProductObject.has("vSelectedOptionsPrice"))
										{
											orderedProduct
													.setSelectedOptionsPrices(orderedProductObject
															.getString("vSelectedOptionsPrice"));
										}
										if (orderedProductObject.has("vDescription"))
										{
											// The description is trimmed here too, as in the
											// product list parser.
											orderedProduct.setDescriptipon(orderedProductObject
													.getString("vDescription").trim());
										}
										if (orderedProductObject.has("vTag"))
										{
											orderedProduct.setTag(orderedProductObject
													.getString("vTag"));
										}
										if (orderedProductObject.has("vProductBranding"))
										{
											orderedProduct.setProductBranding(orderedProductObject
													.getString("vProductBranding"));
										}
										if (orderedProductObject.has("vProductLabeling"))
										{
											orderedProduct.setProductLabelling(orderedProductObject
													.getString("vProductLabeling"));
										}
										if (orderedProductObject.has("vCategoryName"))
										{
											orderedProduct.setCategoryName(orderedProductObject
													.getString("vCategoryName"));
										}
										if (orderedProductObject.has("iCategoryId"))
										{
											orderedProduct.setCategoryId(orderedProductObject
													.getString("iCategoryId"));
										}
										if (orderedProductObject.has("delivery_time"))
										{
											// delivery_time goes to a separate setter,
											// setDeliveryTime2, so it does not overwrite the
											// dDeliveryTime value set above.
											orderedProduct.setDeliveryTime2(orderedProductObject
													.getString("delivery_time"));
										}
										if (orderedProductObject.has("eIsFixedDeliveryTime"))
										{
											orderedProduct.setIsFixedDeliveryDate(orderedProductObject
													.getString("eIsFixedDeliveryTime"));
										}
										
										if (orderedProductObject.has("iMaxProductsPerDay"))
										{
											orderedProduct.setMaxProductsPerDay(orderedProductObject
													.getString("iMaxProductsPerDay"));
										}
										if (orderedProductObject.has("freezed_products_per_day"))
										{
											orderedProduct.setFreezedProductsPerDay(orderedProductObject
													.getString("freezed_products_per_day"));
										}
										
										// The shift times use optString, so products without them
										// get empty strings rather than keeping the defaults.
										orderedProduct.setDtShiftOpeningTime(orderedProductObject.optString("dtShiftOpeningTime"));
										orderedProduct.setDtShiftCloseTime(orderedProductObject.optString("dtShiftCloseTime"));
										productList.add(orderedProduct);
									}
								}
							}
							orderHistory.setOrderedProducts(productList);
						}
					}
					// Runs for any first element whatever its success value, so a refusal still
					// reports its success text and message. A missing message key throws, leaving
					// message unset even when order fields were already filled.
					orderHistory.setSuccess(jObject.getString("success"));
					orderHistory.setMessage(jObject.getString("message"));
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
			// On failure the partly filled OrderHistory is still returned, so a non-null result
			// does not by itself mean the order went through.
			e.printStackTrace();
		}

		return orderHistory;
	}

	/**
	 * GETs url and returns true only when element 0 has success 1. Any exception returns false
	 * without printing a trace.
	 */
	public static boolean confirmOrderParsing(Coffee coffee, String url)
	{
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);

			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				// The null test runs before getInt, but the reply must still be an array whose
				// first element is an object, or parsing throws into the catch.
				if (jArray.length() > 0 && jArray.getJSONObject(0) != null
						&& jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		return _isConfirm;
	}

	/**
	 * Same acceptance rule as confirmOrderParsing, but the request URL and the raw reply are both
	 * passed to Log.e on every call.
	 */
	public static boolean pickupOrderParsing(Coffee coffee, String url)
	{
		Log.e("WSParser", "pickupOrderParsing url: " + url);
		boolean _isConfirm = false;
		try
		{
			String result = WSUtils.get(url);
			// Logged before the empty check, so a null reply shows as the text null.
			Log.e("WSParser", "pickupOrderParsing result: " + result);
			if (!TextUtils.isEmpty(result))
			{
				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0 && jArray.getJSONObject(0) != null
						&& jArray.getJSONObject(0).getInt("success") == 1)
				{
					_isConfirm = true;
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		return _isConfirm;
	}
}
