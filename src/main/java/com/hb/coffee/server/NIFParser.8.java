package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
import org.json.JSONObject;

// Parses the product listing response, storing products with their options, shift times and
// pickup times, and saves the sync time in shared preferences.
public class NIFParser {

	/**
	 * Returns the first element's location_area_status, or "" when the response is null, has no
	 * elements, lacks that key, or parsing fails before the key is read.
	 */
	public static String getProductsResumeStatusParsing(Coffee objCoffee,
			Activity activity, String serverResponse) {
		List<Product> products = new ArrayList<Product>();
		String status = "";
		try {
			serverResponse = WSUtils.get(serverResponse);
			if (serverResponse == null) {
				return status;
			}
			JSONArray jArray = new JSONArray(serverResponse);
			if (jArray.length() > 0) {
				// getString throws when message is missing. That happens before status is read, so
				// the method then returns "".
				objCoffee.setMessage(jArray.getJSONObject(0).getString(
						"message"));
				if (jArray.getJSONObject(0).has("location_area_status")) {
					status = jArray.getJSONObject(0).getString(
							"location_area_status");
				}

				// Only the first element's success flag decides whether any element is stored.
				// When it is not 1, the message and status are still kept.
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					// Every product after the first gets this same list instance. If the first
					// element has no shift_time, or it is empty, they all get this empty list.
					List<CategoryShiftType> listShiftTypes = new ArrayList<CategoryShiftType>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						if (json != null) {
							Product product = new Product();
							if (json.has("product_id")) {
								product.setId(json.getString("product_id"));
							}
							if (json.has("area_id")) {
								product.setAreaId(json.getString("area_id"));
							}
							if (json.has("iSeqNo")) {
								product.setSeqNo(json.getString("iSeqNo"));
							}
							if (json.has("product_name")) {
								product.setName(json.getString("product_name"));
							}
							if (json.has("image_url")) {
								product.setImageURL(json
										.getString("image_url"));
							}
							if (json.has("description")) {
								product.setDescription(json.getString(
										"description").trim());
							}
							if (json.has("product_tag")) {
								product.setProductTag(json
										.getString("product_tag"));
							}
							if (json.has("price")) {
								product.setPrice(json.getString("price"));
							}
							if (json.has("vSelectedOptions")) {
								product.setSelectedOptions(json
										.getString("vSelectedOptions"));
							}
							if (json.has("dtDeliveryDate")) {
								product.setDeliveryDate(json
										.getString("dtDeliveryDate"));
							}
							if (json.has("dtDeliveryTime")) {
								product.setDeliveryTime(json
										.getString("dtDeliveryTime"));
							}
							if (json.has("delivery_time")) {
								product.setDeliveryDateString(json
										.getString("delivery_time"));
							}
							if (json.has("Is_Branded")) {
								product.setIsBranded(json
										.getString("Is_Branded"));
							}							
							if (json.has("product_label")) {
								product.setProductLable(json
										.getString("product_label"));
							}
							if (json.has("product_stock")) {
								product.setStock(json.getString("product_stock"));
							}
							if (json.has("expire_date")) {
								product.setExpireDateString(json
										.getString("expire_date"));
							}
							if (json.has("dtExpiryDate")) {
								product.setExpireDateOnly(json
										.getString("dtExpiryDate"));
							}
							if (json.has("dtExpiryTime")) {
								product.setExpireTimeOnly(json
										.getString("dtExpiryTime"));
							}
							// Only "Yes", in any letter case, gives true; any other value gives
							// false. A missing key leaves the product's own default.
							if (json.has("is_expired")) {
								product.setExpired(json.getString("is_expired")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (json.has("is_deliverable")) {
								product.setDeliverable(json
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes") ? true : false);
							}
							if (json.has("category_id")) {
								product.setCategoryId(json
										.getString("category_id"));
							}
							// Read after category_id, so products_category wins when both are
							// present.
							if (json.has("products_category")) {
								product.setCategoryId(json
										.getString("products_category"));
							}
							if (json.has("is_fav")) {
								product.setFavorite(json.getString("is_fav")
										.equalsIgnoreCase("Yes") ? true : false);
							}

							// Read after image_url, so a cover image replaces the plain image URL.
							if (json.has("cover_product_image")) {
								product.setImageURL(json
										.getString("cover_product_image"));
							}
							if (json.has("fAreaVat")) {
								product.setVatOnArea(json
										.getString("fAreaVat"));
							}
							if (json.has("vat_on_product")) {
								product.setVatPercentage(json
										.getString("vat_on_product"));
							}
							if (json.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(json
										.getString("iMaxProductsPerDay"));
							}
							if (json.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(json
										.getString("freezed_products_per_day"));
							}
							if (json.has("user_price")) {
								product.setUserPrice(json
										.getString("user_price"));
							}
							// Only the first category entry sets the breakfast, lunch and takeaway
							// flags.
							if (json.has("categories")) {
								JSONArray categoriesJsonArray = json
										.optJSONArray("categories");
								if (categoriesJsonArray != null
										&& categoriesJsonArray.length() > 0) {
									JSONObject categoriesJson = categoriesJsonArray
											.optJSONObject(0);
									if (categoriesJson != null) {
										product.setIsBreakfastCategoryType(categoriesJson
												.optString("is_breakfast"));
										product.setIsLunchCategoryType(categoriesJson
												.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(categoriesJson
												.optString("is_takeaway"));
									}
								}
							}
							// Shift times come with the first product only and are shared by the rest
							if (i == 0) {
								if (json.has("shift_time")) {
									JSONArray shiftTimeJsonArray = json
											.optJSONArray("shift_time");
									if (shiftTimeJsonArray != null
											&& shiftTimeJsonArray.length() > 0) {
										listShiftTypes = new ArrayList<CategoryShiftType>();
										for (int shiftTimeIndex = 0; shiftTimeIndex < shiftTimeJsonArray
												.length(); shiftTimeIndex++) {
											CategoryShiftType objCategoryShiftType = new CategoryShiftType();
											JSONObject shiftTimeJson = shiftTimeJsonArray
													.getJSONObject(shiftTimeIndex);
											if (shiftTimeJson != null) {
												objCategoryShiftType
														.setShiftType(shiftTimeJson
																.optString("shift"));
												objCategoryShiftType
														.setShiftOpen(shiftTimeJson
																.optString("shift_open"));
												objCategoryShiftType
														.setShiftClose(shiftTimeJson
																.optString("shift_close"));
												listShiftTypes
														.add(objCategoryShiftType);
											}
										}
										product.setProductCategoryShifts(listShiftTypes);
									}
								}
							} else {
								product.setProductCategoryShifts(listShiftTypes);
							}
							// optString yields "" for a missing key, so the user-level keys read
							// below always replace these company-level values, even when the
							// user-level keys are absent.
							product.setDepartmentPaymentAllowed(json
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(json
									.optString("is_card_payment"));
							product.setDepartmentPaymentAllowed(json
									.optString("user_product_payment_eDepartmentPaymentAllow"));
							product.setCreditCardPaymentAllowed(json
									.optString("user_product_payment_eCreditCard"));

							// A present but empty pickuptime array still sets an empty list. Null
							// entries are skipped.
							if (json.has("pickuptime")) {
								JSONArray JArrRules = json
										.getJSONArray("pickuptime");
								List<PickUpTime> listPickupTimes = new ArrayList<PickUpTime>();
								if (JArrRules != null && JArrRules.length() > 0) {
									for (int m = 0; m < JArrRules.length(); m++) {

										JSONObject mColObj = JArrRules
												.getJSONObject(m);
										PickUpTime pickupTime = new PickUpTime();
										if (mColObj != null) {
											if (mColObj.has("iDelay")) {
												pickupTime.setDelay(mColObj
														.getString("iDelay"));
											}
											if (mColObj
													.has("iPickupTimingsId")) {
												pickupTime
														.setPickupTimingsId(mColObj
																.getString("iPickupTimingsId"));
											}
											if (mColObj.has("iPickUpTimeId")) {
												pickupTime
														.setPickUpTimeId(mColObj
																.getString("iPickUpTimeId"));
											}
											if (mColObj.has("tOpeningTime")) {
												pickupTime
														.setOpeningTime(mColObj
																.getString("tOpeningTime"));
											}
											if (mColObj.has("tCloseTime")) {
												pickupTime
														.setCloseTime(mColObj
																.getString("tCloseTime"));
											}
											if (mColObj.has("tSlot")) {
												pickupTime.setSlot(mColObj
														.getString("tSlot"));
											}
											if (mColObj.has("iMaxOrder")) {
												pickupTime
														.setMaxOrder(mColObj
																.getString("iMaxOrder"));
											}
											if (mColObj.has("days")) {
												pickupTime.setDays(mColObj
														.getString("days"));
											}
											listPickupTimes.add(pickupTime);
										}
									}
								}
								product.setPickUpTimes(listPickupTimes);
							}
							// A product's stored options are deleted before its options are
							// inserted again, so options the server no longer sends do not remain.
							// This runs even without product_options, which leaves such a product
							// with no stored options.
							objCoffee
									.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());
							// Options are attached to the product only when the array has at least
							// one entry.
							if (json.has("product_options")) {
								JSONArray JArrRules = json
										.getJSONArray("product_options");
								if (JArrRules != null && JArrRules.length() > 0) {
									List<ProductOption> listProductOption = new ArrayList<ProductOption>();
									for (int m = 0; m < JArrRules.length(); m++) {
										JSONObject mColObj = JArrRules
												.getJSONObject(m);
										if (mColObj != null) {
											ProductOption productOption = new ProductOption();
											if (mColObj.has("option_id")) {
												productOption
														.setId(mColObj
																.getString("option_id"));
											}
											if (mColObj.has("option_name")) {
												productOption
														.setName(mColObj
																.getString("option_name"));
											}
											if (mColObj.has("price")) {
												productOption.setPrice(mColObj
														.getString("price"));
											}
											// Stays "" when eStatus is missing, and that empty
											// value is what updateOptionData receives.
											String eStatus = "";
											if (mColObj.has("eStatus")) {
												eStatus = mColObj
														.getString("eStatus");
												// Disable or Inactive, in any letter case, marks the
												// option inactive; any other present value marks it
												// active.
												if (mColObj.getString(
														"eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| mColObj
																.getString(
																		"eStatus")
																.equalsIgnoreCase(
																		"Inactive")) {
													productOption
															.setActive(false);
												} else {
													productOption
															.setActive(true);
												}
											}
											listProductOption.add(productOption);
											ProductOptionDB db = new ProductOptionDB();
											if (mColObj
													.has("iProductOptionId")) {
												db.setProductOptionId(mColObj
														.getString("iProductOptionId"));
											}
											if (mColObj.has("iAreaId")) {
												db.setAreaId(mColObj
														.getString("iAreaId"));
												// An option's iAreaId replaces the product's
												// area_id, so the last option carrying it wins.
												product.setAreaId(mColObj
														.getString("iAreaId"));
											}
											if (mColObj.has("iOptionId")) {
												db.setOptionId(mColObj
														.getString("iOptionId"));
											}
											// option_id is read after iOptionId, so it wins when
											// both are present.
											if (mColObj.has("option_id")) {
												db.setOptionId(mColObj
														.getString("option_id"));
											}
											if (mColObj.has("vName")) {
												db.setName(mColObj
														.getString("vName"));
											}
											if (mColObj.has("iProductId")) {
												db.setProductId(mColObj
														.getString("iProductId"));
											}
											if (mColObj.has("eStatus")) {
												db.setStatus(mColObj
														.getString("eStatus"));
											}
											if (mColObj
													.has("dtProductoptionsModifiedDate")) {
												db.setModifiedDate(mColObj
														.getString("dtProductoptionsModifiedDate"));
											}
											if (mColObj.has("option_name")) {
												db.setOptionName(mColObj
														.getString("option_name"));
											}

											objCoffee
													.getMySQLiteHelper(activity)
													.insertProductOptionDB(db);
											// getString throws if option_id, price or option_name
											// is missing. That ends the whole parse in the catch
											// block, after this product's options were already
											// deleted.
											objCoffee
													.getMySQLiteHelper(activity)
													.updateOptionData(
															mColObj.getString("option_id"),
															mColObj.getString("price"),
															mColObj.getString("option_name"),
															eStatus);
										}
									}
									product.setProductOptions(listProductOption);
								}
							}
							products.add(product);
						}
						objCoffee.getMySQLiteHelper(activity).insertProducts(
								products);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(activity);
						preferences.getString(
								"product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						// Sync time comes from the first element. If it is missing, getString
						// throws and the preference is not written.
						editor.putString("product_listing_sync_time", jArray
								.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			// Every failure is swallowed here. The caller gets whatever status was read before the
			// failure.
			e.printStackTrace();
		}
		return status;
	}

}
