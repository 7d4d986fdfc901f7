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
import com.hb.coffee.serverutils.WSUtils;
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

/**
 * Static parsers that read server JSON responses into product and
 * subscription-order models and store the results through the Coffee helper.
 */
public class HEDParser {

	/**
	 * Fetches one product from url, stores it and its options through the SQLite helper, and saves
	 * the response's sync_time. Returns null if the response is empty, the array is empty, success
	 * is not 1, or an exception is thrown before the product is created. An exception after that
	 * point returns the partly filled product.
	 */
	public static Product getProductParsing(Coffee appState,
			Activity activity, String url) {

		Product product = null;
		try {
			String response = WSUtils.get(url);

			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				if (jArray.length() > 0) {
					// The message is stored before success is checked, so callers can show it for
					// failed responses too. A missing message key throws here, before success is
					// read.
					appState.setMessage(jArray.getJSONObject(0).getString(
							"message"));
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						product = new Product();

						JSONObject jobject = jArray.getJSONObject(0);
						if (jobject != null) {
							if (jobject.has("iSeqNo"))
								product.setSeqNo(jobject.getString("iSeqNo"));
							if (jobject.has("product_id"))
								product.setId(jobject.getString("product_id"));
							if (jobject.has("product_name"))
								product.setName(jobject
										.getString("product_name"));
							if (jobject.has("image_url"))
								product.setImageURL(jobject
										.getString("image_url"));
							if (jobject.has("description"))
								product.setDescription(jobject
										.getString("description").trim());
							if (jobject.has("product_tag"))
								product.setProductTag(jobject
										.getString("product_tag"));
							if (jobject.has("price"))
								product.setPrice(jobject.getString("price"));
							if (jobject.has("vSelectedOptions"))
								product.setSelectedOptions(jobject
										.getString("vSelectedOptions"));
							if (jobject.has("area_id"))
								product.setAreaId(jobject.getString("area_id"));
							if (jobject.has("dtDeliveryDate"))
								product.setDeliveryDate(jobject
										.getString("dtDeliveryDate"));
							if (jobject.has("delivery_time"))
								product.setDeliveryDateString(jobject
										.getString("delivery_time"));
							if (jobject.has("dtDeliveryTime"))
								product.setDeliveryTime(jobject
										.getString("dtDeliveryTime"));
							if (jobject.has("Is_Branded"))
								product.setIsBranded(jobject
										.getString("Is_Branded"));
							if (jobject.has("dtDeliveryTime"))
								product.setDeliveryTime(jobject
										.getString("dtDeliveryTime"));
							// Flags are true only for "Yes", in any letter case. Any other value,
							// including an empty string, gives false.
							if (jobject.has("is_fav"))
								product.setFavorite(jobject.getString("is_fav")
										.equalsIgnoreCase("Yes"));
							if (jobject.has("is_deliverable"))
								product.setDeliverable(jobject.getString(
										"is_deliverable").equalsIgnoreCase(
										"Yes"));
							if (jobject.has("product_label"))
								product.setProductLable(jobject
										.getString("product_label"));
							if (jobject.has("products_category"))
								product.setCategoryId(jobject
										.getString("products_category"));
							// If both keys are present, category_id replaces products_category.
							if (jobject.has("category_id"))
								product.setCategoryId(jobject
										.getString("category_id"));
							if (jobject.has("category_name"))
								product.setCategoryName(jobject
										.getString("category_name"));
							if (jobject.has("area_id"))
								product.setAreaId(jobject.getString("area_id"));
							if (jobject.has("area_name"))
								product.setAreaName(jobject
										.getString("area_name"));
							if (jobject.has("product_stock"))
								product.setStock(jobject
										.getString("product_stock"));
							if (jobject.has("expire_date"))
								product.setExpireDateString(jobject
										.getString("expire_date"));
							if (jobject.has("dtExpiryDate"))
								product.setExpireDateOnly(jobject
										.getString("dtExpiryDate"));
							if (jobject.has("dtExpiryTime"))
								product.setExpireTimeOnly(jobject
										.getString("dtExpiryTime"));
							if (jobject.has("is_expired"))
								product.setExpired(jobject.getString(
										"is_expired").equalsIgnoreCase("Yes"));
							if (jobject.has("is_deliverable"))
								product.setDeliverable(jobject.getString(
										"is_deliverable").equalsIgnoreCase(
										"Yes"));
							if (jobject.has("fAreaVat"))
								product.setVatOnArea(jobject
										.getString("fAreaVat"));
							if (jobject.has("vat_on_product"))
								product.setVatPercentage(jobject
										.getString("vat_on_product"));
							if (jobject.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(jobject
										.getString("iMaxProductsPerDay"));
							if (jobject.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(jobject
										.getString("freezed_products_per_day"));
							if (jobject.has("user_price"))
								product.setUserPrice(jobject
										.getString("user_price"));

							// Only the first category object is read. optString gives an empty
							// string for a missing flag.
							if (jobject.has("categories")) {
								JSONArray categoryTypeDetailsArray = jobject
										.optJSONArray("categories");
								JSONObject categoryTypeDetailsObject;
								if (categoryTypeDetailsArray != null
										&& categoryTypeDetailsArray.length() > 0) {
									categoryTypeDetailsObject = categoryTypeDetailsArray
											.optJSONObject(0);
									if (categoryTypeDetailsObject != null) {
										product.setIsBreakfastCategoryType(categoryTypeDetailsObject
												.optString("is_breakfast"));
										product.setIsLunchCategoryType(categoryTypeDetailsObject
												.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(categoryTypeDetailsObject
												.optString("is_takeaway"));
									}

								}

							}

							// The shift list is set only when the array has entries. Otherwise the
							// product keeps its default shifts.
							if (jobject.has("shift_time")) {
								JSONArray shiftTypeArray = jobject
										.optJSONArray("shift_time");
								if (shiftTypeArray != null
										&& shiftTypeArray.length() > 0) {
									List<CategoryShiftType> shiftTypeList = new ArrayList<CategoryShiftType>();
									for (int i = 0; i < shiftTypeArray.length(); i++) {
										CategoryShiftType categoryShiftType = new CategoryShiftType();
										JSONObject shiftTypeObject = shiftTypeArray
												.getJSONObject(i);
										if (shiftTypeObject != null) {
											categoryShiftType
													.setShiftType(shiftTypeObject
															.optString("shift"));
											categoryShiftType
													.setShiftOpen(shiftTypeObject
															.optString("shift_open"));
											categoryShiftType
													.setShiftClose(shiftTypeObject
															.optString("shift_close"));

											shiftTypeList
													.add(categoryShiftType);
										}
									}
									product.setProductCategoryShifts(shiftTypeList);

								}
							}

							// optString returns an empty string for an absent key, so all four
							// setters always run. The user_product_payment_* values are set last,
							// so they always replace the is_company_payment and is_card_payment
							// values.
							product.setDepartmentPaymentAllowed(jobject
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(jobject
									.optString("is_card_payment"));
							product.setDepartmentPaymentAllowed(jobject
									.optString("user_product_payment_eDepartmentPaymentAllow"));
							product.setCreditCardPaymentAllowed(jobject
									.optString("user_product_payment_eCreditCard"));

							// Unlike shift_time, pickuptime sets an empty list when the array is
							// empty. getJSONArray throws if the value is not an array.
							if (jobject.has("pickuptime")) {
								JSONArray pickUpTimeArray;
								pickUpTimeArray = jobject
										.getJSONArray("pickuptime");
								PickUpTime pkt;
								List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
								if (pickUpTimeArray != null
										&& pickUpTimeArray.length() > 0) {
									for (int j = 0; j < pickUpTimeArray.length(); j++) {
										JSONObject pickupTimeObject = pickUpTimeArray
												.getJSONObject(j);
										pkt = new PickUpTime();
										if (pickupTimeObject != null) {
											if (pickupTimeObject
													.has("iDelay"))
												pkt.setDelay(pickupTimeObject
														.getString("iDelay"));
											if (pickupTimeObject
													.has("iPickupTimingsId"))
												pkt.setPickupTimingsId(pickupTimeObject
														.getString("iPickupTimingsId"));
											if (pickupTimeObject
													.has("iPickUpTimeId"))
												pkt.setPickUpTimeId(pickupTimeObject
														.getString("iPickUpTimeId"));
											if (pickupTimeObject
													.has("tOpeningTime"))
												pkt.setOpeningTime(pickupTimeObject
														.getString("tOpeningTime"));
											if (pickupTimeObject
													.has("tCloseTime"))
												pkt.setCloseTime(pickupTimeObject
														.getString("tCloseTime"));
											if (pickupTimeObject
													.has("tSlot"))
												pkt.setSlot(pickupTimeObject
														.getString("tSlot"));
											if (pickupTimeObject
													.has("iMaxOrder"))
												pkt.setMaxOrder(pickupTimeObject
														.getString("iMaxOrder"));
											if (pickupTimeObject
													.has("days"))
												pkt.setDays(pickupTimeObject
														.getString("days"));
											pickUpTimeList.add(pkt);
										}
									}

								}
								product.setPickUpTimes(pickUpTimeList);
							}

							// Stored options for this product id are cleared before any option is
							// parsed. If parsing fails after this point, the database keeps no
							// options for the product until the next successful call.
							appState.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());

							// An empty product_options array still sets an empty option list. Only
							// the delete above touches the database in that case.
							if (jobject.has("product_options")) {
								JSONArray options = jobject
										.getJSONArray("product_options");
								ProductOption option;
								List<ProductOption> poptions = new ArrayList<ProductOption>();
								if (options != null && options.length() > 0) {
									for (int k = 0; k < options.length(); k++) {
										JSONObject opsObject = options
												.getJSONObject(k);
										option = new ProductOption();
										if (opsObject != null) {
											String status = "";
											if (opsObject.has("option_id"))
												option.setId(opsObject
														.getString("option_id"));
											if (opsObject.has("option_name"))
												option.setName(opsObject
														.getString("option_name"));
											if (opsObject.has("price"))
												option.setPrice(opsObject
														.getString("price"));
											// An eStatus of Disable or Inactive, in any letter
											// case, marks the option inactive, and any other value
											// marks it active. Without eStatus the active flag is
											// left untouched, and status stays empty for
											// updateOptionData.
											if (opsObject.has("eStatus")) {
												status = opsObject
														.getString("eStatus");
												if (opsObject
														.getString("eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| opsObject
																.getString(
																		"eStatus")
																.equalsIgnoreCase(
																		"Inactive"))
													option.setActive(false);
												else
													option.setActive(true);
											}
											poptions.add(option);

											// Each option is inserted as a database row and also
											// passed to updateOptionData, so both tables reflect
											// the server values.
											ProductOptionDB db = new ProductOptionDB();
											if (opsObject
													.has("iProductOptionId"))
												db.setProductOptionId(opsObject
														.getString("iProductOptionId"));
											// Each option's iAreaId also overwrites the product's
											// area id, so the last option that has one decides it.
											if (opsObject.has("iAreaId")) {
												db.setAreaId(opsObject
														.getString("iAreaId"));
												product.setAreaId(opsObject
														.getString("iAreaId"));
											}

											if (opsObject.has("iOptionId"))
												db.setOptionId(opsObject
														.getString("iOptionId"));
											// If both keys are present, option_id replaces
											// iOptionId as the stored option id.
											if (opsObject.has("option_id"))
												db.setOptionId(opsObject
														.getString("option_id"));
											if (opsObject.has("vName"))
												db.setName(opsObject
														.getString("vName"));
											if (opsObject.has("iProductId"))
												db.setProductId(opsObject
														.getString("iProductId"));
											if (opsObject.has("eStatus"))
												db.setStatus(opsObject
														.getString("eStatus"));
											if (opsObject
													.has("dtProductoptionsModifiedDate"))
												db.setModifiedDate(opsObject
														.getString("dtProductoptionsModifiedDate"));
											if (opsObject
													.has("option_name"))
												db.setOptionName(opsObject
														.getString("option_name"));
											appState.getMySQLiteHelper(activity)
													.insertProductOptionDB(db);

											// getString throws if option_id, price or option_name
											// is missing. The outer catch then skips the rest of
											// the options, the product insert and the sync time,
											// but the partly filled product is still returned.
											appState.getMySQLiteHelper(activity)
													.updateOptionData(
															opsObject
																	.getString("option_id"),
															opsObject
																	.getString("price"),
															opsObject
																	.getString("option_name"),
															status);
										}

									}
								}
								product.setProductOptions(poptions);
							}

							// insertProducts takes a list, so the single product is wrapped in
							// one.
							List<Product> products = new ArrayList<Product>();
							products.add(product);
							appState.getMySQLiteHelper(activity)
									.insertProducts(products);
							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(activity);
							settings.getString(
									"product_listing_sync_time", "");

							SharedPreferences.Editor edit = settings.edit();
							String time;
							// A missing sync_time makes getString throw after insertProducts has
							// already run. The product is then stored, but the saved sync time
							// keeps its old value.
							time = jArray.getJSONObject(0)
									.getString("sync_time");
							edit.putString("product_listing_sync_time",
									time);
							edit.commit();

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
	 * Posts the name/value pairs as UTF-8 form data and reads a subscription order receipt. Always
	 * returns a non-null receipt. On an empty body, success other than 1 or any exception, its
	 * fields stay unset. Only the first element of each nested array is read.
	 */
	public static OrderReceipt buySubscriptionParsing(Coffee appState,
			String URL, List<NameValuePair> name) {
		OrderReceipt o = new OrderReceipt();
		BuySubscriptionData b = new BuySubscriptionData();
		OrderHistory history = new OrderHistory();
		OrderSubscription orderSubscription = new OrderSubscription();

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);

		try {
			// The pairs are sent URL-encoded in UTF-8. Non-ASCII values would be garbled if the
			// charset were left out.
			httppost.setEntity(new UrlEncodedFormEntity(name, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);

			String output = EntityUtils.toString(response.getEntity());

			if (!TextUtils.isEmpty(output)) {

				JSONArray jArray = new JSONArray(output);

				if (jArray.length() > 0) {
					// A missing success key throws here and is caught, which returns the empty
					// receipt.
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						JSONObject jobject = jArray.getJSONObject(0);
						if (jobject != null) {

							if (jobject.has("order_id"))
								o.setOrderId(jobject.getString("order_id"));
							if (jobject.has("sync_time"))
								o.setSyncTime(jobject.getString("sync_time"));
							if (jobject.has("success"))
								o.setSuccess(jobject.getString("success"));
							if (jobject.has("message"))
								o.setMessage(jobject.getString("message"));

							// getJSONObject(0) throws on an empty buySubscriptionData array. The
							// catch then skips order_history and the attach steps, and the receipt
							// keeps only the top-level fields already set.
							if (jobject.has("buySubscriptionData")) {
								JSONObject buySubscriptionObject = jobject
										.getJSONArray("buySubscriptionData")
										.getJSONObject(0);
								if (buySubscriptionObject != null) {

									if (buySubscriptionObject
											.has("iUserSubscriptionId"))

										b.setUserSubscriptionId(buySubscriptionObject
												.getString("iUserSubscriptionId"));
									if (buySubscriptionObject
											.has("iOrderId"))
										b.setOrderId(buySubscriptionObject
												.getString("iOrderId"));
									if (buySubscriptionObject
											.has("iSubscriptionId"))
										b.setSubscriptionId(buySubscriptionObject
												.getString("iSubscriptionId"));
									if (buySubscriptionObject
											.has("iUserId"))
										b.setUserId(buySubscriptionObject
												.getString("iUserId"));
									if (buySubscriptionObject
											.has("dStartDate"))
										b.setStartDate(buySubscriptionObject
												.getString("dStartDate"));
									if (buySubscriptionObject
											.has("dEndDate"))
										b.setEndDate(buySubscriptionObject
												.getString("dEndDate"));
									if (buySubscriptionObject
											.has("dBanFor"))
										b.setBanFor(buySubscriptionObject
												.getString("dBanFor"));
									if (buySubscriptionObject
											.has("iLocationIds"))
										b.setLocationId(buySubscriptionObject
												.getString("iLocationIds"));
									if (buySubscriptionObject
											.has("vLocation"))
										b.setLocation(buySubscriptionObject
												.getString("vLocation"));
									if (buySubscriptionObject
											.has("vSubscription"))
										b.setSubscription(buySubscriptionObject
												.getString("vSubscription"));
									if (buySubscriptionObject
											.has("vPrice"))
										b.setPrice(buySubscriptionObject
												.getString("vPrice"));
									if (buySubscriptionObject
											.has("eStatus"))
										b.setStatus(buySubscriptionObject
												.getString("eStatus"));
									if (buySubscriptionObject
											.has("vSubscriptionCode"))
										b.setSubscriptionCode(buySubscriptionObject
												.getString("vSubscriptionCode"));
									if (buySubscriptionObject
											.has("vOrderCode"))
										b.setOrderCode(buySubscriptionObject
												.getString("vOrderCode"));
									if (buySubscriptionObject
											.has("dtUpdatedDate"))
										b.setUpdatedDate(buySubscriptionObject
												.getString("dtUpdatedDate"));

								}
							}

							// getJSONObject(0) throws on an empty order_history array. The catch
							// leaves the history and subscription data unattached.
							if (jobject.has("order_history")) {
								JSONObject orderHistoryObject = jobject
										.getJSONArray("order_history")
										.getJSONObject(0);
								if (orderHistoryObject != null) {
									if (orderHistoryObject.has("iOrderId"))
										history.setOrderId(orderHistoryObject
												.getString("iOrderId"));
									if (orderHistoryObject
											.has("vSubscriptionId"))
										history.setSubscriptionId(orderHistoryObject
												.getString("vSubscriptionId"));
									if (orderHistoryObject.has("iUserId"))
										history.setUserId(orderHistoryObject
												.getString("iUserId"));
									if (orderHistoryObject
											.has("iLocationIds"))
										history.setLocationId(orderHistoryObject
												.getString("iLocationIds"));
									if (orderHistoryObject
											.has("vLocation"))
										history.setLocation(orderHistoryObject
												.getString("vLocation"));
									if (orderHistoryObject
											.has("vOrderCode"))
										history.setOrderCode(orderHistoryObject
												.getString("vOrderCode"));
									if (orderHistoryObject
											.has("dOrderedDate"))
										history.setOrderDate(orderHistoryObject
												.getString("dOrderedDate"));
									if (orderHistoryObject
											.has("fTotalAmount"))
										history.setTotalAmount(orderHistoryObject
												.getString("fTotalAmount"));
									if (orderHistoryObject
											.has("vComment"))
										history.setComment(orderHistoryObject
												.getString("vComment"));
									if (orderHistoryObject
											.has("iCustomerMeetingFlag"))
										history.setCustomerMeetingFalg(orderHistoryObject
												.getString("iCustomerMeetingFlag"));
									if (orderHistoryObject
											.has("vPaymentMethod"))
										history.setPaymentMethod(orderHistoryObject
												.getString("vPaymentMethod"));
									if (orderHistoryObject
											.has("vTransactionID"))
										history.setTransactionId(orderHistoryObject
												.getString("vTransactionID"));
									if (orderHistoryObject
											.has("iAreaId"))
										history.setAreaId(orderHistoryObject
												.getString("iAreaId"));
									if (orderHistoryObject.has("vArea"))
										history.setArea(orderHistoryObject
												.getString("vArea"));
									if (orderHistoryObject.has("eType"))
										history.setType(orderHistoryObject
												.getString("eType"));
									if (orderHistoryObject
											.has("vGatewayOrderCode"))
										history.setGatewayOrderCode(orderHistoryObject
												.getString("vGatewayOrderCode"));
									if (orderHistoryObject.has("vFee"))
										history.setFee(orderHistoryObject
												.getString("vFee"));
									if (orderHistoryObject
											.has("time_ago"))
										history.setTimeAgo(orderHistoryObject
												.getString("time_ago"));

									// The nested order_subscription is read only inside
									// order_history, so without that array the attached
									// subscription stays empty.
									if (orderHistoryObject
											.has("order_subscription")) {
										JSONObject orderSubscriptionObject = orderHistoryObject
												.getJSONArray(
														"order_subscription")
												.getJSONObject(0);
										if (orderSubscriptionObject != null) {

											if (orderSubscriptionObject
													.has("iUserSubscriptionId"))
												orderSubscription
														.setUserSubscriptionId(orderSubscriptionObject
																.getString("iUserSubscriptionId"));
											if (orderSubscriptionObject
													.has("iOrderId"))
												orderSubscription
														.setOrderId(orderSubscriptionObject
																.getString("iOrderId"));
											if (orderSubscriptionObject
													.has("iSubscriptionId"))
												orderSubscription
														.setSubscriptionId(orderSubscriptionObject
																.getString("iSubscriptionId"));
											if (orderSubscriptionObject
													.has("iUserId"))
												orderSubscription
														.setUserId(orderSubscriptionObject
																.getString("iUserId"));
											if (orderSubscriptionObject
													.has("dStartDate"))
												orderSubscription
														.setStartDate(orderSubscriptionObject
																.getString("dStartDate"));
											if (orderSubscriptionObject
													.has("dEndDate"))
												orderSubscription
														.setEndDate(orderSubscriptionObject
																.getString("dEndDate"));
											if (orderSubscriptionObject
													.has("dBanFor"))
												orderSubscription
														.setBanFor(orderSubscriptionObject
																.getString("dBanFor"));
											if (orderSubscriptionObject
													.has("iLocationIds"))
												orderSubscription
														.setLocationId(orderSubscriptionObject
																.getString("iLocationIds"));
											if (orderSubscriptionObject
													.has("vLocation"))
												orderSubscription
														.setLocation(orderSubscriptionObject
																.getString("vLocation"));
											if (orderSubscriptionObject
													.has("vSubscription"))
												orderSubscription
														.setSubscription(orderSubscriptionObject
																.getString("vSubscription"));
											if (orderSubscriptionObject
													.has("vPrice"))
												orderSubscription
														.setPrice(orderSubscriptionObject
																.getString("vPrice"));
											if (orderSubscriptionObject
													.has("vSubscriptionCode"))
												orderSubscription
														.setSubscriptionCode(orderSubscriptionObject
																.getString("vSubscriptionCode"));

										}
									}

								}
							}

							// Empty model objects are attached when buySubscriptionData,
							// order_history or order_subscription are absent, so callers get
							// non-null children after any successful parse.
							history.setOrderSubscription(orderSubscription);
							o.setOrderHistory(history);
							o.setBuySubscriptionData(b);
						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}

}
