package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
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

/**
 * 
 * The Class for parsing json, will create the different list of object like
 * Areas, Products etc.
 * 
 * 
 */
public class HEDParser {

	/**
	 * Method used to parse the terminate subscription web service and make the
	 * list of message received. Return the object of WSResult.
	 * 
	 * @param url
	 *            the url of the web service
	 * @return the result containing success and message
	 */
	public static WSResult terminateSubscriptionParsing(String url) {
		String data = WSUtils.get(url);
		WSResult result = new WSResult();
		try {
			JSONArray jsonArray = new JSONArray(data);
			// Only the first object is checked. If success is not 1 the result keeps its defaults,
			// and no message or sync time is read.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				result.setSuccess(true);
				result.setMessage(jsonArray.getJSONObject(0).getString("message"));
				result.setSyncTime(jsonArray.getJSONObject(0).getString("sync_time"));
			}
		} catch (JSONException e) {
			// An empty array or malformed JSON lands here, and the default result is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method used to parse the pickup times web service and make the list of
	 * pickup times received. Return the list of pickup times.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param activity
	 *            the activity
	 * @param URL
	 *            the url of the web service
	 * @return the list of pickup times
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee, Activity activity, String URL) {
		List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
		String data = WSUtils.get(URL);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = preferences.edit();
		preferences.getString("pickup_time_sync_time", "");
		// With empty data nothing is parsed, and the current area's pick-up times are left as they
		// were.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				// Items are parsed only when the first object reports success 1. On any other
				// status the list stays empty and no sync time is saved.
				if (jsonArray != null && jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The loop starts at 0, so the first object is read both as the status carrier
					// (success, sync_time) and as the first pick-up time.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {

							PickUpTime pickUpTime = new PickUpTime();
							if (jsonObject.has("iDaysAhead")) {
								pickUpTime.setiDaysAhead(jsonObject.getString("iDaysAhead"));
							}
							if (jsonObject.has("iDelay")) {
								pickUpTime.setDelay(jsonObject.getString("iDelay"));
							}
							if (jsonObject.has("iPickupTimingsId")) {
								pickUpTime.setPickupTimingsId(jsonObject.getString("iPickupTimingsId"));
							}
							if (jsonObject.has("iPickUpTimeId")) {
								pickUpTime.setPickUpTimeId(jsonObject.getString("iPickUpTimeId"));
							}
							if (jsonObject.has("tOpeningTime")) {
								pickUpTime.setOpeningTime(jsonObject.getString("tOpeningTime"));
							}
							if (jsonObject.has("tCloseTime")) {
								pickUpTime.setCloseTime(jsonObject.getString("tCloseTime"));
							}
							if (jsonObject.has("tSlot")) {
								pickUpTime.setSlot(jsonObject.getString("tSlot"));
							}
							if (jsonObject.has("iMaxOrder")) {
								pickUpTime.setMaxOrder(jsonObject.getString("iMaxOrder"));
							}
							if (jsonObject.has("days")) {
								pickUpTime.setDays(jsonObject.getString("days"));
							}
							if (jsonObject.has("not_available_slots")) {
								JSONArray notAvailableSlotsJSArray = jsonObject.getJSONArray("not_available_slots");
								if (notAvailableSlotsJSArray != null && notAvailableSlotsJSArray.length() > 0) {
									List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();
									for (int t = 0; t < notAvailableSlotsJSArray.length(); t++) {
										JSONObject notAvailableSlotJsonObj = notAvailableSlotsJSArray.getJSONObject(t);
										if (notAvailableSlotJsonObj != null) {
											// Only slots whose placed_order equals this entry's
											// iMaxOrder are kept, compared as strings ignoring
											// case. For example, with iMaxOrder "5", a slot with
											// placed_order "5" is kept and "4" is dropped. If
											// iMaxOrder is missing, getString throws, the whole
											// parse stops, and the list built so far is still
											// stored on the area.
											if (notAvailableSlotJsonObj.has("placed_order") && (jsonObject.getString("iMaxOrder").equalsIgnoreCase(notAvailableSlotJsonObj.getString("placed_order")))) {
												TimeSlot timeSlot = new TimeSlot();
												if (notAvailableSlotJsonObj.has("dDate")) {
													timeSlot.setDate(notAvailableSlotJsonObj.getString("dDate"));
												}
												if (notAvailableSlotJsonObj.has("org_date")) {
													timeSlot.setOrgDate(notAvailableSlotJsonObj.getString("org_date"));
												}
												if (notAvailableSlotJsonObj.has("tStartTime")) {
													timeSlot.setStartTime(notAvailableSlotJsonObj.getString("tStartTime"));
												}
												if (notAvailableSlotJsonObj.has("tEndTime")) {
													timeSlot.setEndTime(notAvailableSlotJsonObj.getString("tEndTime"));
												}
												if (notAvailableSlotJsonObj.has("placed_order")) {
													timeSlot.setPlaceOrder(notAvailableSlotJsonObj.getString("placed_order"));
												}
												if (notAvailableSlotJsonObj.has("order_number")) {
													timeSlot.setOrderNumber(notAvailableSlotJsonObj.getString("order_number"));
												}
												notAvailableSlots.add(timeSlot);
											}
										}
									}
									// The list is attached only when the array is non-empty.
									// Otherwise the pick-up time keeps whatever default PickUpTime
									// holds.
									pickUpTime.setNotAvailableTimeSlots(notAvailableSlots);
								}
							}
							pickUpTimes.add(pickUpTime);
						}
					}

