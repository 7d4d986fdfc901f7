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

/**
 * Parses the product listing response: it reads products, their options,
 * pickup times and shift data, stores them locally, and saves the sync time.
 */
public class AteaFacilityParser {

	/**
	 * Returns location_area_status from the first array element, or "" when the response is null,
	 * empty or fails to parse. It also sets the message and stores products, options and the sync
	 * time.
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee,
			Activity activity, String json) {
		List<Product> productList = new ArrayList<Product>();
		String resumeStatus = "";
		try {
			String strJson = WSUtils.get(json);
			if (strJson == null) {
				return "";
			} else {
				JSONArray jsonArray = new JSONArray(strJson);
				if (jsonArray != null && jsonArray.length() > 0) {
					// A missing "message" throws before the status is read, so the catch returns
					// "".
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					
					if (jsonArray.getJSONObject(0).has("location_area_status")) {
						resumeStatus = jsonArray.getJSONObject(0).getString(
								"location_area_status");
					}
				} else {
					return "";
				}

				// Success is read from the first element only. If it is not 1, nothing is stored,
				// but the area status is still returned.
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					List<CategoryShiftType> shiftlist = new ArrayList<CategoryShiftType>();
					for (int j = 0; j < jsonArray.length(); j++) { // loop for
																	// getting
																	// data
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						if (jsonObject != null) {
							Product product = new Product();
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject
										.getString("product_id"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject
										.getString("area_id"));
							}

							if (jsonObject.has("iSeqNo")) {
								product.setSeqNo(jsonObject.getString("iSeqNo"));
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
								product.setDescription(jsonObject.getString(
										"description").trim());
							}

							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject
										.getString("product_tag"));
							}

							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}

							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject
										.getString("vSelectedOptions"));
							}

							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject
										.getString("dtDeliveryDate"));
							}

							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject
										.getString("dtDeliveryTime"));
							}

							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject
										.getString("delivery_time"));
							}

							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject
										.getString("Is_Branded"));
							}

							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject
										.getString("product_label"));
							}

							if (jsonObject.has("product_stock")) {
								product.setStock(jsonObject
										.getString("product_stock"));
							}

							if (jsonObject.has("expire_date")) {
								product.setExpireDateString(jsonObject
										.getString("expire_date"));
							}

							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject
										.getString("dtExpiryDate"));
							}

							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject
										.getString("dtExpiryTime"));
							}

							// Only "Yes", in any case, counts as true. When the key is absent, the
							// setter is not called.
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject
										.getString("is_expired")
										.equalsIgnoreCase("Yes"));
							}

							if (jsonObject.has("is_deliverable")) {
								product.setDeliverable(jsonObject
										.getString("is_deliverable")
										.equalsIgnoreCase("Yes"));
							}

							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject
										.getString("category_id"));
							}

							// When both keys are present, products_category overrides category_id.
							if (jsonObject.has("products_category")) {
								product.setCategoryId(jsonObject
										.getString("products_category"));
							}

							if (jsonObject.has("is_fav")) {
								product.setFavorite(jsonObject
										.getString("is_fav").equalsIgnoreCase(
												"Yes"));
							}

							// When both keys are present, cover_product_image replaces image_url.
							if (jsonObject.has("cover_product_image")) {
								product.setImageURL(jsonObject
										.getString("cover_product_image"));
							}

							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject
										.getString("fAreaVat"));
							}

							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject
										.getString("vat_on_product"));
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
								product.setUserPrice(jsonObject
										.getString("user_price"));
							}

							if (jsonObject.has("categories")) {
								JSONArray jsonArrayCategories = jsonObject
										.optJSONArray("categories");
								// Only the first category's breakfast, lunch and takeaway flags
								// are used.
								if (jsonArrayCategories != null
										&& jsonArrayCategories.length() > 0) {
									JSONObject jsonCategories = jsonArrayCategories
											.optJSONObject(0);
									if(jsonCategories!=null){
										product.setIsBreakfastCategoryType(jsonCategories.optString("is_breakfast"));
										product.setIsLunchCategoryType(jsonCategories.optString("is_lunch"));
										product.setIsTakeAwayCategoryType(jsonCategories.optString("is_takeaway"));
									}
									
								}

							}

							// shift times come with the first product only and are shared by the rest
							if (j == 0){
								if (jsonObject
										.has("shift_time")) {
									JSONArray shiftarr = null;
									shiftarr = jsonObject.optJSONArray("shift_time");
									if (shiftarr != null && shiftarr.length() > 0) {
										shiftlist = new ArrayList<CategoryShiftType>();
										for (int p1 = 0; p1 < shiftarr.length(); p1++) {
											CategoryShiftType ctype = new CategoryShiftType();
											JSONObject jsonObjshift = shiftarr
													.getJSONObject(p1);
											if (jsonObjshift != null) {
												ctype.setShiftType(jsonObjshift.optString("shift"));
												ctype.setShiftOpen(jsonObjshift
														.optString("shift_open"));
												ctype.setShiftClose(jsonObjshift
														.optString("shift_close"));
												shiftlist.add(ctype);
											}
										}
										product.setProductCategoryShifts(shiftlist);
									}
								}
							}
							else{
								// All later products share the same list instance built for the
								// first product.
								product.setProductCategoryShifts(shiftlist);
							}

							product.setDepartmentPaymentAllowed(jsonObject
									.optString("is_company_payment"));
							product.setCreditCardPaymentAllowed(jsonObject
									.optString("is_card_payment"));

							// optString gives "" for a missing key, so these two calls always
							// overwrite is_company_payment and is_card_payment, even with "".
							product.setDepartmentPaymentAllowed(jsonObject
									.optString("user_product_payment_eDepartmentPaymentAllow"));

							product.setCreditCardPaymentAllowed(jsonObject
									.optString("user_product_payment_eCreditCard"));

							// A pickuptime value that is not an array throws and ends the whole
							// parse.
							if (jsonObject.has("pickuptime")) {
								JSONArray jsaPickUp = jsonObject
										.getJSONArray("pickuptime");
								List<PickUpTime> pickupTimes = new ArrayList<PickUpTime>();
								if (jsaPickUp != null && jsaPickUp.length() > 0) {
									for (int k = 0; k < jsaPickUp.length(); k++) {
										JSONObject jObj1 = jsaPickUp
												.getJSONObject(k);
										PickUpTime time = new PickUpTime();
										if (jObj1 != null) {
											if (jObj1.has("iDelay")) {
												time.setDelay(jObj1
														.getString("iDelay"));
											}

											if (jObj1.has("iPickupTimingsId")) {
												time.setPickupTimingsId(jObj1
														.getString("iPickupTimingsId"));
											}

											if (jObj1.has("iPickUpTimeId")) {
												time.setPickUpTimeId(jObj1
														.getString("iPickUpTimeId"));
											}

											if (jObj1.has("tOpeningTime")) {
												time.setOpeningTime(jObj1
														.getString("tOpeningTime"));
											}

											if (jObj1.has("tCloseTime")) {
												time.setCloseTime(jObj1
														.getString("tCloseTime"));
											}

											if (jObj1.has("tSlot")) {
												time.setSlot(jObj1
														.getString("tSlot"));
											}

											if (jObj1.has("iMaxOrder")) {
												time.setMaxOrder(jObj1
														.getString("iMaxOrder"));
											}

											if (jObj1.has("days")) {
												time.setDays(jObj1
														.getString("days"));
											}
											pickupTimes.add(time);
										}
									}
								}
								product.setPickUpTimes(pickupTimes);
							}

							// Stored options are cleared before the new ones are inserted. This
							// also runs when product_options is absent, so the product is left
							// with no stored options.
							coffee.getMySQLiteHelper(activity)
									.deleteProductOptionsForProduct(
											product.getId());
							if (jsonObject.has("product_options")) {
								JSONArray jsArry = jsonObject
										.getJSONArray("product_options");
								if (jsArry != null && jsArry.length() > 0) {
									List<ProductOption> productOptions = new ArrayList<ProductOption>();
									for (int i = 0; i < jsArry.length(); i++) {
										// Stays "" when eStatus is missing, and "" is what reaches
										// updateOptionData.
										String eStatus = "";
										JSONObject jsObj = jsArry
												.getJSONObject(i);
										if (jsObj != null) {
											ProductOption option = new ProductOption();
											if (jsObj.has("option_id")) {
												option.setId(jsObj
														.getString("option_id"));
											}

											if (jsObj.has("option_name")) {
												option.setName(jsObj
														.getString("option_name"));
											}

											if (jsObj.has("price")) {
												option.setPrice(jsObj
														.getString("price"));
											}

											if (jsObj.has("eStatus")) {
												eStatus = jsObj
														.getString("eStatus");
												// Only "Disable" or "Inactive", in any case, marks
												// an option inactive. Any other value marks it
												// active. Without the key, setActive is not called.
												if (jsObj
														.getString("eStatus")
														.equalsIgnoreCase(
																"Disable")
														|| jsObj.getString(
																"eStatus")
																.equalsIgnoreCase(
																		"Inactive")) {
													option.setActive(false);
												} else {
													option.setActive(true);
												}

											}
											productOptions.add(option);

											ProductOptionDB poptionDBs = new ProductOptionDB();
											if (jsObj.has("iProductOptionId")) {
												poptionDBs
														.setProductOptionId(jsObj
																.getString("iProductOptionId"));
											}

											if (jsObj.has("iAreaId")) {
												poptionDBs.setAreaId(jsObj
														.getString("iAreaId"));
												// Each option's iAreaId overwrites the product's
												// area_id, so the last option that has one wins.
												product.setAreaId(jsObj
														.getString("iAreaId"));
											}

											if (jsObj.has("iOptionId")) {
												poptionDBs
														.setOptionId(jsObj
																.getString("iOptionId"));
											}

											// When both keys are present, option_id overrides
											// iOptionId.
											if (jsObj.has("option_id")) {
												poptionDBs
														.setOptionId(jsObj
																.getString("option_id"));
											}

											if (jsObj.has("vName")) {
												poptionDBs.setName(jsObj
														.getString("vName"));
											}

											if (jsObj.has("iProductId")) {
												poptionDBs
														.setProductId(jsObj
																.getString("iProductId"));
											}

											if (jsObj.has("eStatus")) {
												poptionDBs.setStatus(jsObj
														.getString("eStatus"));
											}

											if (jsObj
													.has("dtProductoptionsModifiedDate")) {
												poptionDBs
														.setModifiedDate(jsObj
																.getString("dtProductoptionsModifiedDate"));
											}

											if (jsObj.has("option_name")) {
												poptionDBs.setOptionName(jsObj
														.getString("option_name"));
											}

											coffee.getMySQLiteHelper(activity)
													.insertProductOptionDB(
															poptionDBs);

											// getString throws if option_id, price or option_name
											// is missing. That ends the whole parse, while
											// products and options handled before it stay stored.
											coffee.getMySQLiteHelper(activity)
													.updateOptionData(
															jsObj.getString("option_id"),
															jsObj.getString("price"),
															jsObj.getString("option_name"),
															eStatus);
										}
									}
									// Set only when the array has at least one element. Otherwise
									// the product's option list is left untouched.
									product.setProductOptions(productOptions);
								}
							}

							productList.add(product);
						}
						coffee.getMySQLiteHelper(activity).insertProducts(
								productList);
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(activity);
						preferences.getString("product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"product_listing_sync_time",
								jsonArray.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resumeStatus;

	}
}
