/*
 * Downloads a JSON array from the given URL and turns each element into a Product, including its
 * nested pickup times and options, then stores the results through the SQLite helper that Coffee
 * provides. Element 0 plays two roles: it supplies the message, the area status, the success flag
 * and the sync time, and it is also parsed as a product. Options are written to the database one
 * by one while parsing, but the products are inserted in one batch only after every element has
 * parsed. Any exception stops the work, is printed, and the area status read so far is returned.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSParser {

	/**
	 * Fetches a product listing from the given URL, parses each product with its pickup
	 * times and options, stores them locally, and returns the location area status.
	 */
	public static String getRefreshedProductParsing(Coffee coffee, Activity activity, String url) {

		List<Product> products = new ArrayList<Product>();
		// Stays empty when the download returns null, the array is empty, the key is absent or
		// parsing fails early, so callers get "" for every failure before this key is read.
		String areaStatus = "";
		try {
			String jsonStr = WSUtils.get(url);
			if (jsonStr != null) {
				JSONArray array = new JSONArray(jsonStr);
				if (array.length() > 0) {
					// getString throws when "message" is missing, which jumps to the catch block,
					// so nothing is stored and "" is returned.
					coffee.setMessage(array.getJSONObject(0).getString("message"));
					areaStatus = "";
					if (array.getJSONObject(0).has("location_area_status")) {
						areaStatus = array.getJSONObject(0).getString("location_area_status");
					}

					// Only element 0's success flag is checked, and it decides whether any element
					// is parsed or stored.
					if (array.getJSONObject(0).getInt("success") == 1) {
						// The loop starts at 0, so the header object is also parsed into a
						// product.
						for (int index = 0; index < array.length(); index++) {
							JSONObject obj = array.getJSONObject(index);
							if (obj != null) {
								Product product = new Product();
								if (obj.has("product_id")) {
									product.setId(obj.getString("product_id"));
								}
								if (obj.has("iSeqNo")) {
									product.setSeqNo(obj.getString("iSeqNo"));
								}
								if (obj.has("product_name")) {
									product.setName(obj.getString("product_name"));
								}
								if (obj.has("image_url")) {
									product.setImageURL(obj.getString("image_url"));
								}

								if (obj.has("description")) {
									product.setDescription(obj.getString("description").trim());
								}
								if (obj.has("product_tag")) {
									product.setProductTag(obj.getString("product_tag"));
								}
								if (obj.has("price")) {
									product.setPrice(obj.getString("price"));
								}
								if (obj.has("vSelectedOptions")) {
									product.setSelectedOptions(obj.getString("vSelectedOptions"));
								}

								if (obj.has("area_id")) {
									product.setAreaId(obj.getString("area_id"));
								}

								if (obj.has("dtDeliveryDate")) {
									product.setDeliveryDate(obj.getString("dtDeliveryDate"));
								}
								if (obj.has("dtDeliveryTime")) {
									product.setDeliveryTime(obj.getString("dtDeliveryTime"));
								}
								if (obj.has("delivery_time")) {
									product.setDeliveryDateString(obj.getString("delivery_time"));
								}
								if (obj.has("Is_Branded")) {
									product.setIsBranded(obj.getString("Is_Branded"));
								}
								if (obj.has("product_label")) {
									product.setProductLable(obj.getString("product_label"));
								}
								if (obj.has("category_id")) {
									product.setCategoryId(obj.getString("category_id"));
								}
								// Set after category_id, so when an element has both keys,
								// products_category is the value kept.
								if (obj.has("products_category")) {
									product.setCategoryId(obj.getString("products_category"));
								}
								if (obj.has("category_name")) {
									product.setCategoryName(obj.getString("category_name"));
								}
								if (obj.has("area_name")) {
									product.setAreaName(obj.getString("area_name"));
								}
								if (obj.has("product_stock")) {
									product.setStock(obj.getString("product_stock"));
								}
								if (obj.has("expire_date")) {
									product.setExpireDateString(obj.getString("expire_date"));
								}
								if (obj.has("dtExpiryDate")) {
									product.setExpireDateOnly(obj.getString("dtExpiryDate"));
								}
								if (obj.has("dtExpiryTime")) {
									product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
								}
								if (obj.has("is_expired")) {
									product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
								}
								if (obj.has("is_deliverable")) {
									product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
								}
								if (obj.has("location_area_status")) {
									product.setLocationAreaStatus(obj.getString("location_area_status"));
								}

								// Set after image_url, so a cover image, when present, replaces
								// the plain image URL.
								if (obj.has("cover_product_image")) {
									product.setImageURL(obj.getString("cover_product_image"));
								}
								if (obj.has("fAreaVat")) {
									product.setVatOnArea(obj.getString("fAreaVat"));
								}
								if (obj.has("vat_on_product")) {
									product.setVatPercentage(obj.getString("vat_on_product"));
								}
								if (obj.has("iMaxProductsPerDay")) {
									product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
								}

								if (obj.has("freezed_products_per_day")) {
									product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
								}
								if (obj.has("user_price")) {
									product.setUserPrice(obj.getString("user_price"));
								}
								// Overrides the value set from "price", so the product's price is
								// the user price whenever fUserPrice exists.
								if (obj.has("fUserPrice")) {
									product.setPrice(obj.getString("fUserPrice"));
								}
								if (obj.has("fBasePrice")) {
									product.setBasePrice(obj.getString("fBasePrice"));
								}
								// optString yields "" for an absent key, and the later keys
								// overwrite these two calls. For example, is_company_payment "Yes"
								// with no user_product_payment_eDepartmentPaymentAllow leaves the
								// flag as "".
								product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));

								product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

								// An absent pickuptime key leaves the product's pickup times
								// untouched, while an empty array sets an empty list.
								if (obj.has("pickuptime")) {
									JSONArray pickupTimeArray = obj.getJSONArray("pickuptime");
									List<PickUpTime> pickupTimeList = new ArrayList<PickUpTime>();
									if (pickupTimeArray != null && pickupTimeArray.length() > 0) {
										for (int i = 0; i < pickupTimeArray.length(); i++) {
											JSONObject pickupTimeObj = pickupTimeArray.getJSONObject(i);
											PickUpTime pickupTime = new PickUpTime();
											if (pickupTimeObj != null) {
												if (pickupTimeObj.has("iDelay")) {
													pickupTime.setDelay(pickupTimeObj.getString("iDelay"));
												}
												if (pickupTimeObj.has("iPickupTimingsId")) {
													pickupTime.setPickupTimingsId(pickupTimeObj.getString("iPickupTimingsId"));
												}
												if (pickupTimeObj.has("iPickUpTimeId")) {
													pickupTime.setPickUpTimeId(pickupTimeObj.getString("iPickUpTimeId"));
												}
												if (pickupTimeObj.has("tOpeningTime")) {
													pickupTime.setOpeningTime(pickupTimeObj.getString("tOpeningTime"));
												}
												if (pickupTimeObj.has("tCloseTime")) {
													pickupTime.setCloseTime(pickupTimeObj.getString("tCloseTime"));
												}
												if (pickupTimeObj.has("tSlot")) {
													pickupTime.setSlot(pickupTimeObj.getString("tSlot"));
												}
												if (pickupTimeObj.has("iMaxOrder")) {
													pickupTime.setMaxOrder(pickupTimeObj.getString("iMaxOrder"));
												}
												if (pickupTimeObj.has("days")) {
													pickupTime.setDays(pickupTimeObj.getString("days"));
												}

												pickupTimeList.add(pickupTime);
											}
										}
									}
									product.setPickUpTimes(pickupTimeList);
								}
								// Stored options for this product are cleared before the new ones
								// are inserted, so options the server no longer sends do not
								// remain. This runs even without a product_options key, which
								// leaves the product with no stored options.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
								if (obj.has("product_options")) {
									JSONArray pOptionsArray = obj.getJSONArray("product_options");
									if (pOptionsArray != null && pOptionsArray.length() > 0) {
										List<ProductOption> options = new ArrayList<ProductOption>();
										for (int i = 0; i < pOptionsArray.length(); i++) {
											JSONObject optObj = pOptionsArray.getJSONObject(i);
											if (optObj != null) {
												ProductOption option = new ProductOption();
												if (optObj.has("option_id")) {
													option.setId(optObj.getString("option_id"));
												}
												if (optObj.has("option_name")) {
													option.setName(optObj.getString("option_name"));
												}
												if (optObj.has("price")) {
													option.setPrice(optObj.getString("price"));
												}

												// Stays "" when eStatus is absent, and then the
												// active flag keeps the ProductOption default.
												String optionStatus = "";
												if (optObj.has("eStatus")) {
													optionStatus = optObj.getString("eStatus");
													// Any status other than Disable or Inactive,
													// compared case-insensitively, counts as active.
													// "Active" gives true, and "inactive" gives false.
													if (!optObj.getString("eStatus").equalsIgnoreCase("Disable")
															&& !optObj.getString("eStatus").equalsIgnoreCase("Inactive")) {
														option.setActive(true);
													} else {
														option.setActive(false);
													}
												}

												options.add(option);
												ProductOptionDB productOptionDB = new ProductOptionDB();

												if (optObj.has("iProductOptionId")) {
													productOptionDB.setProductOptionId(optObj.getString("iProductOptionId"));
												}
												// The product's area id takes each option's iAreaId,
												// so the last option that has one replaces the value
												// read from area_id.
												if (optObj.has("iAreaId")) {
													productOptionDB.setAreaId(optObj.getString("iAreaId"));
													product.setAreaId(optObj.getString("iAreaId"));
												}
												if (optObj.has("iOptionId")) {
													productOptionDB.setOptionId(optObj.getString("iOptionId"));
													product.setAreaId(optObj.getString("iAreaId"));
												}

												// When both keys exist, option_id replaces iOptionId
												// in the stored record.
												if (optObj.has("option_id")) {
													productOptionDB.setOptionId(optObj.getString("option_id"));
												}

												if (optObj.has("vName")) {
													productOptionDB.setName(optObj.getString("vName"));
												}

												if (optObj.has("iProductId")) {
													productOptionDB.setProductId(optObj.getString("iProductId"));
												}

												if (optObj.has("eStatus")) {
													productOptionDB.setStatus(optObj.getString("eStatus"));
												}
												if (optObj.has("dtProductoptionsModifiedDate")) {
													productOptionDB.setModifiedDate(optObj.getString("dtProductoptionsModifiedDate"));
												}
												if (optObj.has("option_name")) {
													productOptionDB.setOptionName(optObj.getString("option_name"));
												}

												// Each option is inserted right away, so if a later
												// element throws, the rows written so far stay in
												// the database while the products list is never
												// inserted.
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);

												// getString throws if option_id, price or
												// option_name is missing. That aborts the whole
												// parse after this option's row has already been
												// inserted.
												coffee.getMySQLiteHelper(activity).updateOptionData(optObj.getString("option_id"),
														optObj.getString("price"), optObj.getString("option_name"), optionStatus);
											}
										}
										product.setProductOptions(options);
									}
								}
								products.add(product);
							}
						}
						// Reached only when every element parsed without an exception, so products
						// are stored all together or not at all.
						coffee.getMySQLiteHelper(activity).insertProducts(products);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
						preferences.getString("product_listing_sync_time", "");
						SharedPreferences.Editor edit = preferences.edit();
						// sync_time is read from element 0. If it is missing, the products are
						// already inserted, the preference is not updated, and the catch block
						// returns the area status read earlier.
						edit.putString("product_listing_sync_time", array.getJSONObject(0).getString("sync_time"));
						// commit writes synchronously on the calling thread and finishes before
						// the method returns.
						edit.commit();
					}
					// Returned whether or not success was 1, so callers cannot tell from the
					// result alone whether products were refreshed.
					return areaStatus;
				}
			}
		} catch (Exception e) {
			// Every failure, whether network, JSON or database, ends here and is printed, not
			// passed to the caller.
			e.printStackTrace();
		}
		return areaStatus;
	}

}
