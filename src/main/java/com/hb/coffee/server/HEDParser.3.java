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
 * Turns the sync web service response into local database rows, shared Coffee state and stored
 * sync times.
 */
public class HEDParser {

	/**
	 * 获得列表并保存到数据库
	 * @return the server response, or an empty string if parsing failed
	 */
    public static String syncDataParsing(Coffee coffee, String lastModified, Activity mContext, boolean isOnlyProfle) {
		// A null or empty response is returned unchanged, without parsing.
		String result = WSUtils.get(lastModified);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonarray = new JSONArray(result);
				// An empty array returns the response untouched, before any table or preference is
				// written.
				if (!(jsonarray.length() > 0)) {
					return result;
				}
				// Only the first element of the array is read.
				JSONObject Json = jsonarray.getJSONObject(0);
				// Handled before the success check, so the profile is stored even when success is
				// not 1. The last-selected-location flag is cleared whenever user_info is present.
				if (Json.has("user_info")) { // profile
					coffee.setLastSelectedLocationAvailable(false);

					JSONArray jsonArray2 = Json.getJSONArray("user_info");
					// Only the first entry is used. An empty array throws and aborts the parse.
					JSONObject userInfoObject = jsonArray2.getJSONObject(0);
					if (userInfoObject != null) {
						Profile userInfo = new Profile();
						if (userInfoObject.has("iLocationId")) {
							// Profile fields are URL-decoded as UTF-8 before storing, so "+"
							// becomes a space and "%20" a space: "a%20b+c" becomes "a b c".
							userInfo.setLocationId(URLDecoder.decode(userInfoObject.getString("iLocationId"), "UTF-8"));
						}
						if (userInfoObject.has("vSalaryNumber")) {
							userInfo.setSalaryNumber(URLDecoder.decode(userInfoObject.getString("vSalaryNumber"), "UTF-8"));
						}
						if (userInfoObject.has("vUserName")) {
							userInfo.setUserName(URLDecoder.decode(userInfoObject.getString("vUserName"), "UTF-8"));
						}
						if (userInfoObject.has("vInitial")) {
							userInfo.setInitials(URLDecoder.decode(userInfoObject.getString("vInitial"), "UTF-8"));
						}
						if (userInfoObject.has("vName")) {
							userInfo.setName(URLDecoder.decode(userInfoObject.getString("vName"), "UTF-8"));
						}
						if (userInfoObject.has("vJobTitle")) {
							userInfo.setJobTitle(URLDecoder.decode(userInfoObject.getString("vJobTitle"), "UTF-8"));
						}
						if (userInfoObject.has("vEmail")) {
							userInfo.setEmail(URLDecoder.decode(userInfoObject.getString("vEmail"), "UTF-8"));
						}
						if (userInfoObject.has("vMobile")) {
							userInfo.setMobile(URLDecoder.decode(userInfoObject.getString("vMobile"), "UTF-8"));
						}
						if (userInfoObject.has("vDepartment")) {
							userInfo.setDepartment(URLDecoder.decode(userInfoObject.getString("vDepartment"), "UTF-8"));
						}
						if (userInfoObject.has("vCompany")) {
							userInfo.setCompany(URLDecoder.decode(userInfoObject.getString("vCompany"), "UTF-8"));
						}
						if (userInfoObject.has("vPassword")) {
							// Stored as received, without URL decoding.
							userInfo.setPassword(userInfoObject.getString("vPassword"));
						}
						if (userInfoObject.has("iUserId")) {
							userInfo.setUserId(URLDecoder.decode(userInfoObject.getString("iUserId"), "UTF-8"));
						}
						if (userInfoObject.has("tSubscription")) {
							userInfo.setSubscription(URLDecoder.decode(userInfoObject.getString("tSubscription"), "UTF-8"));
							// Receives the value as received, before decoding.
							parseStoredCardList(coffee, userInfoObject.getString("tSubscription"));
						}
						if (userInfoObject.has("iUnreadPushNotificationCount")) {
							userInfo.setUnreadNotificationCount(URLDecoder.decode(
											userInfoObject.getString("iUnreadPushNotificationCount"), "UTF-8"));
						}
						if (userInfoObject.has("iCompanyId")) {
							userInfo.setCompanyId(URLDecoder.decode(userInfoObject.getString("iCompanyId"), "UTF-8"));
						}
						if (userInfoObject.has("vAddress")) {
							userInfo.setAddress(URLDecoder.decode(userInfoObject.getString("vAddress"), "UTF-8"));
						}
						if (userInfoObject.has("is_company_payment")) {
							// The same decoded value goes both to the profile and to the shared
							// Coffee state.
							userInfo.setDepartmentPaymentAllowed(URLDecoder.decode(userInfoObject.getString("is_company_payment"), "UTF-8"));
							coffee.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(userInfoObject.getString("is_company_payment"), "UTF-8"));
						}
						if (userInfoObject.has("is_card_payment")) {
							userInfo.setCreditCardPaymentAllowed(URLDecoder.decode(userInfoObject.getString("is_card_payment"), "UTF-8"));
							coffee.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(userInfoObject.getString("is_card_payment"), "UTF-8"));
						}
						if (userInfoObject.has("app_version")) {
							coffee.setServerAppVersion(URLDecoder.decode(userInfoObject.getString("app_version"), "UTF-8"));
						}
						if (userInfoObject.has("app_download_url")) {
							// "android.html" is appended as is, so the server value must end with
							// its own separator: ".../dl/" gives ".../dl/android.html".
							coffee.setServerAppURL(userInfoObject.getString("app_download_url") + "android.html");
						}
						if (userInfoObject.has("car_charging_username")) {
							coffee.setCarChargingUserName(userInfoObject.getString("car_charging_username"));
						}
						if (userInfoObject.has("car_charging_password")) {
							coffee.setCarChargingPassword(userInfoObject.getString("car_charging_password"));
						}
						if (userInfoObject.has("is_login_expired")) {
							// Only "1", in any case, marks the session expired. Any other value
							// clears the flag, and a missing key leaves it as it was.
							coffee.setLoginSessionExpired(userInfoObject.getString("is_login_expired").equalsIgnoreCase("1"));
						}
						// Saved once, after all fields are set.
						LocalStorage.getInstance(mContext).insertUserInfo(userInfo); // 数据存入数据库
					}
				}
				
				//bluetooth device info
				if(Json.has("bluetooth_device_info")){	
					// optJSONArray yields null when the value is not an array, so such a value is
					// skipped instead of throwing.
					JSONArray arrBluetoothDevice = Json.optJSONArray("bluetooth_device_info");
					if(arrBluetoothDevice!=null && arrBluetoothDevice.length()>0){
						//save in file
						CommonUtil.writeToFile(arrBluetoothDevice.toString(), mContext);
						//check for specific device
						Coffee.specificDeviceRSSI=CommonUtil.isSpecificDeviceForBLE_RSSI(mContext, Build.MANUFACTURER, Build.MODEL);
						
						Log.e("SyncDataParsing: ", "specificDeviceRSSI: "+Coffee.specificDeviceRSSI);
					}
				}
				
				
				// Everything above this check, the profile and the Bluetooth list, is stored even
				// when success is not 1. A missing "success" key throws, which ends the whole
				// parse with an empty result. Only the blocks inside this if depend on success.
				// Subscriptions, documents, payment methods, orders and location areas further
				// down are parsed whatever its value.
				if (Json.getInt("success") == 1) {
					if (Json.has("deleted_records")) {
						// Deletions are skipped when only the profile is wanted, but the lists
						// below are still parsed and inserted. When they do run, they run before
						// every insert below in this call.
						if (!isOnlyProfle) {
							JSONArray jsonArrDeletedRecords = Json.getJSONArray("deleted_records");
							for (int index = 0; index < jsonArrDeletedRecords.length(); index++) {
								JSONObject deletedJsonObj = jsonArrDeletedRecords.getJSONObject(index);
								// Each entry names a table and a record id. Both are read with
								// getString, so a missing one aborts the parse.
								coffee.getMySQLiteHelper(mContext).deleteRecord(deletedJsonObj.getString("vTableName"), deletedJsonObj.getString("iDeletedRecordId"));
							}
						}
					} 
					
					// The key is read exactly as spelled here. Any other spelling makes this block
					// skip the notifications.
					if (Json.has("notificarion_list")) {
						JSONArray jsonArrayNotificationInfo = Json.getJSONArray("notificarion_list");
						if (jsonArrayNotificationInfo != null && jsonArrayNotificationInfo.length() > 0) {
							List<PushNotification> list_notification = new ArrayList<PushNotification>();
							for (int i = 0; i < jsonArrayNotificationInfo.length(); i++) {
								PushNotification notification = new PushNotification();
								JSONObject notificationInfo = jsonArrayNotificationInfo.getJSONObject(i);
								if (notificationInfo != null) {
									if (notificationInfo.has("iPushnotificationId")) {
										notification.setId(notificationInfo.getString("iPushnotificationId"));
									}
									if (notificationInfo.has("iUserId")) {
										notification.setUserId(notificationInfo.getString("iUserId"));
									}
									if (notificationInfo.has("vMessage")) {
										notification.setMessage(notificationInfo.getString("vMessage"));
									}
									if (notificationInfo.has("vOrderCode")) {
										notification.setOrderCode(notificationInfo.getString("vOrderCode"));
									}
									if (notificationInfo.has("eRead")) {
										notification.setRead(notificationInfo.getString("eRead"));
									}
									if (notificationInfo.has("tData")) {
										// The regex "\\\\" matches one literal backslash, so every
										// backslash is removed: {\"id\":7} becomes {"id":7}.
										notification.setData(notificationInfo.getString("tData").replaceAll("\\\\", ""));
									}
									if (notificationInfo.has("dtDateTime")) {
										notification.setDateTime(notificationInfo.getString("dtDateTime"));
									}
									if (notificationInfo.has("vType")) {
										notification.setType(notificationInfo.getString("vType"));
									}
									if (notificationInfo.has("iLocationIds")) {
										notification.setLocationId(notificationInfo.getString("iLocationIds"));
									}
									if (notificationInfo.has("iOrderProductId")) {
										notification.setOrderProductId(notificationInfo.getString("iOrderProductId"));
									}
									if (notificationInfo.has("time_ago")) {
										notification.setTimeAgo(notificationInfo.getString("time_ago"));
									}
									// A notification is added and inserted only when it has a
									// non-empty "details" array. One without it is built and then
									// discarded.
									if (notificationInfo.has("details")) {
										// Keeps the raw details JSON text alongside the parsed
										// product list.
										notification.setDetails(notificationInfo.getJSONArray("details").toString());

										List<PushNotificationProduct> list_product = new ArrayList<PushNotificationProduct>();
										JSONArray jsonArrayProductInfo = notificationInfo.getJSONArray("details");
										if (jsonArrayProductInfo != null && jsonArrayProductInfo.length() > 0) {
											for (int ii = 0; ii < jsonArrayProductInfo.length(); ii++) {
												JSONObject productInfo = jsonArrayProductInfo.getJSONObject(ii);
												if (productInfo != null) {
													PushNotificationProduct product = new PushNotificationProduct();
													if (productInfo.has("iProductId")) {
														product.setId(productInfo.getString("iProductId"));
													}
													if (productInfo.has("vProductName")) {
														product.setName(productInfo.getString("vProductName"));
													}
													if (productInfo.has("iQuantity")) {
														product.setQuantity(productInfo.getString("iQuantity"));
													}
													if (productInfo.has("eOrderStatus")) {
														product.setOrderStatus(productInfo.getString("eOrderStatus"));
													}
													if (productInfo.has("vArea")) {
														product.setArea(productInfo.getString("vArea"));
													}
													if (productInfo.has("iAreaId")) {
														product.setAreaId(productInfo.getString("iAreaId"));
													}
													if (productInfo.has("vOrderCode")) {
														product.setOrderCode(productInfo.getString("vOrderCode"));
													}
													list_product.add(product);
												}
											}
											notification.setProducts(list_product);
											list_notification.add(notification);
											coffee.getMySQLiteHelper(mContext).insertNotification(notification);
										}
									}
								}
							}
						}
					}

					if (Json.has("location_list")) {

						List<Location> list_location = new ArrayList<Location>();
						JSONArray jsonArrayLocationInfo = Json.getJSONArray("location_list");
						if (jsonArrayLocationInfo != null && jsonArrayLocationInfo.length() > 0) {
							for (int i = 0; i < jsonArrayLocationInfo.length(); i++) {
								JSONObject userInfo = jsonArrayLocationInfo.getJSONObject(i);
								if (userInfo != null) {
									Location location = new Location();
									if (userInfo.has("iLocationIds")) {
										// The location id comes from "iLocationIds".
										location.setId(userInfo.getString("iLocationIds"));
									}
									if (userInfo.has("vLocation")) {
										location.setLocation(userInfo.getString("vLocation"));
									}
									if (userInfo.has("vPhoneNo")) {
										location.setMobile(userInfo.getString("vPhoneNo"));
									}
									if (userInfo.has("iPostalCode")) {
										location.setPostalCode(userInfo.getString("iPostalCode"));
									}
									if (userInfo.has("iCountryId")) {
										location.setCountry(userInfo.getString("iCountryId"));
									}
									if (userInfo.has("iStateId")) {
										location.setState(userInfo.getString("iStateId"));
									}
									if (userInfo.has("iCityId")) {
										location.setCity(userInfo.getString("iCityId"));
									}
									if (userInfo.has("vStreetName")) {
										location.setStreetName(userInfo.getString("vStreetName"));
									}
									if (userInfo.has("iAdminId")) {
										location.setAdminId(userInfo.getString("iAdminId"));
									}
									if (userInfo.has("fLongitude")) {
										location.setLongitude(userInfo.getString("fLongitude"));
									}
									if (userInfo.has("fLatitude")) {
										location.setLatitude(userInfo.getString("fLatitude"));
									}
									if (userInfo.has("fAltitude")) {
										location.setAltitude(userInfo.getString("fAltitude"));
									}
									if (userInfo.has("eStatus")) {
										location.setStatus(userInfo.getString("eStatus"));
									}
									if (userInfo.has("distance")) {
										location.setDistance(userInfo.getString("distance"));
									}
									list_location.add(location);
								}
							}
							// Locations are inserted as one batch, and only when the list is
							// non-empty.
							coffee.getMySQLiteHelper(mContext).insertLocations(list_location); 
						}
					}

					if (Json.has("user_favourite_products")) {
						List<UserFavorite> list_favorites = new ArrayList<UserFavorite>();
						JSONArray array_favorite_products = Json.getJSONArray("user_favourite_products");
						if (array_favorite_products != null && array_favorite_products.length() > 0) {
							for (int i = 0; i < array_favorite_products.length(); i++) {
								JSONObject favorites = array_favorite_products.getJSONObject(i);
								if (favorites != null) {
									UserFavorite favorite = new UserFavorite();
									if (favorites.has("iFavouriteId")) {
										favorite.setFavoriteId(favorites.getString("iFavouriteId"));
									}
									if (favorites.has("iUserId")) {
										favorite.setUserId(favorites.getString("iUserId"));
									}
									if (favorites.has("iProductId")) {
										favorite.setProductId(favorites.getString("iProductId"));
									}
									if (favorites.has("vSelectedOptions")) {
										favorite.setSelectedOptions(favorites.getString("vSelectedOptions"));
									}
									list_favorites.add(favorite);
									// Favourites are inserted one at a time as they are read.
									coffee.getMySQLiteHelper(mContext).insertUserFavorite(favorite); 
								}
							}
						}
					}

					if (Json.has("all_area")) {
						List<Area> list_all_areas = new ArrayList<Area>();
						JSONArray jsonAreaJSONArray = Json.getJSONArray("all_area");
						if (jsonAreaJSONArray != null && jsonAreaJSONArray.length() > 0) {
							for (int i = 0; i < jsonAreaJSONArray.length(); i++) {
								JSONObject areaJsonObject = jsonAreaJSONArray.getJSONObject(i);
								if (areaJsonObject != null) {
									Area area1 = new Area();
									if (areaJsonObject.has("area_id")) {
										area1.setId(areaJsonObject.getString("area_id"));
									}
									if (areaJsonObject.has("area_name")) {
										area1.setName(areaJsonObject.getString("area_name"));
									}
									if (areaJsonObject.has("area_status")) {
										area1.setStatus(areaJsonObject.getString("area_status"));
									}
									if (areaJsonObject.has("area_image")) {
										area1.setImageURL(areaJsonObject.getString("area_image"));
									}
									list_all_areas.add(area1);
								}
							}
							// Saved as one batch before the "area" block, which saves its own list
							// later.
							coffee.getMySQLiteHelper(mContext).insertAreas(list_all_areas);
						}
					}

					if (Json.has("area")) {

						List<Area> list_areas = new ArrayList<Area>();
						JSONArray jsonAreaJSONArray = Json.getJSONArray("area");
						if (jsonAreaJSONArray != null && jsonAreaJSONArray.length() > 0) {
							for (int i = 0; i < jsonAreaJSONArray.length(); i++) {
								JSONObject areaJsonObject = jsonAreaJSONArray.getJSONObject(i);
								if (areaJsonObject != null) {
									Area area = new Area();
									if (areaJsonObject.has("area_id")) {
										area.setId(areaJsonObject.getString("area_id"));
									}
									if (areaJsonObject.has("area_name")) {
										area.setName(areaJsonObject.getString("area_name"));
									}
									// This block reads the area status from "status", while the
									// "all_area" block reads it from "area_status".
									if (areaJsonObject.has("status")) {
										area.setStatus(areaJsonObject.getString("status"));
									}
									if (areaJsonObject.has("area_image")) {
										area.setImageURL(areaJsonObject.getString("area_image"));
									}

									if (areaJsonObject.has("pickup_time")) {
										JSONArray pickupTimeJsonArray = areaJsonObject.getJSONArray("pickup_time");
										List<PickUpTime> list_pick_up_times = new ArrayList<PickUpTime>();
										if (pickupTimeJsonArray != null && pickupTimeJsonArray.length() > 0) {
											for (int index = 0; index < pickupTimeJsonArray.length(); index++) {
												JSONObject pickupTimeJsonObject = pickupTimeJsonArray.getJSONObject(index);
												if (pickupTimeJsonObject != null) {
													PickUpTime pickUpTime = new PickUpTime();
													if (pickupTimeJsonObject.has("iDaysAhead")) {
														pickUpTime.setiDaysAhead(pickupTimeJsonObject.getString("iDaysAhead"));
													}
													if (pickupTimeJsonObject.has("iDelay")) {
														pickUpTime.setDelay(pickupTimeJsonObject.getString("iDelay"));
													}
													if (pickupTimeJsonObject.has("iPickupTimingsId")) {
														pickUpTime.setPickupTimingsId(pickupTimeJsonObject.getString("iPickupTimingsId"));
													}
													if (pickupTimeJsonObject.has("iPickUpTimeId")) {
														pickUpTime.setPickUpTimeId(pickupTimeJsonObject.getString("iPickUpTimeId"));
													}
													if (pickupTimeJsonObject.has("tOpeningTime")) {
														pickUpTime.setOpeningTime(pickupTimeJsonObject.getString("tOpeningTime"));
													}
													if (pickupTimeJsonObject.has("tCloseTime")) {
														pickUpTime.setCloseTime(pickupTimeJsonObject.getString("tCloseTime"));
													}
													if (pickupTimeJsonObject.has("tSlot")) {
														pickUpTime.setSlot(pickupTimeJsonObject.getString("tSlot"));
													}
													if (pickupTimeJsonObject.has("iMaxOrder")) {
														pickUpTime.setMaxOrder(pickupTimeJsonObject.getString("iMaxOrder"));
													}
													if (pickupTimeJsonObject.has("days")) {
														pickUpTime.setDays(pickupTimeJsonObject.getString("days"));
													}
													if (pickupTimeJsonObject.has("not_available_slots")) {
														JSONArray notAvailableTimeSlotArray = pickupTimeJsonObject
																.getJSONArray("not_available_slots");
														if (notAvailableTimeSlotArray != null && notAvailableTimeSlotArray.length() > 0) {
															List<TimeSlot> timeslot = new ArrayList<TimeSlot>();
															for (int i_s = 0; i_s < notAvailableTimeSlotArray.length(); i_s++) {
																JSONObject timeslotJsonObject = notAvailableTimeSlotArray
																		.getJSONObject(i_s);
																// A slot is kept only when its placed_order equals
																// the pick-up time's iMaxOrder, compared as strings
																// ignoring case. With iMaxOrder "5", a placed_order
																// of "5" is kept and "4" is dropped; "05" would not
																// match "5". iMaxOrder is read with getString, so an
																// entry that has unavailable slots but no iMaxOrder
																// throws and aborts the whole parse.
																if (timeslotJsonObject != null
																		&& timeslotJsonObject.has("placed_order")
																		&& pickupTimeJsonObject.getString("iMaxOrder")
																				.equalsIgnoreCase(
																						timeslotJsonObject
																								.getString("placed_order"))) {
																	TimeSlot slot = new TimeSlot();
																	if (timeslotJsonObject.has("dDate")) {
																		slot.setDate(timeslotJsonObject.getString("dDate"));
																	}
																	if (timeslotJsonObject.has("org_date")) {
																		slot.setOrgDate(timeslotJsonObject.getString("org_date"));
																	}
																	if (timeslotJsonObject.has("tStartTime")) {
																		slot.setStartTime(timeslotJsonObject
																				.getString("tStartTime"));
																	}
																	if (timeslotJsonObject.has("tEndTime")) {
																		slot.setEndTime(timeslotJsonObject
																				.getString("tEndTime"));
																	}
																	if (timeslotJsonObject.has("placed_order")) {
																		slot.setPlaceOrder(timeslotJsonObject
																				.getString("placed_order"));
																	}
																	if (timeslotJsonObject.has("order_number")) {
																		slot.setOrderNumber(timeslotJsonObject
																				.getString("order_number"));
																	}
																	timeslot.add(slot);
																}
															}
															// Left unset when the not_available_slots array is
															// missing or empty.
															pickUpTime.setNotAvailableTimeSlots(timeslot);
														}
													}
													list_pick_up_times.add(pickUpTime);
												}
											}
											// Pick-up times are saved here, before the area
											// itself. They are saved and attached only when the
											// array is non-empty.
											coffee.getMySQLiteHelper(mContext).insertPickUpTimes(list_pick_up_times);
											area.setPickUpTimes(list_pick_up_times);
										}
									}

									
									//category shift type
									List<CategoryShiftType> categoryShiftTypeArrayList = new ArrayList<CategoryShiftType>();
									if (areaJsonObject.has("shift_time")) {
										JSONArray shiftTimeJsonArray = areaJsonObject.optJSONArray("shift_time");
										if(shiftTimeJsonArray!=null && shiftTimeJsonArray.length() > 0){
											for (int index = 0; index < shiftTimeJsonArray.length(); index++) {
												CategoryShiftType categoryShiftType = new CategoryShiftType();
												JSONObject shiftTimeJsonObject = shiftTimeJsonArray.getJSONObject(index);
												if (shiftTimeJsonObject != null) {
													// optString gives "" for a missing key, so a shift
													// entry is still kept, with empty fields.
													categoryShiftType.setShiftType(shiftTimeJsonObject.optString("shift"));
													categoryShiftType.setShiftOpen(shiftTimeJsonObject.optString("shift_open"));
													categoryShiftType.setShiftClose(shiftTimeJsonObject.optString("shift_close"));
													
													categoryShiftTypeArrayList.add(categoryShiftType);
												}
											}
										}
									}
									

									if (areaJsonObject.has("categories")) {
										JSONArray categoryJsonArray = areaJsonObject.getJSONArray("categories");
										if (categoryJsonArray != null && categoryJsonArray.length() > 0) {
											List<Category> list_all_categories = new ArrayList<Category>();
											for (int ii = 0; ii < categoryJsonArray.length(); ii++) {
												JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(ii);
												if (categoryJsonArray != null) {
													Category category = new Category();
													if (categoryJsonObject.has("category_id")) {
														category.setId(categoryJsonObject.getString("category_id"));
													}
													if (categoryJsonObject.has("category_name")) {
														category.setName(categoryJsonObject.getString("category_name"));
													}
													if (categoryJsonObject.has("category_image_url")) {
														category.setImageURL(categoryJsonObject.getString("category_image_url"));
													}
													if (categoryJsonObject.has("product_counts")) {
														category.setProductCount(categoryJsonObject
																.getString("product_counts"));
													}
													
													if (categoryJsonObject.has("iSeqNo")) {
														category.setSeqNo(categoryJsonObject.getString("iSeqNo"));
													}
													
													// The breakfast, lunch and takeaway flags are read
													// from the area object, not the category. Every
													// category and product of one area therefore carries
													// the same values, and each stays "" when the area
													// lacks the key.
													String isbreakfast = "";
													String isTakeAway = "";
													String isLunch = "";
													if(areaJsonObject.has("is_breakfast")){
														isbreakfast = areaJsonObject.getString("is_breakfast")+"";
														category.setIsBreakfast(""+areaJsonObject.getString("is_breakfast"));
													}

													
													if(areaJsonObject.has("is_lunch")){
														isLunch = ""+areaJsonObject.getString("is_lunch");
														category.setIsLunch(""+areaJsonObject.getString("is_lunch"));
													}
													if(areaJsonObject.has("is_takeaway")){
														isTakeAway = ""+areaJsonObject.getString("is_takeaway");
														category.setIsTakeAway(""+areaJsonObject.getString("is_takeaway"));
													}
													
													//add category shift types
													category.setCategoryShiftTypes(categoryShiftTypeArrayList);

													
													// The category enters the list before its products
													// are read. The list holds the same object, so the
													// image URL set from the products below is what
													// insertCategory stores.
													list_all_categories.add(category);

													if (categoryJsonObject.has("products")) {
														JSONArray productJsonArray = categoryJsonObject.getJSONArray("products");
														if (productJsonArray != null && productJsonArray.length() > 0) {
															List<Product> list_products = new ArrayList<Product>();
															for (int iii = 0; iii < productJsonArray.length(); iii++) {
																JSONObject productJsonObject = productJsonArray.getJSONObject(iii);
																if (productJsonObject != null) {
																	Product product = new Product();
																	if (productJsonObject.has("iProductId")) {
																		product.setId(productJsonObject.getString("iProductId"));
																	}
																	if (productJsonObject.has("iCategoryId")) {
																		product.setCategoryId(productJsonObject
																				.getString("iCategoryId"));
																	}
																	if (productJsonObject.has("iAreaId")) {
																		product.setAreaId(productJsonObject.getString("iAreaId"));
																	}
																	if (productJsonObject.has("vProductName")) {
																		product.setName(productJsonObject.getString("vProductName"));
																	}
																	if (productJsonObject.has("vImageURL")) {
																		product.setImageURL(productJsonObject.getString("vImageURL"));
																	}

																	// Each product with a non-empty image replaces the
																	// category image, so the last such product wins.
																	// With products a.png, none and c.png, the category
																	// ends with c.png.
																	if (product.getImageURL().equalsIgnoreCase("") == false) {
																		category.setImageURL(product.getImageURL());
																	}
																	if (productJsonObject.has("tDescription")) {
																		product.setDescription(productJsonObject.getString(
																				"tDescription").trim());
																	}
																	if (productJsonObject.has("fBasePrice")) {
																		product.setPrice(productJsonObject.getString("fBasePrice"));
																	}
																	if (productJsonObject.has("fNewCompany")) {
																		product.setNewCompanyPrice(productJsonObject
																				.getString("fNewCompany"));
																	}
																	if (productJsonObject.has("dtExpiryDate")) {
																		product.setExpireDateOnly(productJsonObject.getString("dtExpiryDate"));
																	}
																	if (productJsonObject.has("eTag")) {
																		product.setProductTag(productJsonObject.getString("eTag"));
																	}
																	if (productJsonObject.has("eProductBranding")) {
																		product.setIsBranded(productJsonObject.getString("eProductBranding"));
																	}
																	if (productJsonObject.has("fDiscount")) {
																		product.setDiscount(productJsonObject.getString("fDiscount"));
																	}
																	if (productJsonObject.has("fFatIndex")) {
																		product.setFatIndex(productJsonObject.getString("fFatIndex"));
																	}
																	if (productJsonObject.has("bIsFeatured")) {
																		product.setIsFeatured(productJsonObject.getString("bIsFeatured"));
																	}
																	if (productJsonObject.has("eProductLabeling")) {
																		product.setProductLable(productJsonObject.getString("eProductLabeling"));
																	}
																	if (productJsonObject.has("eStatus")) {
																		product.setStatus(productJsonObject.getString("eStatus"));
																	}
																	if (productJsonObject.has("dtDeliveryDate")) {
																		product.setDeliveryDate(productJsonObject.getString("dtDeliveryDate"));
																	}
																	if (productJsonObject.has("iStock")) {
																		product.setStock(productJsonObject.getString("iStock"));
																	}
																	if (productJsonObject.has("dtProductModifiedDate")) {
																		product.setProductModifiedDate(productJsonObject.getString("dtProductModifiedDate"));
																	}
																	if (productJsonObject.has("iFreezStock")) {
																		product.setFreezeStock(productJsonObject.getString("iFreezStock"));
																	}
																	if (productJsonObject.has("dtExpiryTime")) {
																		product.setExpireTimeOnly(productJsonObject.getString("dtExpiryTime"));
																	}
																	if (productJsonObject.has("dtDeliveryTime")) {
																		product.setDeliveryTime(productJsonObject.getString("dtDeliveryTime"));
																	}

																	if (productJsonObject.has("iProductLocationId")) {
																		product.setProductLocationId(productJsonObject.getString("iProductLocationId"));
																	}
																	
																	if (productJsonObject.has("iSeqNo")) {
																		product.setSeqNo(productJsonObject.getString("iSeqNo"));
																	}
																	if (productJsonObject.has("eShowProduct")) {
																		product.setShowProduct(productJsonObject.getString("eShowProduct"));
																	}
																	
																	

																	// Only "Yes", in any case, sets these flags true.
																	// Any other value sets them false, and a missing key
																	// leaves the product's default.
																	if (productJsonObject.has("is_deliverable")) {
																		product.setDeliverable(productJsonObject
																				.getString("is_deliverable").equalsIgnoreCase(
																						"Yes"));
																	}
																	if (productJsonObject.has("is_fav")) {
																		product.setFavorite(productJsonObject.getString(
																				"is_fav").equalsIgnoreCase("Yes"));
																	}
																	if (productJsonObject.has("iFavouriteId")) {
																		product.setFavoriteId(productJsonObject
																				.getString("iFavouriteId"));
																	}
																	if (productJsonObject.has("vSelectedOptions")) {
																		product.setSelectedOptions(productJsonObject
																				.getString("vSelectedOptions"));
																	}
																	if (productJsonObject.has("delivery_time")) {
																		product.setDeliveryDateString(productJsonObject
																				.getString("delivery_time"));
																	}
																	if (productJsonObject.has("expire_date")) {
																		product.setExpireDateString(productJsonObject
																				.getString("expire_date"));
																	}

																	if (productJsonObject.has("is_expired")) {
																		product.setExpired(productJsonObject.getString(
																				"is_expired").equalsIgnoreCase("Yes"));
																	}

																	if (productJsonObject.has("company_wise_price")) {
																		product.setCompanyWisePrice(productJsonObject
																				.getString("company_wise_price"));
																	}

																	if (productJsonObject.has("fAreaVat")) {
																		product.setVatOnArea(productJsonObject
																				.getString("fAreaVat"));
																	}


																	if (productJsonObject.has("vat_on_product")) {
																		product.setVatPercentage(productJsonObject
																				.getString("vat_on_product"));
																	}
																	
																	if (productJsonObject.has("iMaxProductsPerDay")) {
																		product.setMaxProductsPerDay(productJsonObject
																				.getString("iMaxProductsPerDay"));
																	}
																	
																	if (productJsonObject.has("freezed_products_per_day")) {
																		product.setFreezedProductsPerDay(productJsonObject
																				.getString("freezed_products_per_day"));
																	}
																	
																	if (productJsonObject.has("user_price")) {
																		product.setUserPrice(productJsonObject
																				.getString("user_price"));
																	}
																	

																	// The area name was set above from area_name, so it
																	// has to be read before the products.
																	product.setCategoryName(category.getName());
																	
																	product.setAreaName(area.getName());
																	
																	product.setIsBreakfastCategoryType(isbreakfast);
																	product.setIsLunchCategoryType(isLunch);
																	product.setIsTakeAwayCategoryType(isTakeAway);
																	
																	
																	//add category type shift
																	product.setProductCategoryShifts(categoryShiftTypeArrayList);

																	
																	// The next two calls replace these values. When the
																	// user_product_payment_* keys are absent, optString
																	// yields "" and that empty string is what the
																	// product keeps.
																	product.setDepartmentPaymentAllowed(productJsonObject
																			.optString("is_company_payment"));
																	product.setCreditCardPaymentAllowed(productJsonObject
																			.optString("is_card_payment"));
																	

																	
																	product.setDepartmentPaymentAllowed(productJsonObject
																			.optString("user_product_payment_eDepartmentPaymentAllow"));
																	product.setCreditCardPaymentAllowed(productJsonObject
																			.optString("user_product_payment_eCreditCard"));

																	

																	if (productJsonObject.has("product_options")) {
																		JSONArray array_options = productJsonObject
																				.getJSONArray("product_options");
																		if (array_options != null && array_options.length() > 0) {
																			List<ProductOptionDB> array_options_temp = new ArrayList<ProductOptionDB>();
																			for (int iiii = 0; iiii < array_options.length(); iiii++) {
																				JSONObject options = array_options
																						.getJSONObject(iiii);
																				if (options != null) {
																					ProductOptionDB option = new ProductOptionDB();
																					if (options.has("iProductOptionId")) {
																						option.setProductOptionId(options
																								.getString("iProductOptionId"));
																					}
																					if (options.has("iAreaId")) {
																						option.setAreaId(options
																								.getString("iAreaId"));
																					}
																					if (options.has("iOptionId")) {
																						option.setOptionId(options
																								.getString("iOptionId"));
																					}
																					if (options.has("vName")) {
																						option.setName(options
																								.getString("vName"));
																					}
																					if (options.has("iProductId")) {
																						option.setProductId(options
																								.getString("iProductId"));
																					}
																					if (options.has("eStatus")) {
																						option.setStatus(options
																								.getString("eStatus"));
																					}
																					if (options
																							.has("dtProductoptionsModifiedDate")) {
																						option.setModifiedDate(options
																								.getString("dtProductoptionsModifiedDate"));
																					}
																					if (options.has("vOptionName")) {
																						option.setOptionName(options
																								.getString("vOptionName"));
																					}
																					coffee.getMySQLiteHelper(mContext).insertProductOptionDB(
																							option);
																				}
																			}
																		}
																	}

																	list_products.add(product);

																}

																// The products of one category are inserted in a
																// single batch when the loop reaches the last index,
																// whether or not that last entry was null. With
																// three products this happens at iii == 2. A missing
																// or empty products array inserts nothing.
																if (iii == productJsonArray.length() - 1) {
																	coffee.getMySQLiteHelper(mContext).insertProducts(list_products);
																}
															}
														}
													}
												}
											}
											// Categories are stored under the area id, so area_id
											// must already have been read for this area.
											coffee.getMySQLiteHelper(mContext).insertCategory(list_all_categories, area.getId());
										}
									}

									if (areaJsonObject.has("options")) {
										JSONArray optionJsonArray = areaJsonObject.getJSONArray("options");

										if (optionJsonArray != null && optionJsonArray.length() > 0) {
											List<OptionDB> list_all_options = new ArrayList<OptionDB>();
											for (int ii = 0; ii < optionJsonArray.length(); ii++) {
												JSONObject optionJsonObject = optionJsonArray.getJSONObject(ii);
												if (optionJsonObject != null) {
													OptionDB option = new OptionDB();
													if (optionJsonObject.has("iOptionId")) {
														option.setId(optionJsonObject.getString("iOptionId"));
													}
													if (optionJsonObject.has("vOptionName")) {
														option.setName(optionJsonObject.getString("vOptionName"));
													}
													if (optionJsonObject.has("fPrice")) {
														option.setPrice(optionJsonObject.getString("fPrice"));
													}
													if (optionJsonObject.has("iCategoryId")) {
														option.setCategoryId(optionJsonObject.getString("iCategoryId"));
													}
													if (optionJsonObject.has("iAreaId")) {
														option.setAreaId(optionJsonObject.getString("iAreaId"));
													}
													if (optionJsonObject.has("vImageURL")) {
														option.setImgURL(optionJsonObject.getString("vImageURL"));
													}
													if (optionJsonObject.has("vStock")) {
														option.setStock(optionJsonObject.getString("vStock"));
													}
													if (optionJsonObject.has("eStatus")) {
														option.setStatus(optionJsonObject.getString("eStatus"));
													}
													if (optionJsonObject.has("dtOptionsModifiedDate")) {
														option.setModifiedDate(optionJsonObject.getString("dtOptionsModifiedDate"));
													}
													if (optionJsonObject.has("vProductNumber")) {
														option.setProductNumber(optionJsonObject.getString("vProductNumber"));
													}
													list_all_options.add(option);
													coffee.getMySQLiteHelper(mContext).insertOptionDB(option); 
												}
											}
											// An area is added to the list saved below only when
											// it has a non-empty "options" array. Its categories
											// and pick-up times are saved above either way.
											list_areas.add(area);
										}
									}
								}
							}
							// Called once with every area collected, possibly an empty list. The
							// "all_area" block above has already called insertAreas with its own
							// list.
							coffee.getMySQLiteHelper(mContext).insertAreas(list_areas);
						}
					}
				}

				if (Json.has("subscriptions")) {
					List<Subscription> list_subscription = new ArrayList<>();
					JSONArray array_subscription = Json.getJSONArray("subscriptions");
					if (array_subscription != null && array_subscription.length() > 0) {
						for (int i = 0; i < array_subscription.length(); i++) {
							JSONObject subscriptionJsonObject = array_subscription.getJSONObject(i);
							if (subscriptionJsonObject != null) {
								Subscription subscription = new Subscription();
								if (subscriptionJsonObject.has("iSubscriptionId")) {
									subscription.setId(subscriptionJsonObject.getString("iSubscriptionId"));
								}
								if (subscriptionJsonObject.has("vName")) {
									subscription.setName(subscriptionJsonObject.getString("vName"));
								}

								if (subscriptionJsonObject.has("iPrice")) {
									subscription.setPrice(subscriptionJsonObject.getString("iPrice"));
								}
								if (subscriptionJsonObject.has("tContent")) {
									subscription.setContent(subscriptionJsonObject.getString("tContent"));
								}
								if (subscriptionJsonObject.has("iBanDays")) {
									subscription.setBanDays(subscriptionJsonObject.getString("iBanDays"));
								}
								if (subscriptionJsonObject.has("eStatus")) {
									subscription.setStatus(subscriptionJsonObject.getString("eStatus"));
								}
								if (subscriptionJsonObject.has("iMonth")) {
									subscription.setMonth(subscriptionJsonObject.getString("iMonth"));
								}
								if (subscriptionJsonObject.has("dtSubscriptionsModifiedDate")) {
									subscription.setSubscriptionsModifiedDate(subscriptionJsonObject
											.getString("dtSubscriptionsModifiedDate"));
								}
								if (subscriptionJsonObject.has("iLocationId")) {
									subscription.setLocationId(subscriptionJsonObject.getString("iLocationId"));
								}
								if (subscriptionJsonObject.has("vSubscription")) {
									subscription.setSubscription(subscriptionJsonObject.getString("vSubscription"));
								}
								if (subscriptionJsonObject.has("user_subscribed_status")) {
									subscription.setUserSubscribedStatus(subscriptionJsonObject
											.getString("user_subscribed_status"));
								}
								if (subscriptionJsonObject.has("user_subscribed_status1")) {
									subscription.setUserSubscribedStatus1(subscriptionJsonObject
											.getString("user_subscribed_status1"));
								}

								if (subscriptionJsonObject.has("start_date")) {
									subscription.setStartDate(subscriptionJsonObject.getString("start_date"));
								}

								if (subscriptionJsonObject.has("end_date")) {
									subscription.setEndDate(subscriptionJsonObject.getString("end_date"));
								}
								list_subscription.add(subscription);
							}
						}
						// Subscriptions are inserted as one batch, and only when the array is
						// non-empty.
						coffee.getMySQLiteHelper(mContext).insertSubscriptions(list_subscription);
					}
				}

				if (Json.has("document")) {
					List<Document> list_docs = new ArrayList<Document>();
					JSONArray array_docs = Json.getJSONArray("document");
					if (array_docs != null && array_docs.length() > 0) {
						for (int i = 0; i < array_docs.length(); i++) {
							JSONObject docJsonObject = array_docs.getJSONObject(i);
							if (docJsonObject != null) {
								Document document = new Document();
								if (docJsonObject.has("document_id")) {
									document.setId(docJsonObject.getString("document_id"));
								}
								if (docJsonObject.has("title")) {
									document.setTitle(docJsonObject.getString("title"));
								}
								if (docJsonObject.has("content")) {
									document.setContent(docJsonObject.getString("content"));
								}
								list_docs.add(document);
							}
						}
						coffee.getMySQLiteHelper(mContext).insertDocs(list_docs);
					}
				}

				// a failure anywhere in the payment methods only skips the rest of this section
				if (Json.has("payment_methods")) {
					try {
						List<PaymentMethod> list_paymet_methods = new ArrayList<PaymentMethod>();
						JSONArray payment_methodsArray = Json.getJSONArray("payment_methods");
						if (payment_methodsArray != null && payment_methodsArray.length() > 0) {
							for (int i = 0; i < payment_methodsArray.length(); i++) {
								JSONObject payment_methodJsonObject = payment_methodsArray.getJSONObject(i);
								if (payment_methodJsonObject != null) {
									PaymentMethod paymentMethod = new PaymentMethod();
									if (payment_methodJsonObject.has("payment_id")) {
										paymentMethod.setId(payment_methodJsonObject.getString("payment_id"));
									}
									if (payment_methodJsonObject.has("title")) {
										paymentMethod.setTitle(payment_methodJsonObject.getString("title"));
									}
									
									// The match ignores case, and the title is replaced by the
									// string resource before the method is stored.
									if (paymentMethod.getTitle()!=null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")) {
										paymentMethod.setTitle(mContext.getString(R.string.lontraek));
									}
									
									// A method without "secret" gets an empty merchant id and key.
									// When a "secret" object lacks either key, that field is left
									// as the new PaymentMethod holds it.
									if (!payment_methodJsonObject.has("secret")) {
										paymentMethod.setMerchantId("");
										paymentMethod.setSecretKey("");
									} else {
										JSONObject secretObject = payment_methodJsonObject.getJSONObject("secret");
										if (secretObject != null) {
											if (secretObject.has("vMerchantId")) {
												paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
											}
											if (secretObject.has("vSecretKey")) {
												paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
											}
										}
									}
									
									// When mContext is non-null, the loop over stored methods
									// below resets these flags. The values set here therefore last
									// only when mContext is null.
									if (payment_methodJsonObject.has("user_info")) {
										JSONObject uSerJsonObject= payment_methodJsonObject.optJSONObject("user_info");
										if(uSerJsonObject!=null){
											coffee.setUserDepartmentPaymentMethodAllowed(""+uSerJsonObject.optString("is_company_payment")+"");
											coffee.setUserCreditCardPaymentMethodAllowed(""+uSerJsonObject.optString("is_card_payment"));
											
											if(mContext!=null)
											{
												Profile storedUserInfo = LocalStorage.getInstance(mContext).getUserInfo();
												if (storedUserInfo!=null) {
													storedUserInfo.setDepartmentPaymentAllowed(""+uSerJsonObject.optString("is_company_payment")+"");
													storedUserInfo.setCreditCardPaymentAllowed(""+uSerJsonObject.optString("is_card_payment"));
												}
											}
										}
									}
									
									// Methods without an id are neither stored nor seen by the
									// flag loop below.
									if (!TextUtils.isEmpty(paymentMethod.getId())) {
										list_paymet_methods.add(paymentMethod);
										coffee.getMySQLiteHelper(mContext).insertPaymentMethod(paymentMethod);
									}
								}
							}
							
							
							// This runs only when the payment_methods array is non-empty; an empty
							// array leaves both payment flags as they were. Here both flags are
							// reset to "No" and set back to "Yes" from the titles of the stored
							// methods. This replaces any values taken from a method's "user_info"
							// object above.
							if (mContext!=null) {
								
								Profile userInfo= LocalStorage.getInstance(mContext).getUserInfo();
								coffee.setUserCreditCardPaymentMethodAllowed("No");
								coffee.setUserDepartmentPaymentMethodAllowed("No");
								
								userInfo.setCreditCardPaymentAllowed("No");
								userInfo.setDepartmentPaymentAllowed("No");
								
							
							for (int i = 0; i < list_paymet_methods.size(); i++) {
								
								
								PaymentMethod p = list_paymet_methods.get(i);
								  // Titles are compared ignoring case, after the salary rename
								  // above. For example, methods titled "ePay" and "Invoice" give
								  // card "Yes" and department "No".
								  if (p.getTitle()!=null && p.getTitle().equalsIgnoreCase("ePay")) {
									 
									  coffee.setUserCreditCardPaymentMethodAllowed("Yes");
									  userInfo.setCreditCardPaymentAllowed("Yes");
								}
								  
								  else if (p.getTitle()!=null && p.getTitle().equalsIgnoreCase("Company Payment")) {
									 
									  coffee.setUserDepartmentPaymentMethodAllowed("Yes");
									  userInfo.setDepartmentPaymentAllowed("Yes");
								}  
								
								  
							
							}
							
							} 
							
						}
					} catch (Exception e) {
						// The exception is only printed, and parsing goes on with the orders.
						e.printStackTrace();
					}
				}

				if (Json.has("order")) {
					List<OrderHistory> list_orders = new ArrayList<OrderHistory>();
					JSONArray orderJsonArray = Json.getJSONArray("order");
					if (orderJsonArray != null && orderJsonArray.length() > 0) {
						for (int i = 0; i < orderJsonArray.length(); i++) {
							JSONObject orderJsonObject = orderJsonArray.getJSONObject(i);
							if (orderJsonObject != null) {
								OrderHistory order = new OrderHistory();
								if (orderJsonObject.has("iOrderId")) {
									order.setOrderId(orderJsonObject.getString("iOrderId"));
								}
								if (orderJsonObject.has("iUserId")) {
									order.setUserId(orderJsonObject.getString("iUserId"));
								}
								if (orderJsonObject.has("iLocationIds")) {
									order.setLocationId(orderJsonObject.getString("iLocationIds"));
								}
								if (orderJsonObject.has("dOrderedDate")) {
									order.setOrderDate2(orderJsonObject.getString("dOrderedDate"));
								}
								if (orderJsonObject.has("fTotalAmount")) {
									order.setTotalAmount(orderJsonObject.getString("fTotalAmount"));
								}
								if (orderJsonObject.has("fTotalVat")) {
									order.setTotalVat(orderJsonObject.getString("fTotalVat"));
								}
								if (orderJsonObject.has("vComment")) {
									order.setComment(orderJsonObject.getString("vComment"));
								}
								if (orderJsonObject.has("iCustomerMeetingFlag")) {
									order.setCustomerMeetingFalg(orderJsonObject.getString("iCustomerMeetingFlag"));
								}
								if (orderJsonObject.has("vPaymentMethod")) {
									order.setPaymentMethod(orderJsonObject.getString("vPaymentMethod"));
								}
								if (orderJsonObject.has("vTransactionID")) {
									order.setTransactionId(orderJsonObject.getString("vTransactionID"));
								}
								if (orderJsonObject.has("iAreaId")) {
									order.setAreaId(orderJsonObject.getString("iAreaId"));
								}
								if (orderJsonObject.has("vArea")) {
									order.setArea(orderJsonObject.getString("vArea"));
								}
								if (orderJsonObject.has("vLocation")) {
									order.setLocation(orderJsonObject.getString("vLocation"));
								}
								if (orderJsonObject.has("vGatewayOrderCode")) {
									order.setGatewayOrderCode(orderJsonObject.getString("vGatewayOrderCode"));
								}
								if (orderJsonObject.has("eType")) {
									order.setType(orderJsonObject.getString("eType"));
								}
								if (orderJsonObject.has("vSubscriptionId")) {
									order.setSubscriptionId(orderJsonObject.getString("vSubscriptionId"));
								}
								if (orderJsonObject.has("vOrderCode")) {
									order.setOrderCode(orderJsonObject.getString("vOrderCode"));
								}
								if (orderJsonObject.has("vFee")) {
									order.setFee(orderJsonObject.getString("vFee"));
								}
								if (orderJsonObject.has("dtOrderModifiedDate")) {
									order.setOrderModifiedDate(orderJsonObject.getString("dtOrderModifiedDate"));
								}
								
								
								if (orderJsonObject.has("ordered_date")) {
									order.setOrderDate(orderJsonObject.getString("ordered_date"));
								}
								
								// optString yields "" for a missing key, so these six fields are
								// never left unset.
								order.setRoomName(orderJsonObject.optString("room_name"));
								order.setNoOfAttendie(orderJsonObject.optString("iNoOfAttendee"));
								order.setSeatingType(orderJsonObject.optString("eSeating"));
								order.setStartTime(orderJsonObject.optString("vStart"));
								order.setEndTime(orderJsonObject.optString("vEnd"));
								order.setCostCenter(orderJsonObject.optString("cost_center"));
								

								// The order type picks which child array is read. "Product",
								// "Subscription" and "Automat" are matched ignoring case, and each
								// requires its own array key; a missing key throws and aborts the
								// whole parse. Any other type reads car charging data, and only
								// when "order_car_charging" is present.
								if (order.getType().equalsIgnoreCase("Product")) {
									List<OrderedProduct> listOrderedProduct = new ArrayList<OrderedProduct>();
									JSONArray order_products_jsonarray = orderJsonObject.getJSONArray("order_products");
									if (order_products_jsonarray != null && order_products_jsonarray.length() > 0) {
										for (int ii = 0; ii < order_products_jsonarray.length(); ii++) {
											JSONObject order_products_jsonObject = order_products_jsonarray.getJSONObject(ii);
											if (order_products_jsonObject != null) {
												OrderedProduct orderedProduct = new OrderedProduct();
												if (order_products_jsonObject.has("iOrderProductId")) {
													orderedProduct.setOrderProductId(order_products_jsonObject.getString("iOrderProductId"));
												}
												if (order_products_jsonObject.has("iOrderId")) {
													orderedProduct.setOrderId(order_products_jsonObject.getString("iOrderId"));
												}
												if (order_products_jsonObject.has("iLocationIds")) {
													orderedProduct.setLocationId(order_products_jsonObject.getString("iLocationIds"));
												}
												if (order_products_jsonObject.has("vSelectedOptions")) {
													orderedProduct.setSelectedOptions(order_products_jsonObject
															.getString("vSelectedOptions"));
												}
												if (order_products_jsonObject.has("iQuantity")) {
													orderedProduct.setQuantity(order_products_jsonObject.getString("iQuantity"));
												}
												if (order_products_jsonObject.has("eOrderStatus")) {
													orderedProduct.setOrderStatus(order_products_jsonObject
															.getString("eOrderStatus"));
												}
												if (order_products_jsonObject.has("iProductId")) {
													orderedProduct.setProductId(order_products_jsonObject.getString("iProductId"));
												}
												if (order_products_jsonObject.has("iUserId")) {
													orderedProduct.setUserId(order_products_jsonObject.getString("iUserId"));
												}
												if (order_products_jsonObject.has("dDeliveryTime")) {
													orderedProduct.setDeliveryTime(order_products_jsonObject
															.getString("dDeliveryTime"));
												}
												if (order_products_jsonObject.has("fOrderPrice")) {
													orderedProduct.setOrderPrice(order_products_jsonObject
															.getString("fOrderPrice"));
												}
												if (order_products_jsonObject.has("fTotal")) {
													orderedProduct.setTotal(order_products_jsonObject.getString("fTotal"));
												}
												if (order_products_jsonObject.has("fVatOnProdcut")) {
													orderedProduct.setVatPercentage(order_products_jsonObject
															.getString("fVatOnProdcut"));
												}
												if (order_products_jsonObject.has("fVatValue")) {
													orderedProduct.setVatAmount(order_products_jsonObject.getString("fVatValue"));
												}
												if (order_products_jsonObject.has("vProductName")) {
													orderedProduct.setName(order_products_jsonObject.getString("vProductName"));
												}
												if (order_products_jsonObject.has("vSelectedOptionsNames")) {
													orderedProduct.setSelectedOptionsNames(order_products_jsonObject
															.getString("vSelectedOptionsNames"));
												}
												if (order_products_jsonObject.has("vSelectedOptionsPrice")) {
													orderedProduct.setSelectedOptionsPrices(order_products_jsonObject
															.getString("vSelectedOptionsPrice"));
												}
												if (order_products_jsonObject.has("vDescription")) {
													orderedProduct.setDescriptipon(order_products_jsonObject
															.getString("vDescription").trim());
												}
												if (order_products_jsonObject.has("vTag")) {
													orderedProduct.setTag(order_products_jsonObject.getString("vTag"));
												}
												if (order_products_jsonObject.has("vProductBranding")) {
													orderedProduct.setProductBranding(order_products_jsonObject
															.getString("vProductBranding"));
												}
												if (order_products_jsonObject.has("vProductLabeling")) {
													orderedProduct.setProductLabelling(order_products_jsonObject
															.getString("vProductLabeling"));
												}
												if (order_products_jsonObject.has("vCategoryName")) {
													orderedProduct.setCategoryName(order_products_jsonObject
															.getString("vCategoryName"));
												}
												if (order_products_jsonObject.has("iCategoryId")) {
													orderedProduct.setCategoryId(order_products_jsonObject
															.getString("iCategoryId"));
												}
												if (order_products_jsonObject.has("eIsFixedDeliveryTime")) {
													orderedProduct.setIsFixedDeliveryDate(order_products_jsonObject
															.getString("eIsFixedDeliveryTime"));
												}
												if (order_products_jsonObject.has("delivery_time")) {
													orderedProduct.setDeliveryTime2(order_products_jsonObject
															.getString("delivery_time"));
												}

												orderedProduct.setDtShiftOpeningTime(order_products_jsonObject.optString("dtShiftOpeningTime"));
												orderedProduct.setDtShiftCloseTime(order_products_jsonObject.optString("dtShiftCloseTime"));
												
												listOrderedProduct.add(orderedProduct);
											}
										}
										order.setOrderedProducts(listOrderedProduct);
									}
								} else if (order.getType().equalsIgnoreCase("Subscription")) {
									JSONArray orderSubscriptionJSONArray = orderJsonObject.getJSONArray("order_subscription");
									if (orderSubscriptionJSONArray != null && orderSubscriptionJSONArray.length() > 0) {
										for (int ii = 0; ii < orderSubscriptionJSONArray.length(); ii++) {
											JSONObject orderSubscriptionObject = orderSubscriptionJSONArray.getJSONObject(ii);
											if (orderSubscriptionObject != null) {
												OrderSubscription orderSubscription = new OrderSubscription();
												if (orderSubscriptionObject.has("iUserSubscriptionId")) {
													orderSubscription.setUserSubscriptionId(orderSubscriptionObject
															.getString("iUserSubscriptionId"));
												}
												if (orderSubscriptionObject.has("iOrderId")) {
													orderSubscription.setOrderId(orderSubscriptionObject.getString("iOrderId"));
												}
												if (orderSubscriptionObject.has("iSubscriptionId")) {
													orderSubscription.setSubscriptionId(orderSubscriptionObject
															.getString("iSubscriptionId"));
												}
												if (orderSubscriptionObject.has("iUserId")) {
													orderSubscription.setUserId(orderSubscriptionObject.getString("iUserId"));
												}
												if (orderSubscriptionObject.has("start_date")) {
													orderSubscription.setStartDate(orderSubscriptionObject.getString("start_date"));
												}
												if (orderSubscriptionObject.has("end_date")) {
													orderSubscription.setEndDate(orderSubscriptionObject.getString("end_date"));
												}
												if (orderSubscriptionObject.has("dTerminatedDate")) {
													orderSubscription.setTerminateDate(orderSubscriptionObject
															.getString("dTerminatedDate"));
												}
												if (orderSubscriptionObject.has("dBanFor")) {
													orderSubscription.setBanFor(orderSubscriptionObject.getString("dBanFor"));
												}
												if (orderSubscriptionObject.has("iLocationIds")) {
													orderSubscription.setLocationId(orderSubscriptionObject
															.getString("iLocationIds"));
												}
												if (orderSubscriptionObject.has("vLocation")) {
													orderSubscription.setLocation(orderSubscriptionObject.getString("vLocation"));
												}
												if (orderSubscriptionObject.has("vSubscription")) {
													orderSubscription.setSubscription(orderSubscriptionObject
															.getString("vSubscription"));
												}
												if (orderSubscriptionObject.has("vPrice")) {
													orderSubscription.setPrice(orderSubscriptionObject.getString("vPrice"));
												}
												if (orderSubscriptionObject.has("eStatus")) {
													orderSubscription.setStatus(orderSubscriptionObject.getString("eStatus"));
												}
												if (orderSubscriptionObject.has("vSubscriptionCode")) {
													orderSubscription.setSubscriptionCode(orderSubscriptionObject
															.getString("vSubscriptionCode"));
												}
												// Called once per entry, so with several entries
												// only the last one stays on the order.
												order.setOrderSubscription(orderSubscription);
											}
										}
									}
								}

								else if (order.getType().equalsIgnoreCase("Automat")) {
									JSONArray automaterOrderJSONArray = orderJsonObject.getJSONArray("order_automater");
									if (automaterOrderJSONArray != null && automaterOrderJSONArray.length() > 0) {
										for (int ii = 0; ii < automaterOrderJSONArray.length(); ii++) {
											JSONObject automaterOrderObject = automaterOrderJSONArray.getJSONObject(ii);
											if (automaterOrderObject != null) {
												OrderAutomater orderAutomater = new OrderAutomater();
												if (automaterOrderObject.has("iAutomaterId")) {
													orderAutomater.setAutomaterId(automaterOrderObject.getString("iAutomaterId"));
												}
												if (automaterOrderObject.has("vDeviceName")) {
													orderAutomater.setDeviceName(automaterOrderObject.getString("vDeviceName"));
												}
												if (automaterOrderObject.has("vStatus")) {
													orderAutomater.setStatus(automaterOrderObject.getString("vStatus"));
												}
												if (automaterOrderObject.has("vAddress")) {
													orderAutomater.setAddress(automaterOrderObject.getString("vAddress"));
												}
												if (automaterOrderObject.has("iLocationId")) {
													orderAutomater.setLocationId(automaterOrderObject.getString("iLocationId"));
												}
												if (automaterOrderObject.has("iUserId")) {
													orderAutomater.setUserId(automaterOrderObject.getString("iUserId"));
												}
												if (automaterOrderObject.has("dPaymentDate")) {
													orderAutomater.setPaymentDate(automaterOrderObject.getString("dPaymentDate"));
												}
												if (automaterOrderObject.has("iOrderId")) {
													orderAutomater.setOrderId(automaterOrderObject.getString("iOrderId"));
												}
												if (automaterOrderObject.has("fPrice")) {
													orderAutomater.setPrice(automaterOrderObject.getString("fPrice"));
												}
												if (automaterOrderObject.has("vTitle")) {
													orderAutomater.setTitle(automaterOrderObject.getString("vTitle"));
												}
												// Only the last entry of the array stays on the
												// order.
												order.setOrderAutomater(orderAutomater);
											}
										}
									}
								} else if (orderJsonObject.has("order_car_charging")) {
									JSONArray carChargingOrderJSONArray = orderJsonObject.getJSONArray("order_car_charging");
									if (carChargingOrderJSONArray != null && carChargingOrderJSONArray.length() > 0) {
										for (int ii = 0; ii < carChargingOrderJSONArray.length(); ii++) {
											OrderCarCharging orderCarCharging = new OrderCarCharging();
											JSONObject carChargingOrderObject = carChargingOrderJSONArray.getJSONObject(ii);
											if (carChargingOrderObject != null) {
												if (carChargingOrderObject.has("iCarChargingId")) {
													orderCarCharging.setCarCHargingId(carChargingOrderObject
															.getString("iCarChargingId"));
												}
												if (carChargingOrderObject.has("iOrderId")) {
													orderCarCharging.setOrderId(carChargingOrderObject.getString("iOrderId"));
												}
												if (carChargingOrderObject.has("iUserId")) {
													orderCarCharging.setUserId(carChargingOrderObject.getString("iUserId"));
												}
												if (carChargingOrderObject.has("vChargerName")) {
													orderCarCharging.setChargerName(carChargingOrderObject
															.getString("vChargerName"));
												}
												if (carChargingOrderObject.has("dtStartTime")) {
													orderCarCharging.setChargingStartTime(carChargingOrderObject
															.getString("dtStartTime"));
												}
												if (carChargingOrderObject.has("dtEndTime")) {
													orderCarCharging.setChargingEndTime(carChargingOrderObject
															.getString("dtEndTime"));
												}
												if (carChargingOrderObject.has("fDuration")) {
													orderCarCharging.setChargingDuration(carChargingOrderObject
															.getString("fDuration"));
												}
												if (carChargingOrderObject.has("fUsedKW")) {
													orderCarCharging.setUsedKW(carChargingOrderObject.getString("fUsedKW"));
												}
												if (carChargingOrderObject.has("fUnitPrice")) {
													orderCarCharging.setUnitPrice(carChargingOrderObject.getString("fUnitPrice"));
												}
												if (carChargingOrderObject.has("fTotalPrice")) {
													orderCarCharging.setTotalPrice(carChargingOrderObject.getString("fTotalPrice"));
												}
												if (carChargingOrderObject.has("vHouse")) {
													orderCarCharging.setChargingHouse(carChargingOrderObject.getString("vHouse"));
												}
												if (carChargingOrderObject.has("vStreet")) {
													orderCarCharging.setChargingStreet(carChargingOrderObject.getString("vStreet"));
												}
												if (carChargingOrderObject.has("vPostcod")) {
													orderCarCharging.setChargingPostCod(carChargingOrderObject.getString("vPostcod"));
												}
												if (carChargingOrderObject.has("vLatitude")) {
													orderCarCharging.setLatitude(carChargingOrderObject.getString("vLatitude"));
												}
												if (carChargingOrderObject.has("vLongitude")) {
													orderCarCharging.setLongitude(carChargingOrderObject.getString("vLongitude"));
												}
												if (carChargingOrderObject.has("vCity")) {
													orderCarCharging.setChargingCity(carChargingOrderObject.getString("vCity"));
												}
												if (carChargingOrderObject.has("vSocketCode")) {
													orderCarCharging.setSocketCode(carChargingOrderObject
															.getString("vSocketCode"));
												}
												if (carChargingOrderObject.has("iSocketNumber")) {
													orderCarCharging.setSocketNumber(carChargingOrderObject
															.getString("iSocketNumber"));
												}
												if (carChargingOrderObject.has("vVoltage")) {
													orderCarCharging.setVoltage(carChargingOrderObject.getString("vVoltage"));
												}
												if (carChargingOrderObject.has("vModel")) {
													orderCarCharging.setModel(carChargingOrderObject.getString("vModel"));
												}

												if (carChargingOrderObject.has("dtAddedDateTime")) {
													orderCarCharging.setAddedDateTime(carChargingOrderObject
															.getString("dtAddedDateTime"));
												}
												if (carChargingOrderObject.has("dModifiedDate")) {
													orderCarCharging.setModifiedDateTime(carChargingOrderObject
															.getString("dModifiedDate"));
												}
												
												if (carChargingOrderObject.has("vCurrent")) {
													orderCarCharging.setCurrent(carChargingOrderObject
															.getString("vCurrent"));
												}
												if (carChargingOrderObject.has("vAmperage")) {
													orderCarCharging.setAmperage(carChargingOrderObject
															.getString("vAmperage"));
												}

												// Only the last entry of the array stays on the
												// order.
												order.setOrderCarCharging(orderCarCharging);
											}
										}
									}
								}
								// Every order is stored on its own as soon as it is built,
								// whatever its type.
								list_orders.add(order);
								coffee.getMySQLiteHelper(mContext).insertOrder(order); 
							}
						}
					}
				}

				
				if (Json.has("locationarea")) {
					JSONArray array_locationarea = Json.getJSONArray("locationarea");
					if (array_locationarea != null && array_locationarea.length() > 0) {
						for (int i = 0; i < array_locationarea.length(); i++) {
							LocationArea locationArea = new LocationArea();
							JSONObject locationAreaJsonObject = array_locationarea.getJSONObject(i);
							if (locationAreaJsonObject != null) {
								if (locationAreaJsonObject.has("iLocationAreaId")) {
									locationArea.setLocationAreaId(locationAreaJsonObject.getString("iLocationAreaId"));
								}
								if (locationAreaJsonObject.has("iLocationId")) {
									locationArea.setLocationId(locationAreaJsonObject.getString("iLocationId"));
								}
								if (locationAreaJsonObject.has("iAreaId")) {
									locationArea.setAreaId(locationAreaJsonObject.getString("iAreaId"));
								}
								if (locationAreaJsonObject.has("iAdminId")) {
									locationArea.setAdminId(locationAreaJsonObject.getString("iAdminId"));
								}
								if (locationAreaJsonObject.has("vPostCode")) {
									locationArea.setPostCode(locationAreaJsonObject.getString("vPostCode"));
								}
								if (locationAreaJsonObject.has("vTown")) {
									locationArea.setTown(locationAreaJsonObject.getString("vTown"));
								}
								if (locationAreaJsonObject.has("vCountry")) {
									locationArea.setCountry(locationAreaJsonObject.getString("vCountry"));
								}
								if (locationAreaJsonObject.has("vPhone")) {
									locationArea.setPhone(locationAreaJsonObject.getString("vPhone"));
								}
								if (locationAreaJsonObject.has("vLatitude")) {
									locationArea.setLatitude(locationAreaJsonObject.getString("vLatitude"));
								}
								if (locationAreaJsonObject.has("vLongitude")) {
									locationArea.setLongitude(locationAreaJsonObject.getString("vLongitude"));
								}
								if (locationAreaJsonObject.has("vAltitude")) {
									locationArea.setAltitude(locationAreaJsonObject.getString("vAltitude"));
								}
								if (locationAreaJsonObject.has("iAreaAdminId")) {
									locationArea.setAreaAdminId(locationAreaJsonObject.getString("iAreaAdminId"));
								}
								if (locationAreaJsonObject.has("eStatus")) {
									locationArea.setStatus(locationAreaJsonObject.getString("eStatus"));
								}
								if (locationAreaJsonObject.has("dtUpdatedDate")) {
									locationArea.setUpdatedDate(locationAreaJsonObject.getString("dtUpdatedDate"));
								}
								if (locationAreaJsonObject.has("vArea")) {
									locationArea.setArea(locationAreaJsonObject.getString("vArea"));
								}
								
								if (locationAreaJsonObject.has("area_status")) {
									locationArea.setAreaStatus(locationAreaJsonObject.getString("area_status"));
								}
								// Location areas are inserted one at a time as they are read.
								coffee.getMySQLiteHelper(mContext).insertLocationArea(locationArea);
							}
						}
					}
				}

				
				// The sync times are written only after every section above has parsed without an
				// exception. A failure anywhere earlier leaves the old values in place, while rows
				// already inserted before the failure stay in the database. A missing "sync_time"
				// key also throws here and turns the result into an empty string.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = pref.edit();
				String sync_time = Json.getString("sync_time");

				// All seven keys get the same server time, so every per-section sync restarts from
				// this one point.
				editor.putString("total_sync_time", sync_time);
				editor.putString("order_history_sync_time", sync_time);
				editor.putString("subscriptions_sync_time", sync_time);
				editor.putString("notification_sync_time", sync_time);
				editor.putString("profile_sync_time", sync_time);
				editor.putString("category_sync_time", sync_time);
				editor.putString("product_listing_sync_time", sync_time);
				// commit writes synchronously, and its boolean result is ignored.
				editor.commit();
				// Runs only after the tables and the preferences above are written.
				coffee.initializeCoffee(mContext);
		} catch (Exception e) {
			// Any exception, including a missing required key, makes the caller see "", even when
			// some tables were already written.
			result = "";
			e.printStackTrace();
		}
	}
	return result;
}

}
