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

public class NIFParser {

   	/**
   	 * Parses the favorites response into products, each marked as favorite, and stores each one
   	 * that has a product_id. An empty or unparsable response gives an empty list; the result is
   	 * never null.
   	 */
   	public static List<Product> getFavoritesParsing(Coffee coffee, Activity activity,String result1) {
   		List<Product> avaliableFav=new ArrayList<Product>();
   		// The string returned by WSUtils.get replaces the argument and is what gets parsed as a
   		// JSON array.
   		result1=WSUtils.get(result1);
		if (!TextUtils.isEmpty(result1)) {
			try {
				
				JSONArray  jArray1=null;
				jArray1 = new JSONArray(result1);
				if(jArray1.length()>0){
				// The first element carries message and success but is also parsed as a product,
				// since the loop starts at 0. A missing message or success throws and the method
				// returns an empty list.
				coffee.setMessage(jArray1.getJSONObject(0).getString("message"));
				if(jArray1.getJSONObject(0).getInt("success")==1){
					
					List<Product> success=new ArrayList<Product>();
					
					if(coffee.getAreas()!=null && activity != null){
						// Favorites for the current areas are reset before any row is parsed. A
						// failure later in the loop leaves only the rows stored so far. This runs
						// only when both areas and activity are set.
						coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());
					}
					for (int i = 0; i < jArray1.length(); i++) {
						
						JSONObject jsonobj1= jArray1.getJSONObject(i);
						
						if (jsonobj1 != null) {
							Product productObj =new Product();
							productObj.setFavorite(true);
							
							if (jsonobj1.has("iFavouriteId")) {
								productObj.setFavoriteId(jsonobj1.getString("iFavouriteId"));
							}
							
							if (jsonobj1.has("product_id")) {
								productObj.setId(jsonobj1.getString("product_id"));
							}
							if(jsonobj1.has("product_name")){
								productObj.setName(jsonobj1.getString("product_name"));
							}
							if(jsonobj1.has("image_url")){
								productObj.setImageURL(jsonobj1.getString("image_url"));
							}
							if(jsonobj1.has("description")){
								productObj.setDescription(jsonobj1.getString("description").trim());
							}
							if(jsonobj1.has("product_tag")){
								productObj.setProductTag(jsonobj1.getString("product_tag"));
							}
							if(jsonobj1.has("price")){
								productObj.setPrice(jsonobj1.getString("price"));
							}
							if(jsonobj1.has("vSelectedOptions")){
								productObj.setSelectedOptions(jsonobj1.getString("vSelectedOptions"));
							}
							if(jsonobj1.has("area_id")){
								productObj.setAreaId(jsonobj1.getString("area_id"));
							}
							if(jsonobj1.has("dtDeliveryDate")){
								productObj.setDeliveryDate(jsonobj1.getString("dtDeliveryDate"));
							}
							if(jsonobj1.has("dtDeliveryTime")){
								productObj.setDeliveryTime(jsonobj1.getString("dtDeliveryTime"));
							}
							if(jsonobj1.has("delivery_time")){
								productObj.setDeliveryDateString(jsonobj1.getString("delivery_time"));
							}
							if(jsonobj1.has("Is_Branded")){
								productObj.setIsBranded(jsonobj1.getString("Is_Branded"));
							}
							if(jsonobj1.has("product_label")){
								productObj.setProductLable(jsonobj1.getString("product_label"));
							}
							if(jsonobj1.has("category_id")){
								productObj.setCategoryId(jsonobj1.getString("category_id"));
							}
							if(jsonobj1.has("category_name")){
								productObj.setCategoryName(jsonobj1.getString("category_name"));
							}
							if(jsonobj1.has("area_name")){
								productObj.setAreaName(jsonobj1.getString("area_name"));
							}
							if(jsonobj1.has("product_stock")){
								productObj.setStock(jsonobj1.getString("product_stock"));
							}
							if(jsonobj1.has("expire_date")){
								productObj.setExpireDateString(jsonobj1.getString("expire_date"));
							}
							
							if(jsonobj1.has("is_deliverable")){
								// Only "Yes", in any case, gives true.
								productObj.setDeliverable(jsonobj1.getString("is_deliverable").equalsIgnoreCase("Yes"));
							}
							
							if(jsonobj1.has("iSeqNo")){
								productObj.setSeqNo(jsonobj1.getString("iSeqNo"));
							}
							 if(jsonobj1.has("fAreaVat")){
								 productObj.setVatOnArea(jsonobj1.getString("fAreaVat"));
								 
							}
							 if(jsonobj1.has("vat_on_product")){
								 productObj.setVatPercentage(jsonobj1.getString("vat_on_product"));
								 
							}
							 if(jsonobj1.has("iMaxProductsPerDay")){
								 productObj.setMaxProductsPerDay(jsonobj1.getString("iMaxProductsPerDay"));
								 
							}
							 if(jsonobj1.has("freezed_products_per_day")){
								 productObj.setFreezedProductsPerDay(jsonobj1.getString("freezed_products_per_day"));
								 
							}
							 if(jsonobj1.has("user_price")){
								 productObj.setUserPrice(jsonobj1.getString("user_price"));
								 
							}
							 // optString yields an empty string when is_expired is missing, so the
							 // product then counts as not expired.
							 productObj.setExpired(jsonobj1.optString("is_expired").equalsIgnoreCase("Yes"));
							 
							 //--***category types --**//
						     if(jsonobj1.has("categories")){
						    	 JSONArray categoryJArray = jsonobj1.optJSONArray("categories");
						    	 if(categoryJArray!=null && categoryJArray.length()>0){
						    		 // Only the first category entry is read; the rest are
						    		 // ignored.
						    		 JSONObject jsonobj2 = categoryJArray.optJSONObject(0);
						    		 if(jsonobj2!=null){
						    			  productObj.setIsBreakfastCategoryType(jsonobj2.optString("is_breakfast"));
						    			  productObj.setIsLunchCategoryType(jsonobj2.optString("is_lunch"));
						    			  productObj.setIsTakeAwayCategoryType(jsonobj2.optString("is_takeaway"));
						    		 }
						    	 }
						     }
						     
							if(jsonobj1.has("shift_time")){
						    	 JSONArray shiftsJArray = jsonobj1.optJSONArray("shift_time");
						    	 // The shift list is set only when shift_time is a non-empty
						    	 // array; otherwise the product keeps its default.
						    	 if(shiftsJArray!=null && shiftsJArray.length()>0){
						    		 List<CategoryShiftType> shiftTypes =new ArrayList<CategoryShiftType>();
						    	  	 for(int j=0;j<shiftsJArray.length();j++){
						    	  		 CategoryShiftType catShiftObj = new CategoryShiftType();
						    	  		 JSONObject shiftObj = shiftsJArray.getJSONObject(j);
						    	  		 if(shiftObj!=null){
						    	  			catShiftObj.setShiftType(shiftObj.optString("shift"));
						    	  			catShiftObj.setShiftOpen(shiftObj.optString("shift_open"));
						    	  			catShiftObj.setShiftClose(shiftObj.optString("shift_close"));
						    	  			shiftTypes.add(catShiftObj);
						    	  		 }
						    	  	}
						    	  	productObj.setProductCategoryShifts(shiftTypes);
						    	 }
						     }
							// --** Department payment options
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("is_company_payment"));
							 productObj.setCreditCardPaymentAllowed(jsonobj1.optString("is_card_payment"));
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("user_product_payment_eDepartmentPaymentAllow"));
						     productObj.setCreditCardPaymentAllowed(jsonobj1.optString("user_product_payment_eCreditCard"));
							
							 //--**PickUpTimes --**//
							if(jsonobj1.has("pickup_time")){
								 // getJSONArray throws if pickup_time is not an array, which ends
								 // the whole parse. The list is assigned only when it has entries.
								 JSONArray pickUpArry= jsonobj1.getJSONArray("pickup_time");
								 List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
								 
								 if(pickUpArry!=null && pickUpArry.length()>0){
									 
									 for(int k=0;k<pickUpArry.length();k++){
										 
										 JSONObject pickUpObj= pickUpArry.getJSONObject(k);
										 if(pickUpObj!=null){
											 PickUpTime objPickUpTime= new PickUpTime();
											 if(pickUpObj.has("iDaysAhead")){
												 objPickUpTime.setiDaysAhead(pickUpObj.getString("iDaysAhead"));
												}
											 if(pickUpObj.has("iDelay")){
												 objPickUpTime.setDelay(pickUpObj.getString("iDelay"));
												}
											 if(pickUpObj.has("iPickupTimingsId")){
												 objPickUpTime.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
												}
											 if(pickUpObj.has("iPickUpTimeId")){
												 objPickUpTime.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
												}
											 if(pickUpObj.has("tOpeningTime")){
												 objPickUpTime.setOpeningTime(pickUpObj.getString("tOpeningTime"));
												}
											 if(pickUpObj.has("tCloseTime")){
												 objPickUpTime.setCloseTime(pickUpObj.getString("tCloseTime"));
												}
											 if(pickUpObj.has("tSlot")){
												 objPickUpTime.setSlot(pickUpObj.getString("tSlot"));
												}
											 if(pickUpObj.has("iMaxOrder")){
												 objPickUpTime.setMaxOrder(pickUpObj.getString("iMaxOrder"));
												}
											 if(pickUpObj.has("days")){
												 objPickUpTime.setDays(pickUpObj.getString("days"));
												}
											 
											 pickUpTimes.add(objPickUpTime);
										 }
									 }
									 
									 productObj.setPickUpTimes(pickUpTimes);
								 }
							 }
							
							// --**Product options --**//
							if(jsonobj1.has("product_options")){
								 // getJSONArray throws if product_options is not an array. Options
								 // are assigned only when the array is non-empty.
								 JSONArray optArry= jsonobj1.getJSONArray("product_options");
								 List<ProductOption> optObjs = new ArrayList<ProductOption>();
								 
								 if(optArry!=null && optArry.length()>0){
									 
									 for(int k=0;k<optArry.length();k++){
										 
										 JSONObject optionObj= optArry.getJSONObject(k);
										 if(optionObj!=null){
											 ProductOption objProductOption= new ProductOption();
											 if(optionObj.has("option_id")){
												 objProductOption.setId(optionObj.getString("option_id"));
												}
											 if(optionObj.has("option_name")){
												 objProductOption.setName(optionObj.getString("option_name"));
												}
											 if(optionObj.has("price")){
												 objProductOption.setPrice(optionObj.getString("price"));
												}
											 
											 
											 optObjs.add(objProductOption);
										 }
									 }
									 
									 productObj.setProductOptions(optObjs);
								 }
							 }
							
						    //---***Insert Product Favorite Table 
							String selectedOptions="";
							// Rows without product_id are returned but not stored. selectedOptions
							// falls back to an empty string when vSelectedOptions was absent.
							if(productObj.getId()!=null){
							if(productObj.getSelectedOptions()!=null){
								selectedOptions=productObj.getSelectedOptions();
							}
							coffee.getMySQLiteHelper(activity).setProductFavorite(productObj, selectedOptions);
							}
						
							avaliableFav.add(productObj);
						}
					}
					
				 }
				
			}
			} catch (JSONException e) {
				// Only JSONException is caught here. Other runtime exceptions from the setters or
				// database calls reach the caller, and a parse failure returns the products
				// collected before it.
				e.printStackTrace();
			}
				
	}
		return avaliableFav ; 
	}

   	
   	
   	 /**
   	  * Parses the product listing, refreshes the stored options of each product, stores all
   	  * products and saves the response's sync_time. The result is never null; an empty response
   	  * gives an empty list.
   	  */
   	 public static List<Product> getProductsParsing(Coffee coffee,String productURL, Activity activity){
   		 
   		 List<Product> avaliableProducts =new ArrayList<Product>();
   		 
   		 try {
   			 
   			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
   			
   			preferences.getString("product_listing_sync_time", "");
   			
   			// The string returned by WSUtils.get replaces the argument and is what gets parsed as
   			// a JSON array.
   			productURL=WSUtils.get(productURL);
   			if (!TextUtils.isEmpty(productURL)) {
   				
   				JSONArray  jArray1=null;
   				jArray1 = new JSONArray(productURL);
   				
   				  if(jArray1.length()>0){
   					 
   					coffee.setMessage(jArray1.getJSONObject(0).getString("message"));
					// getInt also accepts a numeric string such as "1". Any other value skips all
					// rows and stores nothing, though message has already been set.
					if(jArray1.getJSONObject(0).getInt("success")==1){
   					
   					// Holds the shift list taken from row 0 and shared by all later rows. It stays
   					// empty when row 0 has none.
   					List<CategoryShiftType> shiftTypes =new ArrayList<CategoryShiftType>();
   					
   					for(int i=0;i< jArray1.length();i++){
   						JSONObject jsonobj1= jArray1.getJSONObject(i);
   						
   						if (jsonobj1 != null) {
   							Product productObj =new Product();
   							
   							if(jsonobj1.has("product_id")){
   								productObj.setId(jsonobj1.getString("product_id"));
   								}
   							if(jsonobj1.has("is_deliverable")){
   								// Only "Yes", in any case, gives true.
   								productObj.setDeliverable(jsonobj1.getString("is_deliverable").equalsIgnoreCase("Yes"));
   								}
   							if(jsonobj1.has("is_expired")){
   								productObj.setExpired(jsonobj1.getString("is_expired").equalsIgnoreCase("Yes"));
   								}
							 if(jsonobj1.has("dtExpiryTime")){
								 productObj.setExpireTimeOnly(jsonobj1.getString("dtExpiryTime"));
								}
							 if(jsonobj1.has("dtExpiryDate")){
								 productObj.setExpireDateOnly(jsonobj1.getString("dtExpiryDate"));
								}
							 if(jsonobj1.has("expire_date")){
								 productObj.setExpireDateString(jsonobj1.getString("expire_date"));
								}
   							if(jsonobj1.has("product_stock")){
   								productObj.setStock(jsonobj1.getString("product_stock"));
   								}
   							if(jsonobj1.has("product_label")){
   								productObj.setProductLable(jsonobj1.getString("product_label"));
   								}
   							if(jsonobj1.has("Is_Branded")){
								productObj.setIsBranded(jsonobj1.getString("Is_Branded"));
							}
   							if(jsonobj1.has("delivery_time")){
   								productObj.setDeliveryDateString(jsonobj1.getString("delivery_time"));
   								}
   							if(jsonobj1.has("dtDeliveryTime")){
   								productObj.setDeliveryTime(jsonobj1.getString("dtDeliveryTime"));
   								}
   							if(jsonobj1.has("dtDeliveryDate")){
								productObj.setDeliveryDate(jsonobj1.getString("dtDeliveryDate"));
								}
   							if(jsonobj1.has("vSelectedOptions")){
   								productObj.setSelectedOptions(jsonobj1.getString("vSelectedOptions"));
   								}
   							if(jsonobj1.has("price")){
   								productObj.setPrice(jsonobj1.getString("price"));
   								}
   							if(jsonobj1.has("product_tag")){
   								productObj.setProductTag(jsonobj1.getString("product_tag"));
   								}
   							if(jsonobj1.has("description")){
   								productObj.setDescription(jsonobj1.getString("description").trim());
   								}
   							if(jsonobj1.has("image_url")){
   								productObj.setImageURL(jsonobj1.getString("image_url"));
   								}
   							if(jsonobj1.has("product_name")){
   								productObj.setName(jsonobj1.getString("product_name"));
   								}
							
							if(jsonobj1.has("iSeqNo")){
  								productObj.setSeqNo(jsonobj1.getString("iSeqNo"));
  								}
   							if(jsonobj1.has("area_id")){
   								productObj.setAreaId(jsonobj1.getString("area_id"));
   								}
   							
   							if(jsonobj1.has("category_id")){
   								productObj.setCategoryId(jsonobj1.getString("category_id"));
   								}
   							
   							if(jsonobj1.has("products_category")){
   								// products_category is read after category_id, so it wins when
   								// both are present.
   								productObj.setCategoryId(jsonobj1.getString("products_category"));
   								}
   							
   							if(jsonobj1.has("category_name")){
   								productObj.setCategoryName(jsonobj1.getString("category_name"));
   								}
   							
   							if(jsonobj1.has("area_name")){
   								productObj.setAreaName(jsonobj1.getString("area_name"));
   								}
   							
   							if(jsonobj1.has("is_fav")){
   								productObj.setFavorite(jsonobj1.getString("is_fav").equalsIgnoreCase("Yes"));
   							}
							if(jsonobj1.has("fAreaVat")){
								 productObj.setVatOnArea(jsonobj1.getString("fAreaVat"));
								 
							}
							if(jsonobj1.has("vat_on_product")){
								 productObj.setVatPercentage(jsonobj1.getString("vat_on_product"));
								 
							}
							 if(jsonobj1.has("iMaxProductsPerDay")){
								 productObj.setMaxProductsPerDay(jsonobj1.getString("iMaxProductsPerDay"));
								 
							}
							if(jsonobj1.has("freezed_products_per_day")){
								 productObj.setFreezedProductsPerDay(jsonobj1.getString("freezed_products_per_day"));
								 
							}
							if(jsonobj1.has("user_price")){
							 productObj.setUserPrice(jsonobj1.getString("user_price"));
							 
						    }
							//--***category types --**//
							 if(jsonobj1.has("categories")){
							    	 JSONArray categoryJArray = jsonobj1.optJSONArray("categories");
							    	 if(categoryJArray!=null && categoryJArray.length()>0){
							    		 // Only the first category entry is read; the rest are
							    		 // ignored.
							    		 JSONObject jsonobj2 = categoryJArray.optJSONObject(0);
							    		 if(jsonobj2!=null){
							    			  productObj.setIsBreakfastCategoryType(jsonobj2.optString("is_breakfast"));
							    			  productObj.setIsLunchCategoryType(jsonobj2.optString("is_lunch"));
							    			  productObj.setIsTakeAwayCategoryType(jsonobj2.optString("is_takeaway"));
							    		 }
							    	 }
							     }
							//--***Shift Info  --**//
						     if(i==0){
						    	 if(jsonobj1.has("shift_time")){
							    	 JSONArray shiftsJArray = jsonobj1.optJSONArray("shift_time");
							    	 if(shiftsJArray!=null && shiftsJArray.length()>0){
							    		 shiftTypes =new ArrayList<CategoryShiftType>();
							    	  	 for(int j=0;j<shiftsJArray.length();j++){
							    	  		 CategoryShiftType catShiftObj = new CategoryShiftType();
							    	  		 JSONObject shiftObj = shiftsJArray.getJSONObject(j);
							    	  		 if(shiftObj!=null){
							    	  			catShiftObj.setShiftType(shiftObj.optString("shift"));
							    	  			catShiftObj.setShiftOpen(shiftObj.optString("shift_open"));
							    	  			catShiftObj.setShiftClose(shiftObj.optString("shift_close"));
							    	  			shiftTypes.add(catShiftObj);
							    	  		 }
							    	  	 }
							    	  	 productObj.setProductCategoryShifts(shiftTypes);
							    	  }
							     }
						     }else{
						    	 //--**Get Cached shiftTypes**--*
						    	 productObj.setProductCategoryShifts( shiftTypes);
						     }
						     
						    // --** Department payment options
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("is_company_payment"));
							 productObj.setCreditCardPaymentAllowed(jsonobj1.optString("is_card_payment"));
							 productObj.setDepartmentPaymentAllowed(jsonobj1.optString("user_product_payment_eDepartmentPaymentAllow"));
  						     productObj.setCreditCardPaymentAllowed(jsonobj1.optString("user_product_payment_eCreditCard"));
  							
   							if(jsonobj1.has("pickuptime")){
   								 // The key here is pickuptime, not pickup_time as in the favorites
   								 // response. The list is assigned even when empty.
   								 JSONArray pickUpArry= jsonobj1.getJSONArray("pickuptime");
   								 List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
   								 
   								 if(pickUpArry!=null && pickUpArry.length()>0){
   									 
   									 for(int k=0;k<pickUpArry.length();k++){
   										 
   										 JSONObject pickUpObj= pickUpArry.getJSONObject(k);
   										 PickUpTime objPickUpTime= new PickUpTime();
   										 
   										 if(pickUpObj!=null){
   											 
   											 if(pickUpObj.has("iDelay")){
   												 objPickUpTime.setDelay(pickUpObj.getString("iDelay"));
   												}
   											 if(pickUpObj.has("iPickupTimingsId")){
   												 objPickUpTime.setPickupTimingsId(pickUpObj.getString("iPickupTimingsId"));
   												}
   											 if(pickUpObj.has("iPickUpTimeId")){
   												 objPickUpTime.setPickUpTimeId(pickUpObj.getString("iPickUpTimeId"));
   												}
   											 if(pickUpObj.has("tOpeningTime")){
   												 objPickUpTime.setOpeningTime(pickUpObj.getString("tOpeningTime"));
   												}
   											 if(pickUpObj.has("tCloseTime")){
   												 objPickUpTime.setCloseTime(pickUpObj.getString("tCloseTime"));
   												}
   											 if(pickUpObj.has("tSlot")){
   												 objPickUpTime.setSlot(pickUpObj.getString("tSlot"));
   												}
   											 if(pickUpObj.has("iMaxOrder")){
   												 objPickUpTime.setMaxOrder(pickUpObj.getString("iMaxOrder"));
   												}
   											 if(pickUpObj.has("days")){
   												 objPickUpTime.setDays(pickUpObj.getString("days"));
   												}
   											 
   											 pickUpTimes.add(objPickUpTime);
   										 }
   									 }
   									 
   								 }
   								 productObj.setPickUpTimes(pickUpTimes);
   							 }
   							
   							//--***delete Product Option Table 
   							coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(productObj.getId());
   							
							
							// --**Product options --**//
							if(jsonobj1.has("product_options")){
								 JSONArray optArry= jsonobj1.getJSONArray("product_options");
								 List<ProductOption> optObjs = new ArrayList<ProductOption>();
								 
								 if(optArry!=null && optArry.length()>0){
									 
									 for(int k=0;k<optArry.length();k++){
										 
										 JSONObject optionObj= optArry.getJSONObject(k);
										 ProductOption objProductOption= null;
										 if(optionObj!=null){
											 objProductOption= new ProductOption();
											 
											 if(optionObj.has("option_id")){
												 objProductOption.setId(optionObj.getString("option_id"));
												}
											 if(optionObj.has("option_name")){
												 objProductOption.setName(optionObj.getString("option_name"));
												}
											 if(optionObj.has("price")){
												 objProductOption.setPrice(optionObj.getString("price"));
												}
											 String status = "";
											 if(optionObj.has("eStatus")){
												 status = optionObj.getString("eStatus");
												 // Disable or Inactive, in any case, marks the option
												 // inactive; any other value marks it active. With no
												 // eStatus, setActive is not called and status stays
												 // empty when passed to updateOptionData.
												 if(optionObj.getString("eStatus").equalsIgnoreCase("Disable") || optionObj.getString("eStatus").equalsIgnoreCase("Inactive")){
													 objProductOption.setActive(false);
												 }else{
													 objProductOption.setActive(true);
												 }
												}
											 
		
											 optObjs.add(objProductOption);
											 
											//--***Insert Product Option Table 
			   								ProductOptionDB optionObjDB = new ProductOptionDB();
			   								
			   								if (optionObj.has("iProductOptionId")) {
			   									optionObjDB.setProductOptionId(optionObj.getString("iProductOptionId"));
			   								}
			   								
			   								if(optionObj.has("iAreaId")){
			   									optionObjDB.setAreaId(optionObj.getString("iAreaId"));
			   								}
			   								if(optionObj.has("iOptionId")){
			   									optionObjDB.setOptionId(optionObj.getString("iOptionId"));
			   								}
											if(optionObj.has("option_id")){
												// option_id is read after iOptionId, so it wins when
												// both are present.
												optionObjDB.setOptionId(optionObj.getString("option_id"));
											}
			   								if(optionObj.has("vName")){
			   									optionObjDB.setName(optionObj.getString("vName"));
			   								}
			   								if(optionObj.has("iProductId")){
			   									optionObjDB.setProductId(optionObj.getString("iProductId"));
			   								}
			   								if(optionObj.has("eStatus")){
			   									optionObjDB.setStatus(optionObj.getString("eStatus"));
			   								}
			   								if(optionObj.has("dtProductoptionsModifiedDate")){
			   									optionObjDB.setModifiedDate(optionObj.getString("dtProductoptionsModifiedDate"));
			   								}
			   								if(optionObj.has("option_name")){
			   									optionObjDB.setOptionName(optionObj.getString("option_name"));
			   								}
			   								coffee.getMySQLiteHelper(activity).insertProductOptionDB(optionObjDB);
			   								
											// getString throws when option_id, price or
											// option_name is missing. The catch below then drops
											// the rest of the response after this option was
											// already inserted. insertProducts and the sync time
											// update are skipped, but the products added so far
											// are still returned.
											coffee.getMySQLiteHelper(activity).updateOptionData(optionObj.getString("option_id"), optionObj.getString("price"),optionObj.getString("option_name"),status);
										 }
									 }
									 
								 }
								 // Assigned even when the array is empty, unlike in
								 // getFavoritesParsing.
								 productObj.setProductOptions(optObjs);
							 }
   							
   							 avaliableProducts.add(productObj);
   							}
   					 }
   					     // Products are written only after the whole array has been parsed. A
   					     // failure in any row leaves the per-row option changes in the database
   					     // without the product rows.
   					     coffee.getMySQLiteHelper(activity).insertProducts(avaliableProducts);
   					 
   					     SharedPreferences.Editor editor = preferences.edit();
					     // sync_time comes from the first element, the same one that holds message
					     // and success. It is saved only after insertProducts, so a missing key
					     // throws after the products are stored and the previous sync time stays.
					     // commit writes synchronously.
					     editor.putString("product_listing_sync_time", jArray1.getJSONObject(0).getString("sync_time"));
					     editor.commit();
		 			
   				  	}
				}
   			}
		}
   		 catch (Exception e) {
			 // Every exception is caught here, including those from the database calls. The method
			 // then returns whatever products were added before the failure.
			 e.printStackTrace();
		 }
   		 
   		return avaliableProducts;

   	 }
	
}
