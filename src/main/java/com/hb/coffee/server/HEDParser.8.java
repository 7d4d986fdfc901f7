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
 * @brief : The class contains all Parsing related methods
 * 
 */
public class HEDParser {
	/**
	 * @brief This method is used for parsing products of resume orders.
	 * 
	 * @param coffee
	 * @param activity
	 * @param url
	 * @return Status
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee,Activity activity, String url) {
		// Returns "" when the response is null or an empty array. Otherwise it returns the first
		// element's location_area_status, or "" if that key is absent. The first element carries
		// message, success and sync_time and is also parsed as a product.
		JSONArray jsonArray;
		String status = "";
		List<Product> products = new ArrayList<Product>();
		try {
			String result = WSUtils.get(url);
			if (result == null) {
				return "";
			}
			jsonArray = new JSONArray(result);
			if (jsonArray.length() <= 0) {
				return "";
			}
			// If the first element has no "message", getString throws and the catch below makes
			// the method return "", since status is not yet set.
			coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
			if (jsonArray.getJSONObject(0).has("location_area_status")) {
				status = jsonArray.getJSONObject(0).getString("location_area_status");
			}
			// Any success value other than 1 returns the status without touching the database or
			// the preferences.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json_data = jsonArray.getJSONObject(i);
					if (null != json_data) {
						Product product = new Product();
						if (json_data.has("product_id")) {
							product.setId(json_data.getString("product_id"));
						}

						if (json_data.has("area_id")) {
							product.setAreaId(json_data.getString("area_id"));
						}

						if (json_data.has("iSeqNo")) {
							product.setSeqNo(json_data.getString("iSeqNo"));
						}
						if (json_data.has("product_name")) {
							product.setName(json_data.getString("product_name"));
						}
						if (json_data.has("image_url")) {
							product.setImageURL(json_data.getString("image_url"));
						}
						if (json_data.has("description")) {
							product.setDescription(json_data.getString("description").trim());
						}

						if (json_data.has("product_tag")) {
							product.setProductTag(json_data.getString("product_tag"));
						}

						if (json_data.has("price")) {
							product.setPrice(json_data.getString("price"));
						}

						if (json_data.has("vSelectedOptions")) {
							product.setSelectedOptions(json_data.getString("vSelectedOptions"));
						}

						if (json_data.has("dtDeliveryDate")) {
							product.setDeliveryDate(json_data.getString("dtDeliveryDate"));
						}
						if (json_data.has("dtDeliveryTime")) {
							product.setDeliveryTime(json_data.getString("dtDeliveryTime"));
						}

						if (json_data.has("delivery_time")) {
							product.setDeliveryDateString(json_data.getString("delivery_time"));
						}

						if (json_data.has("Is_Branded")) {
							product.setIsBranded(json_data.getString("Is_Branded"));
						}
						if (json_data.has("product_label")) {
							product.setProductLable(json_data.getString("product_label"));
						}
						if (json_data.has("product_stock")) {
							product.setStock(json_data.getString("product_stock"));
						}
						if (json_data.has("expire_date")) {
							product.setExpireDateString(json_data.getString("expire_date"));
						}
						if (json_data.has("dtExpiryDate")) {
							product.setExpireDateOnly(json_data.getString("dtExpiryDate"));
						}
						if (json_data.has("dtExpiryTime")) {
							product.setExpireTimeOnly(json_data.getString("dtExpiryTime"));
						}
						if (json_data.has("is_expired")) {
							// Only "Yes", in any letter case, gives true; any other value gives
							// false.
							product.setExpired(json_data.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("is_deliverable")) {
							product.setDeliverable(json_data.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("category_id")) {
							product.setCategoryId(json_data.getString("category_id"));
						}
						if (json_data.has("products_category")) {
							// When both keys are present, products_category replaces category_id.
							product.setCategoryId(json_data.getString("products_category"));
						}
						if (json_data.has("is_fav")) {
							product.setFavorite(json_data.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
						}
						if (json_data.has("cover_product_image")) {
							// When both keys are present, cover_product_image replaces image_url.
							product.setImageURL(json_data.getString("cover_product_image"));
						}
						if (json_data.has("fAreaVat")) {
							product.setVatOnArea(json_data.getString("fAreaVat"));
						}
						if (json_data.has("vat_on_product")) {
							product.setVatPercentage(json_data.getString("vat_on_product"));
						}
						if (json_data.has("iMaxProductsPerDay")) {
							product.setMaxProductsPerDay(json_data.getString("iMaxProductsPerDay"));
						}
						if (json_data.has("freezed_products_per_day")) {
							product.setFreezedProductsPerDay(json_data.getString("freezed_products_per_day"));
						}
						
						if (json_data.has("user_price")) {
							product.setUserPrice(json_data.getString("user_price"));
						}
						
						if (json_data.has("categories")) {
							JSONArray categories=json_data.optJSONArray("categories");
							if(categories!=null && categories.length()>0){
								// Only the first category's breakfast, lunch and takeaway flags
								// are used.
								JSONObject categoryObject=categories.optJSONObject(0);
								if(categoryObject!=null){
									product.setIsBreakfastCategoryType(categoryObject.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoryObject.optString("is_takeaway"));
								}
								
							}
						}
						// Shift times are only sent with the first product and shared by the rest
						if(i==0){
							if (json_data.has("shift_time")) {
								JSONArray shiftTimeArray=json_data.optJSONArray("shift_time");
								if(shiftTimeArray!=null&&shiftTimeArray.length()>0){
									// This one list instance is shared by reference with every
									// later product. If the first element has no usable
									// shift_time, later products get the empty list created above
									// and the first product gets no shift list at all.
									categoryShiftTypes = new ArrayList<CategoryShiftType>();
									for(int shiftLoop=0;shiftLoop<shiftTimeArray.length();shiftLoop++){
										CategoryShiftType categoryShiftType=new CategoryShiftType();
										JSONObject shiftTimeObject=shiftTimeArray.getJSONObject(shiftLoop);
										if(shiftTimeObject!=null){
											categoryShiftType.setShiftType(shiftTimeObject.optString("shift"));
											categoryShiftType.setShiftOpen(shiftTimeObject.optString("shift_open"));
											categoryShiftType.setShiftClose(shiftTimeObject.optString("shift_close"));
											categoryShiftTypes.add(categoryShiftType);
										}
									}
									product.setProductCategoryShifts(categoryShiftTypes);
								}
							}
						} else{
							product.setProductCategoryShifts(categoryShiftTypes);
						}
						product.setDepartmentPaymentAllowed(json_data.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(json_data.optString("is_card_payment"));
						// These two calls always run after the two above, so they replace the
						// is_company_payment and is_card_payment values.
						product.setDepartmentPaymentAllowed(json_data.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(json_data.optString("user_product_payment_eCreditCard"));

						if (json_data.has("pickuptime")) {
							JSONArray jsonArrayPickup = json_data.getJSONArray("pickuptime");
							List<PickUpTime> pickuptimes = new ArrayList<PickUpTime>();
							if (jsonArrayPickup != null && jsonArrayPickup.length() > 0) {
								for (int k = 0; k < jsonArrayPickup.length(); k++) {
									JSONObject jobj = jsonArrayPickup.getJSONObject(k);
									PickUpTime pickUpTime = new PickUpTime();
									if (jobj != null) {
										if (jobj.has("iDelay")) {
											pickUpTime.setDelay(jobj.getString("iDelay"));
										}
										if (jobj.has("iPickupTimingsId")) {
											pickUpTime.setPickupTimingsId(jobj.getString("iPickupTimingsId"));
										}
										if (jobj.has("iPickUpTimeId")) {
											pickUpTime.setPickUpTimeId(jobj.getString("iPickUpTimeId"));
										}
										if (jobj.has("tOpeningTime")) {
											pickUpTime.setOpeningTime(jobj.getString("tOpeningTime"));
										}
										if (jobj.has("tCloseTime")) {
											pickUpTime.setCloseTime(jobj.getString("tCloseTime"));
										}
										if (jobj.has("tSlot")) {
											pickUpTime.setSlot(jobj.getString("tSlot"));
										}
										if (jobj.has("iMaxOrder")) {
											pickUpTime.setMaxOrder(jobj.getString("iMaxOrder"));
										}
										if (jobj.has("days")) {
											pickUpTime.setDays(jobj.getString("days"));
										}
										pickuptimes.add(pickUpTime);
									}
								}
							}
							product.setPickUpTimes(pickuptimes);
						}

						// The stored options for this product are always cleared first, so a new
						// response replaces them instead of adding to them. If "product_options"
						// is absent, the product ends with no stored options.
						coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
						if (json_data.has("product_options")) {
							JSONArray productOptionArray = json_data.getJSONArray("product_options");
							if (null != productOptionArray && productOptionArray.length() > 0) {
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								for (int p_o_i = 0; p_o_i < productOptionArray.length(); p_o_i++) {
									JSONObject json_ProductOption = productOptionArray.getJSONObject(p_o_i);
									if (json_ProductOption != null) {
										ProductOption productOption = new ProductOption();
										if (json_ProductOption.has("option_id")) {
											productOption.setId(json_ProductOption.getString("option_id"));
										}
										if (json_ProductOption.has("option_name")) {
											productOption.setName(json_ProductOption.getString("option_name"));
										}
										if (json_ProductOption.has("price")) {
											productOption.setPrice(json_ProductOption.getString("price"));
										}
										String productOpt_Status = "";
										if (json_ProductOption.has("eStatus")) {
											productOpt_Status = json_ProductOption.getString("eStatus");
											// Only Disable or Inactive, in any letter case, mark
											// the option inactive; any other status marks it
											// active. Without eStatus, setActive is never called.
											if (json_ProductOption.getString("eStatus").equalsIgnoreCase("Disable") || json_ProductOption.getString("eStatus").equalsIgnoreCase("Inactive")) {
												productOption.setActive(false);
											} else {
												productOption.setActive(true);
											}
										}
										productOptions.add(productOption);

										ProductOptionDB productOptionDB = new ProductOptionDB();

										if (json_ProductOption.has("iProductOptionId")) {
											productOptionDB.setProductOptionId(json_ProductOption.getString("iProductOptionId"));
										}

										if (json_ProductOption.has("iAreaId")) {
											productOptionDB.setAreaId(json_ProductOption.getString("iAreaId"));
											// Each option's iAreaId replaces the product's
											// area_id, so the last option that has one decides it.
											product.setAreaId(json_ProductOption.getString("iAreaId"));
										}

										if (json_ProductOption.has("iOptionId")) {
											productOptionDB.setOptionId(json_ProductOption.getString("iOptionId"));
										}

										if (json_ProductOption.has("option_id")) {
											// When both keys are present, option_id replaces
											// iOptionId.
											productOptionDB.setOptionId(json_ProductOption.getString("option_id"));
										}

										if (json_ProductOption.has("vName")) {
											productOptionDB.setName(json_ProductOption.getString("vName"));
										}

										if (json_ProductOption.has("iProductId")) {
											productOptionDB.setProductId(json_ProductOption.getString("iProductId"));
										}

										if (json_ProductOption.has("eStatus")) {
											productOptionDB.setStatus(json_ProductOption.getString("eStatus"));
										}

										if (json_ProductOption.has("dtProductoptionsModifiedDate")) {
											productOptionDB.setModifiedDate(json_ProductOption.getString("dtProductoptionsModifiedDate"));
										}

										if (json_ProductOption.has("option_name")) {
											productOptionDB.setOptionName(json_ProductOption.getString("option_name"));
										}

										coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
										// getString throws if option_id, price or option_name is
										// missing. That stops the whole parse through the catch
										// below, after some database changes for earlier products
										// have already been made.
										coffee.getMySQLiteHelper(activity).updateOptionData(json_ProductOption.getString("option_id"), json_ProductOption.getString("price"), json_ProductOption.getString("option_name"), productOpt_Status);
									}
								}
								product.setProductOptions(productOptions);
							}
						}

						products.add(product);
					}
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
					sharedPreferences.getString("product_listing_sync_time", "");

					SharedPreferences.Editor editor = sharedPreferences.edit();
					// sync_time is read from the first element. If it is missing, the products are
					// already inserted but the stored sync time is left unchanged.
					editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			// Any parsing or database exception ends the loop early. The status read so far is
			// still returned.
			e.printStackTrace();
		}
		return status;
	}

}
