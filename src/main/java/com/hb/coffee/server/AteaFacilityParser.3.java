package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.TimeSlot;
import com.hb.coffee.model.UserFavorite;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import com.hb.lib.coffee.R;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one sync response into local database rows, profile fields, app-level settings and
 * sync-time preferences. Every section is optional except the ones read with getString or getInt,
 * which throw when absent.
 */
public class AteaFacilityParser {

	/**
	 * Fetches path through WSUtils.get and stores each known section found in the first element of
	 * the returned array. When isFromReorder is true, server-side deletions are not applied.
	 * Returns the raw response after a full pass, "" if anything throws outside the payment-method
	 * section, and the response unchanged when it is empty or holds no elements.
	 */
	public static String syncDataParsing(Coffee app, String path,
			Activity activity, boolean isFromReorder) {

		String urlhandler = WSUtils.get(path);

		// Parsing the result
		if (!TextUtils.isEmpty(urlhandler)) {
			try {
				// The response must be a JSON array, and only its first element is read. An empty
				// array skips all parsing and leaves the sync times unchanged.
				JSONArray ob = new JSONArray(urlhandler);
				if (ob.length() > 0) {

					JSONObject innerObject = ob.getJSONObject(0);

					if (innerObject.has("user_info")) {

						// Reset whenever user_info arrives, before the profile is rebuilt.
						app.setLastSelectedLocationAvailable(false);

						JSONArray infoArray = innerObject
								.getJSONArray("user_info");
						// Only the first user_info entry is read. getJSONObject throws on an empty
						// array, which aborts the sync.
						JSONObject infoObj = infoArray.getJSONObject(0);
						if (infoObj != null) {

							Profile profile = new Profile();

							if (infoObj.has("iLocationId")) {
								profile.setLocationId(URLDecoder.decode(
										infoObj.getString("iLocationId"),
										"UTF-8"));
							}

							if (infoObj.has("vSalaryNumber")) {
								profile.setSalaryNumber(URLDecoder.decode(
										infoObj.getString("vSalaryNumber"),
										"UTF-8"));
							}
							if (infoObj.has("vUserName")) {
								profile.setUserName(URLDecoder.decode(
										infoObj.getString("vUserName"), "UTF-8"));
							}
							if (infoObj.has("vInitial")) {
								profile.setInitials(URLDecoder.decode(
										infoObj.getString("vInitial"), "UTF-8"));
							}
							if (infoObj.has("vName")) {
								profile.setName(URLDecoder.decode(
										infoObj.getString("vName"), "UTF-8"));
							}
							if (infoObj.has("vJobTitle")) {
								profile.setJobTitle(URLDecoder.decode(
										infoObj.getString("vJobTitle"), "UTF-8"));
							}
							if (infoObj.has("vEmail")) {
								profile.setEmail(URLDecoder.decode(
										infoObj.getString("vEmail"), "UTF-8"));
							}
							if (infoObj.has("vMobile")) {
								profile.setMobile(URLDecoder.decode(
										infoObj.getString("vMobile"), "UTF-8"));
							}
							if (infoObj.has("vDepartment")) {
								profile.setDepartment(URLDecoder.decode(
										infoObj.getString("vDepartment"),
										"UTF-8"));
							}
							if (infoObj.has("vCompany")) {
								profile.setCompany(URLDecoder.decode(
										infoObj.getString("vCompany"), "UTF-8"));
							}
							if (infoObj.has("vPassword")) {
								profile.setPassword(infoObj
										.getString("vPassword"));
							}
							if (infoObj.has("iUserId")) {
								profile.setUserId(URLDecoder.decode(
										infoObj.getString("iUserId"), "UTF-8"));
							}

							if (infoObj.has("tSubscription")) {
								// The decoded value goes to the profile, while the raw string is
								// passed to parseStoredCardList.
								profile.setSubscription(URLDecoder.decode(
										infoObj.getString("tSubscription"),
										"UTF-8"));
								parseStoredCardList(app,
										infoObj.getString("tSubscription"));
							}

							if (infoObj.has("iUnreadPushNotificationCount")) {
								profile.setUnreadNotificationCount(URLDecoder
										.decode(infoObj
												.getString("iUnreadPushNotificationCount"),
												"UTF-8"));
							}
							if (infoObj.has("iCompanyId")) {
								profile.setCompanyId(URLDecoder.decode(
										infoObj.getString("iCompanyId"),
										"UTF-8"));
							}

							if (infoObj.has("vAddress")) {
								profile.setAddress(URLDecoder.decode(
										infoObj.getString("vAddress"), "UTF-8"));
							}

							if (infoObj.has("is_company_payment")) {
								profile.setDepartmentPaymentAllowed(URLDecoder
										.decode(infoObj
												.getString("is_company_payment"),
												"UTF-8"));
								// The same flag is kept both on the profile and on app.
								app.setUserDepartmentPaymentMethodAllowed(URLDecoder
										.decode(infoObj
												.getString("is_company_payment"),
												"UTF-8"));
							}
							if (infoObj.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder
										.decode(infoObj
												.getString("is_card_payment"),
												"UTF-8"));
								app.setUserCreditCardPaymentMethodAllowed(URLDecoder
										.decode(infoObj
												.getString("is_card_payment"),
												"UTF-8"));
							}
							if (infoObj.has("app_version")) {
								app.setServerAppVersion(URLDecoder.decode(
										infoObj.getString("app_version"),
										"UTF-8"));
							}

							if (infoObj.has("app_download_url")) {
								// The suffix is appended with no separator, so a value ending in
								// "downloads/" becomes "downloads/android.html".
								app.setServerAppURL(infoObj
										.getString("app_download_url") + "android.html");
							}

							if (infoObj.has("car_charging_username")) {
								app.setCarChargingUserName(infoObj
										.getString("car_charging_username"));
							}

							if (infoObj.has("car_charging_password")) {
								app.setCarChargingPassword(infoObj
										.getString("car_charging_password"));
							}

							if (infoObj.has("is_login_expired")) {
								// Only "1", compared ignoring case, marks the session expired. Any
								// other value clears the flag.
								app.setLoginSessionExpired(infoObj
										.getString("is_login_expired")
										.equalsIgnoreCase("1"));
							}
							// The profile is stored even when success is not 1, since user_info is
							// handled before that check.
							LocalStorage.getInstance(activity).insertUserInfo(
									profile);

						}
					}

					if (innerObject.has("bluetooth_device_info")) {

						JSONArray bleModes = innerObject
								.optJSONArray("bluetooth_device_info");
						// The device list is written to a file, and the check result is held in a
						// static field of Coffee, not in app.
						if (bleModes != null && bleModes.length() > 0) {

							// Write the list of devices to a file
							CommonUtil.writeToFile(bleModes.toString(), activity);

							// Checking if this device is in list or not
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}

					// getInt throws when success is absent or not numeric, which ends the whole
					// sync through the outer catch. Only deletions, notifications, locations,
					// favourites and both area lists require success to be 1. The profile and
					// device info above, and the subscriptions, documents, payment methods,
					// orders, location areas and sync times below, are handled for any value.
					if (innerObject.getInt("success") == 1) {

						// Deleting records from local db which has table is as
						// per data from server
						if (innerObject.has("deleted_records") && !isFromReorder) {

							// Deletions run before any insert from this response, so a row that is
							// both deleted and re-sent in the same sync ends up present. They are
							// skipped entirely for a reorder sync.
							JSONArray deletedRecords = innerObject
									.getJSONArray("deleted_records");

							// Each entry names a table and a row id, both taken from the server.
							for (int i = 0; i < deletedRecords.length(); i++) {
								JSONObject record = deletedRecords
										.getJSONObject(i);

								app.getMySQLiteHelper(activity).deleteRecord(
										record.getString("vTableName"),
										record.getString("iDeletedRecordId"));
							}
						}

						// inserting notifications into db

						if (innerObject.has("notificarion_list")) {

							JSONArray notificationsArray = innerObject
									.getJSONArray("notificarion_list");
							if (notificationsArray != null
									&& notificationsArray.length() > 0) {

								List<PushNotification> notificationsList = new ArrayList<PushNotification>();

								for (int i = 0; i < notificationsArray.length(); i++) {

									PushNotification notification = new PushNotification();

									JSONObject obj = notificationsArray
											.getJSONObject(i);
									if (obj != null) {

										if (obj.has("iPushnotificationId")) {
											notification.setId(obj
													.getString("iPushnotificationId"));
										}

										if (obj.has("iUserId")) {
											notification.setUserId(obj
													.getString("iUserId"));
										}

										if (obj.has("vMessage")) {
											notification.setMessage(obj
													.getString("vMessage"));
										}

										if (obj.has("vOrderCode")) {
											notification.setOrderCode(obj
													.getString("vOrderCode"));
										}
										if (obj.has("eRead")) {
											notification.setRead(obj
													.getString("eRead"));
										}
										if (obj.has("tData")) {
											// Every backslash is stripped from tData. For example,
											// {\"a\":1} becomes {"a":1}.
											notification.setData(obj.getString(
													"tData").replaceAll(
													"\\\\", ""));
										}
										if (obj.has("dtDateTime")) {
											notification.setDateTime(obj
													.getString("dtDateTime"));
										}
										if (obj.has("vType")) {
											notification.setType(obj
													.getString("vType"));
										}
										if (obj.has("iLocationIds")) {
											notification.setLocationId(obj
													.getString("iLocationIds"));
										}
										if (obj.has("iOrderProductId")) {
											notification
													.setOrderProductId(obj
															.getString("iOrderProductId"));
										}
										if (obj.has("time_ago")) {
											notification.setTimeAgo(obj
													.getString("time_ago"));
										}

										if (obj.has("details")) {
											notification.setDetails(obj
													.getJSONArray("details")
													.toString());

											List<PushNotificationProduct> products = new ArrayList<PushNotificationProduct>();
											JSONArray productsArray = obj
													.getJSONArray("details");
											if (productsArray != null
													&& productsArray.length() > 0) {
												for (int j = 0; j < productsArray
														.length(); j++) {
													JSONObject productObj = productsArray
															.getJSONObject(j);
													if (productObj != null) {

														PushNotificationProduct product = new PushNotificationProduct();

														if (productObj
																.has("iProductId")) {
															product.setId(productObj
																	.getString("iProductId"));
														}

														if (productObj
																.has("vProductName")) {
															product.setName(productObj
																	.getString("vProductName"));
														}

														if (productObj
																.has("iQuantity")) {
															product.setQuantity(productObj
																	.getString("iQuantity"));
														}

														if (productObj
																.has("eOrderStatus")) {
															product.setOrderStatus(productObj
																	.getString("eOrderStatus"));
														}

														if (productObj
																.has("vArea")) {
															product.setArea(productObj
																	.getString("vArea"));
														}

														if (productObj
																.has("iAreaId")) {
															product.setAreaId(productObj
																	.getString("iAreaId"));
														}

														if (productObj
																.has("vOrderCode")) {
															product.setOrderCode(productObj
																	.getString("vOrderCode"));
														}

														products.add(product);
													}
												}

												notification
														.setProducts(products);

												notificationsList
														.add(notification);
												app.getMySQLiteHelper(activity)
														.insertNotification(
																notification);
											}
										}
									}
								}
							}
						}

						// inserting locations into db

						if (innerObject.has("location_list")) {
							List<Location> locations = new ArrayList<Location>();

							JSONArray locationsArray = innerObject
									.getJSONArray("location_list");
							if (locationsArray != null
									&& locationsArray.length() > 0) {

								for (int i = 0; i < locationsArray.length(); i++) {
									JSONObject obj = locationsArray
											.getJSONObject(i);
									if (obj != null) {
										Location location = new Location();
										if (obj.has("iLocationIds")) {
											location.setId(obj
													.getString("iLocationIds"));
										}

										if (obj.has("vLocation")) {
											location.setLocation(obj
													.getString("vLocation"));
										}

										if (obj.has("vPhoneNo")) {
											location.setMobile(obj
													.getString("vPhoneNo"));
										}

										if (obj.has("iPostalCode")) {
											location.setPostalCode(obj
													.getString("iPostalCode"));
										}

										if (obj.has("iCountryId")) {
											location.setCountry(obj
													.getString("iCountryId"));
										}

										if (obj.has("iStateId")) {
											location.setState(obj
													.getString("iStateId"));
										}

										if (obj.has("iCityId")) {
											location.setCity(obj
													.getString("iCityId"));
										}

										if (obj.has("vStreetName")) {
											location.setStreetName(obj
													.getString("vStreetName"));
										}

										if (obj.has("iAdminId")) {
											location.setAdminId(obj
													.getString("iAdminId"));
										}

										if (obj.has("fLongitude")) {
											location.setLongitude(obj
													.getString("fLongitude"));
										}

										if (obj.has("fLatitude")) {
											location.setLatitude(obj
													.getString("fLatitude"));
										}

										if (obj.has("fAltitude")) {
											location.setAltitude(obj
													.getString("fAltitude"));
										}
										if (obj.has("eStatus")) {
											location.setStatus(obj
													.getString("eStatus"));
										}
										if (obj.has("distance")) {
											location.setDistance(obj
													.getString("distance"));
										}

										locations.add(location);
									}
								}

								// Locations are inserted as one batch, and only when the array is
								// non-empty. An empty array leaves stored locations untouched.
								app.getMySQLiteHelper(activity).insertLocations(
										locations);
							}
						}

						// inserting user favorite products

						if (innerObject.has("user_favourite_products")) {
							List<UserFavorite> favorites = new ArrayList<UserFavorite>();

							JSONArray favoritesArray = innerObject
									.getJSONArray("user_favourite_products");
							if (favoritesArray != null
									&& favoritesArray.length() > 0) {

								for (int i = 0; i < favoritesArray.length(); i++) {
									JSONObject obj = favoritesArray
											.getJSONObject(i);
									if (obj != null) {
										UserFavorite favorite = new UserFavorite();
										if (obj.has("iFavouriteId")) {
											favorite.setFavoriteId(obj
													.getString("iFavouriteId"));
										}

										if (obj.has("iUserId")) {
											favorite.setUserId(obj
													.getString("iUserId"));
										}

										if (obj.has("iProductId")) {
											favorite.setProductId(obj
													.getString("iProductId"));
										}

										if (obj.has("vSelectedOptions")) {
											favorite.setSelectedOptions(obj
													.getString("vSelectedOptions"));
										}

										favorites.add(favorite);

										// Favourites are inserted one by one as they are parsed.
										app.getMySQLiteHelper(activity)
												.insertUserFavorite(favorite);
									}
								}
							}
						}

						// inserting Areas into db

						if (innerObject.has("all_area")) {
							// all_area is parsed before area. It reads the status from
							// area_status, while area reads it from status.
							List<Area> areas = new ArrayList<Area>();

							JSONArray areasArray = innerObject
									.getJSONArray("all_area");
							if (areasArray != null && areasArray.length() > 0) {

								for (int i = 0; i < areasArray.length(); i++) {
									JSONObject obj = areasArray
											.getJSONObject(i);
									if (obj != null) {
										Area area = new Area();
										if (obj.has("area_id")) {
											area.setId(obj.getString("area_id"));
										}

										if (obj.has("area_name")) {
											area.setName(obj
													.getString("area_name"));
										}

										if (obj.has("area_status")) {
											area.setStatus(obj
													.getString("area_status"));
										}
										if (obj.has("area_image")) {
											area.setImageURL(obj
													.getString("area_image"));
										}

										areas.add(area);
									}
								}

								app.getMySQLiteHelper(activity).insertAreas(
										areas);

							}
						}

						// Parsing Areas with categories

						if (innerObject.has("area")) {
							List<Area> areas = new ArrayList<Area>();

							JSONArray areasArray = innerObject
									.getJSONArray("area");
							if (areasArray != null && areasArray.length() > 0) {

								for (int i = 0; i < areasArray.length(); i++) {
									JSONObject obj = areasArray
											.getJSONObject(i);
									if (obj != null) {
										Area area = new Area();
										if (obj.has("area_id")) {
											area.setId(obj.getString("area_id"));
										}

										if (obj.has("area_name")) {
											area.setName(obj
													.getString("area_name"));
										}

										if (obj.has("status")) {
											area.setStatus(obj
													.getString("status"));
										}
										if (obj.has("area_image")) {
											area.setImageURL(obj
													.getString("area_image"));
										}

										// code for pickupTimes parsing

										if (obj.has("pickup_time")) {
											JSONArray pickupTimesArray = obj
													.getJSONArray("pickup_time");

											List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

											if (pickupTimesArray != null
													&& pickupTimesArray.length() > 0) {

												for (int j = 0; j < pickupTimesArray
														.length(); j++) {
													JSONObject timeObj = pickupTimesArray
															.getJSONObject(j);
													if (timeObj != null) {
														PickUpTime time = new PickUpTime();
														if (timeObj
																.has("iDaysAhead")) {
															time.setiDaysAhead(timeObj
																	.getString("iDaysAhead"));
														}

														if (timeObj
																.has("iDelay")) {
															time.setDelay(timeObj
																	.getString("iDelay"));
														}

														if (timeObj
																.has("iPickupTimingsId")) {
															time.setPickupTimingsId(timeObj
																	.getString("iPickupTimingsId"));
														}

														if (timeObj
																.has("iPickUpTimeId")) {
															time.setPickUpTimeId(timeObj
																	.getString("iPickUpTimeId"));
														}

														if (timeObj
																.has("tOpeningTime")) {
															time.setOpeningTime(timeObj
																	.getString("tOpeningTime"));
														}

														if (timeObj
																.has("tCloseTime")) {
															time.setCloseTime(timeObj
																	.getString("tCloseTime"));
														}

														if (timeObj
																.has("tSlot")) {
															time.setSlot(timeObj
																	.getString("tSlot"));
														}

														if (timeObj
																.has("iMaxOrder")) {
															time.setMaxOrder(timeObj
																	.getString("iMaxOrder"));
														}

														if (timeObj
																.has("days")) {
															time.setDays(timeObj
																	.getString("days"));
														}

														if (timeObj
																.has("not_available_slots")) {
															JSONArray notAvailableTimesArray = timeObj
																	.getJSONArray("not_available_slots");
															if (notAvailableTimesArray != null
																	&& notAvailableTimesArray
																			.length() > 0) {

																List<TimeSlot> notAvailableSlots = new ArrayList<TimeSlot>();

																for (int k = 0; k < notAvailableTimesArray
																		.length(); k++) {

																	JSONObject notAvailObj = notAvailableTimesArray
																			.getJSONObject(k);

																	if (notAvailObj != null) {

																		// A slot is kept only when its placed_order string
																		// equals the time's iMaxOrder, ignoring case. For
																		// example, "5" matches "5" but not "5.0". getString
																		// throws when iMaxOrder is absent, and that aborts
																		// the sync.
																		if (notAvailObj
																				.has("placed_order")
																				&& timeObj
																						.getString(
																								"iMaxOrder")
																						.equalsIgnoreCase(
																								notAvailObj
																										.getString("placed_order"))) {

																			TimeSlot slot = new TimeSlot();

																			if (notAvailObj
																					.has("dDate")) {
																				slot.setDate(notAvailObj
																						.getString("dDate"));
																			}

																			if (notAvailObj
																					.has("org_date")) {
																				slot.setOrgDate(notAvailObj
																						.getString("org_date"));
																			}

																			if (notAvailObj
																					.has("tStartTime")) {
																				slot.setStartTime(notAvailObj
																						.getString("tStartTime"));
																			}

																			if (notAvailObj
																					.has("tEndTime")) {
																				slot.setEndTime(notAvailObj
																						.getString("tEndTime"));
																			}

																			if (notAvailObj
																					.has("placed_order")) {
																				slot.setPlaceOrder(notAvailObj
																						.getString("placed_order"));
																			}

																			if (notAvailObj
																					.has("order_number")) {
																				slot.setOrderNumber(notAvailObj
																						.getString("order_number"));
																			}

																			notAvailableSlots
																					.add(slot);
																		}
																	}
																}
																// Set only when the array is non-empty. A missing or
																// empty not_available_slots leaves this field
																// untouched.
																time.setNotAvailableTimeSlots(notAvailableSlots);
															}
														}

														pickUpTimes
																.add(time);
													}
												}

												// Pick-up times are stored per area as soon as they
												// are parsed, before the area's categories and
												// options.
												app.getMySQLiteHelper(activity)
														.insertPickUpTimes(
																pickUpTimes);

												area.setPickUpTimes(pickUpTimes);

											}

										}
										// code for Category parsing

										List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
										// The shift-type list declared above is one instance
										// shared by every category and every product of this area.
										// A change made through one of them shows in all of them.
										if (obj.has("shift_time")) {
											// optJSONArray returns null for a missing or non-array
											// value, and that case is handled like an empty list.
											JSONArray categoryShiftTypesArray = obj
													.optJSONArray("shift_time");
											if (categoryShiftTypesArray != null
													&& categoryShiftTypesArray
															.length() > 0) {
												for (int j = 0; j < categoryShiftTypesArray
														.length(); j++) {

													CategoryShiftType shiftTime = new CategoryShiftType();
													JSONObject shiftTimeObj = categoryShiftTypesArray
															.getJSONObject(j);
													if (shiftTimeObj != null) {
														// optString yields "" for any missing shift key, so
														// a partial entry is still added.
														shiftTime
																.setShiftType(shiftTimeObj
																		.optString("shift"));
														shiftTime
																.setShiftOpen(shiftTimeObj
																		.optString("shift_open"));
														shiftTime
																.setShiftClose(shiftTimeObj
																		.optString("shift_close"));
														categoryShiftTypes
																.add(shiftTime);
													}

												}

											}
										}

										if (obj.has("categories")) {
											JSONArray categoryArray = obj
													.getJSONArray("categories");
											if (categoryArray != null
													&& categoryArray.length() > 0) {

												List<Category> categories = new ArrayList<Category>();
												for (int j = 0; j < categoryArray
														.length(); j++) {
													JSONObject categoryObj = categoryArray
															.getJSONObject(j);

													if (categoryArray != null) {
														Category category = new Category();
														if (categoryObj
																.has("category_id")) {
															category.setId(categoryObj
																	.getString("category_id"));
														}

														if (categoryObj
																.has("category_name")) {
															category.setName(categoryObj
																	.getString("category_name"));
														}
														if (categoryObj
																.has("category_image_url")) {
															category.setImageURL(categoryObj
																	.getString("category_image_url"));
														}

														if (categoryObj
																.has("product_counts")) {
															category.setProductCount(categoryObj
																	.getString("product_counts"));
														}

														if (categoryObj
																.has("iSeqNo")) {
															category.setSeqNo(categoryObj
																	.getString("iSeqNo"));
														}

														String isBreakfast = "";
														String isLunch = "";
														String isTakeAway = "";
														// These flags are read from the area object, not
														// from the category. Every category and product of
														// one area therefore carries the same breakfast,
														// lunch and takeaway values.
														if (obj.has("is_breakfast")) {
															isBreakfast = obj
																	.getString("is_breakfast")
																	+ "";
															category.setIsBreakfast(""
																	+ obj.getString("is_breakfast"));

														}

														if (obj.has("is_lunch")) {
															isLunch = obj
																	.getString("is_lunch")
																	+ "";
															category.setIsLunch(""
																	+ obj.getString("is_lunch"));
														}

														if (obj.has("is_takeaway")) {
															isTakeAway = obj
																	.getString("is_takeaway")
																	+ "";

															category.setIsTakeAway(""
																	+ obj.getString("is_takeaway"));
														}

														category.setCategoryShiftTypes(categoryShiftTypes);

														// The category is added to the list before its
														// products are parsed. The whole list is stored only
														// after all categories of the area are done.
														categories
																.add(category);

														if (categoryObj
																.has("products")) {
															JSONArray productsArray = categoryObj
																	.getJSONArray("products");
															if (productsArray != null
																	&& productsArray
																			.length() > 0) {

																List<Product> products = new ArrayList<Product>();

																for (int k = 0; k < productsArray
																		.length(); k++) {
																	JSONObject productObj = productsArray
																			.getJSONObject(k);

																	if (productObj != null) {
																		Product product = new Product();
																		if (productObj
																				.has("iProductId")) {
																			product.setId(productObj
																					.getString("iProductId"));
																		}
																		if (productObj
																				.has("iCategoryId")) {
																			product.setCategoryId(productObj
																					.getString("iCategoryId"));
																		}
																		if (productObj
																				.has("iAreaId")) {
																			product.setAreaId(productObj
																					.getString("iAreaId"));
																		}
																		if (productObj
																				.has("vProductName")) {
																			product.setName(productObj
																					.getString("vProductName"));
																		}

																		if (productObj
																				.has("vImageURL")) {
																			product.setImageURL(productObj
																					.getString("vImageURL"));
																		}

																		if (!product
																				.getImageURL()
																				.equalsIgnoreCase(
																						"")) {
																			// Each product with a non-empty image URL replaces
																			// the category image. After the loop, the category
																			// shows the image of the last such product.
																			category.setImageURL(product
																					.getImageURL());
																		}

																		if (productObj
																				.has("tDescription")) {
																			product.setDescription(productObj
																					.getString(
																							"tDescription")
																					.trim());
																		}

																		if (productObj
																				.has("fBasePrice")) {
																			product.setPrice(productObj
																					.getString("fBasePrice"));
																		}

																		if (productObj
																				.has("fNewCompany")) {
																			product.setNewCompanyPrice(productObj
																					.getString("fNewCompany"));
																		}

																		if (productObj
																				.has("dtExpiryDate")) {
																			product.setExpireDateOnly(productObj
																					.getString("dtExpiryDate"));
																		}
																		if (productObj
																				.has("eTag")) {
																			product.setProductTag(productObj
																					.getString("eTag"));
																		}
																		if (productObj
																				.has("eProductBranding")) {
																			product.setIsBranded(productObj
																					.getString("eProductBranding"));
																		}
																		if (productObj
																				.has("fDiscount")) {
																			product.setDiscount(productObj
																					.getString("fDiscount"));
																		}
																		if (productObj
																				.has("fFatIndex")) {
																			product.setFatIndex(productObj
																					.getString("fFatIndex"));
																		}

																		if (productObj
																				.has("bIsFeatured")) {
																			product.setIsFeatured(productObj
																					.getString("bIsFeatured"));
																		}

																		if (productObj
																				.has("eProductLabeling")) {
																			product.setProductLable(productObj
																					.getString("eProductLabeling"));
																		}

																		if (productObj
																				.has("eStatus")) {
																			product.setStatus(productObj
																					.getString("eStatus"));
																		}

																		if (productObj
																				.has("dtDeliveryDate")) {
																			product.setDeliveryDate(productObj
																					.getString("dtDeliveryDate"));
																		}

																		if (productObj
																				.has("iStock")) {
																			product.setStock(productObj
																					.getString("iStock"));
																		}
																		if (productObj
																				.has("dtProductModifiedDate")) {
																			product.setProductModifiedDate(productObj
																					.getString("dtProductModifiedDate"));
																		}

																		if (productObj
																				.has("iFreezStock")) {
																			product.setFreezeStock(productObj
																					.getString("iFreezStock"));
																		}

																		if (productObj
																				.has("dtExpiryTime")) {
																			product.setExpireTimeOnly(productObj
																					.getString("dtExpiryTime"));
																		}

																		if (productObj
																				.has("dtDeliveryTime")) {
																			product.setDeliveryTime(productObj
																					.getString("dtDeliveryTime"));
																		}

																		if (productObj
																				.has("iProductLocationId")) {
																			product.setProductLocationId(productObj
																					.getString("iProductLocationId"));
																		}

																		if (productObj
																				.has("iSeqNo")) {
																			product.setSeqNo(productObj
																					.getString("iSeqNo"));
																		}

																		if (productObj
																				.has("eShowProduct")) {
																			product.setShowProduct(productObj
																					.getString("eShowProduct"));
																		}

																		if (productObj
																				.has("is_deliverable")) {
																			product.setDeliverable(productObj
																					.getString(
																							"is_deliverable")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("is_fav")) {
																			product.setFavorite(productObj
																					.getString(
																							"is_fav")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("iFavouriteId")) {
																			product.setFavoriteId(productObj
																					.getString("iFavouriteId"));
																		}

																		if (productObj
																				.has("vSelectedOptions")) {
																			product.setSelectedOptions(productObj
																					.getString("vSelectedOptions"));
																		}

																		if (productObj
																				.has("delivery_time")) {
																			product.setDeliveryDateString(productObj
																					.getString("delivery_time"));
																		}

																		if (productObj
																				.has("expire_date")) {
																			product.setExpireDateString(productObj
																					.getString("expire_date"));
																		}

																		if (productObj
																				.has("is_expired")) {
																			product.setExpired(productObj
																					.getString(
																							"is_expired")
																					.equalsIgnoreCase(
																							"Yes"));
																		}

																		if (productObj
																				.has("company_wise_price")) {
																			product.setCompanyWisePrice(productObj
																					.getString("company_wise_price"));
																		}

																		if (productObj
																				.has("fAreaVat")) {
																			product.setVatOnArea(productObj
																					.getString("fAreaVat"));
																		}

																		if (productObj
																				.has("vat_on_product")) {
																			product.setVatPercentage(productObj
																					.getString("vat_on_product"));
																		}

																		if (productObj
																				.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(productObj
																					.getString("iMaxProductsPerDay"));
																		}

																		if (productObj
																				.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(productObj
																					.getString("freezed_products_per_day"));
																		}

																		if (productObj
																				.has("user_price")) {
																			product.setUserPrice(productObj
																					.getString("user_price"));
																		}

																		// Category and area names are copied at parse time.
																		// The area name was read before this loop.
																		product.setCategoryName(category
																				.getName());

																		product.setAreaName(area
																				.getName());

																		product.setIsBreakfastCategoryType(isBreakfast);
																		product.setIsLunchCategoryType(isLunch);
																		product.setIsTakeAwayCategoryType(isTakeAway);

																		product.setProductCategoryShifts(categoryShiftTypes);
																		product.setDepartmentPaymentAllowed(productObj
																				.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(productObj
																				.optString("is_card_payment"));

																		product.setDepartmentPaymentAllowed(productObj
																				.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(productObj
																				.optString("user_product_payment_eCreditCard"));

																		if (productObj
																				.has("product_options")) {

																			JSONArray productOptionsArray = productObj
																					.getJSONArray("product_options");

																			if (productOptionsArray != null
																					&& productOptionsArray
																							.length() > 0) {

																				List<ProductOptionDB> productOptions = new ArrayList<ProductOptionDB>();

																				for (int l = 0; l < productOptionsArray
																						.length(); l++) {

																					JSONObject productOptionObj = productOptionsArray
																							.getJSONObject(l);

																					if (productOptionObj != null) {
																						ProductOptionDB productOption = new ProductOptionDB();
																						if (productOptionObj
																								.has("iProductOptionId")) {
																							productOption
																									.setProductOptionId(productOptionObj
																											.getString("iProductOptionId"));
																						}

																						if (productOptionObj
																								.has("iAreaId")) {
																							productOption
																									.setAreaId(productOptionObj
																											.getString("iAreaId"));
																						}
																						if (productOptionObj
																								.has("iOptionId")) {
																							productOption
																									.setOptionId(productOptionObj
																											.getString("iOptionId"));
																						}

																						if (productOptionObj
																								.has("vName")) {
																							productOption
																									.setName(productOptionObj
																											.getString("vName"));
																						}
																						if (productOptionObj
																								.has("iProductId")) {
																							productOption
																									.setProductId(productOptionObj
																											.getString("iProductId"));
																						}
																						if (productOptionObj
																								.has("eStatus")) {
																							productOption
																									.setStatus(productOptionObj
																											.getString("eStatus"));
																						}
																						if (productOptionObj
																								.has("dtProductoptionsModifiedDate")) {
																							productOption
																									.setModifiedDate(productOptionObj
																											.getString("dtProductoptionsModifiedDate"));
																						}
																						if (productOptionObj
																								.has("vOptionName")) {
																							productOption
																									.setOptionName(productOptionObj
																											.getString("vOptionName"));
																						}

																						// Product options go into the database one by one as
																						// they are parsed.
																						app.getMySQLiteHelper(
																								activity)
																								.insertProductOptionDB(
																										productOption);

																					}
																				}

																			}
																		}

																		products.add(product);
																	}
																}

																// Inserting Product
																// into db
																app.getMySQLiteHelper(
																		activity)
																		.insertProducts(
																				products);

															}
														}
													}
												}

												// Inserting Category into db
												app.getMySQLiteHelper(activity)
														.insertCategory(
																categories,
																area.getId());

											}
										}

										if (obj.has("options")) {

											JSONArray optionsArray = obj
													.getJSONArray("options");
											if (optionsArray != null
													&& optionsArray.length() > 0) {
												List<OptionDB> options = new ArrayList<OptionDB>();
												for (int j = 0; j < optionsArray
														.length(); j++) {
													JSONObject optionObj = optionsArray
															.getJSONObject(j);
													if (optionObj != null) {
														OptionDB option = new OptionDB();
														if (optionObj
																.has("iOptionId")) {
															option.setId(optionObj
																	.getString("iOptionId"));
														}
														if (optionObj
																.has("vOptionName")) {
															option.setName(optionObj
																	.getString("vOptionName"));
														}
														if (optionObj
																.has("fPrice")) {
															option.setPrice(optionObj
																	.getString("fPrice"));
														}
														if (optionObj
																.has("iCategoryId")) {
															option.setCategoryId(optionObj
																	.getString("iCategoryId"));
														}
														if (optionObj
																.has("iAreaId")) {
															option.setAreaId(optionObj
																	.getString("iAreaId"));
														}
														if (optionObj
																.has("vImageURL")) {
															option.setImgURL(optionObj
																	.getString("vImageURL"));
														}
														if (optionObj
																.has("vStock")) {
															option.setStock(optionObj
																	.getString("vStock"));
														}
														if (optionObj
																.has("eStatus")) {
															option.setStatus(optionObj
																	.getString("eStatus"));
														}
														if (optionObj
																.has("dtOptionsModifiedDate")) {
															option.setModifiedDate(optionObj
																	.getString("dtOptionsModifiedDate"));
														}
														if (optionObj
																.has("vProductNumber")) {
															option.setProductNumber(optionObj
																	.getString("vProductNumber"));
														}
														// Options are collected and also inserted one by one
														// as they are parsed.
														options.add(option);

														// Inserting Options
														// into db
														app.getMySQLiteHelper(
																activity)
																.insertOptionDB(
																		option);
													}
												}

												areas.add(area);
											}
										}
									}
								}

								// Inserting all areas to db

								app.getMySQLiteHelper(activity).insertAreas(
										areas);

							}
						}
					}

					// inserting subscriptions into db

					if (innerObject.has("subscriptions")) {
						// Subscriptions are stored as one batch, and only when the array is
						// non-empty.
						List<Subscription> subscriptions = new ArrayList<Subscription>();

						JSONArray subscriptionsArray = innerObject
								.getJSONArray("subscriptions");
						if (subscriptionsArray != null
								&& subscriptionsArray.length() > 0) {

							for (int i = 0; i < subscriptionsArray.length(); i++) {
								JSONObject obj = subscriptionsArray
										.getJSONObject(i);
								if (obj != null) {
									Subscription subscription = new Subscription();
									if (obj.has("iSubscriptionId")) {
										subscription.setId(obj
												.getString("iSubscriptionId"));
									}

									if (obj.has("vName")) {
										subscription.setName(obj
												.getString("vName"));
									}

									if (obj.has("iPrice")) {
										subscription.setPrice(obj
												.getString("iPrice"));
									}

									if (obj.has("tContent")) {
										subscription.setContent(obj
												.getString("tContent"));
									}

									if (obj.has("iBanDays")) {
										subscription.setBanDays(obj
												.getString("iBanDays"));
									}

									if (obj.has("eStatus")) {
										subscription.setStatus(obj
												.getString("eStatus"));
									}
									if (obj.has("iMonth")) {
										subscription.setMonth(obj
												.getString("iMonth"));
									}
									if (obj.has("dtSubscriptionsModifiedDate")) {
										subscription
												.setSubscriptionsModifiedDate(obj
														.getString("dtSubscriptionsModifiedDate"));
									}

									if (obj.has("iLocationId")) {
										subscription.setLocationId(obj
												.getString("iLocationId"));
									}
									if (obj.has("vSubscription")) {
										subscription.setSubscription(obj
												.getString("vSubscription"));
									}
									if (obj.has("user_subscribed_status")) {
										subscription
												.setUserSubscribedStatus(obj
														.getString("user_subscribed_status"));
									}
									if (obj.has("user_subscribed_status1")) {
										subscription
												.setUserSubscribedStatus1(obj
														.getString("user_subscribed_status1"));
									}
									if (obj.has("start_date")) {
										subscription.setStartDate(obj
												.getString("start_date"));
									}
									if (obj.has("end_date")) {
										subscription.setEndDate(obj
												.getString("end_date"));
									}
									subscriptions.add(subscription);
								}
							}

							app.getMySQLiteHelper(activity).insertSubscriptions(
									subscriptions);

						}
					}

					// inserting Document into db

					if (innerObject.has("document")) {
						List<Document> documents = new ArrayList<Document>();

						JSONArray documentArray = innerObject
								.getJSONArray("document");
						if (documentArray != null && documentArray.length() > 0) {

							for (int i = 0; i < documentArray.length(); i++) {
								JSONObject obj = documentArray.getJSONObject(i);
								if (obj != null) {
									Document document = new Document();
									if (obj.has("document_id")) {
										document.setId(obj
												.getString("document_id"));
									}

									if (obj.has("title")) {
										document.setTitle(obj
												.getString("title"));
									}

									if (obj.has("content")) {
										document.setContent(obj
												.getString("content"));
									}

									documents.add(document);
								}
							}

							app.getMySQLiteHelper(activity).insertDocs(
									documents);

						}
					}

					// This section has its own try, so a payment-method failure is only logged and
					// does not stop orders, location areas or the sync time from being stored.
					try {
						if (innerObject.has("payment_methods")) {

							List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();

							JSONArray paymentMethodsArray = innerObject
									.getJSONArray("payment_methods");
							if (paymentMethodsArray != null
									&& paymentMethodsArray.length() > 0) {

								for (int i = 0; i < paymentMethodsArray
										.length(); i++) {
									JSONObject obj = paymentMethodsArray
											.getJSONObject(i);
									if (obj != null) {
										PaymentMethod paymentMethod = new PaymentMethod();
										if (obj.has("payment_id")) {
											paymentMethod.setId(obj
													.getString("payment_id"));
										}

										if (obj.has("title")) {
											paymentMethod.setTitle(obj
													.getString("title"));
										}

										// The title is replaced before the title comparisons
										// further down, so those comparisons see the localized
										// string and not "Pay With Salary". activity must be
										// non-null here; a null throws into this section's catch.
										if (paymentMethod.getTitle() != null
												&& paymentMethod.getTitle()
														.equalsIgnoreCase(
																"Pay With Salary")) {
											paymentMethod
													.setTitle(activity
															.getString(R.string.lontraek));
										}

										if (obj.has("secret")) {
											JSONObject secretObj = obj
													.getJSONObject("secret");
											if (secretObj != null) {
												if (secretObj
														.has("vMerchantId")) {
													paymentMethod
															.setMerchantId(secretObj
																	.getString("vMerchantId"));
												}

												if (secretObj
														.has("vSecretKey")) {
													paymentMethod
															.setSecretKey(secretObj
																	.getString("vSecretKey"));
												}
											}
										} else {
											// Methods without a secret get empty strings instead
											// of keeping whatever the fields held before.
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										}

										if (obj.has("user_info")) {
											JSONObject userObj = obj
													.optJSONObject("user_info");
											if (userObj != null) {
												// When the methods array is non-empty, these values
												// are provisional: the loop after parsing resets
												// both flags from the method titles.
												app.setUserDepartmentPaymentMethodAllowed(userObj
														.optString("is_company_payment")
														+ "");
												app.setUserCreditCardPaymentMethodAllowed(userObj
														.optString("is_card_payment")
														+ "");

												if (activity != null) {

													// The stored profile is updated only when activity
													// is non-null and a profile already exists.
													Profile profile = LocalStorage
															.getInstance(
																	activity)
															.getUserInfo();

													if (profile != null) {

														profile.setDepartmentPaymentAllowed(userObj
																.optString("is_company_payment")
																+ "");
														profile.setCreditCardPaymentAllowed(userObj
																.optString("is_card_payment")
																+ "");

													}
												}

											}
										}

										/* Only keep valid payment methods */
										if (!TextUtils.isEmpty(paymentMethod
												.getId())) {
											// Methods without an id are neither stored nor counted
											// when the allowed flags are rebuilt below.
											paymentMethods.add(paymentMethod);
											// Inserting PaymentMethod into db
											app.getMySQLiteHelper(activity)
													.insertPaymentMethod(
															paymentMethod);
										}
									}
								}

								/* Allowed payment methods follow the parsed list */
								if (activity != null) {
									Profile profile = LocalStorage
											.getInstance(activity)
											.getUserInfo();
									// Both flags are reset to "No" first, so a method missing from
									// this list revokes it. For example, a list holding only
									// "ePay" ends with credit card "Yes" and department "No". This
									// runs only when the methods array was non-empty; an empty
									// array leaves the flags as set from user_info.
									app.setUserCreditCardPaymentMethodAllowed("No");
									app.setUserDepartmentPaymentMethodAllowed("No");
									profile.setCreditCardPaymentAllowed("No");
									profile.setDepartmentPaymentAllowed("No");
									for (int j = 0; j < paymentMethods
											.size(); j++) {
										PaymentMethod method = paymentMethods
												.get(j);
										if (method.getTitle() != null) {

											//epay and credit card are same
											if (method.getTitle()
													.equalsIgnoreCase(
															"ePay")) {
												app.setUserCreditCardPaymentMethodAllowed("Yes");
												profile.setCreditCardPaymentAllowed("Yes");
											} else if (method
													.getTitle()
													.equalsIgnoreCase(
															"Company Payment")) {
												app.setUserDepartmentPaymentMethodAllowed("Yes");
												profile.setDepartmentPaymentAllowed("Yes");
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Errors here are printed only. Methods inserted before the failure stay
						// in the database, and parsing continues with orders.
						e.printStackTrace();
					}

					// inserting Orders into db

					if (innerObject.has("order")) {
						List<OrderHistory> orders = new ArrayList<OrderHistory>();

						JSONArray ordersArray = innerObject
								.getJSONArray("order");

						if (ordersArray != null && ordersArray.length() > 0) {

							for (int i = 0; i < ordersArray.length(); i++) {
								JSONObject obj = ordersArray.getJSONObject(i);
								if (obj != null) {
									OrderHistory order = new OrderHistory();
									if (obj.has("iOrderId")) {
										order.setOrderId(obj
												.getString("iOrderId"));
									}

									if (obj.has("iUserId")) {
										order.setUserId(obj
												.getString("iUserId"));
									}

									if (obj.has("iLocationIds")) {
										order.setLocationId(obj
												.getString("iLocationIds"));
									}

									if (obj.has("dOrderedDate")) {
										order.setOrderDate2(obj
												.getString("dOrderedDate"));
									}

									if (obj.has("fTotalAmount")) {
										order.setTotalAmount(obj
												.getString("fTotalAmount"));
									}

									if (obj.has("fTotalVat")) {
										order.setTotalVat(obj
												.getString("fTotalVat"));
									}

									if (obj.has("vComment")) {
										order.setComment(obj
												.getString("vComment"));
									}

									if (obj.has("iCustomerMeetingFlag")) {
										order.setCustomerMeetingFalg(obj
												.getString("iCustomerMeetingFlag"));
									}

									if (obj.has("vPaymentMethod")) {
										order.setPaymentMethod(obj
												.getString("vPaymentMethod"));
									}

									if (obj.has("vTransactionID")) {
										order.setTransactionId(obj
												.getString("vTransactionID"));
									}

									if (obj.has("iAreaId")) {
										order.setAreaId(obj
												.getString("iAreaId"));
									}

									if (obj.has("vArea")) {
										order.setArea(obj.getString("vArea"));
									}
									if (obj.has("vLocation")) {
										order.setLocation(obj
												.getString("vLocation"));
									}

									if (obj.has("vGatewayOrderCode")) {
										order.setGatewayOrderCode(obj
												.getString("vGatewayOrderCode"));
									}

									if (obj.has("eType")) {
										order.setType(obj.getString("eType"));
									}

									if (obj.has("vSubscriptionId")) {
										order.setSubscriptionId(obj
												.getString("vSubscriptionId"));
									}

									if (obj.has("vOrderCode")) {
										order.setOrderCode(obj
												.getString("vOrderCode"));
									}

									if (obj.has("vFee")) {
										order.setFee(obj.getString("vFee"));
									}

									if (obj.has("dtOrderModifiedDate")) {
										order.setOrderModifiedDate(obj
												.getString("dtOrderModifiedDate"));
									}

									if (obj.has("ordered_date")) {
										order.setOrderDate(obj
												.getString("ordered_date"));
									}

									// optString yields "" for absent keys, so these fields get ""
									// rather than null.
									order.setRoomName(obj.optString("room_name"));
									order.setNoOfAttendie(obj
											.optString("iNoOfAttendee"));

									order.setSeatingType(obj
											.optString("eSeating"));

									order.setStartTime(obj.optString("vStart"));
									order.setEndTime(obj.optString("vEnd"));
									order.setCostCenter(obj
											.optString("cost_center"));

									// Parsing for order products

									if (order.getType().equalsIgnoreCase(
											"Product")) {
										// This branch handles eType "Product", ignoring case, as
										// do the "Subscription" and "Automat" branches below. Any
										// other type falls through to car charging, which is
										// chosen by the presence of its key and not by the type.
										List<OrderedProduct> orderedProducts = new ArrayList<OrderedProduct>();

										// A Product order must carry order_products. Otherwise
										// getJSONArray throws and the outer catch aborts the sync.
										// The same holds for order_subscription and
										// order_automater in their branches.
										JSONArray orderedProductsArray = obj
												.getJSONArray("order_products");

										if (orderedProductsArray != null
												&& orderedProductsArray.length() > 0) {
											for (int j = 0; j < orderedProductsArray
													.length(); j++) {
												JSONObject productObj = orderedProductsArray
														.getJSONObject(j);
												if (productObj != null) {

													OrderedProduct orderedProduct = new OrderedProduct();

													if (productObj
															.has("iOrderProductId")) {
														orderedProduct
																.setOrderProductId(productObj
																		.getString("iOrderProductId"));
													}

													if (productObj
															.has("iOrderId")) {
														orderedProduct
																.setOrderId(productObj
																		.getString("iOrderId"));
													}

													if (productObj
															.has("iLocationIds")) {
														orderedProduct
																.setLocationId(productObj
																		.getString("iLocationIds"));
													}

													if (productObj
															.has("vSelectedOptions")) {
														orderedProduct
																.setSelectedOptions(productObj
																		.getString("vSelectedOptions"));
													}

													if (productObj
															.has("iQuantity")) {
														orderedProduct
																.setQuantity(productObj
																		.getString("iQuantity"));
													}
													if (productObj
															.has("eOrderStatus")) {
														orderedProduct
																.setOrderStatus(productObj
																		.getString("eOrderStatus"));
													}

													if (productObj
															.has("iProductId")) {
														orderedProduct
																.setProductId(productObj
																		.getString("iProductId"));
													}

													if (productObj
															.has("iUserId")) {
														orderedProduct
																.setUserId(productObj
																		.getString("iUserId"));
													}

													if (productObj
															.has("dDeliveryTime")) {
														orderedProduct
																.setDeliveryTime(productObj
																		.getString("dDeliveryTime"));
													}

													if (productObj
															.has("fOrderPrice")) {
														orderedProduct
																.setOrderPrice(productObj
																		.getString("fOrderPrice"));
													}

													if (productObj
															.has("fTotal")) {
														orderedProduct
																.setTotal(productObj
																		.getString("fTotal"));
													}

													if (productObj
															.has("fVatOnProdcut")) {
														orderedProduct
																.setVatPercentage(productObj
																		.getString("fVatOnProdcut"));
													}

													if (productObj
															.has("fVatValue")) {
														orderedProduct
																.setVatAmount(productObj
																		.getString("fVatValue"));
													}

													if (productObj
															.has("vProductName")) {
														orderedProduct
																.setName(productObj
																		.getString("vProductName"));
													}

													if (productObj
															.has("vSelectedOptionsNames")) {
														orderedProduct
																.setSelectedOptionsNames(productObj
																		.getString("vSelectedOptionsNames"));
													}

													if (productObj
															.has("vSelectedOptionsPrice")) {
														orderedProduct
																.setSelectedOptionsPrices(productObj
																		.getString("vSelectedOptionsPrice"));
													}

													if (productObj
															.has("vDescription")) {
														orderedProduct
																.setDescriptipon(productObj
																		.getString("vDescription")
																		.trim());
													}

													if (productObj
															.has("vTag")) {
														orderedProduct
																.setTag(productObj
																		.getString("vTag"));
													}

													if (productObj
															.has("vProductBranding")) {
														orderedProduct
																.setProductBranding(productObj
																		.getString("vProductBranding"));
													}

													if (productObj
															.has("vProductLabeling")) {
														orderedProduct
																.setProductLabelling(productObj
																		.getString("vProductLabeling"));
													}

													if (productObj
															.has("vCategoryName")) {
														orderedProduct
																.setCategoryName(productObj
																		.getString("vCategoryName"));
													}

													if (productObj
															.has("iCategoryId")) {
														orderedProduct
																.setCategoryId(productObj
																		.getString("iCategoryId"));
													}

													if (productObj
															.has("eIsFixedDeliveryTime")) {
														orderedProduct
																.setIsFixedDeliveryDate(productObj
																		.getString("eIsFixedDeliveryTime"));
													}

													if (productObj
															.has("delivery_time")) {
														orderedProduct
																.setDeliveryTime2(productObj
																		.getString("delivery_time"));
													}

													orderedProduct
															.setDtShiftOpeningTime(productObj
																	.optString("dtShiftOpeningTime"));
													orderedProduct
															.setDtShiftCloseTime(productObj
																	.optString("dtShiftCloseTime"));

													orderedProducts
															.add(orderedProduct);
												}
											}
											order.setOrderedProducts(orderedProducts);
										}
									}

									// Parsing of subscription

									else if (order.getType()
											.equalsIgnoreCase("Subscription")) {

										JSONArray orderSubscriptionsArray = obj
												.getJSONArray("order_subscription");

										if (orderSubscriptionsArray != null
												&& orderSubscriptionsArray
														.length() > 0) {
											for (int j = 0; j < orderSubscriptionsArray
													.length(); j++) {

												JSONObject orderSubscriptionObj = orderSubscriptionsArray
														.getJSONObject(j);
												if (orderSubscriptionObj != null) {

													OrderSubscription orderSubscription = new OrderSubscription();

													if (orderSubscriptionObj
															.has("iUserSubscriptionId")) {
														orderSubscription
																.setUserSubscriptionId(orderSubscriptionObj
																		.getString("iUserSubscriptionId"));
													}

													if (orderSubscriptionObj
															.has("iOrderId")) {
														orderSubscription
																.setOrderId(orderSubscriptionObj
																		.getString("iOrderId"));
													}

													if (orderSubscriptionObj
															.has("iSubscriptionId")) {
														orderSubscription
																.setSubscriptionId(orderSubscriptionObj
																		.getString("iSubscriptionId"));
													}

													if (orderSubscriptionObj
															.has("iUserId")) {
														orderSubscription
																.setUserId(orderSubscriptionObj
																		.getString("iUserId"));
													}

													if (orderSubscriptionObj
															.has("start_date")) {
														orderSubscription
																.setStartDate(orderSubscriptionObj
																		.getString("start_date"));
													}

													if (orderSubscriptionObj
															.has("end_date")) {
														orderSubscription
																.setEndDate(orderSubscriptionObj
																		.getString("end_date"));
													}

													if (orderSubscriptionObj
															.has("dTerminatedDate")) {
														orderSubscription
																.setTerminateDate(orderSubscriptionObj
																		.getString("dTerminatedDate"));
													}

													if (orderSubscriptionObj
															.has("dBanFor")) {
														orderSubscription
																.setBanFor(orderSubscriptionObj
																		.getString("dBanFor"));
													}

													if (orderSubscriptionObj
															.has("iLocationIds")) {
														orderSubscription
																.setLocationId(orderSubscriptionObj
																		.getString("iLocationIds"));
													}

													if (orderSubscriptionObj
															.has("vLocation")) {
														orderSubscription
																.setLocation(orderSubscriptionObj
																		.getString("vLocation"));
													}

													if (orderSubscriptionObj
															.has("vSubscription")) {
														orderSubscription
																.setSubscription(orderSubscriptionObj
																		.getString("vSubscription"));
													}

													if (orderSubscriptionObj
															.has("vPrice")) {
														orderSubscription
																.setPrice(orderSubscriptionObj
																		.getString("vPrice"));
													}

													if (orderSubscriptionObj
															.has("eStatus")) {
														orderSubscription
																.setStatus(orderSubscriptionObj
																		.getString("eStatus"));
													}

													if (orderSubscriptionObj
															.has("vSubscriptionCode")) {
														orderSubscription
																.setSubscriptionCode(orderSubscriptionObj
																		.getString("vSubscriptionCode"));
													}

													// Each element overwrites the previous one, so the
													// order keeps only the last subscription in the
													// array.
													order.setOrderSubscription(orderSubscription);

												}
											}
										}

									}

									// Parsing of Automater

									else if (order.getType().equalsIgnoreCase(
											"Automat")) {
										JSONArray orderAutomaterArray = obj
												.getJSONArray("order_automater");

										if (orderAutomaterArray != null
												&& orderAutomaterArray.length() > 0) {
											for (int j = 0; j < orderAutomaterArray
													.length(); j++) {

												JSONObject orderAutomaterObj = orderAutomaterArray
														.getJSONObject(j);
												if (orderAutomaterObj != null) {

													OrderAutomater orderAutomater = new OrderAutomater();

													if (orderAutomaterObj
															.has("iAutomaterId")) {
														orderAutomater
																.setAutomaterId(orderAutomaterObj
																		.getString("iAutomaterId"));
													}

													if (orderAutomaterObj
															.has("vDeviceName")) {
														orderAutomater
																.setDeviceName(orderAutomaterObj
																		.getString("vDeviceName"));
													}

													if (orderAutomaterObj
															.has("vStatus")) {
														orderAutomater
																.setStatus(orderAutomaterObj
																		.getString("vStatus"));
													}

													if (orderAutomaterObj
															.has("vAddress")) {
														orderAutomater
																.setAddress(orderAutomaterObj
																		.getString("vAddress"));
													}

													if (orderAutomaterObj
															.has("iLocationId")) {
														orderAutomater
																.setLocationId(orderAutomaterObj
																		.getString("iLocationId"));
													}

													if (orderAutomaterObj
															.has("iUserId")) {
														orderAutomater
																.setUserId(orderAutomaterObj
																		.getString("iUserId"));
													}

													if (orderAutomaterObj
															.has("dPaymentDate")) {
														orderAutomater
																.setPaymentDate(orderAutomaterObj
																		.getString("dPaymentDate"));
													}

													if (orderAutomaterObj
															.has("iOrderId")) {
														orderAutomater
																.setOrderId(orderAutomaterObj
																		.getString("iOrderId"));
													}

													if (orderAutomaterObj
															.has("fPrice")) {
														orderAutomater
																.setPrice(orderAutomaterObj
																		.getString("fPrice"));
													}

													if (orderAutomaterObj
															.has("vTitle")) {
														orderAutomater
																.setTitle(orderAutomaterObj
																		.getString("vTitle"));
													}

													// Each element overwrites the previous one, so only
													// the last automater entry stays on the order.
													order.setOrderAutomater(orderAutomater);

												}
											}
										}

									} else if (obj
											.has("order_car_charging")) {
										JSONArray orderCarChargingArray = obj
												.getJSONArray("order_car_charging");

										if (orderCarChargingArray != null
												&& orderCarChargingArray
												.length() > 0) {
											for (int j = 0; j < orderCarChargingArray
													.length(); j++) {
												// A new object is created for each element, and the
												// order keeps only the last non-null one.
												OrderCarCharging carCharging = new OrderCarCharging();
												JSONObject carChargingObj = orderCarChargingArray
														.getJSONObject(j);
												if (carChargingObj != null) {

													if (carChargingObj
															.has("iCarChargingId")) {
														carCharging
																.setCarCHargingId(carChargingObj
																		.getString("iCarChargingId"));
													}

													if (carChargingObj
															.has("iOrderId")) {
														carCharging
																.setOrderId(carChargingObj
																		.getString("iOrderId"));
													}

													if (carChargingObj
															.has("iUserId")) {
														carCharging
																.setUserId(carChargingObj
																		.getString("iUserId"));
													}

													if (carChargingObj
															.has("vChargerName")) {
														carCharging
																.setChargerName(carChargingObj
																		.getString("vChargerName"));
													}

													if (carChargingObj
															.has("dtStartTime")) {
														carCharging
																.setChargingStartTime(carChargingObj
																		.getString("dtStartTime"));
													}

													if (carChargingObj
															.has("dtEndTime")) {
														carCharging
																.setChargingEndTime(carChargingObj
																		.getString("dtEndTime"));
													}

													if (carChargingObj
															.has("fDuration")) {
														carCharging
																.setChargingDuration(carChargingObj
																		.getString("fDuration"));
													}

													if (carChargingObj
															.has("fUsedKW")) {
														carCharging
																.setUsedKW(carChargingObj
																		.getString("fUsedKW"));
													}
													if (carChargingObj
															.has("fUnitPrice")) {
														carCharging
																.setUnitPrice(carChargingObj
																		.getString("fUnitPrice"));
													}
													if (carChargingObj
															.has("fTotalPrice")) {
														carCharging
																.setTotalPrice(carChargingObj
																		.getString("fTotalPrice"));
													}

													if (carChargingObj
															.has("vHouse")) {
														carCharging
																.setChargingHouse(carChargingObj
																		.getString("vHouse"));
													}

													if (carChargingObj
															.has("vStreet")) {
														carCharging
																.setChargingStreet(carChargingObj
																		.getString("vStreet"));
													}

													if (carChargingObj
															.has("vPostcod")) {
														carCharging
																.setChargingPostCod(carChargingObj
																		.getString("vPostcod"));
													}

													if (carChargingObj
															.has("vLatitude")) {
														carCharging
																.setLatitude(carChargingObj
																		.getString("vLatitude"));
													}

													if (carChargingObj
															.has("vLongitude")) {
														carCharging
																.setLongitude(carChargingObj
																		.getString("vLongitude"));
													}

													if (carChargingObj
															.has("vCity")) {
														carCharging
																.setChargingCity(carChargingObj
																		.getString("vCity"));
													}

													if (carChargingObj
															.has("vSocketCode")) {
														carCharging
																.setSocketCode(carChargingObj
																		.getString("vSocketCode"));
													}

													if (carChargingObj
															.has("iSocketNumber")) {
														carCharging
																.setSocketNumber(carChargingObj
																		.getString("iSocketNumber"));
													}

													if (carChargingObj
															.has("vVoltage")) {
														carCharging
																.setVoltage(carChargingObj
																		.getString("vVoltage"));
													}

													if (carChargingObj
															.has("vModel")) {
														carCharging
																.setModel(carChargingObj
																		.getString("vModel"));
													}

													if (carChargingObj
															.has("dtAddedDateTime")) {
														carCharging
																.setAddedDateTime(carChargingObj
																		.getString("dtAddedDateTime"));
													}
													if (carChargingObj
															.has("dModifiedDate")) {
														carCharging
																.setModifiedDateTime(carChargingObj
																		.getString("dModifiedDate"));
													}

													if (carChargingObj
															.has("vCurrent")) {
														carCharging
																.setCurrent(carChargingObj
																		.getString("vCurrent"));
													}

													if (carChargingObj
															.has("vAmperage")) {
														carCharging
																.setAmperage(carChargingObj
																		.getString("vAmperage"));
													}

													// Each element overwrites the previous one, so only
													// the last car-charging entry stays on the order.
													order.setOrderCarCharging(carCharging);

												}
											}
										}

									}

									orders.add(order);

									// Orders are inserted one at a time, after their type-specific
									// details are attached.
									app.getMySQLiteHelper(activity).insertOrder(
											order);

								}
							}

						}
					}

					// inserting Location Area map into db

					if (innerObject.has("locationarea")) {
						// Each location-area entry is inserted on its own as soon as it is parsed.
						JSONArray locationAreaArray = innerObject
								.getJSONArray("locationarea");

						if (locationAreaArray != null
								&& locationAreaArray.length() > 0) {
							for (int i = 0; i < locationAreaArray.length(); i++) {

								LocationArea locationArea = new LocationArea();

								JSONObject locationAreaObj = locationAreaArray
										.getJSONObject(i);
								if (locationAreaObj != null) {

									if (locationAreaObj
											.has("iLocationAreaId")) {
										locationArea
												.setLocationAreaId(locationAreaObj
														.getString("iLocationAreaId"));
									}

									if (locationAreaObj.has("iLocationId")) {
										locationArea
												.setLocationId(locationAreaObj
														.getString("iLocationId"));
									}

									if (locationAreaObj.has("iAreaId")) {
										locationArea
												.setAreaId(locationAreaObj
														.getString("iAreaId"));
									}

									if (locationAreaObj.has("iAdminId")) {
										locationArea
												.setAdminId(locationAreaObj
														.getString("iAdminId"));
									}

									if (locationAreaObj.has("vPostCode")) {
										locationArea
												.setPostCode(locationAreaObj
														.getString("vPostCode"));
									}

									if (locationAreaObj.has("vTown")) {
										locationArea.setTown(locationAreaObj
												.getString("vTown"));
									}

									if (locationAreaObj.has("vCountry")) {
										locationArea.setCountry(locationAreaObj
												.getString("vCountry"));
									}

									if (locationAreaObj.has("vPhone")) {
										locationArea.setPhone(locationAreaObj
												.getString("vPhone"));
									}

									if (locationAreaObj.has("vLatitude")) {
										locationArea
												.setLatitude(locationAreaObj
														.getString("vLatitude"));
									}

									if (locationAreaObj.has("vLongitude")) {
										locationArea
												.setLongitude(locationAreaObj
														.getString("vLongitude"));
									}

									if (locationAreaObj.has("vAltitude")) {
										locationArea
												.setAltitude(locationAreaObj
														.getString("vAltitude"));
									}
									if (locationAreaObj.has("iAreaAdminId")) {
										locationArea
												.setAreaAdminId(locationAreaObj
														.getString("iAreaAdminId"));
									}
									if (locationAreaObj.has("eStatus")) {
										locationArea.setStatus(locationAreaObj
												.getString("eStatus"));
									}
									if (locationAreaObj.has("dtUpdatedDate")) {
										locationArea
												.setUpdatedDate(locationAreaObj
														.getString("dtUpdatedDate"));
									}
									if (locationAreaObj.has("vArea")) {
										locationArea.setArea(locationAreaObj
												.getString("vArea"));
									}

									if (locationAreaObj.has("area_status")) {
										locationArea.setAreaStatus(locationAreaObj
												.getString("area_status"));
									}

									// Inserting each locationArea into DB

									app.getMySQLiteHelper(activity)
											.insertLocationArea(locationArea);

								}

							}
						}
					}

					// Sync times are written only after every section above has parsed without an
					// uncaught exception. Any throw before this point jumps to the outer catch,
					// returns "" and keeps the old times, while rows already inserted or deleted
					// stay in the database.
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(activity).edit();
					// getString throws when sync_time is missing, which aborts the sync here after
					// all data was already stored. The same server value is copied to all six keys
					// below.
					String syncDate = innerObject.getString("sync_time");
					editor.putString("total_sync_time", syncDate);

					editor.putString("order_history_sync_time", syncDate);
					editor.putString("subscriptions_sync_time", syncDate);
					editor.putString("notification_sync_time", syncDate);
					editor.putString("profile_sync_time", syncDate);
					editor.putString("category_sync_time", syncDate);
					editor.putString("product_listing_sync_time", syncDate);
					// commit() writes synchronously, so the keys are already saved when
					// initializeCoffee runs.
					editor.commit();
					app.initializeCoffee(activity);

					// On success the raw response text is returned so the caller can read it
					// again.
					return urlhandler;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// Reached when the response is empty or the array has no elements. The response is
		// returned as is and nothing is stored.
		return urlhandler;
	}

}
