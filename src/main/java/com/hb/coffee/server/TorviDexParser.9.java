package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

public class TorviDexParser {


	/**
	 * Fetches the product listing, refreshes local products and product options
	 * and returns the location_area_status ("" if none).
	 */
	public static String getRefreshedProductParsing(Coffee coffee, Activity context, String action) {
		// Products are collected first and written in one insertProducts call after the loop, so a
		// failure mid-loop stores none of them.
		List<Product> products = new ArrayList<Product>();
		String locationAreaStatus = "";
		
		try {
			// A null response returns "" with nothing changed locally.
			String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(action));
			if (response == null)
				return locationAreaStatus;
			JSONArray arr = new JSONArray(response);
			if (arr.length() <= 0)
				return locationAreaStatus;

			// Element 0 carries the response-wide fields (message, location_area_status, success,
			// sync_time), and the loop below also parses it as a product.
			coffee.setMessage(arr.getJSONObject(0).getString("message"));
			if (arr.getJSONObject(0).has("location_area_status")) {
				locationAreaStatus = arr.getJSONObject(0).getString(
						"location_area_status");
			}

			// A failed response returns here after the message and status are set but before any
			// local data is touched.
			if (arr.getJSONObject(0).getInt("success") != 1)
				return locationAreaStatus;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject product_obj = arr.getJSONObject(i);
				if (product_obj == null)
					continue;

				Product product = new Product();
				if (product_obj.has("product_id"))
					product.setId(product_obj.getString("product_id"));
				if (product_obj.has("iSeqNo"))
					product.setSeqNo(product_obj.getString("iSeqNo"));
				if (product_obj.has("product_name"))
					product.setName(product_obj.getString("product_name"));
				if (product_obj.has("image_url"))
					product.setImageURL(product_obj.getString("image_url"));
				if (product_obj.has("description"))
					product.setDescription(product_obj.getString(
							"description").trim());
				if (product_obj.has("product_tag"))
					product.setProductTag(product_obj.getString("product_tag"));
				if (product_obj.has("price"))
					product.setPrice(product_obj.getString("price"));
				if (product_obj.has("vSelectedOptions"))
					product.setSelectedOptions(product_obj.getString("vSelectedOptions"));
				if (product_obj.has("area_id"))
					product.setAreaId(product_obj.getString("area_id"));
				if (product_obj.has("dtDeliveryDate"))
					product.setDeliveryDate(product_obj.getString("dtDeliveryDate"));
				if (product_obj.has("dtDeliveryTime"))
					product.setDeliveryTime(product_obj.getString("dtDeliveryTime"));
				if (product_obj.has("delivery_time"))
					product.setDeliveryDateString(product_obj.getString("delivery_time"));
				if (product_obj.has("Is_Branded"))
					product.setIsBranded(product_obj.getString("Is_Branded"));
				if (product_obj.has("product_label"))
					product.setProductLable(product_obj.getString("product_label"));
				if (product_obj.has("category_id"))
					product.setCategoryId(product_obj.getString("category_id"));
				// products_category, when present, replaces the value set from category_id.
				if (product_obj.has("products_category"))
					product.setCategoryId(product_obj.getString("products_category"));
				if (product_obj.has("category_name"))
					product.setCategoryName(product_obj.getString("category_name"));
				if (product_obj.has("area_name"))
					product.setAreaName(product_obj.getString("area_name"));
				if (product_obj.has("product_stock")) {
					product.setStock(product_obj.getString("product_stock"));
				}

				if (product_obj.has("expire_date"))
					product.setExpireDateString(product_obj.getString("expire_date"));

				if (product_obj.has("dtExpiryDate"))
					product.setExpireDateOnly(product_obj.getString("dtExpiryDate"));
				if (product_obj.has("dtExpiryTime"))
					product.setExpireTimeOnly(product_obj.getString("dtExpiryTime"));

				if (product_obj.has("is_expired"))
					product.setExpired(product_obj.getString("is_expired").equalsIgnoreCase("Yes"));
				if (product_obj.has("is_deliverable"))
					product.setDeliverable(product_obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
				if (product_obj.has("location_area_status"))
					product.setLocationAreaStatus(product_obj.getString("location_area_status"));
				// cover_product_image overrides image_url
				if(product_obj.has("cover_product_image")){
					product.setImageURL(product_obj.getString("cover_product_image"));
				}
				if (product_obj.has("fAreaVat")) {
					product.setVatOnArea(product_obj.getString("fAreaVat"));
				}
				if (product_obj.has("vat_on_product")) {
					product.setVatPercentage(product_obj.getString("vat_on_product"));
				}

				if (product_obj.has("iMaxProductsPerDay")) {
					product.setMaxProductsPerDay(product_obj.getString("iMaxProductsPerDay"));
				}

				if (product_obj.has("freezed_products_per_day")) {
					product.setFreezedProductsPerDay(product_obj.getString("freezed_products_per_day"));
				}

				if (product_obj.has("user_price")) {
					product.setUserPrice(product_obj.getString("user_price"));
				}

				// fUserPrice, when present, replaces the price set from "price".
				if (product_obj.has("fUserPrice")) {
					product.setPrice(product_obj.getString("fUserPrice"));
				}

				if (product_obj.has("fBasePrice")) {
					product.setBasePrice(product_obj.getString("fBasePrice"));
				}
				product.setDepartmentPaymentAllowed(product_obj.optString("is_company_payment"));
				product.setCreditCardPaymentAllowed(product_obj.optString("is_card_payment"));


                // These keys always overwrite the values from the two calls above. optString gives
                // "" for a missing key, so an absent key here still replaces an earlier value with
                // "".
                product.setDepartmentPaymentAllowed(product_obj.optString("user_product_payment_eDepartmentPaymentAllow"));
                product.setCreditCardPaymentAllowed(product_obj.optString("user_product_payment_eCreditCard"));

				
				
				//parse pickuptimes if present 
				if (product_obj.has("pickuptime")) {
					JSONArray pickUpTimesArr = product_obj.getJSONArray("pickuptime");
					List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
					if (pickUpTimesArr != null && pickUpTimesArr.length() > 0) {
						for (int pt = 0; pt < pickUpTimesArr.length(); pt++) {
							JSONObject pickup_time_obj = pickUpTimesArr.getJSONObject(pt);
							PickUpTime pickUpTime = new PickUpTime();
							if (pickup_time_obj == null) continue;
							if (pickup_time_obj.has("iDelay")) pickUpTime.setDelay(pickup_time_obj.getString("iDelay"));
							if (pickup_time_obj.has("iPickupTimingsId")) pickUpTime.setPickupTimingsId(pickup_time_obj.getString("iPickupTimingsId"));
							if (pickup_time_obj.has("iPickUpTimeId")) pickUpTime.setPickUpTimeId(pickup_time_obj.getString("iPickUpTimeId"));
							if (pickup_time_obj.has("tOpeningTime")) pickUpTime.setOpeningTime(pickup_time_obj.getString("tOpeningTime"));
							if (pickup_time_obj.has("tCloseTime")) pickUpTime.setCloseTime(pickup_time_obj.getString("tCloseTime"));
							if (pickup_time_obj.has("tSlot")) pickUpTime.setSlot(pickup_time_obj.getString("tSlot"));
							if (pickup_time_obj.has("iMaxOrder")) pickUpTime.setMaxOrder(pickup_time_obj.getString("iMaxOrder"));
							if (pickup_time_obj.has("days")) pickUpTime.setDays(pickup_time_obj.getString("days"));
							pickUpTimes.add(pickUpTime);
						}
					}
					// A present but empty pickuptime array gives an empty list, not null.
					product.setPickUpTimes(pickUpTimes);
				}
				
				// remove old product options from local DB for that product
				coffee.getMySQLiteHelper(context).deleteProductOptionsForProduct(product.getId());
				// Old options are deleted before this check, so a product with no or empty
				// product_options keeps no stored options.
				if (product_obj.has("product_options")) {
					JSONArray options_arr = product_obj.getJSONArray("product_options");
					if (options_arr != null && options_arr.length() > 0) {
						List<ProductOption> productOptions = new ArrayList<ProductOption>();
						for (int j = 0; j < options_arr.length(); j++) {
							JSONObject option_obj = options_arr.getJSONObject(j);
							if (option_obj == null) continue;
							ProductOption productOption = new ProductOption();
							if (option_obj.has("option_id")) productOption.setId(option_obj.getString("option_id"));
							if (option_obj.has("option_name")) productOption.setName(option_obj.getString("option_name"));
							if (option_obj.has("price")) productOption.setPrice(option_obj.getString("price"));
							// Stays "" when eStatus is absent and is passed that way to
							// updateOptionData.
							String status = "";
							if (option_obj.has("eStatus")) {
								status = option_obj.getString("eStatus");
								// Only "Disable" or "Inactive" (any case) mark the option
								// inactive. Any other value marks it active, and with no eStatus
								// setActive is never called.
								if (option_obj.getString("eStatus").equalsIgnoreCase("Disable") || option_obj.getString("eStatus").equalsIgnoreCase("Inactive")) {
									productOption.setActive(false);
								} else {
									productOption.setActive(true);
								}
							}
							productOptions.add(productOption);

							ProductOptionDB productOptionDB = new ProductOptionDB();
							if (option_obj.has("iProductOptionId"))
								productOptionDB.setProductOptionId(option_obj.getString("iProductOptionId"));
							if (option_obj.has("iAreaId")){
								productOptionDB.setAreaId(option_obj.getString("iAreaId"));
								// The product's area id ends up as the last option's iAreaId,
								// replacing any area_id read above.
								product.setAreaId(option_obj.getString("iAreaId"));
							}
							if (option_obj.has("iOptionId")){
								productOptionDB.setOptionId(option_obj.getString("iOptionId"));
								product.setAreaId(option_obj.getString("iAreaId"));
							}
							// option_id, when present, replaces the option id taken from
							// iOptionId.
							if (option_obj.has("option_id"))
								productOptionDB.setOptionId(option_obj.getString("option_id"));
							if (option_obj.has("vName"))
								productOptionDB.setName(option_obj.getString("vName"));
							if (option_obj.has("iProductId"))
								productOptionDB.setProductId(option_obj.getString("iProductId"));
							if (option_obj.has("eStatus"))
								productOptionDB.setStatus(option_obj.getString("eStatus"));
							if (option_obj.has("dtProductoptionsModifiedDate"))
								productOptionDB.setModifiedDate(option_obj.getString("dtProductoptionsModifiedDate"));
							if (option_obj.has("option_name"))
								productOptionDB.setOptionName(option_obj.getString("option_name"));
							coffee.getMySQLiteHelper(context).insertProductOptionDB(productOptionDB);

							// getString throws if option_id, price or option_name is missing. The
							// exception ends the whole loop in the catch below, so insertProducts
							// and the sync time are skipped while the deletes and inserts already
							// made remain.
							coffee.getMySQLiteHelper(context).updateOptionData(option_obj.getString("option_id"), option_obj.getString("price"), option_obj.getString("option_name"), status);
						} // for all options
						product.setProductOptions(productOptions);
					}
				} // if options present	
	
				products.add(product);

			} // for all products
			
			// now save all fresh list of products
			coffee.getMySQLiteHelper(context).insertProducts(products);
			
			// store the last sync time 
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("product_listing_sync_time", "");	
			
			SharedPreferences.Editor editor = prefs.edit();
			// sync_time is stored only after insertProducts has returned. A missing key throws
			// here after the products are already saved.
			editor.putString("product_listing_sync_time", arr.getJSONObject(0).getString("sync_time"));
			// commit writes synchronously, so the sync time is persisted before the method
			// returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after an exception, so the status read from element 0 may still be returned
		// even though the refresh stopped partway.
		return locationAreaStatus;
	}


}
