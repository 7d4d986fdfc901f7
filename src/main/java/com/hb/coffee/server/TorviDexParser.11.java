package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.TimeSlot;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.retrofit.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn web service responses into model objects, using the shared
 * request client and the preference store.
 */
public class TorviDexParser {

	public static boolean isEmulator() {
	    return Build.FINGERPRINT.startsWith("generic")
	            || Build.FINGERPRINT.startsWith("unknown")
	            || Build.MODEL.contains("google_sdk")
	            || Build.MODEL.contains("Emulator")
	            || Build.MODEL.contains("Android SDK built for x86")
	            || Build.MANUFACTURER.contains("Genymotion")
	            || (Build.BRAND.startsWith("generic") && Build.DEVICE
	            .startsWith("generic"))
	            || "google_sdk".equals(Build.PRODUCT);
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String data) {
		
		List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
		
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		String timeSync = sharedPref.getString("payment_method_sync_time", "");

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);

				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {

						// The loop starts at index 0, so the first element is both the status
						// carrier (success, sync_time) and a payment method row.
						for (int i = 0; i < jArray.length(); i++) {

							PaymentMethod paymentMethod = new PaymentMethod();
							JSONObject jsonObj = jArray.getJSONObject(i);
							if (jsonObj != null) {
								if (jsonObj.has("payment_id"))
									paymentMethod.setId(jsonObj.getString("payment_id"));
								if (jsonObj.has("title"))
									paymentMethod.setTitle(jsonObj.getString("title"));

								// The server title "Pay With Salary", in any case, is shown under
								// a fixed local label.
								if (paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary"))
									paymentMethod.setTitle("L\u00f8ntr\u00e6k");
								
								
								if (jsonObj.has("secret")) {
									JSONObject secretObject = jsonObj.getJSONObject("secret");
									if (secretObject != null) {
										
										if (secretObject.has("vMerchantId")) paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
										if (secretObject.has("vSecretKey")) paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
										
										// for emulator testing
										if (isEmulator()) {
											paymentMethod.setMerchantId("YOUR_MERCHANT_ID");
											paymentMethod.setSecretKey("YOUR_SECRET_KEY");
										}
										
									}
								}
								
								if(jsonObj.has("user_info")){
									JSONObject userInfoObj = jsonObj.optJSONObject("user_info");
									if(userInfoObj != null){
										// optString gives "" for a missing key, so these flags
										// become "" rather than null.
										coffee.setUserDepartmentPaymentMethodAllowed(""+userInfoObj.optString("is_company_payment"));
										coffee.setUserCreditCardPaymentMethodAllowed(""+userInfoObj.optString("is_card_payment"));
										if(activity != null){
											LocalStorage localStorage = LocalStorage.getInstance(activity);
											Profile profile = localStorage.getUserInfo();
											if(profile != null){
												profile.setDepartmentPaymentAllowed(""+userInfoObj.optString("is_company_payment"));
												profile.setCreditCardPaymentAllowed(""+userInfoObj.optString("is_card_payment"));
											}
										}
									}
								}

								paymentMethods.add(paymentMethod);
							}

						}// end of for loop
						 // if we get payment methods
						 // we need to set sync_time
						if (jArray.length() > 0) {
							// sync_time is read only from the first element. optString yields ""
							// when it is absent, and that "" then replaces the stored value.
							timeSync = jArray.getJSONObject(0).optString("sync_time");
							editor.putString("payment_method_sync_time", timeSync);
							editor.commit();
							coffee.setSyncTime(timeSync);
						}
						
						// The SQLite table is only updated when at least one method was parsed. An
						// empty or failed response leaves it as it was.
						if (paymentMethods.size() > 0) {
							coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(paymentMethods);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paymentMethods;
	}
	
	public static WSResult terminateSubscriptionParsing(String data) {
		
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));
		WSResult wsResult = new WSResult();
		
		try {
			JSONArray jArray1 = new JSONArray(response);
			if (jArray1.getJSONObject(0).getInt("success") == 1) {
				wsResult.setSuccess(true);
				wsResult.setMessage(jArray1.getJSONObject(0).getString("message"));
				wsResult.setSyncTime(jArray1.getJSONObject(0).getString("sync_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return wsResult;
	}
	
	public static boolean deleteCreditCardParsing(String data) {
		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));
		
		try {
			JSONArray jArray1 = new JSONArray(response);
			if (jArray1.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String data, Activity activity) {
		
		List<Appointments> list = new ArrayList<>();

		try {
			String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			String timeSync = sharedPref.getString("my_appointments_sync_time", "");

			JSONArray jArray = new JSONArray(response);

			if (jArray.getJSONObject(0).getInt("success") == 1) {
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					Appointments appointments = new Appointments();
					
					if (json.has("location_id"))
						appointments.locationId = json.getString("location_id");
					if (json.has("iRoomAppointmentId"))
						appointments.roomAppointmentId = json.getString("iRoomAppointmentId");
					if (json.has("seating_type"))
						appointments.seatingType = json.getString("seating_type");
					if (json.has("iRoomId"))
						appointments.roomId = json.getString("iRoomId");
					if (json.has("vName"))
						appointments.name = json.getString("vName");
					if (json.has("vSubject"))
						appointments.subject = json.getString("vSubject");
					if (json.has("vStart"))
						appointments.start = json.getString("vStart");
					if (json.has("vEnd"))
						appointments.end = json.getString("vEnd");
					if (json.has("created_date"))
						appointments.createdDate = json.getString("created_date");
					if (json.has("meeting_duration"))
						appointments.meatingDuration = json.getString("meeting_duration");
					if (json.has("owner_id"))
						appointments.ownerId = json.getString("owner_id");
					// success and message are copied into every appointment, not only the status
					// row.
					if (json.has("success"))
						appointments.success = json.getString("success");
					if (json.has("message"))
						appointments.message = json.getString("message");
					
					// add appointments
					list.add(appointments);
				}
				
				// if we get my appointments
				// we need to set sync_time
				if (jArray.length() > 0) {
					timeSync = jArray.getJSONObject(0).optString("sync_time");
					editor.putString("my_appointments_sync_time", timeSync);
					editor.commit();
					coffee.setSyncTime(timeSync);
				}
				
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String data) {
		List<PickUpTime> list = new ArrayList<>();

		String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(data));

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		String timeSync = sharedPref.getString("pickup_time_sync_time", "");

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);

				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json = jArray.getJSONObject(i);
							if (json != null) {

								PickUpTime time = new PickUpTime();
								
								if (json.has("iDaysAhead"))
									time.setiDaysAhead(json.getString("iDaysAhead"));
								if (json.has("iDelay"))
									time.setDelay(json.getString("iDelay"));
								if (json.has("iPickupTimingsId"))
									time.setPickupTimingsId(json.getString("iPickupTimingsId"));
								if (json.has("iPickUpTimeId"))
									time.setPickUpTimeId(json.getString("iPickUpTimeId"));
								if (json.has("tOpeningTime"))
									time.setOpeningTime(json.getString("tOpeningTime"));
								if (json.has("tCloseTime"))
									time.setCloseTime(json.getString("tCloseTime"));
								if (json.has("tSlot"))
									time.setSlot(json.getString("tSlot"));
								if (json.has("iMaxOrder"))
									time.setMaxOrder(json.getString("iMaxOrder"));
								if (json.has("days"))
									time.setDays(json.getString("days"));
								
								if (json.has("not_available_slots")) {
									JSONArray unAvailTimeSlotsList = json.getJSONArray("not_available_slots");
									if (unAvailTimeSlotsList != null && unAvailTimeSlotsList.length() > 0) {
										List<TimeSlot> timeSLotsList = new ArrayList<>();
										for (int k = 0; k < unAvailTimeSlotsList.length(); k++) {
											JSONObject slotObj = unAvailTimeSlotsList.getJSONObject(k);
											
											if (slotObj != null) {
												// only slots whose placed orders reached the maximum are unavailable
												if (slotObj.has("placed_order") && json.getString("iMaxOrder").equalsIgnoreCase(slotObj.getString("placed_order"))) {
													
													TimeSlot unAvailableTimeSlotList = new TimeSlot();
													
													if (slotObj.has("dDate"))
														unAvailableTimeSlotList.setDate(slotObj.getString("dDate"));
													if (slotObj.has("org_date"))
														unAvailableTimeSlotList.setOrgDate(slotObj.getString("org_date"));
													if (slotObj.has("tStartTime"))
														unAvailableTimeSlotList.setStartTime(slotObj.getString("tStartTime"));
													if (slotObj.has("tEndTime"))
														unAvailableTimeSlotList.setEndTime(slotObj.getString("tEndTime"));
													if (slotObj.has("placed_order"))
														unAvailableTimeSlotList.setPlaceOrder(slotObj.getString("placed_order"));
													if (slotObj.has("order_number"))
														unAvailableTimeSlotList.setOrderNumber(slotObj.getString("order_number"));
													
													timeSLotsList.add(unAvailableTimeSlotList);
												}
											}
											
										}
										// Only set when the server sent a non-empty slot array, so
										// the field keeps its default otherwise; it may be an
										// empty list if no slot was full.
										time.setNotAvailableTimeSlots(timeSLotsList);
									}
								}
								
								list.add(time);
							}
						}
						
						// if we get pickup times
						// we need to set sync_time
						if (jArray.length() > 0) {
							timeSync = jArray.getJSONObject(0).optString("sync_time");
							editor.putString("pickup_time_sync_time", timeSync);
							editor.commit();
							coffee.setSyncTime(timeSync);
						}

					} 

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// This runs outside the try, whenever the response was non-empty. The current area
			// therefore gets whatever entries were parsed before any failure, or an empty list if
			// the first row failed.
			Area currentArea = (Area) coffee.getAreas().get(coffee.getCurrentAreaNumber());
			currentArea.setPickUpTimes(list);
			
		} 
		
		return list;
	}
	
