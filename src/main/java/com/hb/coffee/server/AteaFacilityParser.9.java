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

public class AteaFacilityParser {

	/**
	 * Fetches the product list from the given URL, parses each product with its pickup
	 * times and options, stores them locally and saves the sync time.
	 * Returns the location area status of the response, or an empty string.
	 */
	public static String getRefreshedProductParsing(Coffee coffee,Activity activity,String url)
	{
		List<Product> products=new ArrayList<Product>();
		String resStr="";
		String locationAreaStatus = "";
		try {
			resStr=WSUtils.get(url);
			if(resStr!=null){
				JSONArray array=new JSONArray(resStr);
				if(array.length()>0)
				{
					
					// Read before the success check. A missing message key throws, and the method
					// returns an empty string with nothing stored.
					coffee.setMessage(array.getJSONObject(0).getString("message"));
					
					if(array.getJSONObject(0).has("location_area_status"))
						locationAreaStatus = array.getJSONObject(0).getString("location_area_status");
					
					// Only the first element's success flag decides whether any element is parsed
					// or stored.
					if(array.getJSONObject(0).getInt("success")==1)
					{
						// The loop starts at 0, so the first element, which also carries the
						// status fields, is parsed as a product too.
						for(int i=0; i < array.length();i++)
						{
							JSONObject obj=array.getJSONObject(i);
							if(obj!=null)
							{	
								Product product;
								product= new Product();
								if(obj.has("product_id"))
									product.setId(obj.getString("product_id"));
								
								if(obj.has("iSeqNo"))
									product.setSeqNo(obj.getString("iSeqNo"));
								
								if(obj.has("product_name"))
									product.setName(obj.getString("product_name"));
								if(obj.has("image_url")){
									product.setImageURL(obj.getString("image_url"));
								}
								if(obj.has("description"))
								product.setDescription(obj.getString("description").trim());
								if(obj.has("product_tag"))
									product.setProductTag(obj.getString("product_tag"));
								
								if(obj.has("price"))
									product.setPrice(obj.getString("price"));
								
								if(obj.has("vSelectedOptions"))
									product.setSelectedOptions(obj.getString("vSelectedOptions"));
								
								if(obj.has("area_id"))
									product.setAreaId(obj.getString("area_id"));
								
								if(obj.has("dtDeliveryDate"))
									product.setDeliveryDate(obj.getString("dtDeliveryDate"));
								
								if(obj.has("dtDeliveryTime"))
									product.setDeliveryTime(obj.getString("dtDeliveryTime"));
								
								if(obj.has("delivery_time"))
									product.setDeliveryDateString(obj.getString("delivery_time"));
								
								if(obj.has("Is_Branded"))
									product.setIsBranded(obj.getString("Is_Branded"));
								
								if(obj.has("product_label"))
									product.setProductLable(obj.getString("product_label"));
								
								if(obj.has("category_id")){
									product.setCategoryId(obj.getString("category_id"));
								}
								
								// Read after category_id, so products_category wins when both are
								// present.
								if(obj.has("products_category")){
									product.setCategoryId(obj.getString("products_category"));
								}
								
								if(obj.has("category_name")){
									product.setCategoryName(obj.getString("category_name"));
								}
								
								if(obj.has("area_name"))
									product.setAreaName(obj.getString("area_name"));
								
								if(obj.has("product_stock"))
									product.setStock(obj.getString("product_stock"));
								
								if(obj.has("expire_date"))
									product.setExpireDateString(obj.getString("expire_date"));
								
								if(obj.has("dtExpiryDate"))
									product.setExpireDateOnly(obj.getString("dtExpiryDate"));
								
								if(obj.has("dtExpiryTime"))
									product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
								
								// Any value other than Yes, in any case, gives false.
								if(obj.has("is_expired"))
									product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes")?true:false);
								
								if(obj.has("is_deliverable"))
									product.setDeliverable(obj.getString("is_deliverable").equalsIgnoreCase("Yes")?true:false);
								
								// Kept per product, separate from the status that the method
								// returns from the first element.
								if(obj.has("location_area_status"))
									product.setLocationAreaStatus(obj.getString("location_area_status"));
								
								// Read after image_url, so cover_product_image wins when both are
								// present.
								if(obj.has("cover_product_image"))
									product.setImageURL(obj.getString("cover_product_image"));
								
								if(obj.has("fAreaVat"))
									product.setVatOnArea(obj.getString("fAreaVat"));
								if(obj.has("vat_on_product"))
									product.setVatPercentage(obj.getString("vat_on_product"));
								
								
									if(obj.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
								if(obj.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
								
								if(obj.has("user_price"))
									product.setUserPrice(obj.getString("user_price"));
							
								product.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
								product.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
								product.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
								if(obj.has("pickuptime"))
								{
									JSONArray pTimeArray=obj.getJSONArray("pickuptime");
									
									List<PickUpTime> pTimes = new ArrayList<PickUpTime>();
									
									// An empty pickuptime array still sets an empty list on the
									// product.
									if(pTimeArray!=null && pTimeArray.length() >0)
									for(int j =0 ; j< pTimeArray.length(); j++ )
									{
										JSONObject pTimeObj = pTimeArray.getJSONObject(j);
										PickUpTime pTime= new PickUpTime();
										if(pTimeObj!=null)
										{
											if(pTimeObj.has("iDelay"))
												pTime.setDelay(pTimeObj.getString("iDelay"));
											
											if(pTimeObj.has("iPickupTimingsId"))
												pTime.setPickupTimingsId(pTimeObj.getString("iPickupTimingsId"));
											if(pTimeObj.has("iPickUpTimeId"))
												pTime.setPickUpTimeId(pTimeObj.getString("iPickUpTimeId"));
											if(pTimeObj.has("tOpeningTime"))
												pTime.setOpeningTime(pTimeObj.getString("tOpeningTime"));
											if(pTimeObj.has("tCloseTime"))
												pTime.setCloseTime(pTimeObj.getString("tCloseTime"));
											if(pTimeObj.has("tSlot"))
												pTime.setSlot(pTimeObj.getString("tSlot"));
											if(pTimeObj.has("iMaxOrder"))
												pTime.setMaxOrder(pTimeObj.getString("iMaxOrder"));
											if(pTimeObj.has("days"))
												pTime.setDays(pTimeObj.getString("days"));
										pTimes.add(pTime);
										}
									}
									product.setPickUpTimes(pTimes);
								}
							
								// Stored options for this product are cleared before any are read,
								// so a product whose product_options is absent or empty ends with
								// no stored options.
								coffee.getMySQLiteHelper(activity).deleteProductOptionsForProduct(product.getId());
								if(obj.has("product_options"))
							    {
									
									JSONArray jsonArray =obj.getJSONArray("product_options");
									if(jsonArray!=null && jsonArray.length() >0)
									{
										List<ProductOption> options = new ArrayList<ProductOption>();
										
										for(int k=0; k<jsonArray.length(); k++)
										{
											
											JSONObject option =jsonArray.getJSONObject(k);
											
											if(option!=null)
											{
												ProductOption pOption = new ProductOption();
												if(option.has("option_id"))
													pOption.setId(option.getString("option_id"));
												
												if(option.has("option_name"))
													pOption.setName(option.getString("option_name"));
												if(option.has("price"))
													pOption.setPrice(option.getString("price"));
												String eStatus ="";
												if(option.has("eStatus")){
												eStatus =option.getString("eStatus");
												// Only Disable or Inactive, in any case, make an
												// option inactive. When eStatus is absent, setActive
												// is never called and an empty status is passed to
												// updateOptionData.
												if(option.getString("eStatus").equalsIgnoreCase("Disable") || option.getString("eStatus").equalsIgnoreCase("Inactive"))
												{
													pOption.setActive(false);
												}else{
													pOption.setActive(true);
												}
												}
												
												options.add(pOption);
												
												ProductOptionDB productOptionDB = new ProductOptionDB();
												if(option.has("iProductOptionId"))
													productOptionDB.setProductOptionId(option.getString("iProductOptionId"));
												
												// The product's area id takes the value of each
												// option that has iAreaId, so the last such option
												// wins over area_id.
												if(option.has("iAreaId")){
													productOptionDB.setAreaId(option.getString("iAreaId"));
													product.setAreaId(option.getString("iAreaId"));
												}
												if(option.has("iOptionId")){
													productOptionDB.setOptionId(option.getString("iOptionId"));
													product.setAreaId(option.getString("iAreaId"));
												}
												
												// When both keys are present, option_id replaces the
												// value set from iOptionId.
												if(option.has("option_id")){
													productOptionDB.setOptionId(option.getString("option_id"));
													
												}
												if(option.has("vName"))
													productOptionDB.setName(option.getString("vName"));
												if(option.has("iProductId"))
													productOptionDB.setProductId(option.getString("iProductId"));
												
												if(option.has("eStatus"))
													productOptionDB.setStatus(option.getString("eStatus"));
												
												if(option.has("dtProductoptionsModifiedDate"))
													productOptionDB.setModifiedDate(option.getString("dtProductoptionsModifiedDate"));
												
												if(option.has("option_name"))
													productOptionDB.setOptionName(option.getString("option_name"));
												
												coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
												
												// getString throws here if the option lacks
												// option_id, price or option_name. The catch below
												// then ends the whole refresh: no products from this
												// response are inserted and the sync time is kept,
												// but option rows already deleted or inserted stay
												// changed.
												coffee.getMySQLiteHelper(activity).updateOptionData(option.getString("option_id"), option.getString("price"), option.getString("option_name"),eStatus);
												
												
											}
										}
										
										product.setProductOptions(options);
										
									}
									
									
							    }
								products.add(product);
							}	
						}
						
					
                    // Inserting Products
					coffee.getMySQLiteHelper(activity).insertProducts(products);
					//Storing sync time
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					 prefs.getString("product_listing_sync_time", "");
					 final SharedPreferences.Editor editor = prefs.edit();
					 // sync_time comes only from the first element. If it is missing, the products
					 // are already inserted but the old sync time stays.
					 editor.putString("product_listing_sync_time", array.getJSONObject(0).getString("sync_time"));
					 editor.commit();	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when the response is null, the array is empty, or parsing fails before the first
		// element's location_area_status is read.
		return locationAreaStatus;
	}

}
