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
import com.hb.coffee.retrofit.WSClient;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the product listing response into Product objects and mirrors each product's options into
 * the local SQLite store.
 */
public class TorviDexParser {

	/**
	 * This method is used to get products from server and parse product data.
	 * Each product's options are stored in the local database along with the products.
	 * 
	 * @return list as List<Product>
	 */
	public static List<Product> getProductsParsing(Coffee coffee, String strURL, Activity activity) {

		List<Product> products = new ArrayList<Product>();

		try
		{
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

			sharedPrefs.getString("product_listing_sync_time", "");

			String response = WSClient
					.getInstance()
					.request(WSClient.getRetroFitAPIListener().get(strURL));


		// An empty or null response skips parsing, and the empty list is returned.
		if (!TextUtils.isEmpty(response))
		{

			JSONArray jsonArray = new JSONArray(response);
			if(jsonArray.length()>0){

				// getString throws if the first element has no message, which ends in the catch
				// below with an empty list.
				coffee.setMessage(jsonArray.getJSONObject(0)
						.getString("message"));
				// Only the first element's success flag is checked; when it is not 1, nothing is
				// stored and an empty list is returned.
				if (jsonArray.getJSONObject(0).getInt(
						"success") == 1)
				{

					List<CategoryShiftType> list = new ArrayList<CategoryShiftType>();

					// Index 0 is parsed as a product too, so the first element carries both the
					// response status fields and a product.
					for (int intJSONLooper = 0; intJSONLooper < jsonArray.length(); intJSONLooper++) {

						JSONObject objProductListing = jsonArray.getJSONObject(intJSONLooper);

						if (objProductListing != null) {

							Product product = new Product();

							if (objProductListing
									.has("product_id"))
								product.setId(objProductListing
										.getString("product_id"));

							if (objProductListing
									.has("is_deliverable"))
							{
								// Only "Yes", in any letter case, counts as true; any other string
								// gives false.
								product.setDeliverable(objProductListing
										.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
							}

							if (objProductListing
									.has("is_expired"))
								product.setExpired(objProductListing
										.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);

							if (objProductListing
									.has("dtExpiryTime"))
								product.setExpireTimeOnly(objProductListing
										.getString("dtExpiryTime"));


							if (objProductListing
									.has("dtExpiryDate"))
								product.setExpireDateOnly(objProductListing
										.getString("dtExpiryDate"));

							if (objProductListing
									.has("expire_date"))
								product.setExpireDateString(objProductListing
										.getString("expire_date"));

							if (objProductListing
									.has("product_stock"))
								product
										.setStock(objProductListing
												.getString("product_stock"));

							if (objProductListing
									.has("product_label"))
								product
										.setProductLable(objProductListing
												.getString("product_label"));

							if (objProductListing
									.has("Is_Branded"))
								product
										.setIsBranded(objProductListing
												.getString("Is_Branded"));

							if (objProductListing
									.has("delivery_time"))
								product
										.setDeliveryDateString(objProductListing
												.getString("delivery_time"));

							if (objProductListing
									.has("dtDeliveryTime"))
								product
										.setDeliveryTime(objProductListing
												.getString("dtDeliveryTime"));

							if (objProductListing
									.has("dtDeliveryDate"))
								product
										.setDeliveryDate(objProductListing
												.getString("dtDeliveryDate"));

							if (objProductListing
									.has("vSelectedOptions"))
								product
										.setSelectedOptions(objProductListing
												.getString("vSelectedOptions"));

							if (objProductListing
									.has("price"))
								product
										.setPrice(objProductListing
												.getString("price"));

							if (objProductListing
									.has("product_tag"))
								product
										.setProductTag(objProductListing
												.getString("product_tag"));

							if (objProductListing
									.has("description"))
								product
										.setDescription(objProductListing
												.getString("description").trim());

							if (objProductListing
									.has("image_url"))
								product
										.setImageURL(objProductListing
												.getString("image_url"));

							if (objProductListing
									.has("product_name"))
								product
										.setName(objProductListing
												.getString("product_name"));

							if (objProductListing
									.has("iSeqNo"))
								product
										.setSeqNo(objProductListing
												.getString("iSeqNo"));

							if (objProductListing.has("area_id"))
								product.setAreaId(objProductListing
										.getString("area_id"));

							if (objProductListing.has("category_id"))
								product.setCategoryId(objProductListing
										.getString("category_id"));

							// Runs after category_id, so products_category wins when both keys are
							// present.
							if (objProductListing.has("products_category"))
								product.setCategoryId(objProductListing
										.getString("products_category"));

							if (objProductListing
									.has("category_name"))
								product.setCategoryName(objProductListing
										.getString("category_name"));

							if (objProductListing
									.has("area_name"))
								product.setAreaName(objProductListing
										.getString("area_name"));

							if (objProductListing
									.has("is_fav"))
								product
										.setFavorite(objProductListing
												.getString("is_fav").equalsIgnoreCase("Yes") ? true
												: false);

							if (objProductListing
									.has("fAreaVat"))
								product
										.setVatOnArea(objProductListing
												.getString("fAreaVat"));

							if (objProductListing.has("vat_on_product"))
								product.setVatPercentage(objProductListing
										.getString("vat_on_product"));

							if (objProductListing.has("iMaxProductsPerDay"))
								product
										.setMaxProductsPerDay(objProductListing
												.getString("iMaxProductsPerDay"));

							if (objProductListing
									.has("freezed_products_per_day"))
								product
										.setFreezedProductsPerDay(objProductListing
												.getString("freezed_products_per_day"));

							if (objProductListing
									.has("user_price"))
								product
										.setUserPrice(objProductListing
												.getString("user_price"));

							// Runs after the price key, so fUserPrice replaces price when both are
							// present.
							if (objProductListing
									.has("fUserPrice"))
								product
										.setPrice(objProductListing
												.getString("fUserPrice"));

							if (objProductListing
									.has("fBasePrice"))
								product
										.setBasePrice(objProductListing
												.getString("fBasePrice"));

                            if (objProductListing.has("categories"))
                            {
                                // optJSONArray returns null when categories is not an array, so
                                // such a value is ignored. Only the first category object is read.
                                JSONArray jsonArrayCategoryDetailValue = objProductListing.optJSONArray("categories");
                                if(jsonArrayCategoryDetailValue != null && jsonArrayCategoryDetailValue.length() > 0){

                                    JSONObject jsonObjectCategoryDetail = jsonArrayCategoryDetailValue.optJSONObject(0);
                                    if(jsonObjectCategoryDetail != null){

                                        // optString gives an empty string for a missing flag, so
                                        // these setters always run once a category object exists.
                                        product.setIsBreakfastCategoryType(jsonObjectCategoryDetail.optString("is_breakfast"));
                                        product.setIsLunchCategoryType(jsonObjectCategoryDetail.optString("is_lunch"));
                                        product.setIsTakeAwayCategoryType(jsonObjectCategoryDetail.optString("is_takeaway"));
                                    }
                                }
                            }

                            // Shift times come only with the first product and are shared by the rest
                            if(intJSONLooper == 0) {
                                if (objProductListing.has("shift_time")) {
                                    JSONArray jsonArrayShiftTypeValue = objProductListing.optJSONArray("shift_time");
                                    if (jsonArrayShiftTypeValue != null && jsonArrayShiftTypeValue.length() > 0) {
                                        list = new ArrayList<CategoryShiftType>();
                                        for (int i = 0; i < jsonArrayShiftTypeValue.length(); i++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject jsonObjectCategoryDetail = jsonArrayShiftTypeValue.getJSONObject(i);

                                            if (jsonObjectCategoryDetail != null) {
                                                categoryShiftType.setShiftType(jsonObjectCategoryDetail.optString("shift"));
                                                categoryShiftType.setShiftOpen(jsonObjectCategoryDetail.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jsonObjectCategoryDetail.optString("shift_close"));

                                                list.add(categoryShiftType);
                                            }
                                        }
                                        product.setProductCategoryShifts(list);
                                    }
                                }
                            }else{
                                product.setProductCategoryShifts(list);
                            }

                            product.setDepartmentPaymentAllowed(objProductListing
                                    .optString(
                                            "is_company_payment"));
                            product.setCreditCardPaymentAllowed(objProductListing
                                    .optString(
                                            "is_card_payment"));

                            // These run after the is_company_payment and is_card_payment lines and
                            // always overwrite them. optString gives an empty string when the key
                            // is absent, so only the user_product_payment values survive.
                            product.setDepartmentPaymentAllowed(objProductListing
                                    .optString(
                                            "user_product_payment_eDepartmentPaymentAllow"));
                            product.setCreditCardPaymentAllowed(objProductListing
                                    .optString(
                                            "user_product_payment_eCreditCard"));

							if (objProductListing
									.has("pickuptime"))
							{
								// getJSONArray throws if pickuptime is not an array, which aborts
								// the whole parse.
								JSONArray array = objProductListing
										.getJSONArray("pickuptime");

								List<PickUpTime> pickupList = new ArrayList<PickUpTime>();
								if(array != null && array.length()>0){
									{
										for (int i = 0; i < array.length(); i++)
										{
											JSONObject jsonObject = array
													.getJSONObject(i);

											PickUpTime pickupTime = new PickUpTime();

											if (jsonObject != null)
											{
												if (jsonObject
														.has("iDelay"))
													pickupTime
															.setDelay(jsonObject
																	.getString("iDelay"));

												if (jsonObject
														.has("iPickupTimingsId"))
													pickupTime
															.setPickupTimingsId(jsonObject
																	.getString("iPickupTimingsId"));

												if (jsonObject
														.has("iPickUpTimeId"))
													pickupTime
															.setPickUpTimeId(jsonObject
																	.getString("iPickUpTimeId"));

												if (jsonObject
														.has("tOpeningTime"))
													pickupTime
															.setOpeningTime(jsonObject
																	.getString("tOpeningTime"));

												if (jsonObject
														.has("tCloseTime"))
													pickupTime
															.setCloseTime(jsonObject
																	.getString("tCloseTime"));

												if (jsonObject
														.has("tSlot"))
													pickupTime
															.setSlot(jsonObject
																	.getString("tSlot"));

												if (jsonObject
														.has("iMaxOrder"))
													pickupTime
															.setMaxOrder(jsonObject
																	.getString("iMaxOrder"));

												if (jsonObject
														.has("days"))
													pickupTime
															.setDays(jsonObject
																	.getString("days"));

												pickupList.add(pickupTime);
											}
										}
									}
								}

								// Set whenever the key exists, so an empty pickuptime array gives
								// an empty list rather than leaving the field unset.
								product.setPickUpTimes(pickupList);
							}

							// Stored options for this product are cleared before any are inserted.
							// This also happens when the response has no product_options, which
							// leaves the product with no stored options.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(
									product.getId());

							if (objProductListing .has("product_options"))
							{

								JSONArray array = objProductListing
										.getJSONArray("product_options");

								List<ProductOption> options = new ArrayList<ProductOption>();
								if(array != null && array.length()>0){

									{
										for (int k = 0; k < array.length(); k++)
										{
											JSONObject o = array
													.getJSONObject(k);
											if (o != null)
											{
												ProductOption option = new ProductOption();

												if (o
														.has("option_id"))
													option
															.setId(o
																	.getString("option_id"));

												if (o
														.has("option_name"))
													option
															.setName(o
																	.getString("option_name"));

												if (o
														.has("price"))
													option
															.setPrice(o
																	.getString("price"));

												String eStatus = "";
												if (o
														.has("eStatus"))
												{
													eStatus = o
															.getString("eStatus");

													// Disable or Inactive, in any letter case, marks the
													// option inactive, and any other value marks it
													// active. Without eStatus, setActive is never
													// called.
													if(o
															.getString("eStatus").equalsIgnoreCase("Disable") ||
															o
																	.getString("eStatus").equalsIgnoreCase("Inactive"))
														option.setActive(false);
													else
														option.setActive(true);
												}

												options.add(option);

												ProductOptionDB optionDB = new ProductOptionDB();

												if (o
														.has("iProductOptionId"))
													optionDB
															.setProductOptionId(o
																	.getString("iProductOptionId"));
												if (o
														.has("iAreaId"))
													optionDB
															.setAreaId(o
																	.getString("iAreaId"));
												if (o
														.has("iOptionId"))
													optionDB
															.setOptionId(o
																	.getString("iOptionId"));
												// Runs after iOptionId, so option_id wins when both
												// are present.
												if (o
														.has("option_id"))
													optionDB
															.setOptionId(o
																	.getString("option_id"));
												if (o
														.has("vName"))
													optionDB
															.setName(o
																	.getString("vName"));
												if (o
														.has("iProductId"))
													optionDB
															.setProductId(o
																	.getString("iProductId"));
												if (o
														.has("eStatus"))
													optionDB
															.setStatus(o
																	.getString("eStatus"));
												if (o
														.has("dtProductoptionsModifiedDate"))
													optionDB
															.setModifiedDate(o
																	.getString("dtProductoptionsModifiedDate"));
												if (o
														.has("option_name"))
													optionDB
															.setOptionName(o
																	.getString("option_name"));

												coffee.getMySQLiteHelper(activity).insertProductOptionDB(optionDB);
												// getString throws if option_id, price or
												// option_name is missing, which aborts the whole
												// parse. eStatus is passed as an empty string when
												// the option has none.
												coffee
														.getMySQLiteHelper(activity)
														.updateOptionData(
																o.getString("option_id"),
																o.getString("price"),
																o
																		.getString("option_name"),eStatus);

											}
										}
									}
								}
								product.setProductOptions(options);
							}

							products.add(product);

						}
					}

					// Products are written in one call after the loop, and only when the first
					// element reported success.
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// sync_time is read from the first element after the products are stored. If
					// it is missing, the products stay stored, the sync time is not updated, and
					// the list is still returned from the catch path.
					editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
					return products;
				}
			}
		}

		}catch (Exception e) {

			// Every failure lands here, including a JSONException from a missing key mid-loop. The
			// products parsed so far are returned, but insertProducts and the sync time are
			// skipped, while option rows already written stay in the database.
			e.printStackTrace();
		}
		return products;
	}


}