	public static List<Product> freezeStockParsing(Coffee coffee, String apiName, List<NameValuePair> nameValuePairs) {
		coffee.setSuccess(false);

		List<Product> list = new ArrayList<>();
		
		try {
            String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(apiName, WSUtils.getHasMap(nameValuePairs)));
			
			Log.e("freezeStockParsing", ""+response);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				
				if (jArray != null && jArray.length() > 0)  {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						coffee.setSuccess(true);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject obj = jArray.getJSONObject(i);
							Product product = new Product();
							
							if (obj.has("totalProductAmount"))
								product.setTotalPrice(obj.getString("totalProductAmount"));
							if (obj.has("product_tag"))
								product.setProductTag(obj.getString("product_tag"));
							if (obj.has("vSelectedOptions_ids"))
								product.setSelectedOptions(obj.getString("vSelectedOptions_ids"));
							if (obj.has("area_id"))
								product.setAreaId(obj.getString("area_id"));
							if (obj.has("product_id"))
								product.setId(obj.getString("product_id"));
							if (obj.has("dtDeliveryDate"))
								product.setDeliveryDate(obj.getString("dtDeliveryDate"));
							if (obj.has("expire_time"))
								product.setExpireDateString(obj.getString("expire_time"));
							if (obj.has("delivery_time"))
								product.setDeliveryDateString(obj.getString("delivery_time"));
							if (obj.has("vSelectedOptions_names"))
								product.setSelectedOptionNames(obj.getString("vSelectedOptions_names"));
							if (obj.has("image_url"))
								product.setImageURL(obj.getString("image_url"));
							if (obj.has("Is_Branded"))
								product.setIsBranded(obj.getString("Is_Branded"));
							if (obj.has("vSelectedOptions_prices"))
								product.setSelectedOptionsPrices(obj.getString("vSelectedOptions_prices"));
							if (obj.has("product_name"))
								product.setName(obj.getString("product_name"));
							if (obj.has("price"))
								product.setPrice(obj.getString("price"));
							if (obj.has("category_id"))
								product.setCategoryId(obj.getString("category_id"));
							if (obj.has("category_name"))
								product.setCategoryName(obj.getString("category_name"));
							if (obj.has("description"))
								product.setDescription(obj.getString("description").trim());
							if (obj.has("product_label"))
								product.setProductLable(obj.getString("product_label"));
							// Boolean fields are true only for "Yes", ignoring case; any other
							// value gives false.
							if (obj.has("is_fav"))
								product.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
							if (obj.has("isDeliverable"))
								product.setDeliverable(obj.getString("isDeliverable").equalsIgnoreCase("Yes"));
							if (obj.has("fDiscount"))
								product.setDiscount(obj.getString("fDiscount"));
							if (obj.has("issue"))
								product.setIssue(obj.getString("issue"));
							if (obj.has("stock"))
								product.setStock(obj.getString("stock"));
							// Checked after expire_time, so expiredDate wins when both are
							// present.
							if (obj.has("expiredDate"))
								product.setExpireDateString(obj.getString("expiredDate"));
							if (obj.has("is_expired"))
								product.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
							if (obj.has("dtDeliveryTime"))
								product.setDeliveryTime(obj.getString("dtDeliveryTime"));
							if (obj.has("dtExpiryDate"))
								product.setExpireDateOnly(obj.getString("dtExpiryDate"));
							if (obj.has("dtExpiryTime"))
								product.setExpireTimeOnly(obj.getString("dtExpiryTime"));
							// Overrides vSelectedOptions_ids when both keys are present.
							if (obj.has("vSelectedOptions"))
								product.setSelectedOptions(obj.getString("vSelectedOptions"));
							if (obj.has("fAreaVat"))
								product.setVatOnArea(obj.getString("fAreaVat"));
							if (obj.has("vat_on_product"))
								product.setVatPercentage(obj.getString("vat_on_product"));
							if (obj.has("area_name"))
								product.setAreaName(obj.getString("area_name"));
							if (obj.has("option_not_available"))
								product.setOptionNotAvailableIds(obj.getString("option_not_available"));
							if (obj.has("iMaxProductsPerDay"))
								product.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
							if (obj.has("freezed_products_per_day"))
								product.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
							if (obj.has("user_price"))
								product.setUserPrice(obj.getString("user_price"));
							// fUserPrice replaces the plain price read earlier.
							if(obj.has("fUserPrice")){
								product.setPrice(obj.getString("fUserPrice"));
							}
							if(obj.has("user_product_payment_eDepartmentPaymentAllow")){
								product.setDepartmentPaymentAllowed(obj.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if(obj.has("user_product_payment_eCreditCard")){
								product.setCreditCardPaymentAllowed(obj.getString("user_product_payment_eCreditCard"));
							}
							if(obj.has("fBasePrice")){
								product.setBasePrice(obj.getString("fBasePrice"));
							}
							// Every product built from this response is marked as belonging to the
							// online cart.
							product.setOnlineCart(true);
							list.add(product);
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
