package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
 * Turns the product listing response into Product objects and stores them and their options in the
 * local database.
 */
public class TorviDexParser {
	/**
	 * This method parses products resume from a server response. It uses
	 * the JSONArray class to traverse over this information and stores the
	 * products and their options locally.
	 * 
	 * @param coffee
	 *            Application object
	 * @param activity
	 *            Current activity
	 * @param vEmail
	 *            value passed to the request
	 * @return the location area status, or an empty string if it is not
	 *         available.
	 */
	public static String getProductsResumeStatusParsing(Coffee coffee, final Activity activity, String vEmail) {
		// Holds the location area status to return. It stays "" on failure or when the key is
		// absent.
		String errorMsg = "";
		List<Product> products = new ArrayList<Product>();
		try {
			// get the response from server
			String response = "";
			WSClient cs = WSClient.getInstance();
			String url = WSClient.getRetroFitAPIListener().get(vEmail);
			response = cs.request(url);
			// something went wrong in the request
			if (response == null) {
				// A null response means the request failed. The caller gets "".
				return errorMsg;
			}
			JSONArray jArray = null;
			jArray = new JSONArray(response);
			// An empty array carries neither a message nor a status.
			if (jArray.length() <= 0) {
				return errorMsg;
			}
			// The message is read from the first element before success is checked. If it is
			// missing, the exception is caught below and "" is returned, because the status has
			// not been read yet.
			coffee.setMessage(jArray.getJSONObject(0).getString("message"));
			if (jArray.getJSONObject(0).has("location_area_status")) {
				errorMsg = jArray.getJSONObject(0).getString("location_area_status");

			}
			// A missing success key throws and stops all parsing. Any value other than 1 only
			// stores the message and returns the status.
			if (jArray.getJSONObject(0).getInt("success") == 1) {

				JSONObject obj = null;
				// on success update categories and products in the db
				List<CategoryShiftType> tmpcategoryShiftTypes = new ArrayList<CategoryShiftType>();
				List<CategoryShiftType> lstdeliverytike = null;
				for (int i = 0; i < jArray.length(); i++) {
					obj = jArray.getJSONObject(i);
					if(obj!=null){
						Product product = new Product();

						if (obj.has("product_id")) {
							product.setId(obj.getString("product_id"));
						}
						if (obj.has("area_id")) {
							product.setAreaId(obj.getString("area_id"));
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
						if(obj.has("dtDeliveryDate")){
							product.setDeliveryDate(obj.getString("dtDeliveryDate"));
						}
						if(obj.has("dtDeliveryTime")){
							product.setDeliveryTime(obj.getString("dtDeliveryTime"));
						}
						if(obj.has("delivery_time")){
							product.setDeliveryDateString(obj.getString("delivery_time"));
						}
						if(obj.has("Is_Branded")){
							product.setIsBranded(obj.getString("Is_Branded"));
						}			
						if(obj.has("product_label")){
							product.setProductLable(obj.getString("product_label"));
						}
						if(obj.has("product_stock")){
							product.setStock(obj.getString("product_stock"));
						}
						if(obj.has("expire_date")){
							product.setExpireDateString(obj.getString("expire_date"));
						}
						if(obj.has("dtExpiryDate")){
							product.setExpireDateOnly(obj.getString("dtExpiryDate"));
						}
						if(obj.has("dtExpiryTime")){
							product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
						}
						if(obj.has("is_expired")){
							// Only "Yes", in any case, gives true. Any other value gives false.
							product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
						}
						if (obj.has("is_deliverable")) {
							product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes"));
						}
						if (obj.has("category_id")) {
							product.setCategoryId(obj.getString("category_id"));
						}
						// When both keys are present, products_category replaces category_id.
						if (obj.has("products_category")) {
							product.setCategoryId(obj.getString("products_category"));
						}
						if (obj.has("is_fav")) {
							product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
						}
						// When both keys are present, cover_product_image replaces image_url.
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
						
						// Dynamic price
						if (obj.has("user_price")) {
							product.setUserPrice(obj.getString("user_price"));
						}
						// When both keys are present, fUserPrice replaces price.
						if (obj.has("fUserPrice") ) {
							product.setPrice(obj.getString("fUserPrice"));
						}
						if (obj.has("fBasePrice") ) {
							product.setBasePrice(obj.getString("fBasePrice"));
						}
						
						//get categories
						if(obj.has("categories"))
						{
							JSONArray catArray = obj.optJSONArray("categories");
							if (catArray!=null && catArray.length() > 0) 
							{
								// Only the first category entry supplies the breakfast, lunch and
								// takeaway flags. optString gives "" for any flag it lacks.
								JSONObject catObj = catArray.optJSONObject(0);
								if(catObj!=null)
								{
									product.setIsBreakfastCategoryType(catObj.optString("is_breakfast"));
									product.setIsLunchCategoryType(catObj.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(catObj.optString("is_takeaway"));
								}								
							}
						}						
						
						//For 1st time //get categoryShiftTypes
						if(i==0)
						{
							if(obj.has("shift_time"))
							{
								JSONArray catShiftArray = obj.optJSONArray("shift_time");
								 
								if (catShiftArray!=null && catShiftArray.length() > 0) 
								{
									lstdeliverytike = new ArrayList<CategoryShiftType>();
									tmpcategoryShiftTypes= lstdeliverytike;
									for(int index=0;index<catShiftArray.length();index++)
									{
										CategoryShiftType catShiftType = new CategoryShiftType();
										
										JSONObject catShiftObj = catShiftArray.getJSONObject(index);
										
										if(catShiftObj!=null)
										{
											catShiftType.setShiftType(catShiftObj.optString("shift"));
											catShiftType.setShiftOpen(catShiftObj.optString("shift_open"));
											catShiftType.setShiftClose(catShiftObj.optString("shift_close"));
		
											lstdeliverytike.add(catShiftType);
										}
									}
									product.setProductCategoryShifts(lstdeliverytike);
								}
							}
							
						}
						else
							product.setProductCategoryShifts(tmpcategoryShiftTypes);
						
						product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
						// These calls overwrite the two above. optString yields "" for a missing
						// key, so a missing user_product_payment field replaces an
						// is_company_payment or is_card_payment value with "".
						product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
						
						if (obj.has("pickuptime")) {
							// getJSONArray throws if pickuptime is not an array. An empty array
							// still stores an empty list.
							JSONArray jsonPickUpTimesArray = obj.getJSONArray("pickuptime");
							List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
							if (jsonPickUpTimesArray != null && jsonPickUpTimesArray.length() > 0) {
								for (int pickUpTime = 0; pickUpTime < jsonPickUpTimesArray.length(); pickUpTime++) {
									JSONObject objpickUpTime = jsonPickUpTimesArray.getJSONObject(pickUpTime);
									PickUpTime pTime = new PickUpTime();
									if(objpickUpTime!=null){
										if (objpickUpTime.has("iDelay")) {
											pTime.setDelay(objpickUpTime.getString("iDelay"));
										}
										if (objpickUpTime.has("iPickupTimingsId")) {
											pTime.setPickupTimingsId(objpickUpTime.getString("iPickupTimingsId"));
										}
										if (objpickUpTime.has("iPickUpTimeId")) {
											pTime.setPickUpTimeId(objpickUpTime.getString("iPickUpTimeId"));
										}
										if (objpickUpTime.has("tOpeningTime")) {
											pTime.setOpeningTime(objpickUpTime.getString("tOpeningTime"));
										}
										if (objpickUpTime.has("tCloseTime")) {
											pTime.setCloseTime(objpickUpTime.getString("tCloseTime"));
										}
										if (objpickUpTime.has("tSlot")) {
											pTime.setSlot(objpickUpTime.getString("tSlot"));
										}
										if (objpickUpTime.has("iMaxOrder")) {
											pTime.setMaxOrder(objpickUpTime.getString("iMaxOrder"));
										}
										if (objpickUpTime.has("days")) {
											pTime.setDays(objpickUpTime.getString("days"));
										}
										pickUpTimes.add(pTime);
									}
								}
							}
							product.setPickUpTimes(pickUpTimes);
						}

						// Start by deleting the options for the current
						// product.
						coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());

						if (obj.has("product_options")) {
							JSONArray jsonOptionsArray = obj.getJSONArray("product_options");
							if(jsonOptionsArray!=null && jsonOptionsArray.length() > 0) {
								List<ProductOption> productOptions = new ArrayList<ProductOption>();
								for (int option = 0; option < jsonOptionsArray.length(); option++) {
									JSONObject objOption = jsonOptionsArray.getJSONObject(option);

									if(objOption != null){
										ProductOption productOption = new ProductOption();
										if (objOption.has("option_id")) {
											productOption.setId(objOption.getString("option_id"));
										}
										if (objOption.has("option_name")) {
											productOption.setName(objOption.getString("option_name"));
										}					
										if (objOption.has("price")) {
											productOption.setPrice(objOption.getString("price"));
										}
										String estatus = "";
										if (objOption.has("eStatus")) {
											estatus = objOption.getString("eStatus");
											// Only Disable or Inactive, in any case, mark an
											// option inactive. Any other value marks it active,
											// and a missing eStatus leaves the default.
											if (objOption.getString("eStatus").equalsIgnoreCase("Disable")||objOption.getString("eStatus").equalsIgnoreCase("Inactive")) {
												productOption.setActive(false);
											}else{
												productOption.setActive(true);
											}
											
										}											
																	
										productOptions.add(productOption);
										ProductOptionDB productOptionDB = new ProductOptionDB();

										if (objOption.has("iProductOptionId")) {
											productOptionDB.setProductOptionId(objOption.getString("iProductOptionId"));
										}
										if (objOption.has("iAreaId")) {
											productOptionDB.setAreaId(objOption.getString("iAreaId"));
											// An option's iAreaId replaces the product's area_id,
											// and the last option that carries it wins.
											product.setAreaId(objOption.getString("iAreaId"));
										}
										if (objOption.has("iOptionId")) {
											productOptionDB.setOptionId(objOption.getString("iOptionId"));
										}
										if (objOption.has("option_id")) {
											// option_id takes precedence over iOptionId when both
											// are present.
											productOptionDB.setOptionId(objOption.getString("option_id"));
										}
										if (objOption.has("vName")) {
											productOptionDB.setName(objOption.getString("vName"));
										}
										if (objOption.has("iProductId")) {
											productOptionDB.setProductId(objOption.getString("iProductId"));
										}
										if (objOption.has("eStatus")) {
											productOptionDB.setStatus(objOption.getString("eStatus"));
										}
										if (objOption.has("dtProductoptionsModifiedDate")) {
											productOptionDB.setModifiedDate(objOption.getString("dtProductoptionsModifiedDate"));
										}	
										if (objOption.has("option_name")) {
											productOptionDB.setOptionName(objOption.getString("option_name"));
										}	
										// *******************************************
										// Start by updating also
										// the product options table
										coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);							
										// End by updating also the product options table
										// *******************************************
										coffee.getMySQLiteHelper(activity).updateOptionData(objOption.getString("option_id"), objOption.getString("price"),objOption.getString("option_name"),estatus);

									}									


								}
								product.setProductOptions(productOptions);	
							}												
						}

						products.add(product);
					}

					// Start by inserting
					// the information
					// in the
					// db
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					prefs.getString("product_listing_sync_time", "");
					SharedPreferences.Editor editor = prefs.edit();
					// sync_time always comes from the first element. If it is absent, the
					// exception aborts parsing after the products collected so far were handed to
					// insertProducts.
					editor.putString("product_listing_sync_time", jArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}


		} catch (Exception e) {
			// Every failure lands here, including a missing key read with getString or a non-array
			// pickuptime. The rest of the list is then skipped, but errorMsg still returns any
			// status already read from the first element.
			e.printStackTrace();
		}
		return errorMsg;
	}


}
