package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse server responses into lists of products,
 * covering favourites and the general product listing.
 */
public class Bredgade30Parser {

	/**
	 * Fetches the favourites from url and returns them as products, storing each one with an id as
	 * a favourite in the local database. Returns an empty list when the response is null or empty,
	 * and returns the products parsed so far when a JSONException stops parsing.
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String url) {
		List<Product> products = new ArrayList<Product>();
		String resp = WSUtils.get(url);

		if (!TextUtils.isEmpty(resp)) {
			try {
				JSONArray jArray = null;
				JSONObject jObject = null;
				jArray = new JSONArray(resp);

				if (jArray.length() > 0) {
					// Element 0 carries the status. The message is set before success is checked,
					// so it is kept even on failure.
					coffee.setMessage(jArray.getJSONObject(0).getString("message"));

					// Only a success value of exactly 1 goes on. Any other value returns an empty
					// list after the message is set.
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();

						if (coffee.getAreas() != null && activity != null) {
							// Stored favourites are reset before any new one is written. If
							// parsing throws later, only the favourites written up to that point
							// stay stored.
							coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
						}

						// The loop starts at 0, so the status element is also parsed as a product.
						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);
							if (jObject != null) {
								Product product = new Product();
								product.setFavorite(true);

								if (jObject.has("iFavouriteId"))
									product.setFavoriteId(jObject.getString("iFavouriteId"));

								if (jObject.has("product_id"))
									product.setId(jObject.getString("product_id"));

								if (jObject.has("product_name"))
									product.setName(jObject.getString("product_name"));

								if (jObject.has("image_url"))
									product.setImageURL(jObject.getString("image_url"));

								if (jObject.has("description"))
									product.setDescription(jObject.getString("description").trim());

								if (jObject.has("product_tag"))
									product.setProductTag(jObject.getString("product_tag"));

								if (jObject.has("price"))
									product.setPrice(jObject.getString("price"));

								if (jObject.has("vSelectedOptions"))
									product.setSelectedOptions(jObject.getString("vSelectedOptions"));

								if (jObject.has("area_id"))
									product.setAreaId(jObject.getString("area_id"));

								if (jObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jObject.getString("dtDeliveryDate"));

								if (jObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

								if (jObject.has("delivery_time"))
									product.setDeliveryDateString(jObject.getString("delivery_time"));

								if (jObject.has("Is_Branded"))
									product.setIsBranded(jObject.getString("Is_Branded"));

								if (jObject.has("product_label"))
									product.setProductLable(jObject.getString("product_label"));

								if (jObject.has("category_id"))
									product.setCategoryId(jObject.getString("category_id"));

								if (jObject.has("category_name"))
									product.setCategoryName(jObject.getString("category_name"));
								if (jObject.has("area_name"))
									product.setAreaName(jObject.getString("area_name"));

								if (jObject.has("product_stock"))
									product.setStock(jObject.getString("product_stock"));
								if (jObject.has("expire_date"))
									product.setExpireDateString(jObject.getString("expire_date"));
								if (jObject.has("is_deliverable"))
									product.setDeliverable(jObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if (jObject.has("iSeqNo"))
									product.setSeqNo(jObject.getString("iSeqNo"));

								if (jObject.has("fAreaVat"))
									product.setVatOnArea(jObject.getString("fAreaVat"));

								if (jObject.has("vat_on_product"))
									product.setVatPercentage(jObject.getString("vat_on_product"));

								if (jObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));

								if (jObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(
											jObject.getString("freezed_products_per_day"));

								if (jObject.has("user_price")) {
									product.setUserPrice(jObject.getString("user_price"));
								}

								// optString gives an empty string when the key is absent, so a
								// missing is_expired means not expired.
								product.setExpired(jObject.optString("is_expired").equalsIgnoreCase("Yes"));

								if (jObject.has("categories")) {
									JSONArray categories = jObject.optJSONArray("categories");
									if (categories != null && categories.length() > 0) {
										// Only the first category sets the breakfast, lunch and
										// takeaway flags.
										JSONObject categoryObject = categories.optJSONObject(0);
										if (categoryObject != null) {
											product.setIsBreakfastCategoryType(
													categoryObject.optString("is_breakfast"));
											product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(
													categoryObject.optString("is_takeaway"));
										}
									}
								}
								if (jObject.has("shift_time")) {
									JSONArray shiftTime = jObject.optJSONArray("shift_time");
									if (shiftTime != null && shiftTime.length() > 0) {
										// A fresh list is made for each product that has
										// shift_time. A product without shift_time gets no shifts
										// here.
										categoryShiftList = new ArrayList<CategoryShiftType>();
										for (int k = 0; k < shiftTime.length(); k++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject timeObj = shiftTime.getJSONObject(k);

											if (timeObj != null) {
												categoryShiftType.setShiftType(timeObj.optString("shift"));
												categoryShiftType
														.setShiftOpen(timeObj.optString("shift_open"));
												categoryShiftType
														.setShiftClose(timeObj.optString("shift_close"));
												categoryShiftList.add(categoryShiftType);
											}
										}
										product.setProductCategoryShifts(categoryShiftList);
									}
								}
								// Each pair of calls writes the same fields twice, so the
								// user_product_* values always win. optString returns an empty
								// string when a key is absent, so they win even when missing.
								product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(
										jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));
								if (jObject.has("pickup_time")) {
									JSONArray pArray = jObject.getJSONArray("pickup_time");
									List<PickUpTime> productPickupTimes = new ArrayList<PickUpTime>();
									// Pickup times are set only when the array is non-empty. A
									// non-array pickup_time value throws and ends parsing.
									if (pArray != null && pArray.length() > 0) {

										for (int k = 0; k < pArray.length(); k++) {
											JSONObject pObj = pArray.getJSONObject(k);

											if (pObj != null) {
												PickUpTime pickuptime = new PickUpTime();
												if (pObj.has("iDaysAhead")) {
													pickuptime.setiDaysAhead(pObj.getString("iDaysAhead"));
												}
												if (pObj.has("iDelay")) {
													pickuptime.setDelay(pObj.getString("iDelay"));
												}
												if (pObj.has("iPickupTimingsId")) {
													pickuptime.setPickupTimingsId(pObj.getString("iPickupTimingsId"));
												}
												if (pObj.has("iPickUpTimeId")) {
													pickuptime.setPickUpTimeId(pObj.getString("iPickUpTimeId"));
												}
												if (pObj.has("tOpeningTime")) {
													pickuptime.setOpeningTime(pObj.getString("tOpeningTime"));
												}
												if (pObj.has("tCloseTime")) {
													pickuptime.setCloseTime(pObj.getString("tCloseTime"));
												}
												if (pObj.has("tSlot")) {
													pickuptime.setSlot(pObj.getString("tSlot"));
												}
												if (pObj.has("iMaxOrder")) {
													pickuptime.setMaxOrder(pObj.getString("iMaxOrder"));
												}
												if (pObj.has("days")) {
													pickuptime.setDays(pObj.getString("days"));
												}
												productPickupTimes.add(pickuptime);
											}
										}
										product.setPickUpTimes(productPickupTimes);
									}
								}

								if (jObject.has("product_options")) {
									JSONArray options = jObject.getJSONArray("product_options");

									if (options != null && options.length() > 0) {
										List<ProductOption> pOption = new ArrayList<ProductOption>();

										for (int k = 0; k < options.length(); k++) {
											JSONObject optionObj = options.getJSONObject(k);

											if (optionObj != null) {
												ProductOption opts = new ProductOption();

												if (optionObj.has("option_id"))
													opts.setId(optionObj.getString("option_id"));

												if (optionObj.has("option_name"))
													opts.setName(optionObj.getString("option_name"));

												if (optionObj.has("price"))
													opts.setPrice(optionObj.getString("price"));

												pOption.add(opts);
											}
										}
										product.setProductOptions(pOption);
									}
								}

								// Products without an id are still returned but are not written to
								// the database.
								if (product.getId() != null) {
									String selectedOptions = "";
									if (product.getSelectedOptions() != null) {
										selectedOptions = product.getSelectedOptions();
									}

									coffee.getMySQLiteHelper(activity).setProductFavorite(product, selectedOptions);
								}
								products.add(product);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Parsing stops at the first bad element, and the products already added are
				// returned.
				e.printStackTrace();
			}
		}
		return products;
	}

	/**
	 * Fetches the product listing, replaces each product's stored options, inserts the products
	 * and records the sync time. Every exception is caught here, not only JSONException.
	 */
	public static List<Product> getProductsParsing(Coffee coffee, String url, Activity activity) {
		List<Product> products = new ArrayList<Product>();

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			prefs.getString("product_listing_sync_time", "");
			String resp = WSUtils.get(url);
			if (!TextUtils.isEmpty(resp)) {
				JSONArray jArray = new JSONArray(resp);
				if (jArray.length() > 0) {
					// Element 0 holds the message, success and sync_time, and is also parsed as
					// the first product.
					coffee.setMessage(jArray.getJSONObject(0).getString("message"));

					if (jArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> categoryShiftList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							if (jObject != null) {
								Product product = new Product();

								if (jObject.has("product_id"))
									product.setId(jObject.getString("product_id"));

								if (jObject.has("is_deliverable"))
									product.setDeliverable(jObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if (jObject.has("is_expired"))
									product.setExpired(jObject.getString("is_expired").equalsIgnoreCase("Yes"));
								if (jObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jObject.getString("dtExpiryTime"));
								if (jObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jObject.getString("dtExpiryDate"));
								if (jObject.has("expire_date"))
									product.setExpireDateString(jObject.getString("expire_date"));
								if (jObject.has("product_stock"))
									product.setStock(jObject.getString("product_stock"));

								if (jObject.has("product_label"))
									product.setProductLable(jObject.getString("product_label"));

								if (jObject.has("Is_Branded"))
									product.setIsBranded(jObject.getString("Is_Branded"));

								if (jObject.has("delivery_time"))
									product.setDeliveryDateString(jObject.getString("delivery_time"));

								if (jObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jObject.getString("dtDeliveryTime"));

								if (jObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jObject.getString("dtDeliveryDate"));

								if (jObject.has("vSelectedOptions"))
									product.setSelectedOptions(jObject.getString("vSelectedOptions"));

								if (jObject.has("price"))
									product.setPrice(jObject.getString("price"));

								if (jObject.has("product_tag"))
									product.setProductTag(jObject.getString("product_tag"));

								if (jObject.has("description"))
									product.setDescription(jObject.getString("description").trim());

								if (jObject.has("image_url"))
									product.setImageURL(jObject.getString("image_url"));

								if (jObject.has("product_name"))
									product.setName(jObject.getString("product_name"));

								if (jObject.has("iSeqNo"))
									product.setSeqNo(jObject.getString("iSeqNo"));

								if (jObject.has("area_id"))
									product.setAreaId(jObject.getString("area_id"));

								if (jObject.has("category_id"))
									product.setCategoryId(jObject.getString("category_id"));

								// products_category is read after category_id, so it overrides it
								// when both are present.
								if (jObject.has("products_category"))
									product.setCategoryId(jObject.getString("products_category"));

								if (jObject.has("category_name"))
									product.setCategoryName(jObject.getString("category_name"));
								if (jObject.has("area_name"))
									product.setAreaName(jObject.getString("area_name"));

								if (jObject.has("is_fav"))
									product.setFavorite(jObject.getString("is_fav").equalsIgnoreCase("Yes"));

								if (jObject.has("fAreaVat"))
									product.setVatOnArea(jObject.getString("fAreaVat"));

								if (jObject.has("vat_on_product"))
									product.setVatPercentage(jObject.getString("vat_on_product"));

								if (jObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jObject.getString("iMaxProductsPerDay"));

								if (jObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(
											jObject.getString("freezed_products_per_day"));

								if (jObject.has("user_price"))
									product.setUserPrice(jObject.getString("user_price"));
								if (jObject.has("categories")) {
									JSONArray categories = jObject.optJSONArray("categories");
									if (categories != null && categories.length() > 0) {
										JSONObject categoryObject = categories.optJSONObject(0);
										if (categoryObject != null) {
											product.setIsBreakfastCategoryType(
													categoryObject.optString("is_breakfast"));
											product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(
													categoryObject.optString("is_takeaway"));
										}
									}
								}
								// Shift times are read from the first product and shared with the rest.
								if (i == 0) {
									if (jObject.has("shift_time")) {
										JSONArray shiftTime = jObject.optJSONArray("shift_time");
										if (shiftTime != null && shiftTime.length() > 0) {
											categoryShiftList = new ArrayList<CategoryShiftType>();
											for (int k = 0; k < shiftTime.length(); k++) {
												CategoryShiftType categoryShiftType = new CategoryShiftType();
												JSONObject timeObj = shiftTime.getJSONObject(k);

												if (timeObj != null) {
													categoryShiftType.setShiftType(timeObj.optString("shift"));
													categoryShiftType
															.setShiftOpen(timeObj.optString("shift_open"));
													categoryShiftType
															.setShiftClose(timeObj.optString("shift_close"));
													categoryShiftList.add(categoryShiftType);
												}
											}
											product.setProductCategoryShifts(categoryShiftList);
										}
									}
								} else {
									// Every later product gets the same list instance that was
									// built from product 0. If product 0 has no shift_time, they
									// share the initial empty list while product 0 gets none.
									product.setProductCategoryShifts(categoryShiftList);
								}

								product.setDepartmentPaymentAllowed(jObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jObject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(
										jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));
								// The key here is "pickuptime", not "pickup_time" as in the
								// favourites response. The list is set even when the array is
								// empty.
								if (jObject.has("pickuptime")) {
									JSONArray pArray = jObject.getJSONArray("pickuptime");
									List<PickUpTime> productPickupTimes = new ArrayList<PickUpTime>();

									if (pArray != null && pArray.length() > 0) {
										for (int k = 0; k < pArray.length(); k++) {
											JSONObject pObj = pArray.getJSONObject(k);
											// A PickUpTime is made for every entry but added only
											// when the entry is non-null.
											PickUpTime pickuptime = new PickUpTime();
											if (pObj != null) {

												if (pObj.has("iDelay")) {
													pickuptime.setDelay(pObj.getString("iDelay"));
												}
												if (pObj.has("iPickupTimingsId")) {
													pickuptime.setPickupTimingsId(pObj.getString("iPickupTimingsId"));
												}
												if (pObj.has("iPickUpTimeId")) {
													pickuptime.setPickUpTimeId(pObj.getString("iPickUpTimeId"));
												}
												if (pObj.has("tOpeningTime")) {
													pickuptime.setOpeningTime(pObj.getString("tOpeningTime"));
												}
												if (pObj.has("tCloseTime")) {
													pickuptime.setCloseTime(pObj.getString("tCloseTime"));
												}
												if (pObj.has("tSlot")) {
													pickuptime.setSlot(pObj.getString("tSlot"));
												}

												if (pObj.has("iMaxOrder")) {
													pickuptime.setMaxOrder(pObj.getString("iMaxOrder"));
												}

												if (pObj.has("days")) {
													pickuptime.setDays(pObj.getString("days"));
												}

												productPickupTimes.add(pickuptime);
											}

										}
									}
									product.setPickUpTimes(productPickupTimes);
								}
								// Delete the stored options of each product before re-inserting them.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

								if (jObject.has("product_options")) {
									JSONArray options = jObject.getJSONArray("product_options");
									List<ProductOption> pOption = new ArrayList<ProductOption>();
									if (options != null && options.length() > 0) {
										for (int k = 0; k < options.length(); k++) {
											JSONObject optionObj = options.getJSONObject(k);

											if (optionObj != null) {
												ProductOption opts = new ProductOption();
												String optionStatus = "";

												if (optionObj.has("option_id"))
													opts.setId(optionObj.getString("option_id"));
												if (optionObj.has("option_name"))
													opts.setName(optionObj.getString("option_name"));
												if (optionObj.has("price"))
													opts.setPrice(optionObj.getString("price"));

												if (optionObj.has("eStatus")) {
													optionStatus = optionObj.getString("eStatus");

													// Only "Disable" or "Inactive", in any case, mark an
													// option inactive. Without eStatus, setActive is
													// never called.
													if (optionObj.getString("eStatus").equalsIgnoreCase("Disable")
															|| optionObj.getString("eStatus")
																	.equalsIgnoreCase("Inactive")) {
														opts.setActive(false);
													} else
														opts.setActive(true);

												}
												pOption.add(opts);

												// Store the parsed option in the database.
												ProductOptionDB productOption = new ProductOptionDB();

												if (optionObj.has("iProductOptionId"))
													productOption.setProductOptionId(
															optionObj.getString("iProductOptionId"));

												if (optionObj.has("iAreaId"))
													productOption.setAreaId(optionObj.getString("iAreaId"));

												if (optionObj.has("iOptionId")) {
													productOption.setOptionId(optionObj.getString("iOptionId"));
												}

												// option_id is read after iOptionId, so it wins when
												// both are present.
												if (optionObj.has("option_id"))
													productOption.setOptionId(optionObj.getString("option_id"));

												if (optionObj.has("vName"))
													productOption.setName(optionObj.getString("vName"));

												if (optionObj.has("iProductId"))
													productOption.setProductId(optionObj.getString("iProductId"));

												if (optionObj.has("eStatus"))
													productOption.setStatus(optionObj.getString("eStatus"));

												if (optionObj.has("dtProductoptionsModifiedDate"))
													productOption.setModifiedDate(
															optionObj.getString("dtProductoptionsModifiedDate"));

												if (optionObj.has("option_name"))
													productOption.setOptionName(optionObj.getString("option_name"));

												// The option row is inserted before updateOptionData
												// runs.
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOption);

												// getString throws if option_id, price or
												// option_name is missing. That ends the whole parse,
												// so insertProducts and the sync-time write are
												// skipped, and the products parsed so far are
												// returned.
												coffee.getMySQLiteHelper(activity).updateOptionData(
														optionObj.getString("option_id"),
														optionObj.getString("price"),
														optionObj.getString("option_name"), optionStatus);
											}
										}
									}
									product.setProductOptions(pOption);
								}
								products.add(product);
							}
						}
						// Products are inserted only after every element has parsed.
						coffee.getMySQLiteHelper(activity).insertProducts(products);

						// add sync_time inside preference.
						SharedPreferences.Editor editor = prefs.edit();
						// getString throws if sync_time is missing. The products are already
						// inserted, the sync time is not saved, and the same list is still
						// returned by the final return.
						editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
						editor.commit();
						return products;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns an empty list when the response is empty or success is not 1, and a partial
		// list after an exception.
		return products;
	}

}
