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
 * Each parser fetches one URL through WSUtils and reads a JSON array whose first element carries
 * the "success" flag and, where used, "sync_time". Parse errors are printed, not thrown, so
 * callers get an empty or partial result instead.
 */
public class WoodenSpoonParser {

	public static WSResult terminateSubscriptionParsing(final String url) {
		final String response = WSUtils.get(url);
		WSResult wsResult = null;
		try {
			wsResult = new WSResult();
			final JSONArray jArr = new JSONArray(response);
			// wsResult exists before parsing starts, so a failed parse or a success value other
			// than 1 returns it without setSuccess having been called.
			int success = jArr.getJSONObject(0).getInt("success");
			if (success == 1) {
				wsResult.setSuccess(true);
				wsResult.setMessage(jArr.getJSONObject(0).getString("message"));
				wsResult.setSyncTime(jArr.getJSONObject(0).getString(
						"sync_time"));
			}
		} catch (final JSONException e) {

			e.printStackTrace();
		}

		return wsResult;

	}

	public static List<PickUpTime> getPickUpTimesParsing(Coffee coffee,
			Activity act, final String url) {

		List<PickUpTime> pickupTimeList = new ArrayList<PickUpTime>();
		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = preference.edit();
		preference.getString("pickup_time_sync_time", "");
		if (!TextUtils.isEmpty(response)) {

			try {
				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Element 0 also carries "success" and "sync_time", but it is still read
						// as a PickUpTime like every other element.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {

								PickUpTime pickUpTime = new PickUpTime();

								if (jsonObject.has("iDaysAhead")) {
									pickUpTime.setiDaysAhead(jsonObject
											.getString("iDaysAhead"));
								}

								if (jsonObject.has("iDelay")) {
									pickUpTime.setDelay(jsonObject
											.getString("iDelay"));
								}
								if (jsonObject.has("iPickupTimingsId")) {
									pickUpTime.setPickupTimingsId(jsonObject
											.getString("iPickupTimingsId"));
								}
								if (jsonObject.has("iPickUpTimeId")) {
									pickUpTime.setPickUpTimeId(jsonObject
											.getString("iPickUpTimeId"));
								}
								if (jsonObject.has("tOpeningTime")) {
									pickUpTime.setOpeningTime(jsonObject
											.getString("tOpeningTime"));
								}
								if (jsonObject.has("tCloseTime")) {
									pickUpTime.setCloseTime(jsonObject
											.getString("tCloseTime"));
								}
								if (jsonObject.has("tSlot")) {
									pickUpTime.setSlot(jsonObject
											.getString("tSlot"));
								}
								if (jsonObject.has("iMaxOrder")) {
									pickUpTime.setMaxOrder(jsonObject
											.getString("iMaxOrder"));
								}

								if (jsonObject.has("days")) {
									pickUpTime.setDays(jsonObject
											.getString("days"));
								}
								if (jsonObject.has("not_available_slots")) {
									JSONArray jsonArrayTime = jsonObject
											.getJSONArray("not_available_slots");

									if (jsonArrayTime != null) {

										// An empty "not_available_slots" array leaves the slot
										// list unset on the PickUpTime. A non-empty array with no
										// matching slot sets an empty list.
										if (jsonArrayTime.length() > 0) {

											List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();
											for (int j = 0; j < jsonArrayTime
													.length(); j++) {

												JSONObject jObj = jsonArrayTime
														.getJSONObject(j);
												if (jObj != null) {

													// Only slots whose "placed_order" equals this time's
													// "iMaxOrder" are kept, compared as case-insensitive
													// strings. With iMaxOrder "10", a slot with
													// placed_order "10" is kept and one with "9" is
													// dropped; "10" and "10.0" would not match.
													if (jObj.has("placed_order") && jsonObject.getString("iMaxOrder").equalsIgnoreCase(jObj.getString("placed_order"))) {
														TimeSlot timeSlot = new TimeSlot();
														if (jObj.has("dDate")) {
															timeSlot
																	.setDate(jObj
																			.getString("dDate"));
														}
														if (jObj
																.has("org_date")) {
															timeSlot
																	.setOrgDate(jObj
																			.getString("org_date"));
														}
														if (jObj
																.has("tStartTime")) {
															timeSlot
																	.setStartTime(jObj
																			.getString("tStartTime"));
														}
														if (jObj
																.has("tEndTime")) {
															timeSlot
																	.setEndTime(jObj
																			.getString("tEndTime"));
														}
														if (jObj
																.has("placed_order")) {
															timeSlot
																	.setPlaceOrder(jObj
																			.getString("placed_order"));
														}
														if (jObj
																.has("order_number")) {
															timeSlot
																	.setOrderNumber(jObj
																			.getString("order_number"));
														}
														notAvailableSlots
																.add(timeSlot);
													}
												}
											}
											pickUpTime
													.setNotAvailableTimeSlots(notAvailableSlots);
										}
									}
								}

								pickupTimeList.add(pickUpTime);

							}
						}

						// optString gives "" when "sync_time" is absent, so an empty sync time is
						// stored and passed on rather than the previous one kept.
						String syncTime = jsonArray.getJSONObject(0)
								.optString("sync_time");
						editor.putString("pickup_time_sync_time", syncTime);
						// commit() writes synchronously, so the stored sync time is in place
						// before this method returns.
						editor.commit();

						// Saving the current sync time.
						coffee.setSyncTime(syncTime);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This runs whenever the response was non-empty, even if parsing failed. The current
			// area's pickup times are then replaced by whatever was parsed, which may be nothing.
			Area currentArea = (Area) coffee.getAreas().get(coffee.getCurrentAreaNumber());
			currentArea.setPickUpTimes(pickupTimeList);

		}

