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
import com.hb.coffee.retrofit.WSClient;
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
 * Turns the single sync response into local state: it fills the profile, the SQLite tables through
 * getMySQLiteHelper, the shared preferences and fields on Coffee. Every section is optional and is
 * read only when its key is present.
 */
public class TorviDexParser {

	/**
	 * Requests the sync data for userId, stores what it contains and returns the raw response. It
	 * returns "" when parsing or storing throws, and returns the response unchanged when it is
	 * null or empty. Records are deleted from the database only when loaderVisible is false.
	 */
	public static String syncDataParsing(final Coffee coffee, final String userId, final Activity activity, boolean loaderVisible) {
		final String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(userId));

		// TextUtils.isEmpty covers both null and "", so neither is parsed and either one is
		// returned as it is.
		if (!TextUtils.isEmpty(response)) {
			try {
				// The body must be a JSON array, and only its first element is read. Any other
				// shape throws, and the outer catch then returns "".
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);


					// The user info and bluetooth sections run before the success flag is checked,
					// so they are stored even when success is not 1.
					if (jsonObject.has("user_info")) {
						//get the user info node.
						coffee.setLastSelectedLocationAvailable(false);

						// The first entry of the user_info array is taken. An empty array throws
						// here and ends the whole sync with "".
						JSONObject object = jsonObject.getJSONArray("user_info").getJSONObject(0);
						if (object != null) {
							Profile profile = new Profile();

							if (object.has("iLocationId")) {
								// URLDecoder turns '+' into a space and %XX into the encoded
								// character, so "a+b%26c" becomes "a b&c". A stray '%' throws
								// IllegalArgumentException, which reaches the outer catch.
								profile.setLocationId(URLDecoder.decode(object.getString("iLocationId"), "UTF-8"));
							}

							if (object.has("vSalaryNumber")) {
								profile.setSalaryNumber(URLDecoder.decode(object.getString("vSalaryNumber"), "UTF-8"));
							}

							if (object.has("vUserName")) {
								profile.setUserName(URLDecoder.decode(object.getString("vUserName"), "UTF-8"));
							}

							if (object.has("vInitial")) {
								profile.setInitials(URLDecoder.decode(object.getString("vInitial"), "UTF-8"));
							}

							if (object.has("vName")) {
								profile.setName(URLDecoder.decode(object.getString("vName"), "UTF-8"));
							}

							if (object.has("vJobTitle")) {
								profile.setJobTitle(URLDecoder.decode(object.getString("vJobTitle"), "UTF-8"));
							}

							if (object.has("vEmail")) {
								profile.setEmail(URLDecoder.decode(object.getString("vEmail"), "UTF-8"));
							}

							if (object.has("vMobile")) {
								profile.setMobile(URLDecoder.decode(object.getString("vMobile"), "UTF-8"));
							}

							if (object.has("vDepartment")) {
								profile.setDepartment(URLDecoder.decode(object.getString("vDepartment"), "UTF-8"));
							}

							if (object.has("vCompany")) {
								profile.setCompany(URLDecoder.decode(object.getString("vCompany"), "UTF-8"));
							}

							if (object.has("vPassword")) {
								// The password is stored as received, without URL decoding, unlike
								// the fields around it.
								profile.setPassword(object.getString("vPassword"));
							}

							if (object.has("iUserId")) {
								profile.setUserId(URLDecoder.decode(object.getString("iUserId"), "UTF-8"));
							}

							if (object.has("tSubscription")) {
								profile.setSubscription(URLDecoder.decode(object.getString("tSubscription"), "UTF-8"));
								// The profile keeps the decoded subscription value, while
								// parseStoredCardList receives the raw string.
								parseStoredCardList(coffee, object.getString("tSubscription"));
							}

							if (object.has("iUnreadPushNotificationCount")) {
								profile.setUnreadNotificationCount(URLDecoder.decode(object.getString("iUnreadPushNotificationCount"), "UTF-8"));
							}

							if (object.has("iCompanyId")) {
								profile.setCompanyId(URLDecoder.decode(object.getString("iCompanyId"), "UTF-8"));
							}

							if (object.has("vAddress")) {
								profile.setAddress(URLDecoder.decode(object.getString("vAddress"), "UTF-8"));
							}

							if (object.has("is_company_payment")) {
								profile.setDepartmentPaymentAllowed(URLDecoder.decode(object.getString("is_company_payment"), "UTF-8"));

								// The same decoded flag goes to both the profile and Coffee. The
								// payment_methods section further down can replace the Coffee
								// value.
								coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(object.getString("is_company_payment"), "UTF-8"));
							}

							if (object.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder.decode(object.getString("is_card_payment"), "UTF-8"));

								coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(object.getString("is_card_payment"), "UTF-8"));
							}

							//new app version code from api...

							if (object.has("app_version")) {
								String appVersion = URLDecoder.decode(object.getString("app_version"), "UTF-8");
								coffee.setServerAppVersion(appVersion);
							}

							if (object.has("app_download_url")) {
								String appDonwloadURL = object.getString("app_download_url");
								// "android.html" is appended with no separator, so the base URL
								// must end with '/'. For example, "downloads/" becomes
								// "downloads/android.html".
								coffee.setServerAppURL(appDonwloadURL + "android.html");
							}

							if (object.has("car_charging_username")) {
								String car_charging_username = object.getString("car_charging_username");
								coffee.setCarChargingUserName(car_charging_username);
							}

							if (object.has("car_charging_password")) {
								String car_charging_password = object.getString("car_charging_password");
								coffee.setCarChargingPassword(car_charging_password);
							}

							if (object.has("is_login_expired")) {
								// Only "1", compared without case, marks the session as expired.
								// Any other value, including "true", gives false.
								boolean sessionExpired = object.getString("is_login_expired").equalsIgnoreCase("1");
								coffee.setLoginSessionExpired(sessionExpired);
							}

