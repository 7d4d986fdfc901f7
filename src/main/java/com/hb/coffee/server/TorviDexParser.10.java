package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.BuySubscriptionData;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.retrofit.WSClient;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TorviDexParser {

	public static Product getProductParsing(Coffee coffee, Activity activity, String urlType) {

		Product product = null;

		try {
			
			// A null or empty response skips all parsing and returns null.
			String response  = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(urlType));

			if (!TextUtils.isEmpty(response)) {
				
				JSONArray jsonArr = new JSONArray(response);
				if (jsonArr.length() > 0) {

					// message is read before success is checked, so the caller gets the server
					// message on failure too. A missing message key throws, and the method returns
					// null.
					coffee.setMessage(jsonArr.getJSONObject(0).getString("message"));

					// Only the first element of the response array is used. getInt also accepts
					// the string "1".
					if (jsonArr.getJSONObject(0).getInt("success") == 1) {

						product = new Product();
						JSONObject obj = jsonArr.getJSONObject(0);
						if (obj != null) {

							if (obj.has("iSeqNo"))
								product.setSeqNo(obj.getString("iSeqNo"));

							if (obj.has("product_id"))
								product.setId(obj.getString("product_id"));

							if (obj.has("product_name"))
								product.setName(obj.getString("product_name"));

							if (obj.has("image_url"))
								product.setImageURL(obj.getString("image_url"));

							if (obj.has("description"))
								product.setDescription(obj.getString("description").trim());

							if (obj.has("product_tag"))
								product.setProductTag(obj.getString("product_tag"));

							if (obj.has("price"))
								product.setPrice(obj.getString("price"));

							if (obj.has("vSelectedOptions"))
								product.setSelectedOptions(obj.getString("vSelectedOptions"));

							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));

							if (obj.has("dtDeliveryDate"))
								product.setDeliveryDate(obj.getString("dtDeliveryDate"));

							if (obj.has("delivery_time"))
								product.setDeliveryDateString(obj.getString("delivery_time"));

							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));

							if (obj.has("Is_Branded"))
								product.setIsBranded(obj.getString("Is_Branded"));

							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));
							
							// Any value other than Yes, in any case, counts as not favourite.
							if (obj.has("is_fav"))
								product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("is_deliverable"))
								product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("product_label"))
								product.setProductLable(obj.getString("product_label"));

							if (obj.has("products_category"))
								product.setCategoryId(obj.getString("products_category"));

							// Runs after products_category, so category_id takes precedence when
							// both keys are present.
							if (obj.has("category_id"))
								product.setCategoryId(obj.getString("category_id"));

							if (obj.has("category_name"))
								product.setCategoryName(obj.getString("category_name"));

							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));

							if (obj.has("area_name"))
								product.setAreaName(obj.getString("area_name"));

							if (obj.has("product_stock"))
								product.setStock(obj.getString("product_stock"));

							if (obj.has("expire_date"))
								product.setExpireDateString(obj.getString("expire_date"));

							if (obj.has("dtExpiryDate"))
								product.setExpireDateOnly(obj.getString("dtExpiryDate"));
							if (obj.has("dtExpiryTime"))
								product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
							
							if (obj.has("is_expired"))
								product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("is_deliverable"))
								product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);

							if (obj.has("fAreaVat"))
								product.setVatOnArea(obj.getString("fAreaVat"));

							if (obj.has("vat_on_product"))
								product.setVatPercentage(obj.getString("vat_on_product"));

							if (obj.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));

							if (obj.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
							
							if (obj.has("user_price"))
								product.setUserPrice(obj.getString("user_price"));
                            if (obj.has("fUserPrice"))
                                product.setPrice(obj.getString("fUserPrice"));

							if (obj.has("fBasePrice"))
								product.setBasePrice(obj.getString("fBasePrice"));

						if (obj.has("categories")) {

							JSONArray arrCategories = obj.optJSONArray("categories");
							if (arrCategories != null && arrCategories.length() > 0) {

								// Only the first category's breakfast, lunch and takeaway flags
								// are copied. Missing flags become empty strings.
								JSONObject objData = arrCategories.optJSONObject(0);
								if (objData != null) {
									product.setIsBreakfastCategoryType(objData.optString("is_breakfast"));
									product.setIsLunchCategoryType(objData.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(objData.optString("is_takeaway"));
								}
							}
						}

							if (obj.has("shift_time")) {

								JSONArray arrShiftTimes = obj.optJSONArray("shift_time");
								if (arrShiftTimes != null && arrShiftTimes.length() > 0) {
									// Only entries that are JSON objects are added. A non-object
									// entry throws and aborts the parse.
									List<CategoryShiftType> arrCategoryShiftType = new ArrayList<>();

									for (int i = 0; i < arrShiftTimes.length(); i++) {

										CategoryShiftType objShift = new CategoryShiftType();

										JSONObject objData = arrShiftTimes.getJSONObject(i);
										if (objData != null) {

											objShift.setShiftType(objData.optString("shift"));
											objShift.setShiftOpen(objData.optString("shift_open"));
											objShift.setShiftClose(objData.optString("shift_close"));
											arrCategoryShiftType.add(objShift);
										}
									}
									// Shifts are set only when the array is non-empty, so an empty
									// array leaves the product's previous shift list untouched.
									product.setProductCategoryShifts(arrCategoryShiftType);
								}

							}
							product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));

							product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));

							product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));

							product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
							
							if (obj.has("pickuptime")) {

								// getJSONArray throws if pickuptime is not an array.
								JSONArray getpickUpTimeResponseArr = obj.getJSONArray("pickuptime");
								List<PickUpTime> arrPickUptime = new ArrayList<PickUpTime>();
								if (getpickUpTimeResponseArr != null && getpickUpTimeResponseArr.length() > 0) {

									for (int j = 0; j < getpickUpTimeResponseArr.length(); j++) {
										JSONObject jsonpickuptime = getpickUpTimeResponseArr.getJSONObject(j);
										PickUpTime objPickUpTime = new PickUpTime();
										if (jsonpickuptime != null) {

											if (jsonpickuptime.has("iDelay"))
												objPickUpTime.setDelay(jsonpickuptime.getString("iDelay"));

											if (jsonpickuptime.has("iPickupTimingsId"))
												objPickUpTime.setPickupTimingsId(jsonpickuptime.getString("iPickupTimingsId"));

											if (jsonpickuptime.has("iPickUpTimeId"))
												objPickUpTime.setPickUpTimeId(jsonpickuptime.getString("iPickUpTimeId"));

											if (jsonpickuptime.has("tOpeningTime"))
												objPickUpTime.setOpeningTime(jsonpickuptime.getString("tOpeningTime"));

											if (jsonpickuptime.has("tCloseTime"))
												objPickUpTime.setCloseTime(jsonpickuptime.getString("tCloseTime"));

											if (jsonpickuptime.has("tSlot"))
												objPickUpTime.setSlot(jsonpickuptime.getString("tSlot"));

											if (jsonpickuptime.has("iMaxOrder"))
												objPickUpTime.setMaxOrder(jsonpickuptime.getString("iMaxOrder"));

											if (jsonpickuptime.has("days"))
												objPickUpTime.setDays(jsonpickuptime.getString("days"));

											arrPickUptime.add(objPickUpTime);
										}
									}
								}
								// Set whenever the key exists, so an empty pickuptime array yields
								// an empty list, not null.
								product.setPickUpTimes(arrPickUptime);
							}

							// Every cached option row for this product id is deleted before
							// parsing, even when the response has no product_options, so options
							// dropped on the server disappear locally.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

							if (obj.has("product_options")) {

								JSONArray getOptionResponseArr = obj.getJSONArray("product_options");
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								if (getOptionResponseArr != null && getOptionResponseArr.length() > 0) {

									for (int j = 0; j < getOptionResponseArr.length(); j++) {
										JSONObject optionobj = getOptionResponseArr.getJSONObject(j);
										ProductOption option = new ProductOption();
										if (optionobj != null) {

											String opetionStatus = "";

											if (optionobj.has("option_id"))
												option.setId(optionobj.getString("option_id"));

											if (optionobj.has("option_name"))
												option.setName(optionobj.getString("option_name"));

											if (optionobj.has("price"))
												option.setPrice(optionobj.getString("price"));

											// An option is inactive only for Disable or Inactive,
											// compared case-insensitively. Any other value is
											// active. Without eStatus the flag is left as
											// ProductOption sets it.
											if (optionobj.has("eStatus")) {
												opetionStatus = optionobj.getString("eStatus");
												// The raw status is also kept in opetionStatus for
												// updateOptionData below.
												if (optionobj.getString("eStatus").equalsIgnoreCase("Disable") || optionobj.getString("eStatus").equalsIgnoreCase("Inactive"))
													option.setActive(false);
												else
													option.setActive(true);
											}

											productOptions.add(option);

											ProductOptionDB productOptionDB = new ProductOptionDB();

											if (optionobj.has("iProductOptionId"))
												productOptionDB.setProductOptionId(optionobj.getString("iProductOptionId"));
											if (optionobj.has("iAreaId")) {
												productOptionDB.setAreaId(optionobj.getString("iAreaId"));
												// Each option carrying iAreaId overwrites the
												// product's area id, so the last such option wins
												// over area_id read above.
												product.setAreaId(optionobj.getString("iAreaId"));
											}
											if (optionobj.has("iOptionId"))
												productOptionDB.setOptionId(optionobj.getString("iOptionId"));
											// option_id is read after iOptionId, so it wins when
											// both are present.
											if (optionobj.has("option_id"))
												productOptionDB.setOptionId(optionobj.getString("option_id"));
											if (optionobj.has("vName"))
												productOptionDB.setName(optionobj.getString("vName"));
											if (optionobj.has("iProductId"))
												productOptionDB.setProductId(optionobj.getString("iProductId"));
											if (optionobj.has("eStatus"))
												productOptionDB.setStatus(optionobj.getString("eStatus"));
											if (optionobj.has("dtProductoptionsModifiedDate"))
												productOptionDB.setModifiedDate(optionobj.getString("dtProductoptionsModifiedDate"));
											if (optionobj.has("option_name"))
												productOptionDB.setOptionName(optionobj.getString("option_name"));

											coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

											// getString throws if option_id, price or option_name
											// is missing. The exception skips the remaining
											// options, insertProducts and the sync-time save, and
											// the caller still receives the product.
											coffee.getMySQLiteHelper(activity).updateOptionData(optionobj.getString("option_id"),
													optionobj.getString("price"), optionobj.getString("option_name"), opetionStatus);
										}
									}
								}
								// Like pickuptime, an empty product_options array results in an
								// empty list.
								product.setProductOptions(productOptions);
							}

							List<Product> arrProduct = new ArrayList<>();
							arrProduct.add(product);

							// insertProducts takes a list, so the single product is wrapped.
							coffee.getMySQLiteHelper(activity).insertProducts(arrProduct);

							// The sync time is saved only after the product rows are inserted. A
							// missing sync_time throws here, after the database write.
							SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(activity);
							data.getString("product_listing_sync_time", "");
							SharedPreferences.Editor editor = data.edit();
							// commit writes synchronously, so the sync time is persisted before
							// this method returns.
							editor.putString("product_listing_sync_time", jsonArr.getJSONObject(0).getString("sync_time"));
							editor.commit();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return product;
	}

	/**
	 * Always returns a non-null receipt. On a network or parse failure it stays empty, or keeps
	 * whatever fields were set before the exception.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee coffee, String subscriptionUrl, List<NameValuePair> nameValuePairs) {

		OrderReceipt objOrderReceipt = new OrderReceipt();
		BuySubscriptionData objBuySubscriptionData = new BuySubscriptionData();
		OrderHistory objOrderHistory = new OrderHistory();
		OrderSubscription objOrderSubscription = new OrderSubscription();

		String stringResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(subscriptionUrl);

		try {

			// Parameters are sent as a form body encoded in UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Executes synchronously and blocks the calling thread until the response body is
			// read.
			HttpResponse response = httpclient.execute(httppost);
			stringResult = EntityUtils.toString(response.getEntity());

			if (!TextUtils.isEmpty(stringResult)) {

				JSONArray jsonArr = new JSONArray(stringResult);
				if (jsonArr.length() > 0) {
					if (jsonArr.getJSONObject(0).getInt("success") == 1) {
						JSONObject obj = jsonArr.getJSONObject(0);
						if (obj != null) {
							if (obj.has("order_id"))
								objOrderReceipt.setOrderId(obj.getString("order_id"));
							if (obj.has("sync_time"))
								objOrderReceipt.setSyncTime(obj.getString("sync_time"));
							if (obj.has("success"))
								objOrderReceipt.setSuccess(obj.getString("success"));
							if (obj.has("message"))
								objOrderReceipt.setMessage(obj.getString("message"));

							if (obj.has("buySubscriptionData")) {

								JSONArray jsonArrBuySubscriptionData = obj.getJSONArray("buySubscriptionData");
								JSONObject objBuySubscriptionData2 = jsonArrBuySubscriptionData.getJSONObject(0);
								if (objBuySubscriptionData2 != null) {

									if (objBuySubscriptionData2.has("iUserSubscriptionId"))
										objBuySubscriptionData.setUserSubscriptionId(objBuySubscriptionData2.getString("iUserSubscriptionId"));
									if (objBuySubscriptionData2.has("iOrderId"))
										objBuySubscriptionData.setOrderId(objBuySubscriptionData2.getString("iOrderId"));
									if (objBuySubscriptionData2.has("iSubscriptionId"))
										objBuySubscriptionData.setSubscriptionId(objBuySubscriptionData2.getString("iSubscriptionId"));
									if (objBuySubscriptionData2.has("iUserId"))
										objBuySubscriptionData.setUserId(objBuySubscriptionData2.getString("iUserId"));
									if (objBuySubscriptionData2.has("dStartDate"))
										objBuySubscriptionData.setStartDate(objBuySubscriptionData2.getString("dStartDate"));
									if (objBuySubscriptionData2.has("dEndDate"))
										objBuySubscriptionData.setEndDate(objBuySubscriptionData2.getString("dEndDate"));
									if (objBuySubscriptionData2.has("dBanFor"))
										objBuySubscriptionData.setBanFor(objBuySubscriptionData2.getString("dBanFor"));
									if (objBuySubscriptionData2.has("iLocationIds"))
										objBuySubscriptionData.setLocationId(objBuySubscriptionData2.getString("iLocationIds"));
									if (objBuySubscriptionData2.has("vLocation"))
										objBuySubscriptionData.setLocation(objBuySubscriptionData2.getString("vLocation"));
									if (objBuySubscriptionData2.has("vSubscription"))
										objBuySubscriptionData.setSubscription(objBuySubscriptionData2.getString("vSubscription"));
									if (objBuySubscriptionData2.has("vPrice"))
										objBuySubscriptionData.setPrice(objBuySubscriptionData2.getString("vPrice"));
									if (objBuySubscriptionData2.has("eStatus"))
										objBuySubscriptionData.setStatus(objBuySubscriptionData2.getString("eStatus"));
									if (objBuySubscriptionData2.has("vSubscriptionCode"))
										objBuySubscriptionData.setSubscriptionCode(objBuySubscriptionData2.getString("vSubscriptionCode"));
									if (objBuySubscriptionData2.has("vOrderCode"))
										objBuySubscriptionData.setOrderCode(objBuySubscriptionData2.getString("vOrderCode"));
									if (objBuySubscriptionData2.has("dtUpdatedDate"))
										objBuySubscriptionData.setUpdatedDate(objBuySubscriptionData2.getString("dtUpdatedDate"));
								}

							}
							if (obj.has("order_history")) {

								JSONArray jsonArrOrderHistory = obj.getJSONArray("order_history");
								// Same first-entry rule. An empty order_history array aborts the
								// remaining parsing.
								JSONObject objOrderHistory2 = jsonArrOrderHistory.getJSONObject(0);
								if (objOrderHistory2 != null) {
									if (objOrderHistory2.has("iOrderId"))
										objOrderHistory.setOrderId(objOrderHistory2.getString("iOrderId"));
									if (objOrderHistory2.has("vSubscriptionId"))
										objOrderHistory.setSubscriptionId(objOrderHistory2.getString("vSubscriptionId"));
									if (objOrderHistory2.has("iUserId"))
										objOrderHistory.setUserId(objOrderHistory2.getString("iUserId"));
									if (objOrderHistory2.has("iLocationIds"))
										objOrderHistory.setLocationId(objOrderHistory2.getString("iLocationIds"));
									if (objOrderHistory2.has("vLocation"))
										objOrderHistory.setLocation(objOrderHistory2.getString("vLocation"));
									if (objOrderHistory2.has("vOrderCode"))
										objOrderHistory.setOrderCode(objOrderHistory2.getString("vOrderCode"));
									if (objOrderHistory2.has("dOrderedDate"))
										objOrderHistory.setOrderDate(objOrderHistory2.getString("dOrderedDate"));
									if (objOrderHistory2.has("fTotalAmount"))
										objOrderHistory.setTotalAmount(objOrderHistory2.getString("fTotalAmount"));
									if (objOrderHistory2.has("vComment"))
										objOrderHistory.setComment(objOrderHistory2.getString("vComment"));
									if (objOrderHistory2.has("iCustomerMeetingFlag"))
										objOrderHistory.setCustomerMeetingFalg(objOrderHistory2.getString("iCustomerMeetingFlag"));
									if (objOrderHistory2.has("vPaymentMethod"))
										objOrderHistory.setPaymentMethod(objOrderHistory2.getString("vPaymentMethod"));
									if (objOrderHistory2.has("vTransactionID"))
										objOrderHistory.setTransactionId(objOrderHistory2.getString("vTransactionID"));
									if (objOrderHistory2.has("iAreaId"))
										objOrderHistory.setAreaId(objOrderHistory2.getString("iAreaId"));
									if (objOrderHistory2.has("vArea"))
										objOrderHistory.setArea(objOrderHistory2.getString("vArea"));
									if (objOrderHistory2.has("eType"))
										objOrderHistory.setType(objOrderHistory2.getString("eType"));
									if (objOrderHistory2.has("vGatewayOrderCode"))
										objOrderHistory.setGatewayOrderCode(objOrderHistory2.getString("vGatewayOrderCode"));
									if (objOrderHistory2.has("vFee"))
										objOrderHistory.setFee(objOrderHistory2.getString("vFee"));
									if (objOrderHistory2.has("time_ago"))
										objOrderHistory.setTimeAgo(objOrderHistory2.getString("time_ago"));

									// order_subscription is nested inside the order_history entry
									// rather than at the top level.
									if (objOrderHistory2.has("order_subscription")) {

										JSONArray jsonArrOrderSubscription = objOrderHistory2.getJSONArray("order_subscription");
										JSONObject objOrderSubscription2 = jsonArrOrderSubscription.getJSONObject(0);
										if (objOrderSubscription2 != null) {

											if (objOrderSubscription2.has("iUserSubscriptionId"))
												objOrderSubscription.setUserSubscriptionId(objOrderSubscription2.getString("iUserSubscriptionId"));
											if (objOrderSubscription2.has("iOrderId"))
												objOrderSubscription.setOrderId(objOrderSubscription2.getString("iOrderId"));
											if (objOrderSubscription2.has("iSubscriptionId"))
												objOrderSubscription.setSubscriptionId(objOrderSubscription2.getString("iSubscriptionId"));
											if (objOrderSubscription2.has("iUserId"))
												objOrderSubscription.setUserId(objOrderSubscription2.getString("iUserId"));
											if (objOrderSubscription2.has("dStartDate"))
												objOrderSubscription.setStartDate(objOrderSubscription2.getString("dStartDate"));
											if (objOrderSubscription2.has("dEndDate"))
												objOrderSubscription.setEndDate(objOrderSubscription2.getString("dEndDate"));
											if (objOrderSubscription2.has("dBanFor"))
												objOrderSubscription.setBanFor(objOrderSubscription2.getString("dBanFor"));
											if (objOrderSubscription2.has("iLocationIds"))
												objOrderSubscription.setLocationId(objOrderSubscription2.getString("iLocationIds"));
											if (objOrderSubscription2.has("vLocation"))
												objOrderSubscription.setLocation(objOrderSubscription2.getString("vLocation"));
											if (objOrderSubscription2.has("vSubscription"))
												objOrderSubscription.setSubscription(objOrderSubscription2.getString("vSubscription"));
											if (objOrderSubscription2.has("vPrice"))
												objOrderSubscription.setPrice(objOrderSubscription2.getString("vPrice"));
											if (objOrderSubscription2.has("vSubscriptionCode"))
												objOrderSubscription.setSubscriptionCode(objOrderSubscription2.getString("vSubscriptionCode"));
										}
									}
								}
							}

							// Attached even when the matching keys were absent, so callers receive
							// empty objects rather than null.
							objOrderHistory.setOrderSubscription(objOrderSubscription);
							objOrderReceipt.setOrderHistory(objOrderHistory);
							objOrderReceipt.setBuySubscriptionData(objBuySubscriptionData);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objOrderReceipt;
	}

}
