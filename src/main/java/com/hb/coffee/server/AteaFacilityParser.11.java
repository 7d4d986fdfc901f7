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

public class AteaFacilityParser {

	/**
	 * For product subscription termination from server.
	 */
	public static WSResult terminateSubscriptionParsing(String p_url) {
		// The reply is not checked for emptiness. A reply that is not JSON leaves the default
		// WSResult, which callers see as not successful.
		String l_result = WSUtils.get(p_url);
		WSResult l_wsResult = new WSResult();
		try {
			JSONArray m_jArray = new JSONArray(l_result);
			// Only the first element is read. Message and sync time are set only when success is
			// 1.
			if (m_jArray.getJSONObject(0).getInt("success") == 1) {
				l_wsResult.setSuccess(true);
				l_wsResult.setMessage(m_jArray.getJSONObject(0).getString("message"));
				l_wsResult.setSyncTime(m_jArray.getJSONObject(0).getString("sync_time"));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return l_wsResult;
	}

	/**
	 * For parsing pickup times.
	 */
	public static List<PickUpTime> getPickUpTimesParsing(Coffee p_coffee, Activity p_activity,
			String p_url) {
		List<PickUpTime> l_pickUpTimesList = new ArrayList<PickUpTime>();
		String l_result = WSUtils.get(p_url);
		SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
		SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
		l_sharedPreferences.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(l_result)) {
			try {
				JSONArray l_jArray = new JSONArray(l_result);
				// Only the first element's success flag is checked, yet every element, the first
				// included, becomes a PickUpTime. The status object doubles as the first data row.
				if (l_jArray.length() > 0
						&& l_jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i1 = 0; i1 < l_jArray.length(); i1++) {
						JSONObject l_jobject = l_jArray.getJSONObject(i1);
						if (l_jobject != null) {
							PickUpTime l_pick_up_delivery_data = new PickUpTime();

							if (l_jobject.has("iDaysAhead")) {
								l_pick_up_delivery_data
										.setiDaysAhead(l_jobject
												.getString("iDaysAhead"));
							}

							if (l_jobject.has("iDelay")) {
								l_pick_up_delivery_data
										.setDelay(l_jobject
												.getString("iDelay"));
							}

							if (l_jobject
									.has("iPickupTimingsId")) {
								l_pick_up_delivery_data
										.setPickupTimingsId(l_jobject
												.getString("iPickupTimingsId"));
							}

							if (l_jobject
									.has("iPickUpTimeId")) {
								l_pick_up_delivery_data
										.setPickUpTimeId(l_jobject
												.getString("iPickUpTimeId"));
							}

							if (l_jobject
									.has("tOpeningTime")) {
								l_pick_up_delivery_data
										.setOpeningTime(l_jobject
												.getString("tOpeningTime"));
							}

							if (l_jobject
									.has("tCloseTime")) {
								l_pick_up_delivery_data
										.setCloseTime(l_jobject
												.getString("tCloseTime"));
							}

							if (l_jobject
									.has("tSlot")) {
								l_pick_up_delivery_data
										.setSlot(l_jobject
												.getString("tSlot"));
							}

							if (l_jobject
									.has("iMaxOrder")) {
								l_pick_up_delivery_data
										.setMaxOrder(l_jobject
												.getString("iMaxOrder"));
							}
							if (l_jobject
									.has("days")) {
								l_pick_up_delivery_data
										.setDays(l_jobject
												.getString("days"));
							}
							if (l_jobject
									.has("not_available_slots")) {
								JSONArray l_notAvailableTimeSlotsArray = l_jobject
										.getJSONArray("not_available_slots");
								if (l_notAvailableTimeSlotsArray != null
										&& l_notAvailableTimeSlotsArray.length() > 0) {
									List<TimeSlot> l_notAvailableTimeSlots = new ArrayList<TimeSlot>();
									for (int i2 = 0; i2 < l_notAvailableTimeSlotsArray.length(); i2++) {
										JSONObject l_notAvailableTimeSlotObject = l_notAvailableTimeSlotsArray
												.getJSONObject(i2);
										// Only slots whose placed orders reached the maximum are not available
										if (l_notAvailableTimeSlotObject != null
												&& (l_notAvailableTimeSlotObject
														.has("placed_order") && l_jobject
														.getString(
																"iMaxOrder")
														.equalsIgnoreCase(
																l_notAvailableTimeSlotObject
																		.getString("placed_order")))) {
											TimeSlot l_notAvailableTimeSlot = new TimeSlot();

											if (l_notAvailableTimeSlotObject
													.has("dDate")) {
												l_notAvailableTimeSlot
														.setDate(l_notAvailableTimeSlotObject
																.getString("dDate"));
											}

											if (l_notAvailableTimeSlotObject
													.has("org_date")) {
												l_notAvailableTimeSlot
														.setOrgDate(l_notAvailableTimeSlotObject
																.getString("org_date"));
											}

											if (l_notAvailableTimeSlotObject
													.has("tStartTime")) {
												l_notAvailableTimeSlot
														.setStartTime(l_notAvailableTimeSlotObject
																.getString("tStartTime"));
											}

											if (l_notAvailableTimeSlotObject
													.has("tEndTime")) {
												l_notAvailableTimeSlot
														.setEndTime(l_notAvailableTimeSlotObject
																.getString("tEndTime"));
											}

											if (l_notAvailableTimeSlotObject
													.has("placed_order")) {
												l_notAvailableTimeSlot
														.setPlaceOrder(l_notAvailableTimeSlotObject
																.getString("placed_order"));
											}

											if (l_notAvailableTimeSlotObject
													.has("order_number")) {
												l_notAvailableTimeSlot
														.setOrderNumber(l_notAvailableTimeSlotObject
																.getString("order_number"));
											}
											l_notAvailableTimeSlots
													.add(l_notAvailableTimeSlot);
										}
									}
									l_pick_up_delivery_data
											.setNotAvailableTimeSlots(l_notAvailableTimeSlots);
								}
							}
							l_pickUpTimesList.add(l_pick_up_delivery_data);

						}
					}
					// The sync time is read from the first element and stored only after a
					// successful reply, so a failed fetch keeps the last saved value.
					String l_currentSyncTime = l_jArray.getJSONObject(0).optString(
							"sync_time");
					l_editor.putString("pickup_time_sync_time", l_currentSyncTime);
					l_editor.commit();
					p_coffee.setSyncTime(l_currentSyncTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			((Area) p_coffee.getAreas().get(p_coffee.getCurrentAreaNumber())).setPickUpTimes(l_pickUpTimesList);
		}

		return l_pickUpTimesList;
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee p_coffee, Activity p_activity,
			String p_url) {
		List<PaymentMethod> l_paymentMethodsList = new ArrayList<PaymentMethod>();
		String l_result = WSUtils.get(p_url);
		SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
		SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
		l_sharedPreferences.getString("payment_method_sync_time", "");
		try {
			if (!TextUtils.isEmpty(l_result)) {
				JSONArray l_jArray = new JSONArray(l_result);
				if (l_jArray.length() > 0
						&& l_jArray.getJSONObject(0).getInt("success") == 1) {
					for (int i1 = 0; i1 < l_jArray.length(); i1++) {
						PaymentMethod l_paymentMethod = new PaymentMethod();
						JSONObject l_jobject = l_jArray.getJSONObject(i1);
						if (l_jobject != null) {
							if (l_jobject.has("payment_id")) {
								l_paymentMethod
										.setId(l_jobject
												.getString("payment_id"));
							}
							if (l_jobject.has("title")) {
								l_paymentMethod
										.setTitle(l_jobject
												.getString("title"));
							}
							// "Pay With Salary" is shown under its Danish title
							if (l_paymentMethod.getTitle() != null
									&& l_paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
								l_paymentMethod.setTitle("L\u00f8ntr\u00e6k");
							}
							if (l_jobject.has("secret")) {
								JSONObject l_secreteObject = l_jobject
										.getJSONObject("secret");
								if (l_secreteObject != null) {
									if (l_secreteObject
											.has("vMerchantId")) {
										l_paymentMethod
												.setMerchantId(l_secreteObject
														.getString("vMerchantId"));
									}
									if (l_secreteObject
											.has("vSecretKey")) {
										l_paymentMethod
												.setSecretKey(l_secreteObject
														.getString("vSecretKey"));
									}
								}
							}
							// Each element with user_info overwrites the flags set by the element
							// before it. Values are prefixed with "" so the stored value is a
							// String.
							if (l_jobject.has("user_info")) {
								JSONObject l_userInfoObject = l_jobject
										.optJSONObject("user_info");
								if (l_userInfoObject != null) {
									p_coffee.setUserDepartmentPaymentMethodAllowed(""
											+ l_userInfoObject
													.optString("is_company_payment"));
									p_coffee.setUserCreditCardPaymentMethodAllowed(""
											+ l_userInfoObject
													.optString("is_card_payment"));
									if (p_activity != null) {
										Profile l_profile = LocalStorage.getInstance(p_activity).getUserInfo();
										if (l_profile != null) {
											l_profile
													.setDepartmentPaymentAllowed(""
															+ l_userInfoObject
																	.optString("is_company_payment"));
											l_profile
													.setCreditCardPaymentAllowed(""
															+ l_userInfoObject
																	.optString("is_card_payment"));
										}
									}
								}
							}
							l_paymentMethodsList.add(l_paymentMethod);
						}
					}
					// The allowed payment kinds follow the returned payment method titles
					if (p_activity != null) {
						Profile l_profile = LocalStorage.getInstance(p_activity).getUserInfo();
						p_coffee.setUserCreditCardPaymentMethodAllowed("No");
						p_coffee.setUserDepartmentPaymentMethodAllowed("No");
						l_profile.setCreditCardPaymentAllowed("No");
						l_profile.setDepartmentPaymentAllowed("No");
						for (int i1 = 0; i1 < l_paymentMethodsList.size(); i1++) {
							PaymentMethod l_paymentMethod = l_paymentMethodsList.get(i1);
							if (l_paymentMethod.getTitle() != null) {
								if (l_paymentMethod.getTitle().equalsIgnoreCase("ePay")) {

									p_coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									l_profile.setCreditCardPaymentAllowed("Yes");
								} else if (l_paymentMethod.getTitle().equalsIgnoreCase(
										"Company Payment")) {
									p_coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									l_profile.setDepartmentPaymentAllowed("Yes");
								}

							}
						}
					}
					// This runs only after a successful reply, so the saved payment sync time
					// changes only when the server reported success.
					String l_currentSyncTime = l_jArray.getJSONObject(0).optString(
							"sync_time");
					l_editor.putString("payment_method_sync_time", l_currentSyncTime);
					l_editor.commit();
					p_coffee.setSyncTime(l_currentSyncTime);

					// An empty successful reply leaves the stored payment methods untouched rather
					// than clearing them.
					if (l_paymentMethodsList.size() > 0) {
						p_coffee.getMySQLiteHelper(p_activity).updatePaymentMethodInsert(l_paymentMethodsList);

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l_paymentMethodsList;
	}

	/**
	 * For delete credit card.
	 * 
	 * @return boolean
	 */
	public static boolean deleteCreditCardParsing(String p_url) {
		String l_result = WSUtils.get(p_url);
		try {
			JSONArray m_jArray = new JSONArray(l_result);
			// Returns true only when the first element reports success 1. An unparsable reply or
			// one without that flag gives false.
			if (m_jArray.getJSONObject(0).getInt("success") == 1) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static List<Appointments> getMyAppointmentsParsing(Coffee p_coffee, String p_url,
			Activity p_activity) {
		List<Appointments> l_appointmentsList = new ArrayList<Appointments>();
		try {

			String l_result = WSUtils.get(p_url);
			SharedPreferences l_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(p_activity);
			SharedPreferences.Editor l_editor = l_sharedPreferences.edit();
			l_sharedPreferences.getString("my_appointments_sync_time", "");
			// There is no length check. An empty array throws JSONException at getJSONObject(0),
			// and that exception returns an empty list.
			JSONArray l_jarray = new JSONArray(l_result);
			if (l_jarray.getJSONObject(0).getInt("success") == 1) {
				// Every element, including the status object at index 0, becomes an Appointments
				// entry. Per-element success and message are copied so callers can tell them
				// apart.
				for (int i1 = 0; i1 < l_jarray.length(); i1++) {
					JSONObject l_jobject = l_jarray.getJSONObject(i1);
					Appointments l_appointment = new Appointments();

					if (l_jobject.has("location_id")) {
						l_appointment.locationId = l_jobject
								.getString("location_id");
					}

					if (l_jobject.has("iRoomAppointmentId")) {
						l_appointment.roomAppointmentId = l_jobject
								.getString("iRoomAppointmentId");
					}

					if (l_jobject.has("seating_type")) {
						l_appointment.seatingType = l_jobject
								.getString("seating_type");
					}

					if (l_jobject.has("iRoomId")) {
						l_appointment.roomId = l_jobject
								.getString("iRoomId");
					}

					if (l_jobject.has("vName")) {
						l_appointment.name = l_jobject.getString("vName");
					}

					if (l_jobject.has("vSubject")) {
						l_appointment.subject = l_jobject
								.getString("vSubject");
					}

					if (l_jobject.has("vStart")) {
						l_appointment.start = l_jobject.getString("vStart");
					}

					if (l_jobject.has("vEnd")) {
						l_appointment.end = l_jobject.getString("vEnd");
					}

					if (l_jobject.has("created_date")) {
						l_appointment.createdDate = l_jobject
								.getString("created_date");
					}

					if (l_jobject.has("meeting_duration")) {
						l_appointment.meatingDuration = l_jobject
								.getString("meeting_duration");
					}

					if (l_jobject.has("owner_id")) {
						l_appointment
								.ownerId = l_jobject.getString("owner_id");
					}

					if (l_jobject.has("success")) {
						l_appointment.success = l_jobject
								.getString("success");
					}

					if (l_jobject.has("message")) {
						l_appointment
								.message = l_jobject.getString("message");
					}
					l_appointmentsList.add(l_appointment);

				}
				// The appointments sync time is saved and passed on only when the first element
				// reports success.
				String l_currentSyncTime = l_jarray.getJSONObject(0).optString(
						"sync_time");
				l_editor.putString("my_appointments_sync_time", l_currentSyncTime);
				l_editor.commit();
				p_coffee.setSyncTime(l_currentSyncTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l_appointmentsList;
	}

	/**
	 * Posts the given pairs and parses the frozen stock products of the reply.
	 */
	public static List<Product> freezeStockParsing(Coffee p_coffee, String p_url,
			List<NameValuePair> p_nameValuePairs) {
		// Reset first so that an empty, failed or unparsable reply leaves success false. Once set
		// true, success stays true even if a later element throws.
		p_coffee.setSuccess(false);
		List<Product> p_productList = new ArrayList<Product>();
		try {
			String l_result = WSUtils.post(p_url, p_nameValuePairs);
			// The raw reply is logged, including "null" when none came back.
			Log.e("freezeStockParsing", l_result + "");
			if (!TextUtils.isEmpty(l_result)) {
				JSONArray l_jArray = new JSONArray(l_result);
				if (l_jArray.length() > 0) {
					// As in the other parsers, the first element carries success and is also
					// parsed as a product.
					if (l_jArray.getJSONObject(0).getInt("success") == 1) {
						p_coffee.setSuccess(true);
						for (int i1 = 0; i1 < l_jArray.length(); i1++) {
							JSONObject l_object = l_jArray.getJSONObject(i1);
							Product l_product = new Product();

							if (l_object
									.has("totalProductAmount")) {
								l_product
										.setTotalPrice(l_object
												.getString("totalProductAmount"));
							}

							if (l_object
									.has("product_tag")) {
								l_product
										.setProductTag(l_object
												.getString("product_tag"));
							}

							if (l_object
									.has("vSelectedOptions_ids")) {
								l_product
										.setSelectedOptions(l_object
												.getString("vSelectedOptions_ids"));
							}

							if (l_object
									.has("area_id")) {
								l_product
										.setAreaId(l_object
												.getString("area_id"));
							}

							if (l_object
									.has("product_id")) {
								l_product
										.setId(l_object
												.getString("product_id"));
							}

							if (l_object
									.has("dtDeliveryDate")) {
								l_product
										.setDeliveryDate(l_object
												.getString("dtDeliveryDate"));
							}

							if (l_object
									.has("expire_time")) {
								l_product
										.setExpireDateString(l_object
												.getString("expire_time"));
							}

							if (l_object
									.has("delivery_time")) {
								l_product
										.setDeliveryDateString(l_object
												.getString("delivery_time"));
							}

							if (l_object
									.has("vSelectedOptions_names")) {
								l_product
										.setSelectedOptionNames(l_object
												.getString("vSelectedOptions_names"));
							}

							if (l_object
									.has("image_url")) {
								l_product
										.setImageURL(l_object
												.getString("image_url"));
							}

							if (l_object
									.has("Is_Branded")) {
								l_product
										.setIsBranded(l_object
												.getString("Is_Branded"));
							}

							if (l_object
									.has("vSelectedOptions_prices")) {
								l_product
										.setSelectedOptionsPrices(l_object
												.getString("vSelectedOptions_prices"));
							}

							if (l_object
									.has("product_name")) {
								l_product
										.setName(l_object
												.getString("product_name"));
							}

							if (l_object
									.has("price")) {
								l_product
										.setPrice(l_object
												.getString("price"));
							}

							if (l_object
									.has("category_id")) {
								l_product
										.setCategoryId(l_object
												.getString("category_id"));
							}

							if (l_object
									.has("category_name")) {
								l_product
										.setCategoryName(l_object
												.getString("category_name"));
							}

							if (l_object
									.has("description")) {
								// Only the description is trimmed. Every other field is stored
								// exactly as received.
								l_product
										.setDescription(l_object
												.getString("description")
												.trim());
							}

							if (l_object
									.has("product_label")) {
								l_product
										.setProductLable(l_object
												.getString("product_label"));
							}

							// Any value other than "Yes", ignoring case, is treated as false. The
							// same rule applies to isDeliverable and is_expired.
							if (l_object
									.has("is_fav")) {
								l_product
										.setFavorite(l_object
												.getString(
														"is_fav")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("isDeliverable")) {
								l_product
										.setDeliverable(l_object
												.getString(
														"isDeliverable")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("fDiscount")) {
								l_product
										.setDiscount(l_object
												.getString("fDiscount"));
							}

							if (l_object
									.has("issue")) {
								l_product
										.setIssue(l_object
												.getString("issue"));
							}

							if (l_object
									.has("stock")) {
								l_product
										.setStock(l_object
												.getString("stock"));
							}

							// This runs after expire_time, so when both keys are present
							// expiredDate wins for setExpireDateString.
							if (l_object
									.has("expiredDate")) {
								l_product
										.setExpireDateString(l_object
												.getString("expiredDate"));
							}

							if (l_object
									.has("is_expired")) {
								l_product
										.setExpired(l_object
												.getString(
														"is_expired")
												.equalsIgnoreCase("Yes"));
							}

							if (l_object
									.has("dtDeliveryTime")) {
								l_product
										.setDeliveryTime(l_object
												.getString("dtDeliveryTime"));
							}

							if (l_object
									.has("dtExpiryDate")) {
								l_product
										.setExpireDateOnly(l_object
												.getString("dtExpiryDate"));
							}

							if (l_object
									.has("dtExpiryTime")) {
								l_product
										.setExpireTimeOnly(l_object
												.getString("dtExpiryTime"));
							}

							// This runs after vSelectedOptions_ids, so when both keys are present
							// vSelectedOptions wins for setSelectedOptions.
							if (l_object
									.has("vSelectedOptions")) {
								l_product
										.setSelectedOptions(l_object
												.getString("vSelectedOptions"));
							}

							if (l_object
									.has("fAreaVat")) {
								l_product
										.setVatOnArea(l_object
												.getString("fAreaVat"));
							}

							if (l_object
									.has("vat_on_product")) {
								l_product
										.setVatPercentage(l_object
												.getString("vat_on_product"));
							}

							if (l_object
									.has("area_name")) {
								l_product
										.setAreaName(l_object
												.getString("area_name"));
							}

							if (l_object
									.has("option_not_available")) {
								l_product
										.setOptionNotAvailableIds(l_object
												.getString("option_not_available"));
							}

							if (l_object
									.has("iMaxProductsPerDay")) {
								l_product
										.setMaxProductsPerDay(l_object
												.getString("iMaxProductsPerDay"));
							}

							if (l_object
									.has("freezed_products_per_day")) {
								l_product
										.setFreezedProductsPerDay(l_object
												.getString("freezed_products_per_day"));
							}

							if (l_object
									.has("user_price")) {
								l_product
										.setUserPrice(l_object
												.getString("user_price"));
							}

							if (l_object
									.has("user_product_payment_eDepartmentPaymentAllow")) {
								l_product
										.setDepartmentPaymentAllowed(l_object
												.getString("user_product_payment_eDepartmentPaymentAllow"));
							}

							if (l_object
									.has("user_product_payment_eCreditCard")) {
								l_product
										.setCreditCardPaymentAllowed(l_object
												.getString("user_product_payment_eCreditCard"));
							}
							// Every product parsed from this reply is marked as part of the online
							// cart.
							l_product.setOnlineCart(true);
							p_productList.add(l_product);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p_productList;
	}

}
