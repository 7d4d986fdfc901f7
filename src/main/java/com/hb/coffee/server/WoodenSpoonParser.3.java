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
 * Turns the server's sync JSON into model objects and stores them locally.
 */
public class WoodenSpoonParser {

	/**
	 * Parses one sync response and writes its sections into the local SQLite store, the profile
	 * storage, the shared preferences and the app object. On success it returns the value produced
	 * by WSUtils.get. When that value is empty or null it is returned as it is. A non-array
	 * string, or a failure after the first element is read, returns an empty string.
	 */
	public static String syncDataParsing(Coffee app, String result, Activity context, boolean isEnviromentChanged) {
		String deleteSQLiteResponse = "";
		// Everything below works on the value returned by WSUtils.get, and that same value is what
		// a successful call returns.
		result = WSUtils.get(result);
		if(!TextUtils.isEmpty(result)){
			try{
				JSONArray responseArray = new JSONArray(result);
				// An empty array is returned unchanged, with nothing stored and no sync times
				// updated.
				if(responseArray.length() <= 0){
					return result;
				}
				// Only the first element is read, and any further elements are ignored.
				JSONObject response = responseArray.getJSONObject(0);
				// Any exception from here on stops all remaining sections. Rows already written
				// stay in the database, the sync times below are not saved, and the method returns
				// an empty string because deleteSQLiteResponse is still empty.
				try {
					if(response.has("user_info")){
						// This flag is cleared only when the response carries user_info.
						app.setLastSelectedLocationAvailable(false);
						// Only the first object of the user_info array is used.
						JSONObject user_info_object = response.getJSONArray("user_info").getJSONObject(0);
						if (user_info_object != null) {
							Profile profile = new Profile();
							if (user_info_object.has("iLocationId")){
								profile.setLocationId(URLDecoder.decode(user_info_object.getString("iLocationId"), "UTF-8"));
							}
							if (user_info_object.has("vSalaryNumber")){
								profile.setSalaryNumber(URLDecoder.decode(user_info_object.getString("vSalaryNumber"), "UTF-8"));
							}
							if (user_info_object.has("vUserName")){
								profile.setUserName(URLDecoder.decode(user_info_object.getString("vUserName"), "UTF-8"));
							}
							if (user_info_object.has("vInitial")){
								profile.setInitials(URLDecoder.decode(user_info_object.getString("vInitial"), "UTF-8"));
							}
							if (user_info_object.has("vName")){
								profile.setName(URLDecoder.decode(user_info_object.getString("vName"), "UTF-8"));
							}
							if (user_info_object.has("vJobTitle")){
								profile.setJobTitle(URLDecoder.decode(user_info_object.getString("vJobTitle"), "UTF-8"));
							}
							if (user_info_object.has("vEmail")){
								profile.setEmail(URLDecoder.decode(user_info_object.getString("vEmail"), "UTF-8"));
							}
							if (user_info_object.has("vMobile")){
								profile.setMobile(URLDecoder.decode(user_info_object.getString("vMobile"), "UTF-8"));
							}
							if (user_info_object.has("vDepartment")){
								profile.setDepartment(URLDecoder.decode(user_info_object.getString("vDepartment"), "UTF-8"));
							}
							if (user_info_object.has("vCompany")){
								profile.setCompany(URLDecoder.decode(user_info_object.getString("vCompany"), "UTF-8"));
							}

							// The password is stored as received, without URL decoding, whereas
							// the other profile fields are decoded. Decoding would turn '+' into a
							// space and "%xx" sequences into characters.
							if (user_info_object.has("vPassword")){
								profile.setPassword(user_info_object.getString("vPassword"));
							}
							if (user_info_object.has("iUserId")){
								profile.setUserId(URLDecoder.decode(user_info_object.getString("iUserId"), "UTF-8"));
							}	
							if (user_info_object.has("tSubscription")){
								profile.setSubscription(URLDecoder.decode(user_info_object.getString("tSubscription"), "UTF-8"));
								// parseStoredCardList receives the raw value, not the URL-decoded
								// one stored on the profile.
								parseStoredCardList(app, user_info_object.getString("tSubscription"));
							}	
							if (user_info_object.has("iUnreadPushNotificationCount")){
								profile.setUnreadNotificationCount(URLDecoder.decode(user_info_object.getString("iUnreadPushNotificationCount"), "UTF-8"));
							}	
							if (user_info_object.has("iCompanyId")){
								profile.setCompanyId(URLDecoder.decode(user_info_object.getString("iCompanyId"), "UTF-8"));
							}
							if (user_info_object.has("vAddress")){
								profile.setAddress(URLDecoder.decode(user_info_object.getString("vAddress"), "UTF-8"));
							}
							// The same decoded value goes to both the profile and the app object.
							// The payment section further down may overwrite both.
							if (user_info_object.has("is_company_payment")){
								profile.setDepartmentPaymentAllowed(URLDecoder.decode(user_info_object.getString("is_company_payment"), 
										"UTF-8"));
								app.setUserDepartmentPaymentMethodAllowed(URLDecoder.decode(user_info_object.getString("is_company_payment"), "UTF-8"));
							}

							if (user_info_object.has("is_card_payment")) {
								profile.setCreditCardPaymentAllowed(URLDecoder.decode(user_info_object.getString("is_card_payment"), 
										"UTF-8"));
								app.setUserCreditCardPaymentMethodAllowed(URLDecoder.decode(user_info_object.getString("is_card_payment"), "UTF-8"));

							}

							if (user_info_object.has("app_version")){
								app.setServerAppVersion(URLDecoder.decode(user_info_object.getString("app_version"), "UTF-8"));
							}
							if (user_info_object.has("app_download_url")){
								// The suffix is appended directly with no separator, so the server
								// value must already end where "android.html" can follow.
								app.setServerAppURL(user_info_object.getString("app_download_url") + "android.html");
							}

							if (user_info_object.has("car_charging_username")) {
								app.setCarChargingUserName(user_info_object.getString("car_charging_username"));
							}
							if (user_info_object.has("car_charging_password")) {
								app.setCarChargingPassword(user_info_object.getString("car_charging_password"));
							}
							if (user_info_object.has("is_login_expired")) {
								String isLoginExpiredString = user_info_object.getString("is_login_expired");
								// Only "1" marks the session expired. Any other value, including
								// "true", clears the flag.
								app.setLoginSessionExpired(isLoginExpiredString.equalsIgnoreCase("1"));
							}
							// Fields absent from user_info keep whatever Profile starts with.
							LocalStorage.getInstance(context).insertUserInfo(profile);
						}
					}
					
					// parsing ble info
					
					if(response.has("bluetooth_device_info")){
						// optJSONArray returns null when the value is not an array, so a wrong
						// type is skipped instead of throwing.
						JSONArray bleInfoObjectArray = response.optJSONArray("bluetooth_device_info");
						// The file and the static RSSI flag are updated only for a non-empty
						// array. An empty array leaves both as they were.
						if(bleInfoObjectArray != null && bleInfoObjectArray.length() > 0){
							CommonUtil.writeToFile(bleInfoObjectArray.toString(), context);
							Coffee.specificDeviceRSSI = CommonUtil.isSpecificDeviceForBLE_RSSI(context, Build.MANUFACTURER, Build.MODEL);
							Log.e("SyncDataParsing: ", "specificDeviceRSSI: " + Coffee.specificDeviceRSSI);
						}
					}
					
					// getInt throws when "success" is missing, which skips everything below. Only
					// the sections nested in this block depend on success being 1. Subscriptions,
					// documents, payment methods, orders, location areas and the sync times are
					// handled whatever the value is.
					if(response.getInt("success") == 1){
						// Deletions are skipped when the environment has changed. Any missing
						// vTableName or iDeletedRecordId makes getString throw and abandons the
						// sync.
						if (response.has("deleted_records") && !isEnviromentChanged) {
							JSONArray jsonArray = response.getJSONArray("deleted_records");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								app.getMySQLiteHelper(context).deleteRecord(temp.getString("vTableName"), temp.getString("iDeletedRecordId"));
							}
						}
						// The key is read with this exact spelling, so renaming it here stops
						// notifications from being parsed.
						if(response.has("notificarion_list")){
							JSONArray jsonArray = response.getJSONArray("notificarion_list");
							if(jsonArray != null && jsonArray.length() > 0){
								List<PushNotification> notificationList = new ArrayList<PushNotification>();
								for (int i = 0; i < jsonArray.length(); i++) {
									PushNotification pushNotification = new PushNotification();
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {

										if(jsonObject.has("iPushnotificationId")){
											pushNotification.setId(jsonObject.getString("iPushnotificationId"));
										}
										if(jsonObject.has("iUserId")){
											pushNotification.setUserId(jsonObject.getString("iUserId"));
										}
										if(jsonObject.has("vMessage")){
											pushNotification.setMessage(jsonObject.getString("vMessage"));
										}
										if(jsonObject.has("vOrderCode")){
											pushNotification.setOrderCode(jsonObject.getString("vOrderCode"));
										}
										if(jsonObject.has("eRead")){
											pushNotification.setRead(jsonObject.getString("eRead"));
										}
										if(jsonObject.has("tData")){
											// The regex "\\\\" matches one literal backslash, and
											// every backslash is removed. For example, {\"a\":1}
											// becomes {"a":1}.
											pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\", ""));
										}

										if(jsonObject.has("dtDateTime")){
											pushNotification.setDateTime(jsonObject.getString("dtDateTime"));
										}
										if(jsonObject.has("vType")){
											pushNotification.setType(jsonObject.getString("vType"));
										}
										if(jsonObject.has("iLocationIds")){
											pushNotification.setLocationId(jsonObject.getString("iLocationIds"));
										}
										if(jsonObject.has("iOrderProductId")){
											pushNotification.setOrderProductId(jsonObject.getString("iOrderProductId"));
										}
										if(jsonObject.has("time_ago")){
											pushNotification.setTimeAgo(jsonObject.getString("time_ago"));
										}

										// A notification is stored only when it has a non-empty
										// details array. Without details it is neither added to
										// the list nor inserted.
										if(jsonObject.has("details")){
											pushNotification.setDetails(jsonObject.getJSONArray("details").toString());

											List<PushNotificationProduct> productList = new ArrayList<PushNotificationProduct>();
											JSONArray detailsJsonArray = jsonObject.getJSONArray("details");
											if(detailsJsonArray != null && detailsJsonArray.length() > 0){
												for (int j = 0; j < detailsJsonArray.length(); j++) {
													JSONObject detailsJSONObject = detailsJsonArray.getJSONObject(j);
													if (detailsJSONObject != null) {
														PushNotificationProduct product = new PushNotificationProduct();

														if (detailsJSONObject.has("iProductId")) {
															product.setId(detailsJSONObject.getString("iProductId"));
														}
														if (detailsJSONObject.has("vProductName")){
															product.setName(detailsJSONObject.getString("vProductName"));
														}
														if (detailsJSONObject.has("iQuantity")) {
															product.setQuantity(detailsJSONObject.getString("iQuantity"));
														}
														if (detailsJSONObject.has("eOrderStatus")){
															product.setOrderStatus(detailsJSONObject.getString("eOrderStatus"));
														}
														if (detailsJSONObject.has("vArea")){
															product.setArea(detailsJSONObject.getString("vArea"));
														}
														if (detailsJSONObject.has("iAreaId")){
															product.setAreaId(detailsJSONObject.getString("iAreaId"));
														}
														if (detailsJSONObject.has("vOrderCode")) {
															product.setOrderCode(detailsJSONObject.getString("vOrderCode"));
														}
														productList.add(product);
													}
												}
												pushNotification.setProducts(productList);
												notificationList.add(pushNotification);
												// Notifications are inserted one at a time, inside
												// the details check.
												app.getMySQLiteHelper(context).insertNotification(pushNotification);
										}
										}
									}
								}
							}
						}
						// Locations are inserted as one batch, and only when the array is
						// non-empty.
						if (response.has("location_list")) {
							List<Location> locationList = new ArrayList<Location>();
							JSONArray locationJsonArray = response.getJSONArray("location_list");
							if(locationJsonArray != null && locationJsonArray.length() > 0){
								for (int i = 0; i < locationJsonArray.length(); i++) {
									JSONObject jsonObject = locationJsonArray.getJSONObject(i);
									if (jsonObject != null) {
										Location location = new Location();

										if (jsonObject.has("iLocationIds")){
											location.setId(jsonObject.getString("iLocationIds"));
										}

										if (jsonObject.has("vLocation")){
											location.setLocation(jsonObject.getString("vLocation"));
										}

										if (jsonObject.has("vPhoneNo")){
											location.setMobile(jsonObject.getString("vPhoneNo"));
										}

										if (jsonObject.has("iPostalCode")){
											location.setPostalCode(jsonObject.getString("iPostalCode"));
										}

										if (jsonObject.has("iCountryId")){
											location.setCountry(jsonObject.getString("iCountryId"));
										}

										if (jsonObject.has("iStateId")){
											location.setState(jsonObject.getString("iStateId"));
										}

										if (jsonObject.has("iCityId")){
											location.setCity(jsonObject.getString("iCityId"));
										}

										if (jsonObject.has("vStreetName")){
											location.setStreetName(jsonObject.getString("vStreetName"));
										}

										if (jsonObject.has("iAdminId")){
											location.setAdminId(jsonObject.getString("iAdminId"));
										}

										if (jsonObject.has("fLongitude")){
											location.setLongitude(jsonObject.getString("fLongitude"));
										}

										if (jsonObject.has("fLatitude")){
											location.setLatitude(jsonObject.getString("fLatitude"));
										}

										if (jsonObject.has("fAltitude")){
											location.setAltitude(jsonObject.getString("fAltitude"));
										}

										if (jsonObject.has("eStatus")){
											location.setStatus(jsonObject.getString("eStatus"));
										}

										if (jsonObject.has("distance")){
											location.setDistance(jsonObject.getString("distance"));
										}

										locationList.add(location);
									}
								}
								app.getMySQLiteHelper(context).insertLocations(locationList);
							}
						}
						if (response.has("user_favourite_products")) {
							List<UserFavorite> favoriteList = new ArrayList<UserFavorite>();
							JSONArray jsonArray = response.getJSONArray("user_favourite_products");
							if(jsonArray != null && jsonArray.length() > 0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										UserFavorite favorite = new UserFavorite();

										if (jsonObject.has("iFavouriteId")){
											favorite.setFavoriteId(jsonObject.getString("iFavouriteId"));	
										}

										if (jsonObject.has("iUserId")){
											favorite.setUserId(jsonObject.getString("iUserId"));
										}

										if (jsonObject.has("iProductId")){
											favorite.setProductId(jsonObject.getString("iProductId"));
										}
										if (jsonObject.has("vSelectedOptions")){
											favorite.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
										}
										favoriteList.add(favorite);
										// Favorites are inserted one by one as they are parsed.
										// favoriteList is only collected.
										app.getMySQLiteHelper(context).insertUserFavorite(favorite);
									}
								}	
							}
						}
						if (response.has("all_area")) {
							List<Area> areaList = new ArrayList<Area>();
							JSONArray areaJsonArray = response.getJSONArray("all_area");
							if (areaJsonArray != null && areaJsonArray.length() > 0) {
								for (int i = 0; i < areaJsonArray.length(); i++) {
									JSONObject areaJsonObject = areaJsonArray.getJSONObject(i);
									if (areaJsonObject != null) {
										Area area = new Area();
										
										if (areaJsonObject.has("area_id")) {
											area.setId(areaJsonObject.getString("area_id"));
										}

										if (areaJsonObject.has("area_name")) {
											area.setName(areaJsonObject.getString("area_name"));
										}

										// This list reads its status from "area_status", while the
										// "area" list below reads it from "status".
										if (areaJsonObject.has("area_status")) {
											area.setStatus(areaJsonObject.getString("area_status"));
										}

										if (areaJsonObject.has("area_image")) {
											area.setImageURL(areaJsonObject.getString("area_image"));
										}

										areaList.add(area);
									}
								}
								// This batch is written only for a non-empty all_area array.
								app.getMySQLiteHelper(context).insertAreas(areaList);
							}
						}
						if(response.has("area")) {
							List<Area> areaList = new ArrayList<Area>();
							JSONArray areaJsonArray = response.getJSONArray("area");
							if (areaJsonArray != null && areaJsonArray.length() > 0) {
								for (int i = 0; i < areaJsonArray.length(); i++) {
									JSONObject areaJsonObject = areaJsonArray.getJSONObject(i);
									if (areaJsonObject != null) {
										Area area = new Area();
										
										if (areaJsonObject.has("area_id")) {
											area.setId(areaJsonObject.getString("area_id"));
										}

										if (areaJsonObject.has("area_name")) {
											area.setName(areaJsonObject.getString("area_name"));
										}

										// Here the status key is "status", unlike "area_status" in
										// all_area.
										if (areaJsonObject.has("status")) {
											area.setStatus(areaJsonObject.getString("status"));
										}

										if (areaJsonObject.has("area_image")) {
											area.setImageURL(areaJsonObject.getString("area_image"));
										}
										if (areaJsonObject.has("pickup_time")) {
											JSONArray pickUpTimeJsonArray = areaJsonObject.getJSONArray("pickup_time");
											List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
											if (pickUpTimeJsonArray != null && pickUpTimeJsonArray.length() > 0) {
												for (int j = 0; j < pickUpTimeJsonArray.length(); j++) {
													JSONObject pickUpTimeJsonObject = pickUpTimeJsonArray.getJSONObject(j);
													if (pickUpTimeJsonObject != null) {
														PickUpTime pickUpTime = new PickUpTime();

														if (pickUpTimeJsonObject.has("iDaysAhead")) {
															pickUpTime.setiDaysAhead(pickUpTimeJsonObject.getString("iDaysAhead"));
														}
														if (pickUpTimeJsonObject.has("iDelay")) {
															pickUpTime.setDelay(pickUpTimeJsonObject.getString("iDelay"));
														}
														if (pickUpTimeJsonObject.has("iPickupTimingsId")) {
															pickUpTime.setPickupTimingsId(pickUpTimeJsonObject.getString("iPickupTimingsId"));
														}
														if (pickUpTimeJsonObject.has("iPickUpTimeId")) {
															pickUpTime.setPickUpTimeId(pickUpTimeJsonObject.getString("iPickUpTimeId"));
														}
														if (pickUpTimeJsonObject.has("tOpeningTime")) {
															pickUpTime.setOpeningTime(pickUpTimeJsonObject.getString("tOpeningTime"));
														}
														if (pickUpTimeJsonObject.has("tCloseTime")) {
															pickUpTime.setCloseTime(pickUpTimeJsonObject.getString("tCloseTime"));
														}

														if (pickUpTimeJsonObject.has("tSlot")) {
															pickUpTime.setSlot(pickUpTimeJsonObject.getString("tSlot"));
														}

														if (pickUpTimeJsonObject.has("iMaxOrder")) {
															pickUpTime.setMaxOrder(pickUpTimeJsonObject.getString("iMaxOrder"));
														}

														if (pickUpTimeJsonObject.has("days")) {
															pickUpTime.setDays(pickUpTimeJsonObject.getString("days"));
														}

														if (pickUpTimeJsonObject.has("not_available_slots")) {
															JSONArray notAvailableTimeSlotJsonArray = pickUpTimeJsonObject.getJSONArray("not_available_slots");
															if (notAvailableTimeSlotJsonArray != null && notAvailableTimeSlotJsonArray.length() > 0) {
																List<TimeSlot> timeSlotList = new ArrayList<TimeSlot>(); 
																for (int k = 0; k < notAvailableTimeSlotJsonArray.length(); k++) {
																	JSONObject timeSlotJsonObject = notAvailableTimeSlotJsonArray.getJSONObject(k);
																	if (timeSlotJsonObject != null) {
																		// A slot is kept only when its placed_order string
																		// equals the pickup time's iMaxOrder string,
																		// ignoring case, so only fully booked slots are
																		// stored. For example, iMaxOrder "5" with
																		// placed_order "5" is kept, while "4" is dropped,
																		// and "05" is dropped too because the values are
																		// compared as text and not as numbers. If a slot has
																		// placed_order but the pickup time lacks iMaxOrder,
																		// getString throws, and the rest of the sync is
																		// abandoned.
																		if (timeSlotJsonObject.has("placed_order") && pickUpTimeJsonObject.getString("iMaxOrder").equalsIgnoreCase(timeSlotJsonObject.getString("placed_order"))) {

																			TimeSlot timeSlot = new TimeSlot();
																			
																			if (timeSlotJsonObject.has("dDate")) {
																				timeSlot.setDate(timeSlotJsonObject.getString("dDate"));
																			}
																			
																			if (timeSlotJsonObject.has("org_date")) {
																				timeSlot.setOrgDate(timeSlotJsonObject.getString("org_date"));
																			}
																			if (timeSlotJsonObject.has("tStartTime")) {
																				timeSlot.setStartTime(timeSlotJsonObject.getString("tStartTime"));
																			}
																			if (timeSlotJsonObject.has("tEndTime")) {
																				timeSlot.setEndTime(timeSlotJsonObject.getString("tEndTime"));
																			}
																			if (timeSlotJsonObject.has("placed_order")) {
																				timeSlot.setPlaceOrder(timeSlotJsonObject.getString("placed_order"));
																			}
																			if (timeSlotJsonObject.has("order_number")) {
																				timeSlot.setOrderNumber(timeSlotJsonObject.getString("order_number"));
																			}
																			timeSlotList.add(timeSlot);
																		}
																	}
																}
																// This is set only for a non-empty
																// not_available_slots array. It can still be an
																// empty list when no slot is full.
																pickUpTime.setNotAvailableTimeSlots(timeSlotList);
															}
														}

														pickUpTimeList.add(pickUpTime);
													}
												}
												// Pickup times are inserted per area, and they are
												// attached to the area only when the array is
												// non-empty.
												app.getMySQLiteHelper(context).insertPickUpTimes(pickUpTimeList);
												area.setPickUpTimes(pickUpTimeList);
											}
										}
										
										// This one list is built per area and shared by reference
										// with every category and every product of that area.
										// Changing it after parsing changes it for all of them.
										List<CategoryShiftType> characterTypeList = new ArrayList<CategoryShiftType>();
										if(areaJsonObject.has("shift_time")){
											JSONArray  shiftTimeJsonArray= areaJsonObject.optJSONArray("shift_time");
											if(shiftTimeJsonArray != null && shiftTimeJsonArray.length() >0){
												for(int k = 0; k < shiftTimeJsonArray.length();k++){
													CategoryShiftType categoryShiftType = new CategoryShiftType();
													JSONObject 	categoryShiftTypeJsonObject = shiftTimeJsonArray.getJSONObject(k);
													if (categoryShiftTypeJsonObject != null) {
														// optString yields an empty string for a missing
														// key, so a shift entry is always added, possibly
														// with blank fields.
														categoryShiftType.setShiftType(categoryShiftTypeJsonObject.optString("shift"));
														categoryShiftType.setShiftOpen(categoryShiftTypeJsonObject.optString("shift_open"));
														categoryShiftType.setShiftClose(categoryShiftTypeJsonObject.optString("shift_close"));
														characterTypeList.add(categoryShiftType);
													}
												}
											}
										}

										if (areaJsonObject.has("categories")) {
											JSONArray categoryJsonArray = areaJsonObject.getJSONArray("categories");
											if (categoryJsonArray != null && categoryJsonArray.length() > 0) {
												List<Category> categoryList = new ArrayList<Category>();
												for (int j = 0; j < categoryJsonArray.length(); j++) {
													JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(j);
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
															category.setProductCount(categoryJsonObject.getString("product_counts"));
														}
														
														if (categoryJsonObject.has("iSeqNo")) {
															category.setSeqNo(categoryJsonObject.getString("iSeqNo"));
														}
														// These area-level flags are copied into every
														// category and product of the area. They stay an
														// empty string when the area lacks the key.
														String isBreakfast = "";
														if (areaJsonObject.has("is_breakfast")) {
															isBreakfast = areaJsonObject.getString("is_breakfast") + "";
															category.setIsBreakfast(areaJsonObject.getString("is_breakfast") + "");
														}

														String isLunch = "";
														if (areaJsonObject.has("is_lunch")) {
															isLunch = areaJsonObject.getString("is_lunch") + "";
															category.setIsLunch(areaJsonObject.getString("is_lunch") + "");
														}

														String isTakeAway = "";
														if (areaJsonObject.has("is_takeaway")) {
															isTakeAway = areaJsonObject.getString("is_takeaway") + "";
															category.setIsTakeAway(areaJsonObject.getString("is_takeaway") + "");
														}
														category.setCategoryShiftTypes(characterTypeList);
														categoryList.add(category);
														if (categoryJsonObject.has("products")) {
															JSONArray productJSONArray = categoryJsonObject.getJSONArray("products");
															if (productJSONArray != null && productJSONArray.length() > 0) {
																List<Product> productList = new ArrayList<Product>();
																for (int k = 0; k < productJSONArray.length(); k++) {
																	JSONObject productJsonObject = productJSONArray.getJSONObject(k);
																	if (productJsonObject != null) {
																		Product product = new Product();

																		if (productJsonObject.has("iProductId")) {
																			product.setId(productJsonObject.getString("iProductId"));
																		}
																		if (productJsonObject.has("iCategoryId")) {
																			product.setCategoryId(productJsonObject.getString("iCategoryId"));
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
																		// Each product with a non-empty image URL replaces
																		// the category image. The last such product in the
																		// array therefore decides the category image, and
																		// the category_image_url value survives only when no
																		// product has an image.
																		if (!product.getImageURL().equalsIgnoreCase("")) {
																			category.setImageURL(product.getImageURL());
																		}
																		if (productJsonObject.has("tDescription")) {
																			// The description is trimmed, so leading and
																			// trailing whitespace from the server is dropped.
																			product.setDescription(productJsonObject.getString("tDescription").trim());
																		}

																		if (productJsonObject.has("fBasePrice")) {
																			product.setPrice(productJsonObject.getString("fBasePrice"));
																		}

																		if (productJsonObject.has("fNewCompany")) {
																			product.setNewCompanyPrice(productJsonObject.getString("fNewCompany"));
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

																		if (productJsonObject.has("is_deliverable")) {
																			// Only "Yes", ignoring case, gives true, and any
																			// other value gives false. When the key is missing,
																			// the setter is not called.
																			product.setDeliverable(productJsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("is_fav")) {
																			product.setFavorite(productJsonObject.getString("is_fav").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("iFavouriteId")) {
																			product.setFavoriteId(productJsonObject.getString("iFavouriteId"));
																		}
																		if (productJsonObject.has("vSelectedOptions")) {
																			product.setSelectedOptions(productJsonObject.getString("vSelectedOptions"));
																		}
																		if (productJsonObject.has("delivery_time")) {
																			product.setDeliveryDateString(productJsonObject.getString("delivery_time"));
																		}
																		if (productJsonObject.has("expire_date")) {
																			product.setExpireDateString(productJsonObject.getString("expire_date"));
																		}
																		if (productJsonObject.has("is_expired")) {
																			// Only "Yes", ignoring case, marks the product
																			// expired.
																			product.setExpired(productJsonObject.getString("is_expired").equalsIgnoreCase("Yes"));
																		}

																		if (productJsonObject.has("company_wise_price")) {
																			product.setCompanyWisePrice(productJsonObject.getString("company_wise_price"));
																		}
																		if (productJsonObject.has("fAreaVat")) {
																			product.setVatOnArea(productJsonObject.getString("fAreaVat"));
																		}
																		if (productJsonObject.has("vat_on_product")) {
																			product.setVatPercentage(productJsonObject.getString("vat_on_product"));
																		}
																		if (productJsonObject.has("iMaxProductsPerDay")) {
																			product.setMaxProductsPerDay(productJsonObject.getString("iMaxProductsPerDay"));
																		}
																		if (productJsonObject.has("freezed_products_per_day")) {
																			product.setFreezedProductsPerDay(productJsonObject.getString("freezed_products_per_day"));
																		}
																		if (productJsonObject.has("user_price")) {
																			product.setUserPrice(productJsonObject.getString("user_price"));
																		}
																		// The category and area names are copied here, so
																		// they reflect the values parsed above for this
																		// area.
																		product.setCategoryName(category.getName());
																		product.setAreaName(area.getName());
																		product.setIsBreakfastCategoryType(isBreakfast);
																		product.setIsLunchCategoryType(isLunch);
																		product.setIsTakeAwayCategoryType(isTakeAway);
																		product.setProductCategoryShifts(characterTypeList);
																		// The next two calls overwrite these, so the
																		// user_product_payment keys win. If those keys are
																		// absent, optString leaves both fields as an empty
																		// string even when is_company_payment or
																		// is_card_payment was present.
																		product.setDepartmentPaymentAllowed(productJsonObject.optString("is_company_payment"));
																		product.setCreditCardPaymentAllowed(productJsonObject.optString("is_card_payment"));
																		product.setDepartmentPaymentAllowed(productJsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
																		product.setCreditCardPaymentAllowed(productJsonObject.optString("user_product_payment_eCreditCard"));

																		if (productJsonObject.has("product_options")) {
																			JSONArray productOptionJSONArray = productJsonObject.getJSONArray("product_options");
																			if (productOptionJSONArray != null && productOptionJSONArray.length() > 0) {
																				List<ProductOptionDB> productOptionsList = new ArrayList<ProductOptionDB>();
																				for (int l = 0; l < productOptionJSONArray.length(); l++) {
																					JSONObject productOptionJsonObject = productOptionJSONArray.getJSONObject(l);
																					if (productOptionJsonObject != null) {
																						ProductOptionDB productOption = new ProductOptionDB();


																						if (productOptionJsonObject.has("iProductOptionId")) {
																							productOption.setProductOptionId(productOptionJsonObject.getString("iProductOptionId"));
																						}
																						if (productOptionJsonObject.has("iAreaId")) {
																							productOption.setAreaId(productOptionJsonObject.getString("iAreaId"));
																						}
																						if (productOptionJsonObject.has("iOptionId")) {
																							productOption.setOptionId(productOptionJsonObject.getString("iOptionId"));
																						}
																						if (productOptionJsonObject.has("vName")) {
																							productOption.setName(productOptionJsonObject.getString("vName"));
																						}
																						if (productOptionJsonObject.has("iProductId")) {
																							productOption.setProductId(productOptionJsonObject.getString("iProductId"));
																						}
																						if (productOptionJsonObject.has("eStatus")) {
																							productOption.setStatus(productOptionJsonObject.getString("eStatus"));
																						}
																						if (productOptionJsonObject.has("dtProductoptionsModifiedDate")) {
																							productOption.setModifiedDate(productOptionJsonObject.getString("dtProductoptionsModifiedDate"));
																						}
																						if (productOptionJsonObject.has("vOptionName")) {
																							productOption.setOptionName(productOptionJsonObject.getString("vOptionName"));
																						}
																						// Options are inserted one at a time and are not
																						// attached to the product. productOptionsList stays
																						// empty.
																						app.getMySQLiteHelper(context).insertProductOptionDB(productOption);
																					}
																				}
																			}
																		}
																		productList.add(product);
																	}
																}
																// Products are inserted per category, and only for a
																// non-empty products array.
																app.getMySQLiteHelper(context).insertProducts(productList);
															}
														}
													}
												}
												// Categories are inserted once per area with the
												// area's id.
												app.getMySQLiteHelper(context).insertCategory(categoryList, area.getId());
											}
										}
										if (areaJsonObject.has("options")) {
											JSONArray optionJSONArray = areaJsonObject.getJSONArray("options");
											if (optionJSONArray != null && optionJSONArray.length() > 0) {
												List<OptionDB> optionsList = new ArrayList<OptionDB>();
												for (int j = 0; j < optionJSONArray.length(); j++) {
													JSONObject optionJsonObject = optionJSONArray.getJSONObject(j);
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
														optionsList.add(option);
														// Each option is inserted as soon as it is parsed,
														// before the area is checked for inclusion.
														app.getMySQLiteHelper(context).insertOptionDB(option);
													}
												}
												// An area reaches the list only when it carries a
												// non-empty options array. Areas without options are
												// still used for their pickup times, categories and
												// products, but they are not part of the insertAreas
												// call below.
												areaList.add(area);
											}
										}
									}
								}
								// This is a single batch insert per sync, made only when the
								// "area" array is non-empty. It contains only the areas that
								// passed the options check above.
								app.getMySQLiteHelper(context).insertAreas(areaList);
							}
						}	
					}

					// This section runs whether or not success was 1.
					if (response.has("subscriptions")) {
						List<Subscription> subscriptionList = new ArrayList<Subscription>();
						JSONArray jsonArray = response.getJSONArray("subscriptions");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									Subscription subscription = new Subscription();
									if (jsonObject.has("iSubscriptionId")) {
										subscription.setId(jsonObject.getString("iSubscriptionId"));	
									}
									if (jsonObject.has("vName")) {
										subscription.setName(jsonObject.getString("vName"));	
									}
									if (jsonObject.has("iPrice")) {
										subscription.setPrice(jsonObject.getString("iPrice"));	
									}
									if (jsonObject.has("tContent")) {
										subscription.setContent(jsonObject.getString("tContent"));	
									}
									if (jsonObject.has("iBanDays")) {
										subscription.setBanDays(jsonObject.getString("iBanDays"));	
									}
									if (jsonObject.has("eStatus")) {
										subscription.setStatus(jsonObject.getString("eStatus"));	
									}
									if (jsonObject.has("iMonth")) {
										subscription.setMonth(jsonObject.getString("iMonth"));	
									}
									if (jsonObject.has("dtSubscriptionsModifiedDate")) {
										subscription.setSubscriptionsModifiedDate(jsonObject.getString("dtSubscriptionsModifiedDate"));	
									}
									if (jsonObject.has("iLocationId")) {
										subscription.setLocationId(jsonObject.getString("iLocationId"));	
									}

									if (jsonObject.has("vSubscription")) {
										subscription.setSubscription(jsonObject.getString("vSubscription"));	
									}
									if (jsonObject.has("user_subscribed_status")) {
										subscription.setUserSubscribedStatus(jsonObject.getString("user_subscribed_status"));	
									}
									if (jsonObject.has("user_subscribed_status1")) {
										subscription.setUserSubscribedStatus1(jsonObject.getString("user_subscribed_status1"));	
									}
									if (jsonObject.has("start_date")) {
										subscription.setStartDate(jsonObject.getString("start_date"));	
									}
									if (jsonObject.has("end_date")) {
										subscription.setEndDate(jsonObject.getString("end_date"));	
									}

									subscriptionList.add(subscription);
								}
							}
							// Subscriptions are inserted as one batch, and only when the array is
							// non-empty.
							app.getMySQLiteHelper(context).insertSubscriptions(subscriptionList);
						}
					}	
					if (response.has("document")) {
						List<Document> docList = new ArrayList<Document>();
						JSONArray jsonArray = response.getJSONArray("document");
						if(jsonArray != null && jsonArray.length() > 0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								if (jsonObject != null) {
									Document doc = new Document();
									if (jsonObject.has("document_id")) {
										doc.setId(jsonObject.getString("document_id"));	
									}
									if (jsonObject.has("title")) {
										doc.setTitle(jsonObject.getString("title"));	
									}
									if (jsonObject.has("content")) {
										doc.setContent(jsonObject.getString("content"));										
									}
									docList.add(doc);
								}
							}
							// Documents are inserted as one batch, and only when the array is
							// non-empty.
							app.getMySQLiteHelper(context).insertDocs(docList);
						}
					}

					// This section has its own try, so a failure while parsing payment methods is
					// only printed. Orders, location areas and the sync times are still processed.
					try {
						if (response.has("payment_methods")) {
							List<PaymentMethod> paymentMethodList = new ArrayList<PaymentMethod>();
							JSONArray paymentMethodsJsonArray = response.getJSONArray("payment_methods");
							if(paymentMethodsJsonArray != null && paymentMethodsJsonArray.length() > 0){
								for (int i = 0; i < paymentMethodsJsonArray.length(); i++) {
									JSONObject currentPaymentMethodJSONObject = paymentMethodsJsonArray.getJSONObject(i);
									if(currentPaymentMethodJSONObject != null){
										PaymentMethod paymentMethod = new PaymentMethod();
										if(currentPaymentMethodJSONObject.has("payment_id")){
											paymentMethod.setId(currentPaymentMethodJSONObject.getString("payment_id"));
										}
										if(currentPaymentMethodJSONObject.has("title")){
											paymentMethod.setTitle(currentPaymentMethodJSONObject.getString("title"));
										}

										// The title is replaced before the "ePay" and "Company
										// Payment" checks below, so those checks see the localized
										// text and not the server title. The string resource name
										// is used as it stands.
										if(paymentMethod.getTitle() != null && paymentMethod.getTitle().equalsIgnoreCase("Pay With Salary")){
											paymentMethod.setTitle(context.getString(R.string.lontraek));
										}

										// A method without "secret" gets empty merchant id and
										// secret key, not null ones.
										if(!currentPaymentMethodJSONObject.has("secret")){
											paymentMethod.setMerchantId("");
											paymentMethod.setSecretKey("");
										} else {
											JSONObject secretObject = currentPaymentMethodJSONObject.getJSONObject("secret");
											if(secretObject != null){
												if(secretObject.has("vMerchantId")){
													paymentMethod.setMerchantId(secretObject.getString("vMerchantId"));
												}
												if(secretObject.has("vSecretKey")){
													paymentMethod.setSecretKey(secretObject.getString("vSecretKey"));
												}
											}
										}

										if (currentPaymentMethodJSONObject.has("user_info")) {
											// optJSONObject returns null for a non-object value,
											// so a wrong type is skipped.
											JSONObject userInfoObject = currentPaymentMethodJSONObject.optJSONObject("user_info");
											if (userInfoObject != null) {
												app.setUserDepartmentPaymentMethodAllowed(userInfoObject.optString("is_company_payment") + "");
												app.setUserCreditCardPaymentMethodAllowed(userInfoObject.optString("is_card_payment") + "");
												if (context != null) {
													// The flags are set on the profile object read from
													// storage here.
													Profile profile = LocalStorage.getInstance(context).getUserInfo();
													if (profile != null) {
														profile.setDepartmentPaymentAllowed(userInfoObject.optString("is_company_payment") + "");
														profile.setCreditCardPaymentAllowed(userInfoObject.optString("is_card_payment") + "");
													}
												}
											}
										}

										// Methods without an id are neither stored nor counted for
										// the allowed flags below.
										if(!TextUtils.isEmpty(paymentMethod.getId())){
											paymentMethodList.add(paymentMethod);
											app.getMySQLiteHelper(context).insertPaymentMethod(paymentMethod);
										}
									}
								}

								// The allowed payment types follow from the parsed payment methods
								if (context != null) {
									// If no stored profile exists, the calls below throw on a null
									// userInfo. That exception is caught by the payment section's
									// own catch, so only the payment flags are affected.
									Profile userInfo = LocalStorage.getInstance(context).getUserInfo();
									app.setUserCreditCardPaymentMethodAllowed("No");
									app.setUserDepartmentPaymentMethodAllowed("No");

									userInfo.setCreditCardPaymentAllowed("No");
									userInfo.setDepartmentPaymentAllowed("No");

									for (int paymentCount = 0; paymentCount < paymentMethodList.size(); paymentCount++) {
										PaymentMethod paymentMethod2 = paymentMethodList.get(paymentCount);
										if (paymentMethod2.getTitle() != null) {
											if (paymentMethod2.getTitle().equalsIgnoreCase("ePay")) {
												app.setUserCreditCardPaymentMethodAllowed("Yes");
												userInfo.setCreditCardPaymentAllowed("Yes");
											} else if (paymentMethod2.getTitle().equalsIgnoreCase("Company Payment")) {
												app.setUserDepartmentPaymentMethodAllowed("Yes");
												userInfo.setDepartmentPaymentAllowed("Yes");
											}
										}
									}
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if (response.has("order")) {
						List<OrderHistory> orderHistoryList = new ArrayList<OrderHistory>();
						JSONArray orderHistoryArray = response.getJSONArray("order");
						if (orderHistoryArray != null && orderHistoryArray.length() > 0) {
							for (int i = 0; i < orderHistoryArray.length(); i++) {
								JSONObject orderObject = orderHistoryArray.getJSONObject(i);
								if(orderObject != null){
									OrderHistory orderHistory = new OrderHistory();
									if(orderObject.has("iOrderId")){
										orderHistory.setOrderId(orderObject.getString("iOrderId"));
									}
									if(orderObject.has("iUserId")){
										orderHistory.setUserId(orderObject.getString("iUserId"));
									}
									if(orderObject.has("iLocationIds")){
										orderHistory.setLocationId(orderObject.getString("iLocationIds"));
									}
									if(orderObject.has("dOrderedDate")){
										orderHistory.setOrderDate2(orderObject.getString("dOrderedDate"));
									}
									if(orderObject.has("fTotalAmount")){
										orderHistory.setTotalAmount(orderObject.getString("fTotalAmount"));
									}
									if(orderObject.has("fTotalVat")){
										orderHistory.setTotalVat(orderObject.getString("fTotalVat"));
									}
									if(orderObject.has("vComment")){
										orderHistory.setComment(orderObject.getString("vComment"));
									}
									if(orderObject.has("iCustomerMeetingFlag")){
										orderHistory.setCustomerMeetingFalg(orderObject.getString("iCustomerMeetingFlag"));
									}
									if(orderObject.has("vPaymentMethod")){
										orderHistory.setPaymentMethod(orderObject.getString("vPaymentMethod"));
									}
									if(orderObject.has("vTransactionID")){
										orderHistory.setTransactionId(orderObject.getString("vTransactionID"));
									}
									if(orderObject.has("iAreaId")){
										orderHistory.setAreaId(orderObject.getString("iAreaId"));
									}
									if(orderObject.has("vArea")){
										orderHistory.setArea(orderObject.getString("vArea"));
									}
									if(orderObject.has("vLocation")){
										orderHistory.setLocation(orderObject.getString("vLocation"));
									}
									if(orderObject.has("vGatewayOrderCode")){
										orderHistory.setGatewayOrderCode(orderObject.getString("vGatewayOrderCode"));
									}
									if(orderObject.has("eType")){
										orderHistory.setType(orderObject.getString("eType"));
									}
									if(orderObject.has("vSubscriptionId")){
										orderHistory.setSubscriptionId(orderObject.getString("vSubscriptionId"));
									}
									if(orderObject.has("vOrderCode")){
										orderHistory.setOrderCode(orderObject.getString("vOrderCode"));
									}
									if(orderObject.has("vFee")){
										orderHistory.setFee(orderObject.getString("vFee"));
									}
									if(orderObject.has("dtOrderModifiedDate")){
										orderHistory.setOrderModifiedDate(orderObject.getString("dtOrderModifiedDate"));
									}
									if(orderObject.has("ordered_date")){
										orderHistory.setOrderDate(orderObject.getString("ordered_date"));
									}
									// optString fills these fields with an empty string when the
									// keys are missing.
									orderHistory.setRoomName(orderObject.optString("room_name"));
									orderHistory.setNoOfAttendie(orderObject.optString("iNoOfAttendee"));
									orderHistory.setSeatingType(orderObject.optString("eSeating"));
									orderHistory.setStartTime(orderObject.optString("vStart"));
									orderHistory.setEndTime(orderObject.optString("vEnd"));
									orderHistory.setCostCenter(orderObject.optString("cost_center"));

									// The nested array matching the type is read with
									// getJSONArray. If it is missing, the resulting exception
									// abandons the whole sync, including saving the sync times.
									if(orderHistory.getType().equalsIgnoreCase("Product")){
										List<OrderedProduct> orderedProductList = new ArrayList<OrderedProduct>();
										JSONArray productsJsonArray = orderObject.getJSONArray("order_products");
										if(productsJsonArray != null && productsJsonArray.length() > 0){
											for (int j = 0; j < productsJsonArray.length(); j++) {
												JSONObject productJsonObject = productsJsonArray.getJSONObject(j);
												if(productJsonObject != null){
													OrderedProduct orderedProduct = new OrderedProduct();
													if(productJsonObject.has("iOrderProductId")){
														orderedProduct.setOrderProductId(productJsonObject.getString("iOrderProductId"));
													}
													if(productJsonObject.has("iOrderId")){
														orderedProduct.setOrderId(productJsonObject.getString("iOrderId"));
													}
													if(productJsonObject.has("iLocationIds")){
														orderedProduct.setLocationId(productJsonObject.getString("iLocationIds"));
													}
													if(productJsonObject.has("vSelectedOptions")){
														orderedProduct.setSelectedOptions(productJsonObject.getString("vSelectedOptions"));
													}
													if(productJsonObject.has("iQuantity")){
														orderedProduct.setQuantity(productJsonObject.getString("iQuantity"));
													}
													if(productJsonObject.has("eOrderStatus")){
														orderedProduct.setOrderStatus(productJsonObject.getString("eOrderStatus"));
													}
													if(productJsonObject.has("iProductId")){
														orderedProduct.setProductId(productJsonObject.getString("iProductId"));
													}
													if(productJsonObject.has("iUserId")){
														orderedProduct.setUserId(productJsonObject.getString("iUserId"));
													}
													if(productJsonObject.has("dDeliveryTime")){
														orderedProduct.setDeliveryTime(productJsonObject.getString("dDeliveryTime"));
													}
													if(productJsonObject.has("fOrderPrice")){
														orderedProduct.setOrderPrice(productJsonObject.getString("fOrderPrice"));
													}
													if(productJsonObject.has("fTotal")){
														orderedProduct.setTotal(productJsonObject.getString("fTotal"));
													}
													if(productJsonObject.has("fVatOnProdcut")){
														orderedProduct.setVatPercentage(productJsonObject.getString("fVatOnProdcut"));
													}
													if(productJsonObject.has("fVatValue")){
														orderedProduct.setVatAmount(productJsonObject.getString("fVatValue"));
													}
													if(productJsonObject.has("vProductName")){
														orderedProduct.setName(productJsonObject.getString("vProductName"));
													}
													if(productJsonObject.has("vSelectedOptionsNames")){
														orderedProduct.setSelectedOptionsNames(productJsonObject.getString("vSelectedOptionsNames"));
													}
													if(productJsonObject.has("vSelectedOptionsPrice")){
														orderedProduct.setSelectedOptionsPrices(productJsonObject.getString("vSelectedOptionsPrice"));
													}
													if(productJsonObject.has("vDescription")){
														// The description is trimmed before storing.
														orderedProduct.setDescriptipon(productJsonObject.getString("vDescription").trim());
													}
													if(productJsonObject.has("vTag")){
														orderedProduct.setTag(productJsonObject.getString("vTag"));
													}
													if(productJsonObject.has("vProductBranding")){
														orderedProduct.setProductBranding(productJsonObject.getString("vProductBranding"));
													}

													if(productJsonObject.has("vProductLabeling")){
														orderedProduct.setProductLabelling(productJsonObject.getString("vProductLabeling"));
													}

													if(productJsonObject.has("vCategoryName")){
														orderedProduct.setCategoryName(productJsonObject.getString("vCategoryName"));
													}
													if(productJsonObject.has("iCategoryId")){
														orderedProduct.setCategoryId(productJsonObject.getString("iCategoryId"));
													}
													if(productJsonObject.has("eIsFixedDeliveryTime")){
														orderedProduct.setIsFixedDeliveryDate(productJsonObject.getString("eIsFixedDeliveryTime"));
													}
													if(productJsonObject.has("delivery_time")){
														orderedProduct.setDeliveryTime2(productJsonObject.getString("delivery_time"));
													}
													// Missing shift times become an empty string through
													// optString.
													orderedProduct.setDtShiftOpeningTime(productJsonObject.optString("dtShiftOpeningTime"));
													orderedProduct.setDtShiftCloseTime(productJsonObject.optString("dtShiftCloseTime"));
													orderedProductList.add(orderedProduct);
												}
											}
											orderHistory.setOrderedProducts(orderedProductList);
										}
									}else if(orderHistory.getType().equalsIgnoreCase("Subscription")){
										JSONArray subscriptionsJsonArray = orderObject.getJSONArray("order_subscription");
										if(subscriptionsJsonArray != null && subscriptionsJsonArray.length() > 0){
											for (int j = 0; j < subscriptionsJsonArray.length(); j++) {
												JSONObject subscriptionJsonObject = subscriptionsJsonArray.getJSONObject(j);
												if(subscriptionJsonObject != null){
													OrderSubscription orderSubscription = new OrderSubscription();
													if(subscriptionJsonObject.has("iUserSubscriptionId")){
														orderSubscription.setUserSubscriptionId(subscriptionJsonObject.getString("iUserSubscriptionId"));
													}
													if(subscriptionJsonObject.has("iOrderId")){
														orderSubscription.setOrderId(subscriptionJsonObject.getString("iOrderId"));
													}
													if(subscriptionJsonObject.has("iSubscriptionId")){
														orderSubscription.setSubscriptionId(subscriptionJsonObject.getString("iSubscriptionId"));
													}
													if(subscriptionJsonObject.has("iUserId")){
														orderSubscription.setUserId(subscriptionJsonObject.getString("iUserId"));
													}
													if(subscriptionJsonObject.has("start_date")){
														orderSubscription.setStartDate(subscriptionJsonObject.getString("start_date"));
													}
													if(subscriptionJsonObject.has("end_date")){
														orderSubscription.setEndDate(subscriptionJsonObject.getString("end_date"));
													}
													if(subscriptionJsonObject.has("dTerminatedDate")){
														orderSubscription.setTerminateDate(subscriptionJsonObject.getString("dTerminatedDate"));
													}
													if(subscriptionJsonObject.has("dBanFor")){
														orderSubscription.setBanFor(subscriptionJsonObject.getString("dBanFor"));
													}
													if(subscriptionJsonObject.has("iLocationIds")){
														orderSubscription.setLocationId(subscriptionJsonObject.getString("iLocationIds"));
													}
													if(subscriptionJsonObject.has("vLocation")){
														orderSubscription.setLocation(subscriptionJsonObject.getString("vLocation"));
													}
													if(subscriptionJsonObject.has("vSubscription")){
														orderSubscription.setSubscription(subscriptionJsonObject.getString("vSubscription"));
													}
													if(subscriptionJsonObject.has("vPrice")){
														orderSubscription.setPrice(subscriptionJsonObject.getString("vPrice"));
													}
													if(subscriptionJsonObject.has("eStatus")){
														orderSubscription.setStatus(subscriptionJsonObject.getString("eStatus"));
													}
													if(subscriptionJsonObject.has("vSubscriptionCode")){
														orderSubscription.setSubscriptionCode(subscriptionJsonObject.getString("vSubscriptionCode"));
													}
													// Each iteration overwrites the previous value, so
													// only the last element of order_subscription stays
													// on the order.
													orderHistory.setOrderSubscription(orderSubscription);
												}
											}
										}
									}else if(orderHistory.getType().equalsIgnoreCase("Automat")){
										JSONArray automatorJsonArray = orderObject.getJSONArray("order_automater");
										if(automatorJsonArray != null && automatorJsonArray.length() > 0){
											for (int j = 0; j < automatorJsonArray.length(); j++) {
												JSONObject automatorJsonObject = automatorJsonArray.getJSONObject(j);
												if(automatorJsonObject != null){
													OrderAutomater orderAutomater = new OrderAutomater();
													if(automatorJsonObject.has("iAutomaterId")){
														orderAutomater.setAutomaterId(automatorJsonObject.getString("iAutomaterId"));
													}
													if(automatorJsonObject.has("vDeviceName")){
														orderAutomater.setDeviceName(automatorJsonObject.getString("vDeviceName"));
													}
													if(automatorJsonObject.has("vStatus")){
														orderAutomater.setStatus(automatorJsonObject.getString("vStatus"));
													}
													if(automatorJsonObject.has("vAddress")){
														orderAutomater.setAddress(automatorJsonObject.getString("vAddress"));
													}
													if(automatorJsonObject.has("iLocationId")){
														orderAutomater.setLocationId(automatorJsonObject.getString("iLocationId"));
													}
													if(automatorJsonObject.has("iUserId")){
														orderAutomater.setUserId(automatorJsonObject.getString("iUserId"));
													}
													if(automatorJsonObject.has("dPaymentDate")){
														orderAutomater.setPaymentDate(automatorJsonObject.getString("dPaymentDate"));
													}
													if(automatorJsonObject.has("iOrderId")){
														orderAutomater.setOrderId(automatorJsonObject.getString("iOrderId"));
													}
													if(automatorJsonObject.has("fPrice")){
														orderAutomater.setPrice(automatorJsonObject.getString("fPrice"));
													}
													if(automatorJsonObject.has("vTitle")){
														orderAutomater.setTitle(automatorJsonObject.getString("vTitle"));
													}
													// Only the last element of order_automater stays on
													// the order, because each iteration replaces the
													// previous one.
													orderHistory.setOrderAutomater(orderAutomater);
												}
											}
										}
									} else if (orderObject.has("order_car_charging")) {
										JSONArray orderCarJsonArray = orderObject.getJSONArray("order_car_charging");
										if (orderCarJsonArray != null && orderCarJsonArray.length() > 0) {
											for (int j = 0; j < orderCarJsonArray.length(); j++) {
												OrderCarCharging orderCarCharging = new OrderCarCharging();
												JSONObject automatorJsonObject = orderCarJsonArray.getJSONObject(j);
												if(automatorJsonObject != null){
													if(automatorJsonObject.has("iCarChargingId")){
														orderCarCharging.setCarCHargingId(automatorJsonObject.getString("iCarChargingId"));
													}												
													if(automatorJsonObject.has("iOrderId")){
														orderCarCharging.setOrderId(automatorJsonObject.getString("iOrderId"));
													}
													if(automatorJsonObject.has("iUserId")){
														orderCarCharging.setUserId(automatorJsonObject.getString("iUserId"));
													}
													if(automatorJsonObject.has("vChargerName")){
														orderCarCharging.setChargerName(automatorJsonObject.getString("vChargerName"));
													}
													if(automatorJsonObject.has("dtStartTime")){
														orderCarCharging.setChargingStartTime(automatorJsonObject.getString("dtStartTime"));
													}
													if(automatorJsonObject.has("dtEndTime")){
														orderCarCharging.setChargingEndTime(automatorJsonObject.getString("dtEndTime"));
													}
													if(automatorJsonObject.has("fDuration")){
														orderCarCharging.setChargingDuration(automatorJsonObject.getString("fDuration"));
													}
													if(automatorJsonObject.has("fUsedKW")){
														orderCarCharging.setUsedKW(automatorJsonObject.getString("fUsedKW"));
													}
													if(automatorJsonObject.has("fUnitPrice")){
														orderCarCharging.setUnitPrice(automatorJsonObject.getString("fUnitPrice"));
													}
													if(automatorJsonObject.has("fTotalPrice")){
														orderCarCharging.setTotalPrice(automatorJsonObject.getString("fTotalPrice"));
													}
													if(automatorJsonObject.has("vHouse")){
														orderCarCharging.setChargingHouse(automatorJsonObject.getString("vHouse"));
													}
													if(automatorJsonObject.has("vStreet")){
														orderCarCharging.setChargingStreet(automatorJsonObject.getString("vStreet"));
													}
													if(automatorJsonObject.has("vPostcod")){
														orderCarCharging.setChargingPostCod(automatorJsonObject.getString("vPostcod"));
													}
													if(automatorJsonObject.has("vLatitude")){
														orderCarCharging.setLatitude(automatorJsonObject.getString("vLatitude"));
													}
													if(automatorJsonObject.has("vLongitude")){
														orderCarCharging.setLongitude(automatorJsonObject.getString("vLongitude"));
													}
													if(automatorJsonObject.has("vCity")){
														orderCarCharging.setChargingCity(automatorJsonObject.getString("vCity"));
													}
													if(automatorJsonObject.has("vSocketCode")){
														orderCarCharging.setSocketCode(automatorJsonObject.getString("vSocketCode"));
													}
													if(automatorJsonObject.has("iSocketNumber")){
														orderCarCharging.setSocketNumber(automatorJsonObject.getString("iSocketNumber"));
													}
													if(automatorJsonObject.has("vVoltage")){
														orderCarCharging.setVoltage(automatorJsonObject.getString("vVoltage"));
													}
													if(automatorJsonObject.has("vModel")){
														orderCarCharging.setModel(automatorJsonObject.getString("vModel"));
													}
													if(automatorJsonObject.has("dtAddedDateTime")){
														orderCarCharging.setAddedDateTime(automatorJsonObject.getString("dtAddedDateTime"));
													}
													if(automatorJsonObject.has("dModifiedDate")){
														orderCarCharging.setModifiedDateTime(automatorJsonObject.getString("dModifiedDate"));
													}
													if(automatorJsonObject.has("vCurrent")){
														orderCarCharging.setCurrent(automatorJsonObject.getString("vCurrent"));
													}
													if(automatorJsonObject.has("vAmperage")){
														orderCarCharging.setAmperage(automatorJsonObject.getString("vAmperage"));
													}
													// Only the last element of order_car_charging stays
													// on the order, because each iteration replaces the
													// previous one.
													orderHistory.setOrderCarCharging(orderCarCharging);
												}
											}
										}
									}
									orderHistoryList.add(orderHistory);
									// Each order is inserted on its own, including orders whose
									// type matched no branch and so carry no nested details.
									app.getMySQLiteHelper(context).insertOrder(orderHistory);		
								}
							}
						}
					}

					// This section runs whether or not success was 1. Each location area is
					// inserted on its own.
					if(response.has("locationarea")) {						
						JSONArray locationAreaJsonArray = response.getJSONArray("locationarea");
						if (locationAreaJsonArray != null && locationAreaJsonArray.length() > 0) {
							for (int i = 0; i < locationAreaJsonArray.length(); i++) {
								LocationArea locationArea = new LocationArea();
								JSONObject areaJsonObject = locationAreaJsonArray.getJSONObject(i);
								if (areaJsonObject != null) {		

									if(areaJsonObject.has("iLocationAreaId")){
										locationArea.setLocationAreaId(areaJsonObject.getString("iLocationAreaId"));
									}

									if (areaJsonObject.has("iLocationId")){
										locationArea.setLocationId(areaJsonObject.getString("iLocationId"));	
									}

									if (areaJsonObject.has("iAreaId")){
										locationArea.setAreaId(areaJsonObject.getString("iAreaId"));
									}

									if (areaJsonObject.has("iAdminId")){
										locationArea.setAdminId(areaJsonObject.getString("iAdminId"));
									}

									if (areaJsonObject.has("vPostCode")){
										locationArea.setPostCode(areaJsonObject.getString("vPostCode"));
									}

									if (areaJsonObject.has("vTown")){
										locationArea.setTown(areaJsonObject.getString("vTown"));
									}

									if (areaJsonObject.has("vCountry")){
										locationArea.setCountry(areaJsonObject.getString("vCountry"));
									}

									if (areaJsonObject.has("vPhone")){
										locationArea.setPhone(areaJsonObject.getString("vPhone"));
									}

									if (areaJsonObject.has("vLatitude")){
										locationArea.setLatitude(areaJsonObject.getString("vLatitude"));
									}

									if (areaJsonObject.has("vLongitude")){
										locationArea.setLongitude(areaJsonObject.getString("vLongitude"));
									}

									if (areaJsonObject.has("vAltitude")){
										locationArea.setAltitude(areaJsonObject.getString("vAltitude"));
									}

									if (areaJsonObject.has("iAreaAdminId")){
										locationArea.setAreaAdminId(areaJsonObject.getString("iAreaAdminId"));
									}

									if (areaJsonObject.has("eStatus")){
										locationArea.setStatus(areaJsonObject.getString("eStatus"));
									}

									if (areaJsonObject.has("dtUpdatedDate")){
										locationArea.setUpdatedDate(areaJsonObject.getString("dtUpdatedDate"));
									}

									if (areaJsonObject.has("vArea")){
										locationArea.setArea(areaJsonObject.getString("vArea"));
									}

									if (areaJsonObject.has("area_status")){
										locationArea.setAreaStatus(areaJsonObject.getString("area_status"));
									}

									app.getMySQLiteHelper(context).insertLocationArea(locationArea);
								}
							}
						}
					}
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					// getString throws when sync_time is absent. In that case none of the keys are
					// written, initializeCoffee is not called, and an empty string is returned.
					String syncTime = response.getString("sync_time");
					// All seven keys get the same value, so every sync-time key records this full
					// sync.
					editor.putString("total_sync_time", syncTime);
					editor.putString("order_history_sync_time", syncTime);
					editor.putString("subscriptions_sync_time", syncTime);
					editor.putString("notification_sync_time", syncTime);
					editor.putString("profile_sync_time", syncTime);
					editor.putString("category_sync_time", syncTime);
					editor.putString("product_listing_sync_time", syncTime);
					// commit writes synchronously, so the new sync times are stored before
					// initializeCoffee runs.
					editor.commit();
					// This runs after all database and preference writes of this sync, so it sees
					// the data just stored.
					app.initializeCoffee(context);
					// Only this line sets the non-empty return value. Every failure path leaves
					// the method returning an empty string.
					deleteSQLiteResponse = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
				// This is reached when the string is not a JSON array or its first element is not
				// an object. An empty string is returned in that case.
				deleteSQLiteResponse = "";
			}			
		} else {
			// An empty or null value from WSUtils.get is returned as it is.
			deleteSQLiteResponse = result;
		}
		return deleteSQLiteResponse;
	}

}
