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

public class WoodenSpoonParser {
	
	/**
	 * Parses the product list response and keeps a local copy: products and their options go into
	 * the SQLite helper, and the server's sync time goes into default SharedPreferences. Returns
	 * the location_area_status string from the first element. That string is empty if the key is
	 * missing or if fetching or parsing fails first.
	 */
	public static String getRefreshedProductParsing(Coffee obj, Activity _activity, final String _request) 
	{
		String jsonString = "";
		String locationAreaStatusString = "";
		List<Product> listProducts = new ArrayList<Product>();
		int i = 0, j = 0;
		try 
		{
			jsonString = WSUtils.get(_request);
			if (jsonString != null) 
			{
				JSONArray jsonArray = new JSONArray(jsonString);

				if (jsonArray != null && jsonArray.length() > 0) 
				{
					// The first element carries the response metadata (message,
					// location_area_status, success, sync_time). It is also parsed as a product by
					// the loop below, which starts at index 0. A missing "message" throws, is
					// caught below, and the method returns an empty status.
					obj.setMessage(jsonArray.getJSONObject(0).getString("message"));
					
					// This is read before the success check, so the status is returned even when
					// success is not 1.
					if (jsonArray.getJSONObject(0).has("location_area_status"))
						locationAreaStatusString = jsonArray.getJSONObject(0).getString("location_area_status");
	
					if (jsonArray.getJSONObject(0).getInt("success") == 1) 
					{
						for (i = 0; i < jsonArray.length(); i++) 
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
	
							if (jsonObject != null) 
							{
								Product product = new Product();
	
								if (jsonObject.has("product_id"))
									product.setId(jsonObject.getString("product_id"));
	
								if (jsonObject.has("iSeqNo"))
									product.setSeqNo(jsonObject.getString("iSeqNo"));
	
								if (jsonObject.has("product_name"))
									product.setName(jsonObject.getString("product_name"));
								
								if (jsonObject.has("image_url"))
									product.setImageURL(jsonObject.getString("image_url"));
								
								if (jsonObject.has("description"))
									product.setDescription(jsonObject.getString("description").trim());
								
								if (jsonObject.has("product_tag"))
									product.setProductTag(jsonObject.getString("product_tag"));
								
								if (jsonObject.has("price"))
									product.setPrice(jsonObject.getString("price"));
								
								if (jsonObject.has("vSelectedOptions"))
									product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
								
								if (jsonObject.has("area_id"))
									product.setAreaId(jsonObject.getString("area_id"));
								
								if (jsonObject.has("dtDeliveryDate"))
									product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
	
								if (jsonObject.has("dtDeliveryTime"))
									product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));									
	
								if (jsonObject.has("delivery_time"))
									product.setDeliveryDateString(jsonObject.getString("delivery_time"));
	
								if (jsonObject.has("Is_Branded"))
									product.setIsBranded(jsonObject.getString("Is_Branded"));
	
								if (jsonObject.has("product_label"))
									product.setProductLable(jsonObject.getString("product_label"));
	
								if (jsonObject.has("category_id"))
									product.setCategoryId(jsonObject.getString("category_id"));
	
								// Placed after category_id, so products_category wins when both
								// keys are present.
								if (jsonObject.has("products_category"))
									product.setCategoryId(jsonObject.getString("products_category"));
	
								if (jsonObject.has("category_name"))
									product.setCategoryName(jsonObject.getString("category_name"));
								
								if (jsonObject.has("area_name"))
									product.setAreaName(jsonObject.getString("area_name"));
	
								if (jsonObject.has("product_stock"))
									product.setStock(jsonObject.getString("product_stock"));
								
								if (jsonObject.has("expire_date"))
									product.setExpireDateString(jsonObject.getString("expire_date"));
								
								if (jsonObject.has("dtExpiryDate"))
									product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
	
								if (jsonObject.has("dtExpiryTime"))
									product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
	
								// Only "Yes", in any case, counts as true; any other value gives
								// false.
								if (jsonObject.has("is_expired"))
									product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
	
								if (jsonObject.has("is_deliverable"))
									product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
								
								if (jsonObject.has("location_area_status"))
									product.setLocationAreaStatus(jsonObject.getString("location_area_status"));
	
								// Placed after image_url, so the cover image replaces it when both
								// keys are present.
								if (jsonObject.has("cover_product_image"))
									product.setImageURL(jsonObject.getString("cover_product_image"));
	
								if (jsonObject.has("fAreaVat"))
									product.setVatOnArea(jsonObject.getString("fAreaVat"));
	
								if (jsonObject.has("vat_on_product"))
									product.setVatPercentage(jsonObject.getString("vat_on_product"));
								
								if (jsonObject.has("iMaxProductsPerDay"))
									product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
								
								if (jsonObject.has("freezed_products_per_day"))
									product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
								
								if(jsonObject.has("user_price"))
									product.setUserPrice(jsonObject.getString("user_price"));
								
								product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
								product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
								
								// optString returns "" for a missing key, so these two calls
								// always overwrite the values set just above.
								product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
								
								product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));
								
								if(jsonObject.has("pickuptime"))
								{
									JSONArray pickuptimeJSONArray = jsonObject.getJSONArray("pickuptime");
									List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
									
									PickUpTime pckuptime = null;
									
									if(pickuptimeJSONArray != null && pickuptimeJSONArray.length() > 0)
									{
										for(j = 0; j < pickuptimeJSONArray.length(); j++)
										{
											JSONObject pickUpTimeObj = pickuptimeJSONArray.getJSONObject(j);
											pckuptime = new PickUpTime();
											
											if(pickUpTimeObj != null)
											{
												if(pickUpTimeObj.has("iDelay"))
													pckuptime.setDelay(pickUpTimeObj.getString("iDelay"));
												
												if(pickUpTimeObj.has("iPickupTimingsId"))
													pckuptime.setPickupTimingsId(pickUpTimeObj.getString("iPickupTimingsId"));
												
												if(pickUpTimeObj.has("iPickUpTimeId"))
													pckuptime.setPickUpTimeId(pickUpTimeObj.getString("iPickUpTimeId"));
												
												if(pickUpTimeObj.has("tOpeningTime"))
													pckuptime.setOpeningTime(pickUpTimeObj.getString("tOpeningTime"));
												
												if(pickUpTimeObj.has("tCloseTime"))
													pckuptime.setCloseTime(pickUpTimeObj.getString("tCloseTime"));
												
												if(pickUpTimeObj.has("tSlot"))
													pckuptime.setSlot(pickUpTimeObj.getString("tSlot"));
												if(pickUpTimeObj.has("iMaxOrder"))
													pckuptime.setMaxOrder(pickUpTimeObj.getString("iMaxOrder"));
												if(pickUpTimeObj.has("days"))
													pckuptime.setDays(pickUpTimeObj.getString("days"));
												
												pickUpTimes.add(pckuptime);
											}									
										}
									}
									
									product.setPickUpTimes(pickUpTimes);
								}
								
								///////////Option Products/////////
									
								obj.getMySQLiteHelper(_activity).deleteProductOptionsForProduct(product.getId());
	
								if (jsonObject.has("product_options")) 
								{
									JSONArray jsonOptionArray = jsonObject.getJSONArray("product_options");
	
									if (jsonOptionArray != null && jsonOptionArray.length() > 0) 
									{
										JSONObject optionJSONObject;
										ProductOption productOption;
										List<ProductOption> productOptions = new ArrayList<ProductOption>();
	
										for (j = 0; j < jsonOptionArray.length(); j++) 
										{
											optionJSONObject = jsonOptionArray.getJSONObject(j);
	
											if (optionJSONObject != null) 
											{
												productOption = new ProductOption();
	
												if (optionJSONObject.has("option_id"))
													productOption.setId(optionJSONObject.getString("option_id"));
	
												if (optionJSONObject.has("option_name"))
													productOption.setName(optionJSONObject.getString("option_name"));
	
												if (optionJSONObject.has("price"))
													productOption.setPrice(optionJSONObject.getString("price"));
	
												String option_status = "";
												
												if (optionJSONObject.has("eStatus"))
												{
													option_status = optionJSONObject.getString("eStatus");
													
													// Any eStatus other than Disable or Inactive marks
													// the option active. If eStatus is absent, setActive
													// is not called at all.
													if(optionJSONObject.getString("eStatus").equalsIgnoreCase("Disable") || optionJSONObject.getString("eStatus").equalsIgnoreCase("Inactive"))
														productOption.setActive(false);
													else
														productOption.setActive(true);
												}
												productOptions.add(productOption);
												 
												ProductOptionDB productOptionDB = new ProductOptionDB();
												
												if (optionJSONObject.has("iProductOptionId"))
													productOptionDB.setProductOptionId(optionJSONObject.getString("iProductOptionId"));
	
												// Every option carrying iAreaId overwrites the
												// product's area id, so the last such option wins
												// over area_id.
												if (optionJSONObject.has("iAreaId")){
													productOptionDB.setAreaId(optionJSONObject.getString("iAreaId"));
													product.setAreaId(optionJSONObject.getString("iAreaId"));
												}
												if (optionJSONObject.has("iOptionId")){
													productOptionDB.setOptionId(optionJSONObject.getString("iOptionId"));
													product.setAreaId(optionJSONObject.getString("iAreaId"));
												}
												if (optionJSONObject.has("option_id"))
													productOptionDB.setOptionId(optionJSONObject.getString("option_id"));
	
												if (optionJSONObject.has("vName"))
													productOptionDB.setName(optionJSONObject.getString("vName"));
	
												if (optionJSONObject.has("iProductId"))
													productOptionDB.setProductId(optionJSONObject.getString("iProductId"));
	
												if (optionJSONObject.has("eStatus"))
													productOptionDB.setStatus(optionJSONObject.getString("eStatus"));
	
												if (optionJSONObject.has("dtProductoptionsModifiedDate"))
													productOptionDB.setModifiedDate(optionJSONObject.getString("dtProductoptionsModifiedDate"));
												
												if (optionJSONObject.has("option_name"))
													productOptionDB.setOptionName(optionJSONObject.getString("option_name"));
	
												obj.getMySQLiteHelper(_activity).insertProductOptionDB(productOptionDB);
												
												// getString throws when option_id, price or
												// option_name is missing. The exception ends the
												// whole parse, so insertProducts and the sync time
												// below are skipped for all products.
												obj.getMySQLiteHelper(_activity).updateOptionData(optionJSONObject.getString("option_id"), optionJSONObject.getString("price"), optionJSONObject.getString("option_name"), option_status);
											}
										}
	
										product.setProductOptions(productOptions);
									}
								}									
	
								listProducts.add(product);
							}
						}
						// Products are saved only after every element parsed; the list is not
						// saved at all if any element throws.
						obj.getMySQLiteHelper(_activity).insertProducts(listProducts);
						
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_activity);
						sp.getString("product_listing_sync_time", "");
						SharedPreferences.Editor localEditor = sp.edit();
						// The sync time is stored only after insertProducts, so a failed parse
						// leaves the previous sync time in place. commit writes synchronously.
						localEditor.putString("product_listing_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
						localEditor.commit();
					}								
				}
			} // end of if
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationAreaStatusString;
	}

}