		return pickupTimeList;
	}

	public static List<PaymentMethod> getPaymentMethodsParsing(Coffee coffee,
			Activity act, final String url) {

		List<PaymentMethod> pickupTimeList = new ArrayList<PaymentMethod>();
		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = preference.edit();
		preference.getString("payment_method_sync_time", "");
		if (!TextUtils.isEmpty(response)) {

			try {
				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						for (int i = 0; i < jsonArray.length(); i++) {

							PaymentMethod paymentMethod = new PaymentMethod();

							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if (jsonObject != null) {

								if (jsonObject.has("payment_id")) {
									paymentMethod
											.setId(jsonObject
													.getString("payment_id"));
								}

								if (jsonObject.has("title")) {
									paymentMethod.setTitle(jsonObject
											.getString("title"));
								}


								// Runs after "title" is read, so the server title is replaced by a
								// fixed display title. The ePay and Company Payment checks below
								// compare against the replaced title.
								if(paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
									paymentMethod.setTitle("L\u00f8ntr\u00e6k");
								}

								if (jsonObject.has("secret")) {

									JSONObject secretJSONObject = jsonObject
											.getJSONObject("secret");
									if (secretJSONObject != null) {

										if (secretJSONObject
												.has("vMerchantId")) {
											paymentMethod
													.setMerchantId(secretJSONObject
															.getString("vMerchantId"));
										}
										if (secretJSONObject
												.has("vSecretKey")) {
											paymentMethod
													.setSecretKey(secretJSONObject
															.getString("vSecretKey"));
										}
									}
								}
								
								if (jsonObject.has("user_info")) {

									JSONObject userObject = jsonObject
											.optJSONObject("user_info");
									if (userObject != null) {
										coffee.setUserDepartmentPaymentMethodAllowed(""+userObject.optString("is_company_payment"));
										coffee.setUserCreditCardPaymentMethodAllowed(""+userObject.optString("is_card_payment"));
										if (act != null) {
											Profile profile = LocalStorage
													.getInstance(act)
													.getUserInfo();
										if (profile != null) {

											profile.setDepartmentPaymentAllowed(""
													+ userObject
															.optString("is_company_payment"));
											profile.setCreditCardPaymentAllowed(""
													+ userObject
															.optString("is_card_payment"));
										}
										}
									}
								}

								pickupTimeList.add(paymentMethod);

							}
						}
						
						// This must come after the loop. It resets both payment flags to "No" and
						// rebuilds them from the titles, overriding whatever "user_info" set
						// above. An "ePay" title turns on credit card payment and a "Company
						// Payment" title turns on department payment, both case-insensitively.
						if(act != null) {
							Profile profile = LocalStorage
									.getInstance(act)
									.getUserInfo();
							coffee.setUserCreditCardPaymentMethodAllowed("No");
							coffee.setUserDepartmentPaymentMethodAllowed("No");
							
							profile.setCreditCardPaymentAllowed("No");
							profile.setDepartmentPaymentAllowed("No");
							for(int i=0; i<pickupTimeList.size(); i++) {
								PaymentMethod paymentMethod = pickupTimeList.get(i);
								if(paymentMethod.getTitle() != null) {
									if(paymentMethod.getTitle().equalsIgnoreCase("ePay")) {
										coffee.setUserCreditCardPaymentMethodAllowed("Yes");
										
										
										profile.setCreditCardPaymentAllowed("Yes");
									} else if(paymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
										coffee.setUserDepartmentPaymentMethodAllowed("Yes");
										
										profile.setDepartmentPaymentAllowed("Yes");
									}
								}
							}
						}

						String syncTime = jsonArray.getJSONObject(0)
								.optString("sync_time");
						editor.putString("payment_method_sync_time", syncTime);
						editor.commit();

						// Saving the current sync time.
						coffee.setSyncTime(syncTime);

						// The local payment method table is only updated for a non-empty list. A
						// successful response with no methods leaves the stored rows as they were.
						if (pickupTimeList.size() > 0)
							coffee.getMySQLiteHelper(act).updatePaymentMethodInsert(
									pickupTimeList);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return pickupTimeList;
	}

	public static boolean deleteCreditCardParsing(final String url) {

		JSONArray jsonArray = null;
		final String response = WSUtils.get(url);

		try {
			jsonArray = new JSONArray(response);
			// An empty array makes getJSONObject(0) throw JSONException, which ends in false like
			// any other failure.
			int isSuccess = jsonArray.getJSONObject(0).getInt("success");
			if (isSuccess == 1) {
				return true;
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static List<Appointments> getMyAppointmentsParsing(Coffee coffee,
			final String url, Activity act) {

		JSONArray jArr = null;
		List<Appointments> appointmentHistory = new ArrayList<Appointments>();
		try {
			final String response = WSUtils.get(url);

			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(act);
			SharedPreferences.Editor editor = preference.edit();
			preference.getString("my_appointments_sync_time", "");

			jArr = new JSONArray(response);
			// Every element, including element 0 that holds "success", becomes an Appointments
			// entry. Its own "success" and "message" are copied into the appointment too.
			int isSuccess = jArr.getJSONObject(0).getInt("success");
			if (isSuccess == 1) {
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jsonobject = jArr.getJSONObject(i);

					Appointments appointment = new Appointments();
					if (jsonobject.has("location_id")) {
						appointment.locationId = jsonobject
								.getString("location_id");
					}

					if (jsonobject.has("iRoomAppointmentId")) {
						appointment.roomAppointmentId = jsonobject
								.getString("iRoomAppointmentId");
					}

					if (jsonobject.has("seating_type")) {
						appointment.seatingType = jsonobject
								.getString("seating_type");

					}

					if (jsonobject.has("iRoomId")) {
						appointment.roomId = jsonobject.getString("iRoomId");
					}

					if (jsonobject.has("vName")) {
						appointment.name = jsonobject.getString("vName");
					}

					if (jsonobject.has("vSubject")) {
						appointment.subject = jsonobject.getString("vSubject");
					}

					if (jsonobject.has("vStart")) {
						appointment.start = jsonobject.getString("vStart");
					}

					if (jsonobject.has("vEnd")) {
						appointment.end = jsonobject.getString("vEnd");
					}

					if (jsonobject.has("created_date")) {
						appointment.createdDate = jsonobject
								.getString("created_date");
					}

					if (jsonobject.has("meeting_duration")) {
						appointment.meatingDuration = jsonobject
								.getString("meeting_duration");
					}

					if (jsonobject.has("owner_id")) {
						appointment.ownerId = jsonobject
								.getString("owner_id");
					}

					if (jsonobject.has("success")) {
						appointment.success = jsonobject
								.getString("success");
					}

					if (jsonobject.has("message")) {
						appointment.message = jsonobject.getString("message");
					}

					appointmentHistory.add(appointment);
				}
				
				String syncTime = jArr.getJSONObject(0).optString("sync_time");
				editor.putString("my_appointments_sync_time", syncTime);
				editor.commit();

				// Saving the current sync time.
				coffee.setSyncTime(syncTime);

			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return appointmentHistory;
	}

	public static List<Product> freezeStockParsing(Coffee coffee, String url, List<NameValuePair> params) {

		// Reset before the request so that an exception or a non-success response leaves the flag
		// false.
		coffee.setSuccess(false);
		List<Product> productsList = new ArrayList<Product>();
		JSONArray jsonArray = null;
		try {

			final String response = WSUtils.post(url, params);
			Log.e("freezeStockParsing", "" + response);
			if (!TextUtils.isEmpty(response)) {

				jsonArray = new JSONArray(response);
				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {

						// Set before the items are parsed. An exception partway through therefore
						// leaves it true, with a partial product list.
						coffee.setSuccess(true);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObj = jsonArray.getJSONObject(i);
							Product product = new Product();
							if (jObj.has("totalProductAmount")) {
								product.setTotalPrice(jObj
										.getString("totalProductAmount"));
							}
							if (jObj.has("product_tag")) {
								product.setProductTag(jObj
										.getString("product_tag"));
							}
							if (jObj.has("vSelectedOptions_ids")) {
								product.setSelectedOptions(jObj
										.getString("vSelectedOptions_ids"));
							}
							if (jObj.has("area_id")) {
								product.setAreaId(jObj.getString("area_id"));
							}
							if (jObj.has("product_id")) {
								product.setId(jObj.getString("product_id"));
							}
							if (jObj.has("dtDeliveryDate")) {
								product.setDeliveryDate(jObj
										.getString("dtDeliveryDate"));
							}
							if (jObj.has("expire_time")) {
								product.setExpireDateString(jObj
										.getString("expire_time"));
							}
							if (jObj.has("delivery_time")) {
								product.setDeliveryDateString(jObj
										.getString("delivery_time"));
							}
							if (jObj.has("vSelectedOptions_names")) {
								product.setSelectedOptionNames(jObj
										.getString("vSelectedOptions_names"));
							}
							if (jObj.has("image_url")) {
								product.setImageURL(jObj.getString("image_url"));
							}
							if (jObj.has("Is_Branded")) {
								product.setIsBranded(jObj.getString("Is_Branded"));
							}
							if (jObj.has("vSelectedOptions_prices")) {
								product.setSelectedOptionsPrices(jObj
										.getString("vSelectedOptions_prices"));
							}
							if (jObj.has("product_name")) {
								product.setName(jObj.getString("product_name"));
							}
							if (jObj.has("price")) {
								product.setPrice(jObj.getString("price"));
							}
							if (jObj.has("category_id")) {
								product.setCategoryId(jObj
										.getString("category_id"));
							}
							if (jObj.has("category_name")) {
								product.setCategoryName(jObj
										.getString("category_name"));
							}
							// The description is trimmed, unlike the other string fields, which
							// are stored as received.
							if (jObj.has("description")) {
								product.setDescription(jObj
										.getString("description").trim());
							}
							if (jObj.has("product_label")) {
								product.setProductLable(jObj
										.getString("product_label"));
							}
							// Only a case-insensitive "Yes" counts as favorite. Any other value
							// gives false.
							if (jObj.has("is_fav")) {
								product.setFavorite(jObj.getString("is_fav")
										.equalsIgnoreCase("Yes"));
							}
							// Only a case-insensitive "Yes" counts as deliverable. Any other value
							// gives false.
							if (jObj.has("isDeliverable")) {
								product.setDeliverable(jObj.getString(
										"isDeliverable").equalsIgnoreCase("Yes"));
							}
							if (jObj.has("fDiscount")) {
								product.setDiscount(jObj.getString("fDiscount"));
							}
							if (jObj.has("issue")) {
								product.setIssue(jObj.getString("issue"));
							}
							if (jObj.has("stock")) {
								product.setStock(jObj.getString("stock"));
							}
							// "expiredDate" is read after "expire_time" and overwrites it when
							// both are present.
							if (jObj.has("expiredDate")) {
								product.setExpireDateString(jObj
										.getString("expiredDate"));
							}
							if (jObj.has("is_expired")) {
								product.setExpired(jObj.getString("is_expired")
										.equalsIgnoreCase("Yes"));
							}
							if (jObj.has("dtDeliveryTime")) {
								product.setDeliveryTime(jObj
										.getString("dtDeliveryTime"));
							}
							if (jObj.has("dtExpiryDate")) {
								product.setExpireDateOnly(jObj
										.getString("dtExpiryDate"));
							}
							if (jObj.has("dtExpiryTime")) {
								product.setExpireTimeOnly(jObj
										.getString("dtExpiryTime"));
							}
							// "vSelectedOptions" is read after "vSelectedOptions_ids" and
							// overwrites it when both are present.
							if (jObj.has("vSelectedOptions")) {
								product.setSelectedOptions(jObj
										.getString("vSelectedOptions"));
							}

							if (jObj.has("fAreaVat")) {
								product.setVatOnArea(jObj.getString("fAreaVat"));
							}
							if (jObj.has("vat_on_product")) {
								product.setVatPercentage(jObj
										.getString("vat_on_product"));
							}
							if (jObj.has("area_name")) {
								product.setAreaName(jObj.getString("area_name"));
							}

							if (jObj.has("option_not_available")) {
								product.setOptionNotAvailableIds(jObj
										.getString("option_not_available"));
							}

							if (jObj.has("iMaxProductsPerDay")) {
								product.setMaxProductsPerDay(jObj
										.getString("iMaxProductsPerDay"));
							}

							if (jObj.has("freezed_products_per_day")) {
								product.setFreezedProductsPerDay(jObj
										.getString("freezed_products_per_day"));
							}
							if (jObj.has("user_price")) {
								product.setUserPrice(jObj
										.getString("user_price"));
							}
							
							if (jObj.has("user_product_payment_eDepartmentPaymentAllow")) {
								product.setDepartmentPaymentAllowed(jObj
										.getString("user_product_payment_eDepartmentPaymentAllow"));
							}
							
							if (jObj.has("user_product_payment_eCreditCard")) {
								product.setCreditCardPaymentAllowed(jObj
										.getString("user_product_payment_eCreditCard"));
							}

							// Every product from this response is marked as an online cart item,
							// whatever the server sent.
							product.setOnlineCart(true);

							productsList.add(product);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return productsList;
	}
}
