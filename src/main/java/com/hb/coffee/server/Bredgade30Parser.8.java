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

public class Bredgade30Parser {

	/**
	 * Fetches the listing at url, stores the first element's message on cfee, and when success is
	 * 1 saves every product and its options to SQLite. Returns the first element's
	 * location_area_status, or "" when that key is absent, the body is null or the array is empty.
	 * Any exception is printed and swallowed, and the status read so far is returned.
	 */
	public static String getProductsResumeStatusParsing(Coffee cfee,
			Activity activity, String url) {
		String getURLResults = "";
		String locationAreaStatus="";
		List<Product> products = new ArrayList<Product>();
		
		try {
			getURLResults = WSUtils.get(url);
			if (getURLResults == null)
				return "";

			JSONArray jArr = new JSONArray(getURLResults);
			if (jArr.length() <= 0)
				return locationAreaStatus;
			
			// The first element must carry message and success. A missing message throws before
			// the status is read, so "" is returned.
			String message = jArr.getJSONObject(0).getString("message");
			cfee.setMessage(message);

			if(jArr.getJSONObject(0).has("location_area_status")){
				locationAreaStatus=jArr.getJSONObject(0).getString("location_area_status");
			}
			
			int success = -1;
			
			success = jArr.getJSONObject(0).getInt("success");
				// Only success 1 stores products, options or the sync time. Any other value leaves
				// just the message set.
				if (success == 1) {
					List<CategoryShiftType> categoryShiftType = new ArrayList<CategoryShiftType>();
					for (int i = 0; i < jArr.length(); i++) {

						JSONObject jObj = jArr.getJSONObject(i);
						if (jObj == null)
							continue;

						Product product = new Product();

						if (jObj.has("product_id"))
							product.setId(jObj.getString("product_id"));

						if (jObj.has("area_id"))
							product.setAreaId(jObj.getString("area_id"));

						if (jObj.has("iSeqNo"))
							product.setSeqNo(jObj.getString("iSeqNo"));

						if (jObj.has("product_name"))
							product.setName(jObj.getString("product_name"));

						if (jObj.has("image_url"))
							product.setImageURL(jObj.getString("image_url"));

						if (jObj.has("description"))
							product.setDescription(jObj.getString(
									"description").trim());

						if (jObj.has("product_tag"))
							product.setProductTag(jObj.getString(
									"product_tag"));

						if (jObj.has("price"))
							product.setPrice(jObj.getString("price"));

						if (jObj.has("vSelectedOptions"))
							product.setSelectedOptions(jObj.getString(
									"vSelectedOptions"));

						if (jObj.has("dtDeliveryDate"))
							product.setDeliveryDate(jObj.getString(
									"dtDeliveryDate"));

						if (jObj.has("dtDeliveryTime"))
							product.setDeliveryTime(jObj.getString(
									"dtDeliveryTime"));

						if (jObj.has("delivery_time"))
							product.setDeliveryDateString(jObj
									.getString("delivery_time"));

						if (jObj.has("Is_Branded"))
							product.setIsBranded(jObj.getString(
									"Is_Branded"));

						if (jObj.has("product_label"))
							product.setProductLable(jObj
									.getString("product_label"));

						if (jObj.has("product_stock"))
							product.setStock(jObj.getString(
									"product_stock"));

						if (jObj.has("expire_date"))
							product.setExpireDateString(jObj
									.getString("expire_date"));

						if (jObj.has("dtExpiryDate"))
							product.setExpireDateOnly(jObj
									.getString("dtExpiryDate"));

						if (jObj.has("dtExpiryTime"))
							product.setExpireTimeOnly(jObj
									.getString("dtExpiryTime"));

						// Only "Yes", ignoring case, gives true. Any other value gives false.
						if (jObj.has("is_expired"))
							product.setExpired(jObj.getString(
									"is_expired").equalsIgnoreCase("Yes"));

						if (jObj.has("is_deliverable"))
							product.setDeliverable(jObj.getString(
									"is_deliverable").equalsIgnoreCase(
									"Yes"));

						if (jObj.has("category_id"))
							product.setCategoryId(jObj.getString(
									"category_id"));

						// When both keys are present, products_category replaces category_id.
						if (jObj.has("products_category"))
							product.setCategoryId(jObj
									.getString("products_category"));

						if (jObj.has("is_fav"))
							product.setFavorite(jObj.getString("is_fav")
									.equalsIgnoreCase("Yes"));

						// When both keys are present, cover_product_image replaces image_url.
						if (jObj.has("cover_product_image"))
							product.setImageURL(jObj
									.getString("cover_product_image"));

						if (jObj.has("fAreaVat"))
							product.setVatOnArea(jObj
									.getString("fAreaVat"));

						if (jObj.has("vat_on_product"))
							product.setVatPercentage(jObj
									.getString("vat_on_product"));

						if (jObj.has("iMaxProductsPerDay"))
							product.setMaxProductsPerDay(jObj
									.getString("iMaxProductsPerDay"));

						if (jObj.has("freezed_products_per_day"))
							product.setFreezedProductsPerDay(jObj
									.getString("freezed_products_per_day"));

						if (jObj.has("user_price"))
							product.setUserPrice(jObj
									.getString("user_price"));
						
						if (jObj.has("categories")) {

							JSONArray jCatArray = jObj
									.optJSONArray("categories");

							// Only the first category object is read for the breakfast, lunch and
							// takeaway flags.
							if (jCatArray != null && jCatArray.length() > 0) {
								JSONObject categoriesObject = jCatArray
										.optJSONObject(0);
								if (categoriesObject != null) {
									product.setIsBreakfastCategoryType(categoriesObject
											.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoriesObject
											.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoriesObject
											.optString("is_takeaway"));
								}
							}

						}
						
						// shift times come with the first product only and are shared by the rest
						if (i == 0) {

							if (jObj.has("shift_time")) {

								JSONArray jShiftTime = jObj
										.optJSONArray("shift_time");

								if (jShiftTime != null
										&& jShiftTime.length() > 0) {

									categoryShiftType = new ArrayList<CategoryShiftType>();
									for (int j = 0; j < jShiftTime.length(); j++) {
										CategoryShiftType categoryType = new CategoryShiftType();
										
										
										JSONObject mObj = jShiftTime
												.getJSONObject(j);
										if (mObj != null) {
											categoryType.setShiftType(mObj
													.optString("shift"));
											categoryType.setShiftOpen(mObj
													.optString("shift_open"));
											categoryType.setShiftClose(mObj
													.optString("shift_close"));
											categoryShiftType.add(categoryType);
										}
										
									}

									
									product.setProductCategoryShifts(categoryShiftType);
								}

							}

						} else {
							// Later products share the list instance built from element 0, or the
							// empty list from before the loop if element 0 had no shift_time.
							product.setProductCategoryShifts(categoryShiftType);
						}
						

						// The second pair below always overwrites these two. optString gives ""
						// for an absent key, so the user_product_payment keys win even when they
						// are missing.
						product.setDepartmentPaymentAllowed(jObj
								.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(jObj
								.optString("is_card_payment"));

						product.setDepartmentPaymentAllowed(jObj
								.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(jObj
								.optString("user_product_payment_eCreditCard"));
						
						
						
						if (jObj.has("pickuptime")) {
							JSONArray jPickUpTime = jObj
									.getJSONArray("pickuptime");

							List<PickUpTime> listPickUpTime = new ArrayList<PickUpTime>();
							// An empty pickuptime array still sets an empty list on the product.
							if (jPickUpTime != null && jPickUpTime.length() > 0) {
								for (int j = 0; j < jPickUpTime.length(); j++) {
									JSONObject mObj = jPickUpTime
											.getJSONObject(j);
									PickUpTime pickUpTime = new PickUpTime();
									if (mObj != null) {
										if (mObj.has("iDelay"))
											pickUpTime.setDelay(mObj
													.getString("iDelay"));

										if (mObj
												.has("iPickupTimingsId"))
											pickUpTime
													.setPickupTimingsId(mObj
															.getString("iPickupTimingsId"));

										if (mObj
												.has("iPickUpTimeId"))
											pickUpTime
													.setPickUpTimeId(mObj
															.getString("iPickUpTimeId"));

										if (mObj
												.has("tOpeningTime"))
											pickUpTime
													.setOpeningTime(mObj
															.getString("tOpeningTime"));

										if (mObj
												.has("tCloseTime"))
											pickUpTime
													.setCloseTime(mObj
															.getString("tCloseTime"));

										if (mObj.has("tSlot"))
											pickUpTime.setSlot(mObj
													.getString("tSlot"));

										if (mObj.has("iMaxOrder"))
											pickUpTime.setMaxOrder(mObj
													.getString("iMaxOrder"));

										if (mObj.has("days"))
											pickUpTime.setDays(mObj
													.getString("days"));

										listPickUpTime.add(pickUpTime);
									}

								}

							}
							
							product.setPickUpTimes(listPickUpTime);
						}

						// Options for this product are cleared before the insert below, so none
						// from an earlier sync remain. This runs even when product_options is
						// absent, which leaves the product with no stored options.
						cfee.getMySQLiteHelper(activity)
								.deleteProductOptionsForProduct(
										product.getId());

						if (jObj.has("product_options")) {

							JSONArray jPOptions = jObj
									.getJSONArray("product_options");
							if (jPOptions != null && jPOptions.length() > 0) {

								List<ProductOption> productOptions = new ArrayList<ProductOption>();

								for (int j = 0; j < jPOptions.length(); j++) {

									JSONObject json_obj = jPOptions
											.getJSONObject(j);
									if (json_obj == null)
										continue;

									ProductOption option = new ProductOption();

									if (json_obj.has("option_id"))
										option.setId(json_obj
												.getString("option_id"));

									if (json_obj.has("option_name"))
										option.setName(json_obj
												.getString("option_name"));

									if (json_obj.has("price"))
										option.setPrice(json_obj
												.getString("price"));
									// status stays "" when eStatus is absent, and the option's
									// active flag is then left unset.
									String status = "";
									if (json_obj.has("eStatus")) {
										status = json_obj
												.getString("eStatus");
										// Disable or Inactive, in any case, marks the option
										// inactive. Every other value marks it active.
										if (json_obj.getString("eStatus")
												.equalsIgnoreCase("Disable")
												|| json_obj
														.getString(
																"eStatus")
														.equalsIgnoreCase(
																"Inactive"))
											option.setActive(false);
										else
											option.setActive(true);
									}

									productOptions.add(option);

									ProductOptionDB db = new ProductOptionDB();
									if (json_obj
											.has("iProductOptionId"))

										db.setProductOptionId(json_obj
												.getString("iProductOptionId"));

									// Each option carrying iAreaId overwrites the product's area
									// id, so the last such option wins.
									if (json_obj.has("iAreaId")) {
										db.setAreaId(json_obj
												.getString("iAreaId"));
										product.setAreaId(json_obj
												.getString("iAreaId"));
									}

									if (json_obj.has("iOptionId"))
										db.setOptionId(json_obj
												.getString("iOptionId"));

									// When both keys are present, option_id replaces iOptionId.
									if (json_obj.has("option_id"))
										db.setOptionId(json_obj
												.getString("option_id"));

									if (json_obj.has("vName"))
										db.setName(json_obj
												.getString("vName"));

									if (json_obj.has("iProductId"))
										db.setProductId(json_obj
												.getString("iProductId"));

									if (json_obj.has("eStatus"))
										db.setStatus(json_obj
												.getString("eStatus"));

									if (json_obj
											.has("dtProductoptionsModifiedDate"))
										db.setModifiedDate(json_obj
												.getString("dtProductoptionsModifiedDate"));

									if (json_obj.has("option_name"))
										db.setOptionName(json_obj
												.getString("option_name"));

									cfee.getMySQLiteHelper(activity)
											.insertProductOptionDB(db);

									// option_id, price and option_name are read without a has()
									// check. If any is missing, the exception ends the whole parse
									// at this product.
									cfee.getMySQLiteHelper(activity)
											.updateOptionData(
													json_obj.getString("option_id"),
													json_obj.getString("price"),
													json_obj.getString("option_name"),
													status);
								}
								product.setProductOptions(productOptions);
							}

						}

						products.add(product);

						cfee.getMySQLiteHelper(activity).insertProducts(products);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
						preferences.getString(
								"product_listing_sync_time", "");
						SharedPreferences.Editor editor = preferences.edit();
						// sync_time is always read from the first element. If it is missing,
						// parsing stops after the first product's insert above.
						editor.putString("product_listing_sync_time", jArr
								.getJSONObject(0).getString("sync_time"));
						editor.commit();
					}
				}
					
		} catch (Exception e) {

			e.printStackTrace();
		}
		return locationAreaStatus;
	}
	
	}
