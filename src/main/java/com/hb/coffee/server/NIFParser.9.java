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

/**
 * Static helpers that turn web service responses into model objects and persist them through the
 * Coffee SQLite helper.
 */
public class NIFParser {
	
	// Parses a refreshed product listing and stores the products, their pick-up times
	// and their options in the local database. Returns the location area status.
	public static String getRefreshedProductParsing(final Coffee coffee, final Activity parent, String jUrl) {
		String locationStatus = "";
		List<Product> productsList = new ArrayList<Product>();
		try {
			String response = WSUtils.get(jUrl);
			if (response != null) {
				JSONArray jsonArray = new JSONArray(response.toString());
				// An empty array stores nothing and leaves the returned status at its initial
				// value.
				if (jsonArray != null && jsonArray.length() > 0) {
					// Element 0 carries the response header (message, location_area_status,
					// success, sync_time), and the loop below also starts at index 0, so the same
					// object is parsed as a product too.
					coffee.setMessage(jsonArray.getJSONObject(0)
							.getString("message"));
					if (jsonArray.getJSONObject(0).has("location_area_status")) {
						locationStatus = jsonArray.getJSONObject(0)
								.getString("location_area_status");
					}
					// Only a success value of 1 leads to storing anything. Otherwise only the
					// message and the returned status are taken from element 0.
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						int length = jsonArray.length();
						JSONObject jsonObject;

						for (int jsoncount = 0; jsoncount < length; jsoncount++) {

							jsonObject = jsonArray.getJSONObject(jsoncount);

							// Products are added even when product_id is absent. Their id is then
							// whatever the model holds by default.
							if (jsonObject != null) {
								Product productModel = new Product();
								if(jsonObject.has("product_id"))
									productModel.setId(jsonObject.getString("product_id"));
								
								if(jsonObject.has("iSeqNo"))
									productModel.setSeqNo(jsonObject.getString("iSeqNo"));
								
								if (jsonObject.has("product_name"))
									productModel.setName(jsonObject
											.getString("product_name"));

								if (jsonObject.has("image_url"))
									productModel.setImageURL(jsonObject
											.getString("image_url"));

								if (jsonObject.has("description"))
									productModel.setDescription(jsonObject.getString(
											"description").trim());

								if (jsonObject.has("product_tag"))
									productModel.setProductTag(jsonObject
											.getString("product_tag"));

								if (jsonObject.has("price"))
									productModel.setPrice(jsonObject
											.getString("price"));

								if (jsonObject.has("vSelectedOptions"))
									productModel.setSelectedOptions(jsonObject
											.getString("vSelectedOptions"));

								if (jsonObject.has("area_id"))
									productModel.setAreaId(jsonObject
											.getString("area_id"));

								if (jsonObject.has("dtDeliveryDate"))
									productModel.setDeliveryDate(jsonObject
											.getString("dtDeliveryDate"));

								if (jsonObject.has("dtDeliveryTime"))
									productModel.setDeliveryTime(jsonObject
											.getString("dtDeliveryTime"));
								if (jsonObject.has("delivery_time"))
									productModel.setDeliveryDateString(jsonObject
											.getString("delivery_time"));
								if (jsonObject.has("Is_Branded"))
									productModel.setIsBranded(jsonObject
											.getString("Is_Branded"));

								if (jsonObject.has("product_label"))
									productModel.setProductLable(jsonObject
											.getString("product_label"));

								if (jsonObject.has("category_id"))
									productModel.setCategoryId(jsonObject
											.getString("category_id"));

								// This runs after category_id, so products_category wins when both
								// keys are present.
								if (jsonObject.has("products_category"))
									productModel.setCategoryId(jsonObject
											.getString("products_category"));

								if (jsonObject.has("category_name"))
									productModel.setCategoryName(jsonObject
											.getString("category_name"));

								if (jsonObject.has("area_name"))
									productModel.setAreaName(jsonObject
											.getString("area_name"));

								if (jsonObject.has("product_stock"))
									productModel.setStock(jsonObject
											.getString("product_stock"));

								if (jsonObject.has("expire_date"))
									productModel.setExpireDateString(jsonObject
											.getString("expire_date"));

								if (jsonObject.has("dtExpiryDate"))
									productModel.setExpireDateOnly(jsonObject
											.getString("dtExpiryDate"));

								if (jsonObject.has("dtExpiryTime"))
									productModel.setExpireTimeOnly(jsonObject
											.getString("dtExpiryTime"));

								// Only "Yes", in any case, counts as expired. Any other value sets
								// false.
								if (jsonObject.has("is_expired"))
									productModel
											.setExpired(jsonObject.getString(
													"is_expired")
													.equalsIgnoreCase("Yes"));

								// Only "Yes", in any case, counts as deliverable.
								if (jsonObject.has("is_deliverable"))
									productModel
											.setDeliverable(jsonObject
													.getString("is_deliverable")
													.equalsIgnoreCase("Yes"));

								if (jsonObject.has("location_area_status")) {

									productModel
											.setLocationAreaStatus(jsonObject
													.getString("location_area_status"));

								}

								// This runs after image_url, so cover_product_image replaces it
								// when both keys are present.
								if (jsonObject.has("cover_product_image"))
									productModel.setImageURL(jsonObject
											.getString("cover_product_image"));

								if (jsonObject.has("fAreaVat"))
									productModel.setVatOnArea(jsonObject
											.getString("fAreaVat"));

								if (jsonObject.has("vat_on_product"))
									productModel.setVatPercentage(jsonObject
											.getString("vat_on_product"));

								if (jsonObject.has("iMaxProductsPerDay"))
									productModel.setMaxProductsPerDay(jsonObject
											.getString("iMaxProductsPerDay"));

								if (jsonObject.has("freezed_products_per_day"))
									productModel
											.setFreezedProductsPerDay(jsonObject
													.getString("freezed_products_per_day"));

								if (jsonObject.has("user_price"))
									productModel.setUserPrice(jsonObject
											.getString("user_price"));

								productModel
										.setDepartmentPaymentAllowed(jsonObject
												.optString("is_company_payment"));

								productModel
										.setCreditCardPaymentAllowed(jsonObject
												.optString("is_card_payment"));

								// optString does not fail on a missing key, so these two calls
								// always run and overwrite the flags set from is_company_payment
								// and is_card_payment just above.
								productModel
										.setDepartmentPaymentAllowed(jsonObject
												.optString("user_product_payment_eDepartmentPaymentAllow"));

								productModel
										.setCreditCardPaymentAllowed(jsonObject
												.optString("user_product_payment_eCreditCard"));

								// setPickUpTimes is called only when the key exists. An empty
								// array gives an empty list, and null entries in it are skipped.
								if (jsonObject.has("pickuptime")) {
									JSONArray pickUpTimesArray = jsonObject
											.getJSONArray("pickuptime");
									List<PickUpTime> pickUpTimesList = new ArrayList<PickUpTime>();
									if (pickUpTimesArray != null
											&& pickUpTimesArray.length() > 0) {
										JSONObject pickUpTimmingJSON;
										for (int i = 0; i < pickUpTimesArray
												.length(); i++) {

											pickUpTimmingJSON = pickUpTimesArray
													.getJSONObject(i);
											PickUpTime pickUpTimesModel = new PickUpTime();
											if (pickUpTimmingJSON != null) {
												if (pickUpTimmingJSON
														.has("iDelay"))
													pickUpTimesModel
															.setDelay(pickUpTimmingJSON
																	.getString("iDelay"));

												if (pickUpTimmingJSON
														.has("iPickupTimingsId"))
													pickUpTimesModel
															.setPickupTimingsId(pickUpTimmingJSON
																	.getString("iPickupTimingsId"));

												if (pickUpTimmingJSON
														.has("iPickUpTimeId"))
													pickUpTimesModel
															.setPickUpTimeId(pickUpTimmingJSON
																	.getString("iPickUpTimeId"));

												if (pickUpTimmingJSON
														.has("tOpeningTime"))
													pickUpTimesModel
															.setOpeningTime(pickUpTimmingJSON
																	.getString("tOpeningTime"));

												if (pickUpTimmingJSON
														.has("tCloseTime"))
													pickUpTimesModel
															.setCloseTime(pickUpTimmingJSON
																	.getString("tCloseTime"));

												if (pickUpTimmingJSON
														.has("tSlot"))
													pickUpTimesModel
															.setSlot(pickUpTimmingJSON
																	.getString("tSlot"));
												if (pickUpTimmingJSON
														.has("iMaxOrder"))
													pickUpTimesModel
															.setMaxOrder(pickUpTimmingJSON
																	.getString("iMaxOrder"));
												
												if (pickUpTimmingJSON
														.has("days"))
													pickUpTimesModel
															.setDays(pickUpTimmingJSON
																	.getString("days"));
												
												pickUpTimesList
														.add(pickUpTimesModel);

											}

										}
									}
									productModel
											.setPickUpTimes(pickUpTimesList);
								}
								
								// Existing options are removed before parsing, so a product whose
								// entry has no product_options, or an empty array, ends up with no
								// stored options. The removal is not undone if a later step
								// throws.
								coffee.getMySQLiteHelper(parent)
								.deleteProductOptionsForProduct(productModel.getId());
								
								if (jsonObject.has("product_options")) {

									JSONArray productOptionsJsonArray = jsonObject
											.getJSONArray("product_options");
									if (productOptionsJsonArray != null
											&& productOptionsJsonArray.length() > 0) {

										List<ProductOption> productOptionList = new ArrayList<ProductOption>();

										JSONObject productOptionJsonObject;
										for (int i = 0; i < productOptionsJsonArray
												.length(); i++) {

											productOptionJsonObject = productOptionsJsonArray
													.getJSONObject(i);

											if (productOptionJsonObject != null) {

												ProductOption productOptionModel = new ProductOption();

												if (productOptionJsonObject
														.has("option_id"))
													productOptionModel
															.setId(productOptionJsonObject
																	.getString("option_id"));

												if (productOptionJsonObject
														.has("option_name"))
													productOptionModel
															.setName(productOptionJsonObject
																	.getString("option_name"));

												if (productOptionJsonObject
														.has("price"))
													productOptionModel
															.setPrice(productOptionJsonObject
																	.getString("price"));

												// When eStatus is absent, status keeps its initial
												// value for updateOptionData, and setActive is not
												// called, so the model's own default applies.
												String status="";
												if (productOptionJsonObject
														.has("eStatus")) {
													status = productOptionJsonObject
															.getString("eStatus");
													// The comparison ignores case. Only "Disable" or
													// "Inactive" marks the option inactive, and any
													// other value marks it active.
													if (productOptionJsonObject
															.getString(
																	"eStatus")
															.equalsIgnoreCase(
																	"Disable")
															|| productOptionJsonObject
																	.getString(
																			"eStatus")
																	.equalsIgnoreCase(
																			"Inactive"))
														productOptionModel
																.setActive(false);
													else
														productOptionModel
																.setActive(true);
												}

												productOptionList
														.add(productOptionModel);
												ProductOptionDB productOptionDB=new ProductOptionDB();
												
												if (productOptionJsonObject
														.has("iProductOptionId")){
													productOptionDB
															.setProductOptionId(productOptionJsonObject
																	.getString("iProductOptionId"));
												}
												if (productOptionJsonObject.has("iAreaId")){
													productOptionDB.setAreaId(productOptionJsonObject.getString("iAreaId"));
													// The option's iAreaId replaces the product's
													// area_id, and the last option that has one decides
													// the product's value.
													productModel.setAreaId(productOptionJsonObject.getString("iAreaId"));
												}
												if (productOptionJsonObject.has("iOptionId")){
													productOptionDB.setOptionId(productOptionJsonObject.getString("iOptionId"));
													productModel.setAreaId(productOptionJsonObject.getString("iAreaId"));
												}
												// This runs after iOptionId, so option_id wins when
												// both keys are present.
												if (productOptionJsonObject.has("option_id")){
													productOptionDB.setOptionId(productOptionJsonObject.getString("option_id"));
												}
												if (productOptionJsonObject.has("vName")){
													productOptionDB.setName(productOptionJsonObject.getString("vName"));
												}
												if (productOptionJsonObject.has("iProductId")){
													productOptionDB.setProductId(productOptionJsonObject.getString("iProductId"));
												}
												if (productOptionJsonObject.has("eStatus")){
													productOptionDB.setStatus(productOptionJsonObject.getString("eStatus"));
												}
												if (productOptionJsonObject.has("dtProductoptionsModifiedDate")){
													productOptionDB.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
												}
												if (productOptionJsonObject.has("option_name")){
													productOptionDB.setOptionName(productOptionJsonObject.getString("option_name"));
												}
												
												coffee.getMySQLiteHelper(parent)
												.insertProductOptionDB(
														productOptionDB);
												// getString throws when option_id, price or
												// option_name is missing. That aborts the whole
												// parse into the catch below, so no products are
												// inserted and the sync time is not saved. Options
												// already deleted or inserted for earlier products
												// stay as they are.
												coffee.getMySQLiteHelper(parent)
														.updateOptionData(
																productOptionJsonObject
																		.getString("option_id"),
																productOptionJsonObject
																		.getString("price"),
																productOptionJsonObject
																		.getString("option_name"),
																status);
												
											}
											

										}
										productModel
												.setProductOptions(productOptionList);
									}
								}

								productsList.add(productModel);

							}

						}

						// All parsed products are written in one call, and only after every
						// element parsed without an exception.
						coffee.getMySQLiteHelper(parent).insertProducts(
								productsList);
						
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(parent);

						String prefKey = "product_listing_sync_time";

						sharedPreferences.getString(prefKey, "");

						SharedPreferences.Editor editor = sharedPreferences.edit();
						
						// The sync time is written only after insertProducts returns. If sync_time
						// is missing, getString throws here, leaving the products stored but the
						// previous sync time in place.
						editor.putString(prefKey, jsonArray
								.getJSONObject(0).getString("sync_time"));

						editor.commit();
					
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		// This is taken from element 0 only and is returned whether or not success was 1.
		return locationStatus;
	}
}
