/*
 * Downloads a JSON array of product records from a web service and turns each record into a
 * Product with its category flags, shift times, pickup times and options. It stores options one at
 * a time and products all at once through the SQLite helper that Coffee provides, then saves the
 * server's sync time in the default shared preferences. The first array element does two jobs: it
 * is a product, and it also carries the response's message, success flag, area status and sync
 * time. All parsing runs inside one try block, so any malformed field stops the rest of the work,
 * and the caller still gets whatever area status was read before the failure.
 */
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
 * Holds only static parsing code and no state; everything it writes goes through the Coffee helper
 * and the Activity's preferences.
 */
public class WSParser {

    // Parses a product listing response, stores products, their options, pickup times and the
    // sync time, and returns the location area status.
    public static String getProductsResumeStatusParsing(Coffee coffee , Activity activity, String url){

        // Products are collected here and written only after the loop ends, so a failure partway
        // through stores none of them.
        List<Product> products = new ArrayList<Product>();
        // Stays empty unless the first element carries location_area_status; that value is what
        // the caller receives, even on later failure.
        String resumeStatus = "";
        String jSonString = "";
        try{

            // A null response returns an empty status right away, leaving the database and
            // preferences untouched.
            jSonString = WSUtils.get(url);
            if(jSonString == null)
                return "";

            // A body that is not a JSON array throws here, is caught below, and the method returns
            // an empty status.
            JSONArray json = new JSONArray(jSonString);
            if(json.length() > 0){
                // getString throws when "message" is missing, which aborts the parse before the
                // area status is read, so the result stays empty.
                coffee.setMessage(json.getJSONObject(0).getString("message"));

                if(json.getJSONObject(0).has("location_area_status"))
                    resumeStatus = json.getJSONObject(0).getString("location_area_status");

                // Any success value other than 1 skips all storing, but the message and area
                // status set above still take effect.
                if(json.getJSONObject(0).getInt("success") == 1){
                    // Starts empty so that, if the first record has no shift_time, every later
                    // product gets an empty shift list.
                    List<CategoryShiftType> listCategoryShiftTypes = new ArrayList<>();
                	// The loop starts at index 0, so the header element is parsed and stored as a
                	// product too.
                	for(int i=0; i< json.length() ; i++){
                		JSONObject jsonObj = json.getJSONObject(i);
                		if(jsonObj != null){

                			// Each field is set only when its key is present; absent keys leave
                			// the Product's defaults in place.
                			Product p 			= new Product();

                			if(jsonObj.has("product_id"))
                				p.setId(jsonObj.getString("product_id"));                            

                			if(jsonObj.has("area_id"))
                				p.setAreaId(jsonObj.getString("area_id"));

							if(jsonObj.has("iSeqNo"))
								p.setSeqNo(jsonObj.getString("iSeqNo"));

                			if(jsonObj.has("product_name"))
                				p.setName(jsonObj.getString("product_name"));

                			// cover_product_image is applied further down, so it replaces
                			// image_url whenever both keys are present.
                			if(jsonObj.has("image_url"))
                				p.setImageURL(jsonObj.getString("image_url"));

                			if(jsonObj.has("description"))
                				p.setDescription(jsonObj.getString("description").trim());

                			if(jsonObj.has("product_tag"))
                				p.setProductTag(jsonObj.getString("product_tag"));

                			// fUserPrice is applied later and overrides this price when both keys
                			// exist.
                			if(jsonObj.has("price"))
                				p.setPrice(jsonObj.getString("price"));

                			if(jsonObj.has("vSelectedOptions"))
                				p.setSelectedOptions(jsonObj.getString("vSelectedOptions"));
                			
                			if(jsonObj.has("dtDeliveryDate"))
                				p.setDeliveryDate(jsonObj.getString("dtDeliveryDate"));
                			
                			if(jsonObj.has("dtDeliveryTime"))
                				p.setDeliveryTime(jsonObj.getString("dtDeliveryTime"));

                            if(jsonObj.has("delivery_time"))
                                p.setDeliveryDateString(jsonObj.getString("delivery_time"));
                			
	                		if(jsonObj.has("Is_Branded"))
	                			p.setIsBranded(jsonObj.getString("Is_Branded"));
	                		
	                		if(jsonObj.has("product_label"))
	                			p.setProductLable(jsonObj.getString("product_label"));
	                		
	                		if(jsonObj.has("product_stock"))
	                			p.setStock(jsonObj.getString("product_stock"));
	                		
	                		if(jsonObj.has("expire_date"))
	                			p.setExpireDateString(jsonObj.getString("expire_date"));
	                		
	                		if(jsonObj.has("dtExpiryDate"))
	                			p.setExpireDateOnly(jsonObj.getString("dtExpiryDate"));
	                		
	                		if(jsonObj.has("dtExpiryTime"))
	                			p.setExpireTimeOnly(jsonObj.getString("dtExpiryTime"));
	                		
	                		// Only a case-insensitive "Yes" counts as expired; any other text,
	                		// such as "no" or "1", gives false.
	                		if(jsonObj.has("is_expired"))
	                			p.setExpired(jsonObj.getString("is_expired").equalsIgnoreCase("Yes"));
	                		
	                		if(jsonObj.has("is_deliverable"))
	                			p.setDeliverable(jsonObj.getString("is_deliverable").equalsIgnoreCase("Yes"));
	                		
	                		if(jsonObj.has("category_id"))
	                			p.setCategoryId(jsonObj.getString("category_id"));
                			
                			// Applied after category_id, so products_category wins when a record
                			// has both.
                			if(jsonObj.has("products_category"))
                				p.setCategoryId(jsonObj.getString("products_category"));
	                		
	                		if(jsonObj.has("is_fav"))
	                			p.setFavorite(jsonObj.getString("is_fav").equalsIgnoreCase("Yes"));

                			if(jsonObj.has("cover_product_image"))
                				p.setImageURL(jsonObj.getString("cover_product_image"));

                            if(jsonObj.has("fAreaVat"))
                                p.setVatOnArea(jsonObj.getString("fAreaVat"));

                            if(jsonObj.has("vat_on_product"))
                                p.setVatPercentage(jsonObj.getString("vat_on_product"));

                            if(jsonObj.has("iMaxProductsPerDay"))
                                p.setMaxProductsPerDay(jsonObj.getString("iMaxProductsPerDay"));

                            if(jsonObj.has("freezed_products_per_day"))
                                p.setFreezedProductsPerDay(jsonObj.getString("freezed_products_per_day"));

                            if(jsonObj.has("user_price"))
                                p.setUserPrice(jsonObj.getString("user_price"));

                            if(jsonObj.has("fUserPrice"))
                                p.setPrice(jsonObj.getString("fUserPrice"));

                            if(jsonObj.has("fBasePrice"))
                                p.setBasePrice(jsonObj.getString("fBasePrice"));

                            // Only the first entry of "categories" supplies the breakfast, lunch
                            // and takeaway flags; optString gives an empty string for missing
                            // keys.
                            if (jsonObj.has("categories")) {
                                JSONArray jsonArrayProductCat = jsonObj.optJSONArray("categories");
                                if (jsonArrayProductCat != null && jsonArrayProductCat.length() > 0) {
                                    JSONObject jsonCategoryType = jsonArrayProductCat.optJSONObject(0);
                                    if (jsonCategoryType != null) {
                                        p.setIsBreakfastCategoryType(jsonCategoryType.optString("is_breakfast"));
                                        p.setIsLunchCategoryType(jsonCategoryType.optString("is_lunch"));
                                        p.setIsTakeAwayCategoryType(jsonCategoryType.optString("is_takeaway"));
                                    }
                                }
                            }
                            // Shift times are read from the first product and reused for the others.
                            if(i == 0) {
                                if (jsonObj.has("shift_time")) {
                                    JSONArray jsonArrayShifts = jsonObj.optJSONArray("shift_time");
                                    if (jsonArrayShifts != null && jsonArrayShifts.length() > 0) {
                                        // The list built from the first product is the same object
                                        // handed to every later product, so changing one product's
                                        // shift list changes them all.
                                        listCategoryShiftTypes = new ArrayList<CategoryShiftType>();
                                        for (int index = 0; index < jsonArrayShifts.length(); index++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject jsonCatShiftType = jsonArrayShifts.getJSONObject(index);
                                            if (jsonCatShiftType != null) {
                                                categoryShiftType.setShiftType(jsonCatShiftType.optString("shift"));
                                                categoryShiftType.setShiftOpen(jsonCatShiftType.optString("shift_open"));
                                                categoryShiftType.setShiftClose(jsonCatShiftType.optString("shift_close"));
                                                listCategoryShiftTypes.add(categoryShiftType);
                                            }
                                        }
                                        p.setProductCategoryShifts(listCategoryShiftTypes);
                                    }
                                }
                            }else{
                                // Products after the first reuse the first product's shift list
                                // and ignore any shift_time of their own.
                                p.setProductCategoryShifts(listCategoryShiftTypes);
                            }

                            // These two calls are always overwritten by the next pair, which also
                            // always runs; optString returns "" for missing keys, so the final
                            // flags are the user_product_payment values or an empty string.
                            p.setDepartmentPaymentAllowed(jsonObj.optString("is_company_payment"));
                            p.setCreditCardPaymentAllowed(jsonObj.optString("is_card_payment"));

                            p.setDepartmentPaymentAllowed(jsonObj.optString("user_product_payment_eDepartmentPaymentAllow"));
                            p.setCreditCardPaymentAllowed(jsonObj.optString("user_product_payment_eCreditCard"));

                            if (jsonObj.has("pickuptime")) {
                                // getJSONArray throws if "pickuptime" is not an array, which
                                // aborts the whole parse, including products not yet stored.
                                JSONArray jsonArrayPickUpTime = jsonObj.getJSONArray("pickuptime");
                                List<PickUpTime> listPickupTimes = new ArrayList<PickUpTime>();

                                // An empty array still sets an empty pickup list on the product,
                                // which differs from a missing key, where nothing is set.
                                if (jsonArrayPickUpTime != null && jsonArrayPickUpTime.length() > 0) {
                                    for(int j = 0 ; j <jsonArrayPickUpTime.length(); j++ ){
                                        JSONObject jsonObjPickup = jsonArrayPickUpTime.getJSONObject(j);
                                        PickUpTime pickupTime = new PickUpTime();
                                        if(jsonObjPickup !=null){
                                            if (jsonObjPickup.has("iDelay"))
                                                pickupTime.setDelay(jsonObjPickup.getString("iDelay"));

                                            if (jsonObjPickup.has("iPickupTimingsId"))
                                                pickupTime.setPickupTimingsId(jsonObjPickup.getString("iPickupTimingsId"));

                                            if (jsonObjPickup.has("iPickUpTimeId"))
                                                pickupTime.setPickUpTimeId(jsonObjPickup.getString("iPickUpTimeId"));

                                            if (jsonObjPickup.has("tOpeningTime"))
                                                pickupTime.setOpeningTime(jsonObjPickup.getString("tOpeningTime"));

                                            if (jsonObjPickup.has("tCloseTime"))
                                                pickupTime.setCloseTime(jsonObjPickup.getString("tCloseTime"));

                                            if (jsonObjPickup.has("tSlot"))
                                                pickupTime.setSlot(jsonObjPickup.getString("tSlot"));

                                            if (jsonObjPickup.has("iMaxOrder"))
                                                pickupTime.setMaxOrder(jsonObjPickup.getString("iMaxOrder"));

                                            if (jsonObjPickup.has("days"))
                                                pickupTime.setDays(jsonObjPickup.getString("days"));

                                            listPickupTimes.add(pickupTime);

                                        }

                                    }
                                }

                                p.setPickUpTimes(listPickupTimes);
                            }

                            // Existing options for this product are deleted before the new ones
                            // are inserted, so stale rows don't remain; this runs even when the
                            // record has no product_options, leaving such a product with no stored
                            // options.
                            coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(p.getId());

	                		if(jsonObj.has("product_options")){
	                			JSONArray jsonArray = jsonObj.getJSONArray("product_options");
	                			
	                			if(jsonArray != null  && jsonArray.length() > 0){
	         		               List<ProductOption> options = new ArrayList<ProductOption>();
	         		               
 		 		                   	for(int l=0 ;l< jsonArray.length(); l++){
 		 		                   		JSONObject jsonObject1 = jsonArray.getJSONObject(l);
 		 	                                  if(jsonObject1 != null){
 		 	                                  ProductOption op = new ProductOption();
 		 	                                  if(jsonObject1.has("option_id"))
 		 	                                		op.setId(jsonObject1.getString("option_id"));
 		 	                                  
 		 	                                  if(jsonObject1.has("option_name"))
 		 	                                	  op.setName(jsonObject1.getString("option_name"));
 		 	                                  
 		 	                                  if(jsonObject1.has("price"))
 		 	                                	  op.setPrice(jsonObject1.getString("price"));

 		 	                                  // Stays empty when eStatus is absent, and in that
 		 	                                  // case setActive is never called for the option.
 		 	                                  String iStatus = "";
 		 	                                  
 		 	                                  if(jsonObject1.has("eStatus")){
 		 	                                	  iStatus = jsonObject1.getString("eStatus");
 			 	                                  // "Disable" or "Inactive", in any letter case, marks
 			 	                                  // the option inactive; every other status, such as
 			 	                                  // "Enable", marks it active.
 			 	                                  if(jsonObject1.getString("eStatus").equalsIgnoreCase("Disable") || jsonObject1.getString("eStatus").equalsIgnoreCase("Inactive"))
 			 	                                	op.setActive(false);
 			 	                                  else
 			 	                                	op.setActive(true);
 		 	                                  }
 		 	                                  
 		 	                                  // The option is added to the product's list before
 		 	                                  // the database rows are written, so a failure below
 		 	                                  // still leaves it in this list.
 		 	                                  options.add(op);

 		 	                                  ProductOptionDB productoption = new ProductOptionDB();
 		 	                                  if(jsonObject1.has("iProductOptionId"))
 		 	                                	  productoption.setProductOptionId(jsonObject1.getString("iProductOptionId"));
 		 		                                  
 		 		                              // Each option with iAreaId also overwrites the
 		 		                              // product's area id, so the last option's area wins
 		 		                              // over the product's own area_id.
 		 		                              if(jsonObject1.has("iAreaId") ){
 		 		                            	  productoption.setAreaId(jsonObject1.getString("iAreaId") );
 		 		                            	  p.setAreaId(jsonObject1.getString("iAreaId"));
 		 		                              }

 		 		                              if(jsonObject1.has("iOptionId"))
 		 		                            	productoption.setOptionId(jsonObject1.getString("iOptionId"));

                                              // option_id is applied after iOptionId and replaces
                                              // it when both are present.
                                              if(jsonObject1.has("option_id"))
                                                  productoption.setOptionId(jsonObject1.getString("option_id"));

 		 		                              if(jsonObject1.has("vName"))
 		 		                            	productoption.setName(jsonObject1.getString("vName"));

 		 		                              if(jsonObject1.has("iProductId"))
 		 		                            	productoption.setProductId(jsonObject1.getString("iProductId"));

 		 		                              if(jsonObject1.has("eStatus"))
 		 		                            	productoption.setStatus(jsonObject1.getString("eStatus"));

 		 		                              if(jsonObject1.has("dtProductoptionsModifiedDate"))
 		 		                            	productoption.setModifiedDate(jsonObject1.getString("dtProductoptionsModifiedDate"));

 		 		                              if(jsonObject1.has("option_name"))
 		 		                            	productoption.setOptionName(jsonObject1.getString("option_name"));
 		 		                              
 		         		                      // Each option row is written right away, unlike
 		         		                      // products, which are written in one batch after the
 		         		                      // loop.
 		         		                      coffee.getMySQLiteHelper(activity).insertProductOptionDB(productoption);
 		         		                      // getString throws if option_id, price or
 		         		                      // option_name is missing, ending the parse after
 		         		                      // this option's row was inserted but before any
 		         		                      // product is stored.
 		         		                      coffee.getMySQLiteHelper(activity).updateOptionData(jsonObject1.getString("option_id"), jsonObject1.getString("price"),jsonObject1.getString("option_name"), iStatus);
		 	                                }

 		 		                   		}

		         		               // Options are set only when the array is non-empty;
		         		               // otherwise the product keeps its default options.
		         		               p.setProductOptions(options);
	         		              }

	                		}
	                		// A product is added only after all of its nested arrays have parsed
	                		// without error.
	                		products.add(p);
		         		}
                	}
	                    // All products go in with one call; a failure anywhere in the loop means
	                    // this never runs, though option rows written earlier stay in the
	                    // database.
	                    coffee.getMySQLiteHelper(activity).insertProducts(products);

                		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                		sp.getString("product_listing_sync_time", "");
                		SharedPreferences.Editor editor = sp.edit();
                		// The sync time comes from the first element; if it is missing, getString
                		// throws after products are already stored, and the preference keeps its
                		// old value.
                		editor.putString("product_listing_sync_time", json.getJSONObject(0).getString("sync_time"));
                		// commit writes synchronously, so the new sync time is saved before the
                		// method returns.
                		editor.commit();
                }
            }
        }catch(Exception e){
            // Every exception is caught and only printed, so callers see no error and can only
            // judge the outcome by the status string.
            e.printStackTrace();
        }
        
        // Holds the area status read from the first element, or an empty string if the response
        // was null, was not parsed that far, or lacked the key.
        return resumeStatus;
    
		
	}
}
