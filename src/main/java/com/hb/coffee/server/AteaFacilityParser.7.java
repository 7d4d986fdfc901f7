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
 * Reads product and favorite listings from a web response and stores them.
 */
public class AteaFacilityParser {

	/**
	 * Used to get the array of favorite products
	 *
	 * @return empty list when there is no response
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity, String url){
		List<Product> products = new ArrayList<Product>();
		String result = WSUtils.get(url);

		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);
				if(jsonArray.length()>0){
					// The first element carries both the status fields and a product. It is read
					// here for "message" and "success" and parsed again as a product when the loop
					// starts at 0. If either key is missing, the catch below returns an empty
					// list.
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						// Stored favorites are cleared only after a successful response, so a
						// failed or empty response keeps the old ones. The reset is skipped when
						// areas or activity is null.
						if(coffee.getAreas() != null && activity != null) coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							if(jsonobject!=null){
								Product product = new Product();

								product.setFavorite(true);
								if(jsonobject.has("iFavouriteId")) product.setFavoriteId(jsonobject.getString("iFavouriteId"));
								if(jsonobject.has("product_id")) product.setId(jsonobject.getString("product_id"));
								if(jsonobject.has("product_name")) product.setName(jsonobject.getString("product_name"));
								if(jsonobject.has("image_url")) product.setImageURL(jsonobject.getString("image_url"));
								// The description is trimmed so leading or trailing whitespace
								// from the server is not shown or stored.
								if(jsonobject.has("description")) product.setDescription(jsonobject.getString("description").trim());
								if(jsonobject.has("product_tag")) product.setProductTag(jsonobject.getString("product_tag"));
								if(jsonobject.has("price")) product.setPrice(jsonobject.getString("price"));
								if(jsonobject.has("vSelectedOptions")) product.setSelectedOptions(jsonobject.getString("vSelectedOptions"));
								if(jsonobject.has("area_id")) product.setAreaId(jsonobject.getString("area_id"));
								if(jsonobject.has("dtDeliveryDate")) product.setDeliveryDate(jsonobject.getString("dtDeliveryDate"));
								if(jsonobject.has("dtDeliveryTime")) product.setDeliveryTime(jsonobject.getString("dtDeliveryTime"));
								if(jsonobject.has("delivery_time")) product.setDeliveryDateString(jsonobject.getString("delivery_time"));
								if(jsonobject.has("Is_Branded")) product.setIsBranded(jsonobject.getString("Is_Branded"));
								if(jsonobject.has("product_label")) product.setProductLable((jsonobject.getString("product_label")));
								if(jsonobject.has("category_id")) product.setCategoryId(jsonobject.getString("category_id"));
								if(jsonobject.has("category_name")) product.setCategoryName(jsonobject.getString("category_name"));
								if(jsonobject.has("area_name")) product.setAreaName(jsonobject.getString("area_name"));
								if(jsonobject.has("product_stock")) product.setStock(jsonobject.getString("product_stock"));
								if(jsonobject.has("expire_date")) product.setExpireDateString(jsonobject.getString("expire_date"));
								if(jsonobject.has("is_deliverable")) product.setDeliverable(jsonobject.getString("is_deliverable").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("iSeqNo")) product.setSeqNo(jsonobject.getString("iSeqNo"));
								if(jsonobject.has("fAreaVat")) product.setVatOnArea(jsonobject.getString("fAreaVat"));
								if(jsonobject.has("vat_on_product")) product.setVatPercentage(jsonobject.getString("vat_on_product"));
								if(jsonobject.has("iMaxProductsPerDay")) product.setMaxProductsPerDay(jsonobject.getString("iMaxProductsPerDay"));
								if(jsonobject.has("freezed_products_per_day")) product.setFreezedProductsPerDay(jsonobject.getString("freezed_products_per_day"));
								if(jsonobject.has("user_price")) product.setUserPrice(jsonobject.getString("user_price"));
								// optString gives "" for a missing key, so a product without
								// "is_expired" is treated as not expired.
								product.setExpired(jsonobject.optString("is_expired").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("categories")) {
									JSONArray catJsonArray = jsonobject.optJSONArray("categories");
									if(catJsonArray != null && catJsonArray.length() > 0) {
										// Only the first category decides the breakfast, lunch and
										// take-away flags.
										JSONObject objCat = catJsonArray.optJSONObject(0);
										if(objCat != null) {
											product.setIsBreakfastCategoryType(objCat.optString("is_breakfast"));
											product.setIsLunchCategoryType(objCat.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(objCat.optString("is_takeaway"));
										}
									}
								}
								if(jsonobject.has("shift_time")) {
									JSONArray shJsonArray = jsonobject.optJSONArray("shift_time");
									if(shJsonArray != null && shJsonArray.length() > 0) {
										List<CategoryShiftType> list_shift = new ArrayList<CategoryShiftType>();
										for(int j=0;j<shJsonArray.length();j++){
											CategoryShiftType shiftType = new CategoryShiftType();
											// getJSONObject throws if an element is not an object,
											// which ends the whole parse through the catch below.
											JSONObject objShift = shJsonArray.getJSONObject(j);
											if(objShift != null) {
												shiftType.setShiftType(objShift.optString("shift"));
												shiftType.setShiftOpen(objShift.optString("shift_open"));
												shiftType.setShiftClose(objShift.optString("shift_close"));
												list_shift.add(shiftType);
											}
										}
										// Shifts are set only for a non-empty array. Otherwise the
										// product keeps its default.
										product.setProductCategoryShifts(list_shift);
									}
								}
								product.setDepartmentPaymentAllowed(jsonobject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(jsonobject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("user_product_payment_eCreditCard"));
								if(jsonobject.has("pickup_time")) {
									JSONArray pickUpJsonArray = jsonobject.getJSONArray("pickup_time");
									List<PickUpTime> list = new ArrayList<PickUpTime>();
									if(pickUpJsonArray != null && pickUpJsonArray.length() > 0) {
										for(int j=0;j<pickUpJsonArray.length();j++){
											JSONObject pickUpObj = pickUpJsonArray.getJSONObject(j);
											if(pickUpObj!=null){
												PickUpTime time = new PickUpTime();
												if(pickUpObj.has("iDaysAhead")) time.setiDaysAhead((pickUpObj.getString("iDaysAhead")));
												if(pickUpObj.has("iDelay")) time.setDelay(pickUpObj.getString("iDelay"));
												if(pickUpObj.has("iPickupTimingsId")) time.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
												if(pickUpObj.has("iPickUpTimeId")) time.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
												if(pickUpObj.has("tOpeningTime")) time.setOpeningTime(pickUpObj.getString("tOpeningTime"));
												if(pickUpObj.has("tCloseTime")) time.setCloseTime(pickUpObj.getString("tCloseTime"));
												if(pickUpObj.has("tSlot")) time.setSlot(pickUpObj.getString("tSlot"));
												if(pickUpObj.has("iMaxOrder")) time.setMaxOrder(pickUpObj.getString("iMaxOrder"));
												if(pickUpObj.has("days")) time.setDays(pickUpObj.getString("days"));
												list.add(time);
											}
										}
										product.setPickUpTimes(list);
									}
								}
								if(jsonobject.has("product_options")){
									JSONArray optionJsonArray = jsonobject.getJSONArray("product_options");

									// An empty or absent options array leaves the product's
									// options unset.
									if(optionJsonArray != null && optionJsonArray.length() > 0){
										List<ProductOption> list = new ArrayList<ProductOption>();
										for(int j=0;j<optionJsonArray.length();j++){
											JSONObject objects = optionJsonArray.getJSONObject(j);
											ProductOption option = null;
											if(objects!=null){
												option = new ProductOption();
												if(objects.has("option_id")) option.setId(objects.getString("option_id"));
												if(objects.has("option_name")) option.setName(objects.getString("option_name"));
												if(objects.has("price")) option.setPrice(objects.getString("price"));
												list.add(option);
											}
										}
										product.setProductOptions(list);
									}
								}
								// Only products with an id are stored as favorites, but every
								// parsed product is returned. A null selected-options value is
								// stored as "".
								if(product.getId()!=null) {
									String selectedOptions = "";
									if(product.getSelectedOptions() != null) selectedOptions = product.getSelectedOptions();
									coffee.getMySQLiteHelper(activity).setProductFavorite(product, selectedOptions);
								}
								products.add(product);
							}
						}
					}
				}
			} catch (JSONException e) {
				// Products are added as they are parsed, so a JSONException partway through
				// returns the ones finished before it.
				e.printStackTrace();
			}
		}
		return products;
	}
	
	
	/**
	 * Fetches the product listing, replaces each product's stored options, stores the products and
	 * records the server's sync time. Returns an empty list when there is no response or success
	 * is not 1.
	 */
	public static List<Product> getProductsParsing(final Coffee coffee, String url, Activity activity){
            List<Product> products = new ArrayList<Product>();
            try {

                // activity must be non-null to reach the default preferences.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                prefs.getString("product_listing_sync_time", "");
            
		String productUrl = url;
		String result = WSUtils.get(productUrl);
		JSONArray jsonArray;
		if (!TextUtils.isEmpty(result)) {
			try {
				jsonArray = new JSONArray(result);
				if(jsonArray.length()>0){
					coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
					int success = jsonArray.getJSONObject(0).getInt("success");
					if (success == 1) {
						// shifts are read from the first product only and shared with the rest
						List<CategoryShiftType> list_shift = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonobject = jsonArray.getJSONObject(i);
							Product product;
							if (jsonobject != null) {
								product  = new Product();
								if(jsonobject.has("product_id")) product.setId(jsonobject.getString("product_id"));
								if(jsonobject.has("is_deliverable")) product.setDeliverable(jsonobject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								if(jsonobject.has("is_expired")) product.setExpired(jsonobject.getString("is_expired").equalsIgnoreCase("Yes"));
								if(jsonobject.has("dtExpiryTime")) product.setExpireTimeOnly(jsonobject.getString("dtExpiryTime"));
								if(jsonobject.has("dtExpiryDate")) product.setExpireDateOnly(jsonobject.getString("dtExpiryDate"));
								if(jsonobject.has("expire_date")) product.setExpireDateString(jsonobject.getString("expire_date"));
								if(jsonobject.has("product_stock")) product.setStock(jsonobject.getString("product_stock"));
								if(jsonobject.has("product_label")) product.setProductLable((jsonobject.getString("product_label")));
								if(jsonobject.has("Is_Branded")) product.setIsBranded(jsonobject.getString("Is_Branded"));
								if(jsonobject.has("delivery_time")) product.setDeliveryDateString(jsonobject.getString("delivery_time"));
								if(jsonobject.has("dtDeliveryTime")) product.setDeliveryTime((jsonobject.getString("dtDeliveryTime")));
								if(jsonobject.has("dtDeliveryDate")) product.setDeliveryDate(jsonobject.getString("dtDeliveryDate"));
								if(jsonobject.has("vSelectedOptions")) product.setSelectedOptions(jsonobject.getString("vSelectedOptions"));
								if(jsonobject.has("price")) product.setPrice(jsonobject.getString("price"));
								if(jsonobject.has("product_tag")) product.setProductTag((jsonobject.getString("product_tag")));
								if(jsonobject.has("description")) product.setDescription(jsonobject.getString("description").trim());
								if(jsonobject.has("image_url")) product.setImageURL(jsonobject.getString("image_url"));
								if(jsonobject.has("product_name")) product.setName(jsonobject.getString("product_name"));
								if(jsonobject.has("iSeqNo")) product.setSeqNo(jsonobject.getString("iSeqNo"));
								if(jsonobject.has("area_id")) product.setAreaId(jsonobject.getString("area_id"));
								if(jsonobject.has("category_id")) product.setCategoryId(jsonobject.getString("category_id"));
								// When both keys are present, "products_category" wins over
								// "category_id".
								if(jsonobject.has("products_category")) product.setCategoryId(jsonobject.getString("products_category"));
								if(jsonobject.has("category_name")) product.setCategoryName(jsonobject.getString("category_name"));
								if(jsonobject.has("area_name")) product.setAreaName(jsonobject.getString("area_name"));
								if(jsonobject.has("is_fav")) product.setFavorite(jsonobject.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
								if(jsonobject.has("fAreaVat")) product.setVatOnArea(jsonobject.getString("fAreaVat"));
								if(jsonobject.has("vat_on_product")) product.setVatPercentage(jsonobject.getString("vat_on_product"));
								if(jsonobject.has("iMaxProductsPerDay")) product.setMaxProductsPerDay(jsonobject.getString("iMaxProductsPerDay"));
								if(jsonobject.has("freezed_products_per_day")) product.setFreezedProductsPerDay(jsonobject.getString("freezed_products_per_day"));
								if(jsonobject.has("user_price")) product.setUserPrice(jsonobject.getString("user_price"));
								if(jsonobject.has("categories")) {
									JSONArray catJsonArray = jsonobject.optJSONArray("categories");
									if(catJsonArray != null && catJsonArray.length() > 0) {
										JSONObject objCat = catJsonArray.optJSONObject(0);
										if(objCat != null) {
											product.setIsBreakfastCategoryType(objCat.optString("is_breakfast"));
											product.setIsLunchCategoryType(objCat.optString("is_lunch"));
											product.setIsTakeAwayCategoryType(objCat.optString("is_takeaway"));
										}
									}
								}

								// Only the first product's "shift_time" is parsed. Every later
								// product gets the same list instance, which is empty when the
								// first product has none, so changing one product's shifts changes
								// them for all.
								if(i == 0) {
									if(jsonobject.has("shift_time")) {
										JSONArray shJsonArray = jsonobject.optJSONArray("shift_time");
										if(shJsonArray != null && shJsonArray.length() > 0) {
											list_shift = new ArrayList<CategoryShiftType>();
											for(int j=0;j<shJsonArray.length();j++){
												CategoryShiftType shiftType = new CategoryShiftType();
												JSONObject objShift = shJsonArray.getJSONObject(j);
												if(objShift != null) {
													shiftType.setShiftType(objShift.optString("shift"));
													shiftType.setShiftOpen(objShift.optString("shift_open"));
													shiftType.setShiftClose(objShift.optString("shift_close"));
													list_shift.add(shiftType);
												}
											}
											product.setProductCategoryShifts(list_shift);
										}
									}
								} else {
									product.setProductCategoryShifts(list_shift);
								}

								product.setDepartmentPaymentAllowed(jsonobject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(jsonobject.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(jsonobject.optString("user_product_payment_eCreditCard"));

								if(jsonobject.has("pickuptime")) {
									JSONArray pickUpJsonArray = jsonobject.getJSONArray("pickuptime");
									List<PickUpTime> list = new ArrayList<PickUpTime>();
									if(pickUpJsonArray != null && pickUpJsonArray.length() > 0) {
										for(int j=0;j<pickUpJsonArray.length();j++){
											JSONObject objects = pickUpJsonArray.getJSONObject(j);
											PickUpTime option = new PickUpTime();
											if(objects!=null){
												if(objects.has("iDelay")) option.setDelay(objects.getString("iDelay"));
												if(objects.has("iPickupTimingsId")) option.setPickupTimingsId(objects.getString("iPickupTimingsId"));
												if(objects.has("iPickUpTimeId")) option.setPickUpTimeId(objects.getString("iPickUpTimeId"));
												if(objects.has("tOpeningTime")) option.setOpeningTime(objects.getString("tOpeningTime"));
												if(objects.has("tCloseTime")) option.setCloseTime(objects.getString("tCloseTime"));
												if(objects.has("tSlot")) option.setSlot(objects.getString("tSlot"));
												if(objects.has("iMaxOrder")) option.setMaxOrder(objects.getString("iMaxOrder"));
												if(objects.has("days")) option.setDays(objects.getString("days"));
												list.add(option);
											}
										}
									}
									// Here an empty list is set whenever the key exists. In the
									// favorites parser, an empty "pickup_time" array leaves the
									// product's pickup times unset.
									product.setPickUpTimes(list);
								}
							// Stored options for this product are cleared before the new ones are
							// written, so options the response no longer lists are dropped. This
							// runs even when the object has no "product_options" key, which leaves
							// that product with no stored options.
							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
							if(jsonobject.has("product_options")){
								JSONArray optionJsonArray = jsonobject.getJSONArray("product_options");
								List<ProductOption> list = new ArrayList<ProductOption>();
								if(optionJsonArray != null && optionJsonArray.length() > 0){
									for(int j=0;j<optionJsonArray.length();j++){
										JSONObject objects = optionJsonArray.getJSONObject(j);
										ProductOption option;
										if(objects!=null){
											option = new ProductOption();
											if(objects.has("option_id")) option.setId(objects.getString("option_id"));
											if(objects.has("option_name")) option.setName(objects.getString("option_name"));
											if(objects.has("price")) option.setPrice(objects.getString("price"));
											String option_status="";
											if(objects.has("eStatus"))
											{
												option_status=objects.getString("eStatus");
												// "Disable" and "Inactive", in any case, mark the
												// option inactive and every other status marks it
												// active. With no "eStatus", active is left unset
												// and an empty status is passed on.
												if(objects.getString("eStatus").equalsIgnoreCase("Disable")||objects.getString("eStatus").equalsIgnoreCase("Inactive"))
												{
													option.setActive(false);
												}else
												{
													option.setActive(true);
												}
												
											}
											list.add(option);
													
												ProductOptionDB productOptionDB = new ProductOptionDB();
												if(objects.has("iProductOptionId")) productOptionDB.setProductOptionId(objects.getString("iProductOptionId"));
												if(objects.has("iAreaId")) productOptionDB.setAreaId(objects.getString("iAreaId"));
												if(objects.has("iOptionId")) productOptionDB.setOptionId(objects.getString("iOptionId"));
												// When both keys are present, "option_id" wins over
												// "iOptionId".
												if(objects.has("option_id")) productOptionDB.setOptionId(objects.getString("option_id"));
												if(objects.has("vName")) productOptionDB.setName(objects.getString("vName"));
												if(objects.has("iProductId")) productOptionDB.setProductId(objects.getString("iProductId"));
												if(objects.has("eStatus")) productOptionDB.setStatus(objects.getString("eStatus"));
												if(objects.has("dtProductoptionsModifiedDate")) productOptionDB.setModifiedDate(objects.getString("dtProductoptionsModifiedDate"));
												if(objects.has("option_name")) productOptionDB.setOptionName(objects.getString("option_name"));
												
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
												// Unlike the guarded reads above, getString throws
												// when "option_id" or "price" is absent. The parse
												// then stops before insertProducts, but option rows
												// already written for earlier products stay.
												coffee.getMySQLiteHelper(activity).updateOptionData(objects.getString("option_id"), objects.getString("price"), objects.getString("option_name"), option_status);
										}
									}
								}
								product.setProductOptions(list);
							}
								products.add(product);
							}
						}
						
						// Products are inserted as one batch after the loop, and only when success
						// is 1.
						coffee.getMySQLiteHelper(activity).insertProducts(products);
						
						SharedPreferences.Editor editor = prefs.edit();
						// The sync time is read from the first element and saved only after the
						// products are inserted. If "sync_time" is missing, the JSONException
						// skips saving the time but still returns the parsed list.
						editor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
						// commit writes synchronously, so the new sync time is on disk before this
						// method returns.
						editor.commit();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
                } catch (Exception e) { e.printStackTrace(); }
		return products;
	}
}