					// The sync time is stored only after a successful response. optString yields
					// "" when sync_time is missing, and that empty value is saved as well.
					String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
					editor.putString("pickup_time_sync_time", newSyncTime);
					// commit writes synchronously, so the new sync time is on disk before the
					// method returns.
					editor.commit();
					coffee.setSyncTime(newSyncTime);
				}

			} catch (Exception e) {
				// Any exception, including a runtime one, is only logged. The pick-up times parsed
				// before the failure are still returned and stored on the current area.
				e.printStackTrace();
			}
			((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).setPickUpTimes(pickUpTimes);
		}

		return pickUpTimes;
	}

	/**
	 * Method used to parse the payment methods web service and make the list of
	 * payment methods received. Return the list of payment methods.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param activity
	 *            the activity
	 * @param URL
	 *            the url of the web service
	 * @return the list of payment methods
	 */
	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee, Activity activity, String URL) {
		List<PaymentMethod> paymentMethod = new ArrayList<PaymentMethod>();
		String data = WSUtils.get(URL);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = preferences.edit();
		preferences.getString("payment_method_sync_time", "");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				// Items are parsed only when the first object reports success 1. On any other
				// status the flags and database stay unchanged.
				if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						PaymentMethod method = new PaymentMethod();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							if (jsonObject.has("payment_id")) {
								method.setId(jsonObject.getString("payment_id"));
							}
							if (jsonObject.has("title")) {
								method.setTitle(jsonObject.getString("title"));
							}
							// This server title is replaced with a local label before the method
							// is stored or saved to the database.
							if (method.getTitle() != null && method.getTitle().equalsIgnoreCase("Pay With Salary")) {
								method.setTitle("Løntræk");
							}
							if (jsonObject.has("secret")) {
								JSONObject secretJsonObj = jsonObject.getJSONObject("secret");
								if (secretJsonObj != null) {
									if (secretJsonObj.has("vMerchantId")) {
										method.setMerchantId(secretJsonObj.getString("vMerchantId"));
									}
									if (secretJsonObj.has("vSecretKey")) {
										method.setSecretKey(secretJsonObj.getString("vSecretKey"));
									}
								}
							}

							if (jsonObject.has("user_info")) {
								JSONObject userInfoJsonObj = jsonObject.optJSONObject("user_info");
								if (userInfoJsonObj != null) {
									// optString returns "" for a missing key, so a missing flag is
									// stored as an empty string.
									coffee.setUserDepartmentPaymentMethodAllowed("" + userInfoJsonObj.optString("is_company_payment"));
									coffee.setUserCreditCardPaymentMethodAllowed("" + userInfoJsonObj.optString("is_card_payment"));
									if (activity != null) {
										Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
										// The stored profile is updated only when one exists.
										// Without one, only the global object gets the flags.
										if (userProfile != null) {
											userProfile.setDepartmentPaymentAllowed("" + userInfoJsonObj.optString("is_company_payment"));
											userProfile.setCreditCardPaymentAllowed("" + userInfoJsonObj.optString("is_card_payment"));
										}
									}
								}
							}

							paymentMethod.add(method);
						}
					}

					// When an activity is given, this block overwrites the user_info flags set
					// above. The flags then come only from the parsed titles, so user_info decides
					// them only when activity is null.
					if (activity != null) {
						Profile userProfile = LocalStorage.getInstance(activity).getUserInfo();
						// Both flags start at "No", so a method absent from the list stays
						// disallowed. For example, titles [ePay, Løntræk] give card "Yes" and
						// department "No".
						coffee.setUserCreditCardPaymentMethodAllowed("No");
						coffee.setUserDepartmentPaymentMethodAllowed("No");
						userProfile.setCreditCardPaymentAllowed("No");
						userProfile.setDepartmentPaymentAllowed("No");
						for (int i = 0; i < paymentMethod.size(); i++) {
							PaymentMethod tempPaymentMethod = paymentMethod.get(i);
							if (tempPaymentMethod.getTitle() != null) {
								// Titles are matched ignoring case. The renamed "Løntræk" entry
								// matches neither branch, so it sets no flag.
								if (tempPaymentMethod.getTitle().equalsIgnoreCase("ePay")) {
									coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									userProfile.setCreditCardPaymentAllowed("Yes");
								} else if (tempPaymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
									coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									userProfile.setDepartmentPaymentAllowed("Yes");
								}
							}
						}
					}

					// The sync time is taken from the first object, the same one that carries
					// success, and only on a successful response.
					String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
					editor.putString("payment_method_sync_time", newSyncTime);
					editor.commit();
					coffee.setSyncTime(newSyncTime);

					// The database is written only for a non-empty list. An empty result leaves
					// the stored payment methods as they were.
					if (paymentMethod.size() > 0) {
						coffee.getMySQLiteHelper(activity).updatePaymentMethodInsert(paymentMethod);
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here. The methods parsed before it are returned,
				// but the flags and database are not updated.
				e.printStackTrace();
			}
		}

		return paymentMethod;
	}

	/**
	 * Method used to parse the delete credit card web service and make the
	 * response received. Return true if success else false.
	 * 
	 * @param URL
	 *            the url of the web service
	 * @return true if the card was deleted
	 */
	public static boolean deleteCreditCardParsing(String URL) {
		String data = WSUtils.get(URL);
		try {
			JSONArray jsonArray = new JSONArray(data);
			// True only when the first object reports success 1. An empty array or malformed JSON
			// returns false.
			if (jsonArray.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Method used to parse the appointment web service and make the list of my
	 * appointments received. Return the list of all appointments.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param URL
	 *            the url of the web service
	 * @param activity
	 *            the activity
	 * @return the list of my appointments
	 */
	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee, String URL, Activity activity) {
		List<Appointments> myAppointments = new ArrayList<Appointments>();
		try {
			String data = WSUtils.get(URL); // retrieve all data
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = preferences.edit();
			preferences.getString("my_appointments_sync_time", "");
			
			JSONArray jsonArray = new JSONArray(data);

			if (jsonArray.getJSONObject(0).getInt("success") == 1) { // check whether it is a success
				// Every element, including the status object at index 0, becomes an Appointments
				// entry. Each keeps its own success and message as strings.
				for (int i = 0; i < jsonArray.length(); i++) {
					// Append data to the list
					JSONObject obj = jsonArray.getJSONObject(i);
					Appointments appointments = new Appointments();

					if (obj.has("location_id")) {
						appointments.locationId = obj.getString("location_id");
					}

					if (obj.has("iRoomAppointmentId")) {
						appointments.roomAppointmentId = obj.getString("iRoomAppointmentId");
					}

					if (obj.has("seating_type")) {
						appointments.seatingType = obj.getString("seating_type");
					}

					if (obj.has("iRoomId")) {
						appointments.roomId = obj.getString("iRoomId");
					}

					if (obj.has("vName")) {
						appointments.name = obj.getString("vName");
					}

					if (obj.has("vSubject")) {
						appointments.subject = obj.getString("vSubject");
					}

					if (obj.has("vStart")) {
						appointments.start = obj.getString("vStart");
					}

					if (obj.has("vEnd")) {
						appointments.end = obj.getString("vEnd");
					}

					if (obj.has("created_date")) {
						appointments.createdDate = obj.getString("created_date");
					}

					if (obj.has("meeting_duration")) {
						appointments.meatingDuration = obj.getString("meeting_duration");
					}

					if (obj.has("owner_id")) {
						appointments.ownerId = obj.getString("owner_id");
					}

					if (obj.has("success")) {
						appointments.success = obj.getString("success");
					}

					if (obj.has("message")) {
						appointments.message = obj.getString("message");
					}

					myAppointments.add(appointments); // add to list of all
														// appointments
				}

				// The sync time is taken from the first object and saved only when success is 1.
				String newSyncTime = jsonArray.getJSONObject(0).optString("sync_time");
				editor.putString("my_appointments_sync_time", newSyncTime);
				editor.commit();
				coffee.setSyncTime(newSyncTime);
			}
		} catch (JSONException e) {
			// On malformed JSON or an empty array, the appointments added so far are returned and
			// the sync time is left unchanged.
			e.printStackTrace();
		}

		return myAppointments;
	}

	/**
	 * Method used to parse the freeze stock web service and make the list of
	 * products and their details received. Return the list of frozen products.
	 * 
	 * @param coffee
	 *            the global object of coffee containing all data
	 * @param URL
	 *            the url of the web service
	 * @param dataObject
	 *            the post data
	 * @return the list of all products
	 */
	public static List<Product> freezeStockParsing(Coffee coffee, String URL, List<NameValuePair> dataObject) {
		// The flag is cleared first, so empty data, a failed status or an exception all leave it
		// false.
		coffee.setSuccess(false);
		List<Product> products = new ArrayList<Product>();
		try {
			String data = WSUtils.post(URL, dataObject);
			// The raw response is logged. Concatenating with "" turns a null response into the
			// text "null" instead of failing.
			Log.e("freezeStockParsing", data + "");
			if (!TextUtils.isEmpty(data)) {
				JSONArray jsonArray = new JSONArray(data);
				if (jsonArray != null && jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
					// The flag is set before the items are parsed, so it stays true even if a
					// later item throws and only part of the list comes back.
					coffee.setSuccess(true);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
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

						if (jsonObject.has("description")) {
							product.setDescription(jsonObject.getString("description").trim());
						}

						if (jsonObject.has("product_label")) {
							product.setProductLable(jsonObject.getString("product_label"));
						}

						if (jsonObject.has("is_fav")) {
							// Only "Yes", ignoring case, sets true. Any other value sets false,
							// and a missing key leaves the product default.
							product.setFavorite(jsonObject.getString("is_fav").equalsIgnoreCase("Yes") ? true : false);
						}

						if (jsonObject.has("isDeliverable")) {
							product.setDeliverable(jsonObject.getString("isDeliverable").equalsIgnoreCase("Yes") ? true : false);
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

						// This is read after expire_time, so when both keys are present
						// expiredDate wins.
						if (jsonObject.has("expiredDate")) {
							product.setExpireDateString(jsonObject.getString("expiredDate"));
						}

						if (jsonObject.has("is_expired")) {
							product.setExpired(jsonObject.getString("is_expired").equalsIgnoreCase("Yes") ? true : false);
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

						// This is read after vSelectedOptions_ids, so when both keys are present
						// vSelectedOptions wins.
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

						if (jsonObject.has("user_product_payment_eDepartmentPaymentAllow")) {
							product.setDepartmentPaymentAllowed(jsonObject.getString("user_product_payment_eDepartmentPaymentAllow"));
						}

						if (jsonObject.has("user_product_payment_eCreditCard")) {
							product.setCreditCardPaymentAllowed(jsonObject.getString("user_product_payment_eCreditCard"));
						}
						// Every product parsed from this response is marked as belonging to the
						// online cart.
						product.setOnlineCart(true);

						products.add(product);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends parsing, and the products collected so far are returned.
			e.printStackTrace();
		}

		return products;
	}
}