							// The profile is stored only after all of its fields are set. A decode
							// failure above stops the sync before this insert.
							LocalStorage.getInstance(activity).insertUserInfo(profile);
						}
					}

					if (jsonObject.has("bluetooth_device_info")) {
						// optJSONArray gives null when the value is not an array, so a malformed
						// entry is skipped here instead of throwing.
						JSONArray jbluetoothArray = jsonObject.optJSONArray("bluetooth_device_info");
						if (jbluetoothArray != null && jbluetoothArray.length() > 0) {
							// The device list is written to a file first, and then
							// specificDeviceRSSI is computed for this device's manufacturer and
							// model.
							CommonUtil.writeToFile(jbluetoothArray.toString(), activity);
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(activity, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}

					//is Success returned...
					if (jsonObject.getInt("success") == 1) {

						// Deletions are applied only when loaderVisible is false.
						if (jsonObject.has("deleted_records") && !loaderVisible) {
							//get deleted_records
							//need to delete the records here from the DB...
							JSONArray jDelRecordsArray = jsonObject.getJSONArray("deleted_records");
							for (int j = 0; j < jDelRecordsArray.length(); j++) {
								JSONObject jDelRecordObject = jDelRecordsArray.getJSONObject(j);
								// Each entry names a table and a record id, and both must be
								// present or getString throws.
								coffee.getMySQLiteHelper(activity).deleteRecord(jDelRecordObject.getString("vTableName"), jDelRecordObject.getString("iDeletedRecordId"));
							}
						}


						if (jsonObject.has("notificarion_list")) {
							JSONArray jNotificationArray = jsonObject.getJSONArray("notificarion_list");

							if (jNotificationArray != null && jNotificationArray.length() > 0) {
								List<PushNotification> notifications = new ArrayList<>();
								for (int j = 0; j < jNotificationArray.length(); j++) {
									PushNotification notification = new PushNotification();
									JSONObject jObject = jNotificationArray.getJSONObject(j);
									if (jObject != null) {

										if (jObject.has("iPushnotificationId")) {
											notification.setId(jObject.getString("iPushnotificationId"));
										}

										if (jObject.has("iUserId")) {
											notification.setUserId(jObject.getString("iUserId"));
										}

										if (jObject.has("vMessage")) {
											notification.setMessage(jObject.getString("vMessage"));
										}

										if (jObject.has("vOrderCode")) {
											notification.setOrderCode(jObject.getString("vOrderCode"));
										}

										if (jObject.has("eRead")) {
											notification.setRead(jObject.getString("eRead"));
										}

										if (jObject.has("tData")) {
											// The regex "\\\\" matches a single backslash, so
											// every backslash is removed. For example, {\"a\":1}
											// becomes {"a":1}.
											notification.setData(jObject.getString("tData").replaceAll("\\\\", ""));
										}

										if (jObject.has("dtDateTime")) {
											notification.setDateTime(jObject.getString("dtDateTime"));
										}

										if (jObject.has("vType")) {
											notification.setType(jObject.getString("vType"));
										}

										if (jObject.has("iLocationIds")) {
											notification.setLocationId(jObject.getString("iLocationIds"));
										}

										if (jObject.has("iOrderProductId")) {
											notification.setOrderProductId(jObject.getString("iOrderProductId"));
										}

										if (jObject.has("time_ago")) {
											notification.setTimeAgo(jObject.getString("time_ago"));
										}

										if (jObject.has("details")) {
											// The details array is also kept as its JSON text on
											// the notification, in addition to the parsed product
											// list.
											notification.setDetails(jObject.getJSONArray("details").toString());
											List<PushNotificationProduct> pushNotificationProducts = new ArrayList<>();

											JSONArray jProductArray = jObject.getJSONArray("details");
											if (jProductArray != null && jProductArray.length() > 0) {
												for (int k = 0; k < jProductArray.length(); k++) {
													JSONObject jProductObject = jProductArray.getJSONObject(k);
													if (jProductObject != null) {
														PushNotificationProduct notificationProduct = new PushNotificationProduct();

														if (jProductObject.has("iProductId")) {
															notificationProduct.setId(jProductObject.getString("iProductId"));
														}

														if (jProductObject.has("vProductName")) {
															notificationProduct.setName(jProductObject.getString("vProductName"));
														}

														if (jProductObject.has("iQuantity")) {
															notificationProduct.setQuantity(jProductObject.getString("iQuantity"));
														}

														if (jProductObject.has("eOrderStatus")) {
															notificationProduct.setOrderStatus(jProductObject.getString("eOrderStatus"));
														}

														if (jProductObject.has("vArea")) {
															notificationProduct.setArea(jProductObject.getString("vArea"));
														}

														if (jProductObject.has("iAreaId")) {
															notificationProduct.setAreaId(jProductObject.getString("iAreaId"));
														}

														if (jProductObject.has("vOrderCode")) {
															notificationProduct.setOrderCode(jProductObject.getString("vOrderCode"));
														}

														pushNotificationProducts.add(notificationProduct);
													}
												}


												notification.setProducts(pushNotificationProducts);
												notifications.add(notification);

												// Each notification is inserted on its own, as soon
												// as its products have been set.
												coffee.getMySQLiteHelper(activity).insertNotification(notification);
											}
										}
									}
								}
							}
						}


						if (jsonObject.has("location_list")) {
							//this is used to get all the locations available.
							List<Location> locations = new ArrayList<>();
							JSONArray jLocationArray = jsonObject.getJSONArray("location_list");
							if (jLocationArray != null && jLocationArray.length() > 0) {
								for (int j = 0; j < jLocationArray.length(); j++) {
									JSONObject jObject = jLocationArray.getJSONObject(j);
									if (jObject != null) {
										Location location = new Location();

										if (jObject.has("iLocationIds")) {
											location.setId(jObject.getString("iLocationIds"));
										}

										if (jObject.has("vLocation")) {
											location.setLocation(jObject.getString("vLocation"));
										}

										if (jObject.has("vPhoneNo")) {
											location.setMobile(jObject.getString("vPhoneNo"));
										}

										if (jObject.has("iPostalCode")) {
											location.setPostalCode(jObject.getString("iPostalCode"));
										}

										if (jObject.has("iCountryId")) {
											location.setCountry(jObject.getString("iCountryId"));
										}

										if (jObject.has("iStateId")) {
											location.setState(jObject.getString("iStateId"));
										}

										if (jObject.has("iCityId")) {
											location.setCity(jObject.getString("iCityId"));
										}

										if (jObject.has("vStreetName")) {
											location.setStreetName(jObject.getString("vStreetName"));
										}

										if (jObject.has("iAdminId")) {
											location.setAdminId(jObject.getString("iAdminId"));
										}

										if (jObject.has("fLongitude")) {
											location.setLongitude(jObject.getString("fLongitude"));
										}

										if (jObject.has("fLatitude")) {
											location.setLatitude(jObject.getString("fLatitude"));
										}

										if (jObject.has("fAltitude")) {
											location.setAltitude(jObject.getString("fAltitude"));
										}

										if (jObject.has("eStatus")) {
											location.setStatus(jObject.getString("eStatus"));
										}

										if (jObject.has("distance")) {
											location.setDistance(jObject.getString("distance"));
										}

										locations.add(location);
									}
								}

								// The whole location list is inserted in one call after every
								// entry has been parsed.
								coffee.getMySQLiteHelper(activity).insertLocations(locations);
							}
						}


						if (jsonObject.has("user_favourite_products")) {
							//this is used to get all the favourite products of the user.
							List<UserFavorite> userFavorites = new ArrayList<>();
							JSONArray jProductsArray = jsonObject.getJSONArray("user_favourite_products");
							if (jProductsArray != null && jProductsArray.length() > 0) {
								for (int j = 0; j < jProductsArray.length(); j++) {
									JSONObject jProductObject = jProductsArray.getJSONObject(j);
									if (jProductObject != null) {
										UserFavorite userFavorite = new UserFavorite();

										if (jProductObject.has("iFavouriteId")) {
											userFavorite.setFavoriteId(jProductObject.getString("iFavouriteId"));
										}

										if (jProductObject.has("iUserId")) {
											userFavorite.setUserId(jProductObject.getString("iUserId"));
										}

										if (jProductObject.has("iProductId")) {
											userFavorite.setProductId(jProductObject.getString("iProductId"));
										}

										if (jProductObject.has("vSelectedOptions")) {
											userFavorite.setSelectedOptions(jProductObject.getString("vSelectedOptions"));
										}

										userFavorites.add(userFavorite);
										// Each favourite is inserted as it is parsed, not as one
										// list.
										coffee.getMySQLiteHelper(activity).insertUserFavorite(userFavorite);
									}
								}
							}
						}


						if (jsonObject.has("all_area")) {
							List<Area> allAreas = new ArrayList<>();
							JSONArray jAreaArray = jsonObject.getJSONArray("all_area");
							if (jAreaArray != null && jAreaArray.length() > 0) {
								for (int j = 0; j < jAreaArray.length(); j++) {
									JSONObject jObject = jAreaArray.getJSONObject(j);
									if (jObject != null) {
										Area area = new Area();

										if (jObject.has("area_id")) {
											area.setId(jObject.getString("area_id"));
										}

										if (jObject.has("area_name")) {
											area.setName(jObject.getString("area_name"));
										}

										if (jObject.has("area_status")) {
											area.setStatus(jObject.getString("area_status"));
										}

										if (jObject.has("area_image")) {
											area.setImageURL(jObject.getString("area_image"));
										}

										allAreas.add(area);
									}
								}

								// all_area is stored before the area section, and both use
								// insertAreas.
								coffee.getMySQLiteHelper(activity).insertAreas(allAreas);
							}
						}

						if (jsonObject.has("area")) {
							List<Area> areas = new ArrayList<>();

							JSONArray jAreaArray = jsonObject.getJSONArray("area");

							if (jAreaArray != null && jAreaArray.length() > 0) {
								for (int j = 0; j < jAreaArray.length(); j++) {
									JSONObject jObject = jAreaArray.getJSONObject(j);
									if (jObject != null) {
										Area area = new Area();

										if (jObject.has("area_id")) {
											area.setId(jObject.getString("area_id"));
										}

										if (jObject.has("area_name")) {
											area.setName(jObject.getString("area_name"));
										}

										// This key is "status". In all_area the same field is read
										// from "area_status".
										if (jObject.has("status")) {
											area.setStatus(jObject.getString("status"));
										}

										if (jObject.has("area_image")) {
											area.setImageURL(jObject.getString("area_image"));
										}

										if (jObject.has("pickup_time")) {
											//get all the pickup timings info here.
											JSONArray jPickupTimeArray = jObject.getJSONArray("pickup_time");
											List<PickUpTime> pickUpTimes = new ArrayList<>();

											if (jPickupTimeArray != null && jPickupTimeArray.length() > 0) {
												for (int p = 0; p < jPickupTimeArray.length(); p++) {
													JSONObject jPickUpTimeObject = jPickupTimeArray.getJSONObject(p);
													if (jPickUpTimeObject != null) {
														PickUpTime pickUpTime = new PickUpTime();

														if (jPickUpTimeObject.has("iDaysAhead")) {
															pickUpTime.setiDaysAhead(jPickUpTimeObject.getString("iDaysAhead"));
														}

														if (jPickUpTimeObject.has("iDelay")) {
															pickUpTime.setDelay(jPickUpTimeObject.getString("iDelay"));
														}

														if (jPickUpTimeObject.has("iPickupTimingsId")) {
															pickUpTime.setPickupTimingsId(jPickUpTimeObject.getString("iPickupTimingsId"));
														}

														if (jPickUpTimeObject.has("iPickUpTimeId")) {
															pickUpTime.setPickUpTimeId(jPickUpTimeObject.getString("iPickUpTimeId"));
														}

														if (jPickUpTimeObject.has("tOpeningTime")) {
															pickUpTime.setOpeningTime(jPickUpTimeObject.getString("tOpeningTime"));
														}

														if (jPickUpTimeObject.has("tCloseTime")) {
															pickUpTime.setCloseTime(jPickUpTimeObject.getString("tCloseTime"));
														}

														if (jPickUpTimeObject.has("tSlot")) {
															pickUpTime.setSlot(jPickUpTimeObject.getString("tSlot"));
														}

														if (jPickUpTimeObject.has("iMaxOrder")) {
															pickUpTime.setMaxOrder(jPickUpTimeObject.getString("iMaxOrder"));
														}

														if (jPickUpTimeObject.has("days")) {
															pickUpTime.setDays(jPickUpTimeObject.getString("days"));
														}

														if (jPickUpTimeObject.has("not_available_slots")) {
															JSONArray jNotAvailableArray = jPickUpTimeObject.getJSONArray("not_available_slots");
															if (jNotAvailableArray != null && jNotAvailableArray.length() > 0) {
																List<TimeSlot> timeSlots = new ArrayList<>();

																for (int t = 0; t < jNotAvailableArray.length(); t++) {
																	JSONObject jTimeNotAvailObject = jNotAvailableArray.getJSONObject(t);
																	if (jTimeNotAvailObject != null) {

																		// A slot is recorded only when placed_order equals
																		// the pickup entry's iMaxOrder as a string, ignoring
																		// case. With iMaxOrder "10", a placed_order of "10"
																		// is kept and "9" is skipped, and "10.0" would not
																		// match. getString("iMaxOrder") throws when the
																		// pickup entry lacks that key.
																		if (jTimeNotAvailObject.has("placed_order") && jPickUpTimeObject.getString("iMaxOrder").equalsIgnoreCase(jTimeNotAvailObject.getString("placed_order"))) {
																			TimeSlot notAvailableTime = new TimeSlot();

																			if (jTimeNotAvailObject.has("dDate")) {
																				notAvailableTime.setDate(jTimeNotAvailObject.getString("dDate"));
																			}

																			if (jTimeNotAvailObject.has("org_date")) {
																				notAvailableTime.setOrgDate(jTimeNotAvailObject.getString("org_date"));
																			}

																			if (jTimeNotAvailObject.has("tStartTime")) {
																				notAvailableTime.setStartTime(jTimeNotAvailObject.getString("tStartTime"));
																			}

																			if (jTimeNotAvailObject.has("tEndTime")) {
																				notAvailableTime.setEndTime(jTimeNotAvailObject.getString("tEndTime"));
																			}

																			if (jTimeNotAvailObject.has("placed_order")) {
																				notAvailableTime.setPlaceOrder(jTimeNotAvailObject.getString("placed_order"));
																			}


																			if (jTimeNotAvailObject.has("order_number")) {
																				notAvailableTime.setOrderNumber(jTimeNotAvailObject.getString("order_number"));
																			}

																			timeSlots.add(notAvailableTime);
																		}
																	}
																}

																pickUpTime.setNotAvailableTimeSlots(timeSlots);
															}
														}

														pickUpTimes.add(pickUpTime);
													}
												}

												// The pickup times are inserted for each area as
												// soon as they are parsed, before the area itself is
												// stored.
												coffee.getMySQLiteHelper(activity).insertPickUpTimes(pickUpTimes);

												area.setPickUpTimes(pickUpTimes);
											}
										}

										// One list holds the shift types for the whole area, and
										// the same list object is given to every category and
										// product below.
										List<CategoryShiftType> categoryShiftTypes = new ArrayList<>();
										if (jObject.has("shift_time")) {
											final JSONArray jCategoriesArray = jObject.optJSONArray("shift_time");
											if (jCategoriesArray != null && jCategoriesArray.length() > 0) {
												for (int k = 0; k < jCategoriesArray.length(); k++) {
													CategoryShiftType categoryShiftType = new CategoryShiftType();
													JSONObject jCategoryObject = jCategoriesArray.getJSONObject(k);
													if (jCategoryObject != null) {
														// optString returns "" for a missing key, so a shift
														// entry without these keys still produces an object,
														// with empty fields.
														categoryShiftType.setShiftType(jCategoryObject.optString("shift"));
														categoryShiftType.setShiftOpen(jCategoryObject.optString("shift_open"));
														categoryShiftType.setShiftClose(jCategoryObject.optString("shift_close"));
														categoryShiftTypes.add(categoryShiftType);
													}
												}
											}
										}

										// These hold the area-level flags. They stay "" when the
										// area has no categories or lacks the key, and the
										// products copy them from here.
										String isBreakFastValue = "";
										String isLunchValue = "";
										String isTakeAwayValue = "";


										if (jObject.has("categories")) {
											JSONArray jCategoriesArray = jObject.getJSONArray("categories");

											if (jCategoriesArray != null && jCategoriesArray.length() > 0) {
												List<Category> categories = new ArrayList<>();
												for (int k = 0; k < jCategoriesArray.length(); k++) {
													JSONObject jCategoryObject = jCategoriesArray.getJSONObject(k);
													if (jCategoriesArray != null) {
														Category category = new Category();

														if (jCategoryObject.has("category_id")) {
															category.setId(jCategoryObject.getString("category_id"));
														}

														if (jCategoryObject.has("category_name")) {
															category.setName(jCategoryObject.getString("category_name"));
														}

														if (jCategoryObject.has("category_image_url")) {
															category.setImageURL(jCategoryObject.getString("category_image_url"));
														}

														if (jCategoryObject.has("product_counts")) {
															category.setProductCount(jCategoryObject.getString("product_counts"));
														}

														//retrive the seq no from api and set it in model
														if (jCategoryObject.has("iSeqNo")) {
															category.setSeqNo(jCategoryObject.getString("iSeqNo"));
														}

														// The flags are read from the area object, not the
														// category, so every category of one area gets the
														// same values.
														if (jObject.has("is_breakfast")) {
															isBreakFastValue = "" + jObject.getString("is_breakfast");
															category.setIsBreakfast(isBreakFastValue + "");
														}

														if (jObject.has("is_lunch")) {
															isLunchValue = "" + jObject.getString("is_lunch");
															category.setIsLunch(isLunchValue + "");
														}

														if (jObject.has("is_takeaway")) {
															isTakeAwayValue = "" + jObject.getString("is_takeaway");
															category.setIsTakeAway(isTakeAwayValue + "");
														}

														category.setCategoryShiftTypes(categoryShiftTypes);
														// The category is added to the list before its
														// products are parsed. The list keeps the same
														// object, so image changes made by the product loop
														// are still included by insertCategory further down.
														categories.add(category);

														if (jCategoryObject.has("products")) {
															JSONArray jProductsArray = jCategoryObject.getJSONArray("products");
															if (jProductsArray != null && jProductsArray.length() > 0) {
																List<Product> products = new ArrayList<>();
																for (int p = 0; p < jProductsArray.length(); p++) {
																	JSONObject jProductObject = jProductsArray.getJSONObject(p);
																	if (jProductObject != null) {
																		Product product = new Product();

																		if (jProductObject.has("iProductId")) {
																			product.setId(jProductObject.getString("iProductId"));
																		}

																		if (jProductObject.has("iCategoryId")) {
																			product.setCategoryId(jProductObject.getString("iCategoryId"));
																		}

																		if (jProductObject.has("iAreaId")) {
																			product.setAreaId(jProductObject.getString("iAreaId"));
																		}

																		if (jProductObject.has("vProductName")) {
																			product.setName(jProductObject.getString("vProductName"));
																		}

																		if (jProductObject.has("vImageURL")) {
																			product.setImageURL(jProductObject.getString("vImageURL"));
																		}

																		// Every product with a non-empty image replaces the
																		// category image, so after the loop the category
																		// holds the image of the last such product, not the
																		// first.
																		if (!product.getImageURL().equalsIgnoreCase("")) {
																			//need to set the product URL to category.
																			//so that first product images will be display under the category.
																			category.setImageURL(product.getImageURL());
																		}

																		if (jProductObject.has("tDescription")) {
																			product.setDescription(jProductObject.getString("tDescription").trim());
																		}

																		if (jProductObject.has("fNewCompany")) {
																			product.setNewCompanyPrice(jProductObject.getString("fNewCompany"));
																		}

																		if (jProductObject.has("dtExpiryDate")) {
																			product.setExpireDateOnly(jProductObject.getString("dtExpiryDate"));
																		}

																		if (jProductObject.has("eTag")) {
																			product.setProductTag(jProductObject.getString("eTag"));
																		}

																		if (jProductObject.has("eProductBranding")) {
																			product.setIsBranded(jProductObject.getString("eProductBranding"));
																		}

																		if (jProductObject.has("fDiscount")) {
																			product.setDiscount(jProductObject.getString("fDiscount"));
																		}

																		if (jProductObject.has("fFatIndex")) {
																			product.setFatIndex(jProductObject.getString("fFatIndex"));
																		}

																		if (jProductObject.has("bIsFeatured")) {
																			product.setIsFeatured(jProductObject.getString("bIsFeatured"));
																		}

																		if (jProductObject.has("eProductLabeling")) {
																			product.setProductLable(jProductObject.getString("eProductLabeling"));
																		}

																		if (jProductObject.has("eStatus")) {
																			product.setStatus(jProductObject.getString("eStatus"));
																		}

																		if (jProductObject.has("dtDeliveryDate")) {
																			product.setDeliveryDate(jProductObject.getString("dtDeliveryDate"));
																		}

																		if (jProductObject.has("iStock")) {
																			product.setStock(jProductObject.getString("iStock"));
																		}

																		if (jProductObject.has("dtProductModifiedDate")) {
																			product.setProductModifiedDate(jProductObject.getString("dtProductModifiedDate"));
																		}

																		if (jProductObject.has("iFreezStock")) {
																			product.setFreezeStock(jProductObject.getString("iFreezStock"));
																		}

																		if (jProductObject.has("dtExpiryTime")) {
																			product.setExpireTimeOnly(jProductObject.getString("dtExpiryTime"));
																		}

																		if (jProductObject.has("dtDeliveryTime")) {
																			product.setDeliveryTime(jProductObject.getString("dtDeliveryTime"));
																		}

																		if (jProductObject.has("iProductLocationId")) {
																			product.setProductLocationId(jProductObject.getString("iProductLocationId"));
																		}

																		if (jProductObject.has("iSeqNo")) {
																			product.setSeqNo(jProductObject.getString("iSeqNo"));
																		}

																		if (jProductObject.has("eShowProduct")) {
																			product.setShowProduct(jProductObject.getString("eShowProduct"));
																		}

																		if (jProductObject.has("is_deliverable")) {
																			// A value of "Yes", compared without case, gives
																			// true, and any other value gives false. is_fav and
																			// is_expired follow the same rule.
																			product.setDeliverable(jProductObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
																		}

																		if (jProductObject.has("is_fav")) {
																			product.setFavorite(jProductObject.getString("is_fav").equalsIgnoreCase("Yes"));
																		}

																		if (jProductObject.has("iFavouriteId")) {
																			product.setFavoriteId(jProductObject.getString("iFavouriteId"));
																		}

																		if (jProductObject.has("vSelectedOptions")) {
																			product.setSelectedOptions(jProductObject.getString("vSelectedOptions"));
																		}

																		if (jProductObject.has("delivery_time")) {
																			product.setDeliveryDateString(jProductObject.getString("delivery_time"));
																		}

																		if (jProductObject.has("expire_date")) {
																			product.setExpireDateString(jProductObject.getString("expire_date"));
																		}

																		if (jProductObject.has("is_expired")) {
																			product.setExpired(jProductObject.getString("is_expired").equalsIgnoreCase("Yes"));
																		}


																		if (jProductObject.has("company_wise_price")) {
																			product.setCompanyWisePrice(jProductObject.getString("company_wise_price"));
																		}

																		if (jProductObject.has("fAreaVat")) {
																			product.setVatOnArea(jProductObject.getString("fAreaVat"));
																		}

																		if (jProductObject.has("vat_on_product")) {
																			product.setVatPercentage(jProductObject.getString("vat_on_product"));
																		}

																		if (jProductObject.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(jProductObject.getString("iMaxProductsPerDay"));
																		}

																		if (jProductObject.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(jProductObject.getString("freezed_products_per_day"));
																		}

																		if (jProductObject.has("user_price")) {
																			product.setUserPrice(jProductObject.getString("user_price"));
																		}

																		if (jProductObject.has("fUserPrice")) {
																			product.setPrice(jProductObject.getString("fUserPrice"));
																		}

																		if (jProductObject.has("fBasePrice")) {
																			product.setBasePrice(jProductObject.getString("fBasePrice"));
																		}

																		// The area name is already set at this point,
																		// because the area fields are read before its
																		// categories.
																		product.setCategoryName(category.getName());
																		product.setAreaName(area.getName());

																		product.setIsBreakfastCategoryType(isBreakFastValue);
																		product.setIsLunchCategoryType(isLunchValue);
																		product.setIsTakeAwayCategoryType(isTakeAwayValue);

																		// This is the same shared list as the area's shift
																		// types, not a copy made for each product.
																		product.setProductCategoryShifts(categoryShiftTypes);


																		//product level
																		product.setDepartmentPaymentAllowed(jProductObject.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(jProductObject.optString("is_card_payment"));

																		// These calls run after the two above, so the
																		// user_product_payment keys decide the final values.
																		// optString returns "" when a key is missing, which
																		// replaces the earlier value.
																		product.setDepartmentPaymentAllowed(jProductObject.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(jProductObject.optString("user_product_payment_eCreditCard"));

																		if (jProductObject.has("product_options")) {
																			JSONArray jProductOptionsArray = jProductObject.getJSONArray("product_options");
																			if (jProductOptionsArray != null && jProductOptionsArray.length() > 0) {
																				List<ProductOptionDB> productOptionDBS = new ArrayList<>();

																				for (int o = 0; o < jProductOptionsArray.length(); o++) {
																					JSONObject jProductOptionObject = jProductOptionsArray.getJSONObject(o);
																					if (jProductOptionObject != null) {
																						ProductOptionDB productOptionDB = new ProductOptionDB();

																						if (jProductOptionObject.has("iProductOptionId")) {
																							productOptionDB.setProductOptionId(jProductOptionObject.getString("iProductOptionId"));
																						}

																						if (jProductOptionObject.has("iAreaId")) {
																							productOptionDB.setAreaId(jProductOptionObject.getString("iAreaId"));
																						}

																						if (jProductOptionObject.has("iOptionId")) {
																							productOptionDB.setOptionId(jProductOptionObject.getString("iOptionId"));
																						}

																						if (jProductOptionObject.has("vName")) {
																							productOptionDB.setName(jProductOptionObject.getString("vName"));
																						}

																						if (jProductOptionObject.has("iProductId")) {
																							productOptionDB.setProductId(jProductOptionObject.getString("iProductId"));
																						}

																						if (jProductOptionObject.has("eStatus")) {
																							productOptionDB.setStatus(jProductOptionObject.getString("eStatus"));
																						}

																						if (jProductOptionObject.has("dtProductoptionsModifiedDate")) {
																							productOptionDB.setModifiedDate(jProductOptionObject.getString("dtProductoptionsModifiedDate"));
																						}

																						if (jProductOptionObject.has("vOptionName")) {
																							productOptionDB.setOptionName(jProductOptionObject.getString("vOptionName"));
																						}

																						// Each product option is inserted on its own as it
																						// is parsed.
																						coffee.getMySQLiteHelper(activity).insertProductOptionDB(productOptionDB);
																					}
																				}
																			}
																		}

																		products.add(product);
																	}
																}

																// The products of each category are inserted after
																// that category's product loop ends.
																coffee.getMySQLiteHelper(activity).insertProducts(products);
															}
														}
													}
												}

												// The categories are stored with the id of the area
												// they belong to.
												coffee.getMySQLiteHelper(activity).insertCategory(categories, area.getId());
											}
										}

										//set options for category to area
										if (jObject.has("options")) {
											JSONArray jOptionsArray = jObject.getJSONArray("options");
											if (jOptionsArray != null && jOptionsArray.length() > 0) {
												List<OptionDB> optionDBS = new ArrayList<>();

												for (int l = 0; l < jOptionsArray.length(); l++) {
													JSONObject jOptionObject = jOptionsArray.getJSONObject(l);
													if (jOptionObject != null) {
														OptionDB option = new OptionDB();

														if (jOptionObject.has("iOptionId")) {
															option.setId(jOptionObject.getString("iOptionId"));
														}

														if (jOptionObject.has("vOptionName")) {
															option.setName(jOptionObject.getString("vOptionName"));
														}

														if (jOptionObject.has("fPrice")) {
															option.setPrice(jOptionObject.getString("fPrice"));
														}

														if (jOptionObject.has("iCategoryId")) {
															option.setCategoryId(jOptionObject.getString("iCategoryId"));
														}

														if (jOptionObject.has("iAreaId")) {
															option.setAreaId(jOptionObject.getString("iAreaId"));
														}

														if (jOptionObject.has("vImageURL")) {
															option.setImgURL(jOptionObject.getString("vImageURL"));
														}

														if (jOptionObject.has("vStock")) {
															option.setStock(jOptionObject.getString("vStock"));
														}

														if (jOptionObject.has("eStatus")) {
															option.setStatus(jOptionObject.getString("eStatus"));
														}

														if (jOptionObject.has("dtOptionsModifiedDate")) {
															option.setModifiedDate(jOptionObject.getString("dtOptionsModifiedDate"));
														}

														if (jOptionObject.has("vProductNumber")) {
															option.setProductNumber(jOptionObject.getString("vProductNumber"));
														}

														optionDBS.add(option);
														// Each option is inserted as soon as it is parsed.
														coffee.getMySQLiteHelper(activity).insertOptionDB(option);
													}
												}

												areas.add(area);
											}
										}
									}
								}

								// This is a separate insertAreas call from the one for all_area
								// above, and it stores only the areas collected in this section.
								coffee.getMySQLiteHelper(activity).insertAreas(areas);
							}
						}
					}

					// This section runs even when success is not 1.
					if (jsonObject.has("subscriptions")) {
						List<Subscription> subscriptions = new ArrayList<>();
						JSONArray jSubscriptionsArray = jsonObject.getJSONArray("subscriptions");
						if (jSubscriptionsArray != null && jSubscriptionsArray.length() > 0) {
							for (int j = 0; j < jSubscriptionsArray.length(); j++) {
								JSONObject jObject = jSubscriptionsArray.getJSONObject(j);
								if (jObject != null) {

									Subscription subscription = new Subscription();

									if (jObject.has("iSubscriptionId")) {
										subscription.setId(jObject.getString("iSubscriptionId"));
									}

									if (jObject.has("vName")) {
										subscription.setName(jObject.getString("vName"));
									}

									if (jObject.has("iPrice")) {
										subscription.setPrice(jObject.getString("iPrice"));
									}

									if (jObject.has("tContent")) {
										subscription.setContent(jObject.getString("tContent"));
									}

									if (jObject.has("iBanDays")) {
										subscription.setBanDays(jObject.getString("iBanDays"));
									}

									if (jObject.has("eStatus")) {
										subscription.setStatus(jObject.getString("eStatus"));
									}

									if (jObject.has("iMonth")) {
										subscription.setMonth(jObject.getString("iMonth"));
									}

									if (jObject.has("dtSubscriptionsModifiedDate")) {
										subscription.setSubscriptionsModifiedDate(jObject.getString("dtSubscriptionsModifiedDate"));
									}

									if (jObject.has("iLocationId")) {
										subscription.setLocationId(jObject.getString("iLocationId"));
									}

									if (jObject.has("vSubscription")) {
										subscription.setSubscription(jObject.getString("vSubscription"));
									}

									if (jObject.has("user_subscribed_status")) {
										subscription.setUserSubscribedStatus(jObject.getString("user_subscribed_status"));
									}

									if (jObject.has("user_subscribed_status1")) {
										subscription.setUserSubscribedStatus1(jObject.getString("user_subscribed_status1"));
									}

									if (jObject.has("start_date")) {
										subscription.setStartDate(jObject.getString("start_date"));
									}

									if (jObject.has("end_date")) {
										subscription.setEndDate(jObject.getString("end_date"));
									}

									subscriptions.add(subscription);
								}
							}

							// Subscriptions are inserted as one list, and only when the array is
							// not empty.
							coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
						}
					}

					if (jsonObject.has("document")) {
						List<Document> documents = new ArrayList<>();
						JSONArray jDocumentsArray = jsonObject.getJSONArray("document");
						if (jDocumentsArray != null && jDocumentsArray.length() > 0) {
							for (int j = 0; j < jDocumentsArray.length(); j++) {
								JSONObject jObject = jDocumentsArray.getJSONObject(j);
								if (jObject != null) {
									Document document = new Document();

									if (jObject.has("document_id")) {
										document.setId(jObject.getString("document_id"));
									}

									if (jObject.has("title")) {
										document.setTitle(jObject.getString("title"));
									}

									if (jObject.has("content")) {
										document.setContent(jObject.getString("content"));
									}

									documents.add(document);
								}
							}

							// An empty array stores nothing.
							coffee.getMySQLiteHelper(activity).insertDocs(documents);
						}
					}

					// a failure while reading the payment methods is logged and the sync goes on
					try {
						if (jsonObject.has("payment_methods")) {
							List<PaymentMethod> paymentMethods = new ArrayList<>();

							JSONArray jArray = jsonObject.getJSONArray("payment_methods");
							if (jArray != null && jArray.length() > 0) {
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									if (jObject != null) {
										PaymentMethod paymentMethod = new PaymentMethod();
										if (jObject.has("payment_id")) {
											paymentMethod.setId(jObject.getString("payment_id"));
										}

										if (jObject.has("title")) {
											paymentMethod.setTitle(jObject.getString("title"));
										}

										if (paymentMethod.getTitle() != null) {
											// The "Pay With Salary" title, compared without case,
											// is replaced with the localized string. This happens
											// before the matching further down, so that title
											// never counts as "ePay" or "Company Payment".
											if(paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
												paymentMethod.setTitle(activity.getString(R.string.lontraek));
											}
										}

										if (jObject.has("secret")) {
											// getJSONObject throws when "secret" is not an object,
											// and the catch below then stops every remaining
											// payment entry.
											JSONObject jSecretObject = jObject.getJSONObject("secret");
											if (jSecretObject != null) {
												if (jSecretObject.has("vMerchantId")) {
													paymentMethod.setMerchantId(jSecretObject.getString("vMerchantId"));
												}

												if (jSecretObject.has("vSecretKey")) {
													paymentMethod.setSecretKey(jSecretObject.getString("vSecretKey"));
												}
											}
										} else {
											// A method without a secret gets empty strings here,
											// not null.
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										}


										if (jObject.has("user_info")) {

											// optJSONObject gives null for a value that is not an
											// object, so such a user_info is ignored.
											final JSONObject userObject = jObject.optJSONObject("user_info");
											if (userObject != null) {
												// These flags only last until the reset below. When
												// activity is not null, that reset replaces them
												// after the loop.
												coffee.setUserDepartmentPaymentMethodAllowed(userObject.optString("is_company_payment") + "");
												coffee.setUserCreditCardPaymentMethodAllowed(userObject.optString("is_card_payment") + "");

												if (activity != null) {
													Profile profile = LocalStorage.getInstance(activity).getUserInfo();
													if (profile != null) {
														profile.setDepartmentPaymentAllowed(userObject.optString("is_company_payment") + "");
														profile.setCreditCardPaymentAllowed(userObject.optString("is_card_payment") + "");
													}
												}
											}

										}


										// A method with a missing or empty id is neither listed
										// nor stored.
										if (!TextUtils.isEmpty(paymentMethod.getId())) {
											paymentMethods.add(paymentMethod);
											coffee.getMySQLiteHelper(activity).insertPaymentMethod(paymentMethod);
										}
									}

								}

								// Both payment flags start at "No" and become "Yes" only when a
								// stored method has the matching title. This replaces the values
								// taken from user_info earlier in the sync. The step runs only
								// when payment_methods is present and not empty, so otherwise the
								// earlier values stand.
								if (activity != null) {
									LocalStorage localStorage = LocalStorage.getInstance(activity);

									Profile profile = localStorage.getUserInfo();

									String userDepartmentPaymentMethodAllowed = "No";
									String userCreditCardPaymentMethodAllowed = "No";

									coffee.setUserCreditCardPaymentMethodAllowed(userCreditCardPaymentMethodAllowed);
									coffee.setUserDepartmentPaymentMethodAllowed(userDepartmentPaymentMethodAllowed);

									profile.setCreditCardPaymentAllowed(userCreditCardPaymentMethodAllowed);
									profile.setDepartmentPaymentAllowed(userDepartmentPaymentMethodAllowed);


									for (int i = 0; i < paymentMethods.size(); i++) {
										PaymentMethod paymentMethod = paymentMethods.get(i);

										if (paymentMethod.getTitle() != null) {
											// "ePay", compared without case, enables card payment,
											// and "Company Payment" enables department payment.
											// Any other title leaves both flags unchanged.
											if (paymentMethod.getTitle().equalsIgnoreCase("ePay")) {
												//credit card payment allowed
												userCreditCardPaymentMethodAllowed = "Yes";
												coffee.setUserCreditCardPaymentMethodAllowed(userCreditCardPaymentMethodAllowed);
												profile.setCreditCardPaymentAllowed(userCreditCardPaymentMethodAllowed);
											} else if (paymentMethod.getTitle().equalsIgnoreCase("Company Payment")) {
												userDepartmentPaymentMethodAllowed = "Yes";
												coffee.setUserDepartmentPaymentMethodAllowed(userDepartmentPaymentMethodAllowed);
												profile.setDepartmentPaymentAllowed(userDepartmentPaymentMethodAllowed);
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// When an exception stops this section, the payment methods already
						// inserted stay in the database and the flags keep whatever values they
						// had reached.
						e.printStackTrace();
					}

					if (jsonObject.has("locationarea")) {
						JSONArray jLocationAreaArray = jsonObject.getJSONArray("locationarea");
						if (jLocationAreaArray != null && jLocationAreaArray.length() > 0) {
							for (int j = 0; j < jLocationAreaArray.length(); j++) {
								LocationArea locationArea = new LocationArea();

								JSONObject jObject = jLocationAreaArray.getJSONObject(j);
								if (jObject != null) {

									if (jObject.has("iLocationAreaId")) {
										locationArea.setLocationAreaId(jObject.getString("iLocationAreaId"));
									}

									if (jObject.has("iLocationId")) {
										locationArea.setLocationId(jObject.getString("iLocationId"));
									}

									if (jObject.has("iAreaId")) {
										locationArea.setAreaId(jObject.getString("iAreaId"));
									}

									if (jObject.has("iAdminId")) {
										locationArea.setAdminId(jObject.getString("iAdminId"));
									}

									if (jObject.has("vPostCode")) {
										locationArea.setPostCode(jObject.getString("vPostCode"));
									}

									if (jObject.has("vTown")) {
										locationArea.setTown(jObject.getString("vTown"));
									}

									if (jObject.has("vCountry")) {
										locationArea.setCountry(jObject.getString("vCountry"));
									}

									if (jObject.has("vPhone")) {
										locationArea.setPhone(jObject.getString("vPhone"));
									}

									if (jObject.has("vLatitude")) {
										locationArea.setLatitude(jObject.getString("vLatitude"));
									}

									if (jObject.has("vLongitude")) {
										locationArea.setLongitude(jObject.getString("vLongitude"));
									}

									if (jObject.has("vAltitude")) {
										locationArea.setAltitude(jObject.getString("vAltitude"));
									}

									if (jObject.has("iAreaAdminId")) {
										locationArea.setAreaAdminId(jObject.getString("iAreaAdminId"));
									}

									if (jObject.has("eStatus")) {
										locationArea.setStatus(jObject.getString("eStatus"));
									}

									if (jObject.has("dtUpdatedDate")) {
										locationArea.setUpdatedDate(jObject.getString("dtUpdatedDate"));
									}

									if (jObject.has("vArea")) {
										locationArea.setArea(jObject.getString("vArea"));
									}

									if (jObject.has("area_status")) {
										locationArea.setAreaStatus(jObject.getString("area_status"));
									}


									// Each location-area row is inserted as soon as it is parsed.
									coffee.getMySQLiteHelper(activity).insertLocationArea(locationArea);
								}
							}
						}
					}


					//set the new sync time.
					SharedPreferences.Editor shareValuesEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					// getString throws when "sync_time" is missing. All the inserts above are then
					// already done, but no sync time is saved, initializeCoffee does not run and
					// the method returns "".
					String newSyncTime = jsonObject.getString("sync_time");
					// All seven sync keys receive the same server time, so every later partial
					// sync starts from this point.
					shareValuesEditor.putString("total_sync_time", newSyncTime);
					shareValuesEditor.putString("order_history_sync_time", newSyncTime);
					shareValuesEditor.putString("subscriptions_sync_time", newSyncTime);
					shareValuesEditor.putString("notification_sync_time", newSyncTime);
					shareValuesEditor.putString("profile_sync_time", newSyncTime);
					shareValuesEditor.putString("category_sync_time", newSyncTime);
					shareValuesEditor.putString("product_listing_sync_time", newSyncTime);
					// commit() writes synchronously, so the new times are stored before
					// initializeCoffee runs.
					shareValuesEditor.commit();


					//initialize coffee lib here..
					coffee.initializeCoffee(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure ends with "", while the rows and preferences written before the
				// failure remain.
				return "";
			}
		}

		// On success this is the raw response text, and for a null or empty response it is that
		// same value.
		return response;
	}

}
