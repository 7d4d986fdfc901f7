/*
 * Turns web-service replies into app model objects. Each static method fetches a URL through
 * WSUtils (GET, or POST for stock freezing) and reads the reply as a JSON array whose first
 * element carries a success flag of 1. It then copies the known keys from every element onto
 * models. The sync-aware parsers also store the first element's sync_time under their own key in
 * the default SharedPreferences and pass it to the shared Coffee instance. Some also push results
 * into Coffee, LocalStorage or Coffee's SQLite helper. JSON errors are caught and printed, so a
 * malformed reply gives an empty or partly filled result rather than a thrown JSONException.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSParser {
	
	/**
	 * Returns a WSResult whose success flag keeps its default unless the first array element
	 * reports success 1. Only then are message and sync_time copied from that element. Unlike the
	 * sync-aware parsers, it writes nothing to SharedPreferences or Coffee.
	 */
	public static WSResult terminateSubscriptionParsing(String url) {
		String response = WSUtils.get(url);
		WSResult wsResult = new WSResult();
		try {
			// An empty or non-array reply makes this constructor throw JSONException, which
			// reaches the catch below and returns wsResult untouched.
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					wsResult.setSuccess(true);
					// The setters run in order and getString throws on a missing key. A success
					// reply without sync_time therefore returns with success true and the message
					// set, but with no sync time.
					wsResult.setMessage(jArray.getJSONObject(0).getString("message"));
					wsResult.setSyncTime(jArray.getJSONObject(0).getString("sync_time"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wsResult;
	}
	
	
	
	/**
	 * Builds the pick-up times for the current area, one PickUpTime per array element. Whenever
	 * the reply was non-empty, the list is also stored on the Area at coffee's current area index,
	 * even if parsing stopped partway.
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String url) {
		List<PickUpTime> allPickupTimes = new ArrayList<PickUpTime>();
		String response = WSUtils.get(url);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
		Editor editor = SP.edit();
		// Preference key for the last pick-up time sync; a successful reply overwrites it below.
		String syncTime = SP.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArray = new JSONArray(response);
				// Only element 0 is checked for success; the later elements are read as data rows
				// without their own check.
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							if (jsonObject != null) {
								PickUpTime pickUpTime = new PickUpTime();
								
								// Every key is optional, so a missing key leaves that PickUpTime
								// field at its default instead of throwing.
								if(jsonObject.has("iDaysAhead")) {
									pickUpTime.setiDaysAhead(jsonObject.getString("iDaysAhead"));
								}
								if(jsonObject.has("iDelay")) {
									pickUpTime.setDelay(jsonObject.getString("iDelay"));
								}
								if(jsonObject.has("iPickupTimingsId")) {
									pickUpTime.setPickupTimingsId(jsonObject.getString("iPickupTimingsId"));
								}
								if(jsonObject.has("iPickUpTimeId")) {
									pickUpTime.setPickUpTimeId(jsonObject.getString("iPickUpTimeId"));
								}
								if(jsonObject.has("tOpeningTime")) {
									pickUpTime.setOpeningTime(jsonObject.getString("tOpeningTime"));
								}
								if(jsonObject.has("tCloseTime")) {
									pickUpTime.setCloseTime(jsonObject.getString("tCloseTime"));
								}
								if(jsonObject.has("tSlot")) {
									pickUpTime.setSlot(jsonObject.getString("tSlot"));
								}
								if(jsonObject.has("iMaxOrder")) {
									pickUpTime.setMaxOrder(jsonObject.getString("iMaxOrder"));
								}
								if(jsonObject.has("days")) {
									pickUpTime.setDays(jsonObject.getString("days"));
								}
								if(jsonObject.has("not_available_slots")) {
									JSONArray array = jsonObject.getJSONArray("not_available_slots");
									if (array != null && array.length() > 0) {
										List<TimeSlot> notAvailableTimeSlots = new ArrayList<TimeSlot>();
										for (int j = 0; j < array.length(); j++) {
											JSONObject obj = array.getJSONObject(j);
											// Keeps a slot only when its placed_order equals this
											// row's iMaxOrder, compared as case-insensitive
											// strings. For example, iMaxOrder "5" with
											// placed_order "5" is kept as unavailable, while
											// placed_order "3" is skipped. If the row has no
											// iMaxOrder, getString throws and the outer catch ends
											// the whole parse.
											if (obj != null && obj.has("placed_order")
													&& jsonObject.getString("iMaxOrder").equalsIgnoreCase(obj.getString("placed_order"))) {
												TimeSlot timeSlot = new TimeSlot();
												if(obj.has("dDate")) {
													timeSlot.setDate(obj.getString("dDate"));
												}
												if(obj.has("org_date")) {
													timeSlot.setOrgDate(obj.getString("org_date"));
												}
												if(obj.has("tStartTime")) {
													timeSlot.setStartTime(obj.getString("tStartTime"));
												}
												if(obj.has("tEndTime")) {
													timeSlot.setEndTime(obj.getString("tEndTime"));
												}
												if(obj.has("placed_order")) {
													timeSlot.setPlaceOrder(obj.getString("placed_order"));
												}
												if(obj.has("order_number")) {
													timeSlot.setOrderNumber(obj.getString("order_number"));
												}
												notAvailableTimeSlots.add(timeSlot);
											}
										}
										// Assigned whenever not_available_slots was non-empty,
										// even if no slot passed the filter, which leaves an empty
										// list. Otherwise the field is not touched.
										pickUpTime.setNotAvailableTimeSlots(notAvailableTimeSlots);
									}
								}
								allPickupTimes.add(pickUpTime);
							}
						}
						// sync_time is read from the first element only, and optString keeps a
						// missing value from throwing.
						syncTime = jArray.getJSONObject(0).optString("sync_time");
						editor.putString("pickup_time_sync_time", syncTime);
						// commit writes the preference synchronously before the same value is
						// handed to Coffee.
						editor.commit();
						coffee.setSyncTime(syncTime);
					}
				}
			} catch (Exception e) {
				// Any exception ends parsing here. Pick-up times added so far are kept and still
				// assigned to the current area below.
				e.printStackTrace();
			}
			((Area)coffee.getAreas().get(coffee.getCurrentAreaNumber())).setPickUpTimes(allPickupTimes);
		}
		return allPickupTimes;
	}

	/**
	 * Parses payment methods and copies the user's payment permissions from any user_info block
	 * onto Coffee and the profile from LocalStorage. A non-empty result is then saved through
	 * Coffee's SQLite helper.
	 */
	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String url) {
		List<PaymentMethod> allPaymentMethods = new ArrayList<PaymentMethod>();
		String response = WSUtils.get(url);
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
		Editor editor = SP.edit();
		String syncTime = SP.getString("payment_method_sync_time", "");
		
		if (!TextUtils.isEmpty(response)) {
			JSONObject jsonObject;
			try {
				JSONArray jArray = new JSONArray(response);
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArray.length(); i++) {
							PaymentMethod pMD = new PaymentMethod();
							jsonObject = jArray.getJSONObject(i);
							if (jsonObject != null) {
								if(jsonObject.has("payment_id")) {
									pMD.setId(jsonObject.getString("payment_id"));		
								}
								if(jsonObject.has("title")) {
									pMD.setTitle(jsonObject.getString("title"));
								}
								// A method titled "Pay With Salary", in any letter case, is given
								// the fixed label set on the next line.
								if(pMD.getTitle().equalsIgnoreCase("Pay With Salary"))
									pMD.setTitle("L\u00f8ntr\u00e6k");
								if(jsonObject.has("secret")) {
									// The merchant id and secret key sit in a nested secret object
									// and are copied onto the PaymentMethod as strings.
									JSONObject secretObject = jsonObject.getJSONObject("secret");
									if(secretObject != null) {
										if(secretObject.has("vMerchantId")) {
											pMD.setMerchantId(secretObject.getString("vMerchantId"));
										}
										if(secretObject.has("vSecretKey")) {
											pMD.setSecretKey(secretObject.getString("vSecretKey"));
										}
									}
								}
								if(jsonObject.has("user_info")) {
									// optJSONObject returns null when user_info is not an object,
									// and the check below skips that case. The flags are set per
									// row, so if several rows carry user_info, the last row's
									// values remain.
									JSONObject userInfoJsonObject = jsonObject.optJSONObject("user_info");			        	 			
									if(userInfoJsonObject != null) {
										coffee.setUserDepartmentPaymentMethodAllowed(userInfoJsonObject.optString("is_company_payment") + "");
										coffee.setUserCreditCardPaymentMethodAllowed(userInfoJsonObject.optString("is_card_payment") + "");
										if (activity != null) {
											// Copies the same two permission flags onto the
											// Profile that LocalStorage returns, when there is
											// one.
											Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
											if (userProfile != null) {
												userProfile.setDepartmentPaymentAllowed(userInfoJsonObject.optString("is_company_payment") + "");
												userProfile.setCreditCardPaymentAllowed(userInfoJsonObject.optString("is_card_payment") + "");
											}
										}
									}
								}
								
								allPaymentMethods.add(pMD);
							}
						}
						// Each parser keeps its own preference key but all of them call the same
						// Coffee setter, so Coffee holds the sync time of whichever parser ran
						// last.
						syncTime = jArray.getJSONObject(0).optString("sync_time");
						editor.putString("payment_method_sync_time", syncTime);
						editor.commit();
						coffee.setSyncTime(syncTime);
						// The database call is skipped when no rows were parsed, so a successful
						// but empty reply writes nothing through the SQLite helper.
						if (allPaymentMethods.size() > 0) {
							coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(allPaymentMethods);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return allPaymentMethods;
	}
	
	
	/**
	 * Returns true only when element 0 has success 1. A JSON error, including one from an empty or
	 * non-array reply, returns false.
	 */
	public static boolean deleteCreditCardParsing(String url) {
		String response = WSUtils.get(url);
		try {
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	/**
	 * Parses the user's appointments without an empty-reply check; an empty reply fails in the
	 * JSONArray constructor and reaches the catch. Only JSONException is caught here.
	 */
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String url, Activity activity) {
		String response;
		List<Appointments> allAppointnmentResponses = new ArrayList<Appointments>();
		try {
			response = WSUtils.get(url);
			SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
			Editor editor = SP.edit();
			String syncTime = SP.getString("my_appointments_sync_time", "");
			JSONArray jArray = new JSONArray(response);
			if (jArray != null) {
				// Every element, the first included, becomes an Appointments entry, and each entry
				// gets that element's own success and message keys.
				if (jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);
						Appointments appointmentsResponse = new Appointments();
						if (jsonObject.has("location_id")) {
							appointmentsResponse.locationId = jsonObject.getString("location_id");
						}
						if (jsonObject.has("iRoomAppointmentId")) {
							appointmentsResponse.roomAppointmentId = jsonObject.getString("iRoomAppointmentId");
						}
						if (jsonObject.has("seating_type")) {
							appointmentsResponse.seatingType = jsonObject.getString("seating_type");
						}
						if (jsonObject.has("iRoomId")) {
							appointmentsResponse.roomId = jsonObject.getString("iRoomId");
						}
						if (jsonObject.has("vName")) {
							appointmentsResponse.name = jsonObject.getString("vName");
						}
						if (jsonObject.has("vSubject")) {
							appointmentsResponse.subject = jsonObject.getString("vSubject");
						}
						if (jsonObject.has("vStart")) {
							appointmentsResponse.start = jsonObject.getString("vStart");
						}
						if (jsonObject.has("vEnd")) {
							appointmentsResponse.end = jsonObject.getString("vEnd");
						}
						if (jsonObject.has("created_date")) {
							appointmentsResponse.createdDate = jsonObject.getString("created_date");
						}
						if (jsonObject.has("meeting_duration")) {
							appointmentsResponse.meatingDuration = jsonObject.getString("meeting_duration");
						}
						if (jsonObject.has("owner_id")) {
							appointmentsResponse.ownerId = jsonObject.getString("owner_id");
						}
						if (jsonObject.has("success")) {
							appointmentsResponse.success = jsonObject.getString("success");
						}
						if (jsonObject.has("message")) {
							appointmentsResponse.message = jsonObject.getString("message");
						}
						allAppointnmentResponses.add(appointmentsResponse);
					}
					// Stored under my_appointments_sync_time and passed to Coffee, matching the
					// other sync-aware parsers.
					syncTime = jArray.getJSONObject(0).optString("sync_time");
					editor.putString("my_appointments_sync_time", syncTime);
					editor.commit();
					coffee.setSyncTime(syncTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allAppointnmentResponses;
	}
	
	
	
	/**
	 * Posts nameValuePairs to url and turns the reply into cart products. coffee's success flag is
	 * reset to false first and set to true only when the first element has success 1. Callers can
	 * read the flag afterwards to tell a failed request from a successful one that returned no
	 * rows.
	 */
	public static List<Product> freezeStockParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairs) {
		coffee.setSuccess(false);
		List<Product> freezedProducts = new ArrayList<Product>();
		String response;
		try {
			response = WSUtils.post(url, nameValuePairs);
			// The raw reply is written through the app's Log wrapper before any parsing.
			Log.e("freezeStockParsing", "" + response);
			if (!TextUtils.isEmpty(response)) {
				JSONArray jArray = new JSONArray(response);
				if (jArray != null && jArray.length() > 0) {
					if (jArray.getJSONObject(0).getInt("success") == 1) {
						coffee.setSuccess(true);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jsonObject = jArray.getJSONObject(i);
							Product product = new Product();
							if (jsonObject.has("totalProductAmount")) {
								product.setTotalPrice(jsonObject.getString("totalProductAmount"));
							}
							if (jsonObject.has("product_tag")) {
								product.setProductTag(jsonObject.getString("product_tag"));
							}
							if (jsonObject.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jsonObject.getString("vSelectedOptions_ids"));
							}
							if (jsonObject.has("area_id")) {
								product.setAreaId(jsonObject.getString("area_id"));
							}
							if (jsonObject.has("product_id")) {
								product.setId(jsonObject.getString("product_id"));
							}
							if (jsonObject.has("dtDeliveryDate")) {
								product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
							}
							if (jsonObject.has("expire_time")) {
								product.setExpireDateString(jsonObject.getString("expire_time"));
							}
							if (jsonObject.has("delivery_time")) {
								product.setDeliveryDateString(jsonObject.getString("delivery_time"));
							}
							if (jsonObject.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jsonObject.getString("vSelectedOptions_names"));
							}
							if (jsonObject.has("image_url")) {
								product.setImageURL(jsonObject.getString("image_url"));
							}
							if (jsonObject.has("Is_Branded")) {
								product.setIsBranded(jsonObject.getString("Is_Branded"));
							}
							if (jsonObject.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jsonObject.getString("vSelectedOptions_prices"));
							}
							if (jsonObject.has("product_name")) {
								product.setName(jsonObject.getString("product_name"));
							}
							if (jsonObject.has("price")) {
								product.setPrice(jsonObject.getString("price"));
							}
							if (jsonObject.has("category_id")) {
								product.setCategoryId(jsonObject.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								product.setCategoryName(jsonObject.getString("category_name"));
							}
							// The description is trimmed of surrounding whitespace; the other
							// strings are stored as sent.
							if (jsonObject.has("description")) {
								product.setDescription(jsonObject.getString("description").trim());
							}
							if (jsonObject.has("product_label")) {
								product.setProductLable(jsonObject.getString("product_label"));
							}
							if (jsonObject.has("is_fav")) {
								// Yes/No flags become booleans by a case-insensitive match on Yes,
								// so any other value gives false.
								product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("isDeliverable")) {
								product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("fDiscount")) {
								product.setDiscount(jsonObject.getString("fDiscount"));
							}
							if (jsonObject.has("issue")) {
								product.setIssue(jsonObject.getString("issue"));
							}
							if (jsonObject.has("stock")) {
								product.setStock(jsonObject.getString("stock"));
							}
							// expire_time and expiredDate both feed setExpireDateString; when both
							// are present, the later expiredDate value is kept.
							if (jsonObject.has("expiredDate")) {
								product.setExpireDateString(jsonObject.getString("expiredDate"));
							}
							if (jsonObject.has("is_expired")) {
								product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
							}
							if (jsonObject.has("dtDeliveryTime")) {
								product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
							}
							if (jsonObject.has("dtExpiryDate")) {
								product.setExpireDateOnly(jsonObject.getString("dtExpiryDate"));
							}
							if (jsonObject.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jsonObject.getString("dtExpiryTime"));
							}
							// vSelectedOptions_ids and vSelectedOptions both feed
							// setSelectedOptions; when both are present, vSelectedOptions wins
							// because it is applied last.
							if (jsonObject.has("vSelectedOptions")) {
								product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
							}
							if (jsonObject.has("fAreaVat")) {
								product.setVatOnArea(jsonObject.getString("fAreaVat"));
							}
							if (jsonObject.has("vat_on_product")) {
								product.setVatPercentage(jsonObject.getString("vat_on_product"));
							}
							if (jsonObject.has("area_name")) {
								product.setAreaName(jsonObject.getString("area_name"));
							}
							if (jsonObject.has("option_not_available")) {
								product.setOptionNotAvailableIds(jsonObject.getString("option_not_available"));
							}
							if (jsonObject.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
							}
							if (jsonObject.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
							}
							if (jsonObject.has("user_price")) {
								product.setUserPrice(jsonObject.getString("user_price"));
							}
							// price and fUserPrice both feed setPrice, and fUserPrice is applied
							// later, so it overrides price when both are present. user_price is
							// kept separately through setUserPrice.
							if (jsonObject.has("fUserPrice")) {
								product.setPrice(jsonObject.getString("fUserPrice"));
							}
							if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							if (jsonObject.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
							}
							if (jsonObject.has("fBasePrice")) {
								product.setBasePrice(jsonObject.getString("fBasePrice"));
							}
							// Every parsed product is marked as an online cart item, whatever the
							// reply contains.
							product.setOnlineCart(true);
							freezedProducts.add(product);
						}
					}
				}
			}
		} catch (Exception e) {
			// Because Exception is caught, a bad row stops the loop. Products already added are
			// still returned, and coffee's success flag stays true if it had been set.
			e.printStackTrace();
		}
		return freezedProducts;
	}
}
