package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses server JSON arrays for categories, location updates and menu details. Each parser reads
 * the success flag and the sync fields from the first array element only.
 */
public class AteaFacilityParser {

	/**
	 * Fetches categories, stores them under latlng when the first element has success 1, and
	 * returns them. Any exception is caught and printed, so the caller gets whatever was added
	 * before it, possibly an empty list.
	 */
	public static List<Category> getCategoriesParsing(String latlng, String coffeeURL, Coffee coffee, Activity context) {
		List<Category> catgories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			String oldCategorySyncTime = settings.getString(
					"category_sync_time", "");
			String response = WSUtils.get(coffeeURL);
			if (!TextUtils.isEmpty(response)) {
				JSONArray serverResponseArray = new JSONArray(response);
				if (serverResponseArray.length() > 0) {
					List<CategoryShiftType> shiftArrayList = new ArrayList<CategoryShiftType>();
					// A missing success key throws here, so nothing is stored or returned.
					if (serverResponseArray.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < serverResponseArray.length(); i++) {
							JSONObject jsonObject = serverResponseArray.getJSONObject(i);

							Category category = new Category();
							if (jsonObject.has("category_id")) {
								category.setId(jsonObject.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								category.setName(jsonObject.getString("category_name"));
							}
							if (jsonObject.has("cover_category_image")) {
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));
							}
							if (jsonObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));
							}
							if (jsonObject.has("iSeqNo")) {
								category.setSeqNo(jsonObject.getString("iSeqNo"));
							}
							if (jsonObject.has("area_id")) {
								category.setAreaId(jsonObject.getString("area_id"));
							}
							if (jsonObject.has("area_status")) {
								category.setAreaStatus(jsonObject.getString("area_status"));
							}
							if (jsonObject.has("category_image_url")) {
								category.setImageURL(jsonObject.getString("category_image_url"));
							}
							if (jsonObject.has("location_area_status")) {
								category.setLocationAreaStatus(jsonObject.getString("location_area_status"));
							}
							if (jsonObject.has("is_breakfast")) {
								category.setIsBreakfast(""+ jsonObject.getString("is_breakfast"));
							}
							if (jsonObject.has("is_lunch")) {
								category.setIsLunch(""+ jsonObject.getString("is_lunch"));
							}
							if (jsonObject.has("is_takeaway")) {
								category.setIsTakeAway(""+ jsonObject.getString("is_takeaway"));
							}
							// optString yields an empty string for a missing key. The two calls
							// below replace both values, so only the user_product_payment keys
							// decide what is kept.
							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

							
							// Only the first category carries shift_time. Its parsed list goes to
							// every later category as the same list instance. If the first
							// category has no shifts, later categories get an empty list and the
							// first gets no setter call at all.
							if (i == 0) {
								if (jsonObject.has("shift_time")) {
									JSONArray jsonArray = jsonObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										shiftArrayList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jsonArray.length(); j++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											// Reusing jsonObject is harmless because every field
											// of this category has already been read.
											jsonObject = jsonArray.getJSONObject(j);
											if (jsonObject != null) {
												categoryShiftType.setShiftType(jsonObject.optString("shift"));
												categoryShiftType.setShiftOpen(jsonObject.optString("shift_open"));
												categoryShiftType.setShiftClose(jsonObject.optString("shift_close"));
												shiftArrayList.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shiftArrayList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftArrayList);
							}						
							catgories.add(category);
						}
						// Reached only after the whole array has parsed, so a throw inside the
						// loop skips insertCategory.
						coffee.getMySQLiteHelper(context).insertCategory(catgories, latlng);
					}

					// The sync time is saved even when success is not 1. A missing sync_time
					// throws after the insert, so the stored time stays as it was.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", serverResponseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catgories;
	}

	/**
	 * Parses and stores categories the same way as getCategoriesParsing, but returns the first
	 * element's location_area_status. It returns an empty string when that key is missing or when
	 * any exception occurs.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity context, String coffeeURL, String latlng) {
		String locationAreaStatus = "";
		List<Category> catgories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			String oldCategorySyncTime = settings.getString(
					"category_sync_time", "");
			String response = WSUtils.get(coffeeURL);
			// Only null is checked here. An empty response makes the JSONArray constructor throw,
			// and the empty status is returned.
			if (response != null) {
				JSONArray serverResponseArray = new JSONArray(response);
				if (serverResponseArray.length() > 0) {

					// This is read before the success check, so the status is returned even when
					// success is not 1.
					if (serverResponseArray.getJSONObject(0).has("location_area_status")) {
						locationAreaStatus = serverResponseArray.getJSONObject(0).getString("location_area_status");
					} else {
						locationAreaStatus = "";
					}

					if (serverResponseArray.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shiftArrayList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < serverResponseArray.length(); i++) {
							JSONObject jsonObject = serverResponseArray
									.getJSONObject(i);

							Category category = new Category();
							if (jsonObject.has("category_id")) {
								category.setId(jsonObject
										.getString("category_id"));
							}
							if (jsonObject.has("category_name")) {
								category.setName(jsonObject
										.getString("category_name"));
							}
							if (jsonObject.has("cover_category_image")) {
								category.setCoverImageURL(jsonObject
										.getString("cover_category_image"));
							}
							if (jsonObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jsonObject
										.getString("iCategoryLocationId"));
							}
							if (jsonObject.has("iSeqNo")) {
								category.setSeqNo(jsonObject
										.getString("iSeqNo"));
							}
							if (jsonObject.has("area_id")) {
								category.setAreaId(jsonObject
										.getString("area_id"));
							}
							if (jsonObject.has("area_status")) {
								category.setAreaStatus(jsonObject
										.getString("area_status"));
							}
							if (jsonObject.has("category_image_url")) {
								category.setImageURL(jsonObject
										.getString("category_image_url"));
							}
							if (jsonObject.has("location_area_status")) {
								category.setLocationAreaStatus(jsonObject
										.getString("location_area_status"));
							}
							if (jsonObject.has("is_breakfast")) {
								category.setIsBreakfast(jsonObject
										.getString("is_breakfast"));
							}
							if (jsonObject.has("is_lunch")) {
								category.setIsLunch(jsonObject
										.getString("is_lunch"));
							}
							if (jsonObject.has("is_takeaway")) {
								category.setIsTakeAway(jsonObject
										.getString("is_takeaway"));
							}
							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));							

							if (i == 0) {
								// If there are no shifts, then there is no shift_time key, handle this case
								// If there are shifts, then the first categoryDict will contain the key shift_time
								if (jsonObject.has("shift_time")) {
									JSONArray jsonArray = jsonObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										shiftArrayList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jsonArray.length(); j++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											jsonObject = jsonArray.getJSONObject(j);
											if (jsonObject != null) {
												categoryShiftType.setShiftType(jsonObject.optString("shift"));
												categoryShiftType.setShiftOpen(jsonObject.optString("shift_open"));
												categoryShiftType.setShiftClose(jsonObject.optString("shift_close"));
												shiftArrayList.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shiftArrayList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftArrayList);
							}							
							catgories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(catgories, latlng);
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", serverResponseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationAreaStatus;
	}

	/**
	 * Returns true only when the first element has success 1. An empty or unparsable response, or
	 * a missing success key, gives false.
	 */
	public static boolean updateLocationParsing(String locationUrl) {
		boolean updateStatus = false;
		String updateLocationResponse = WSUtils.get(locationUrl);
		if (!TextUtils.isEmpty(updateLocationResponse)) {
			JSONArray serverResponseArray;
			try {
				serverResponseArray = new JSONArray(updateLocationResponse);

				if (serverResponseArray.length() > 0) {
					JSONObject jsonObject = serverResponseArray.getJSONObject(0);
					if (jsonObject != null) {
						if (jsonObject.getInt("success") == 1) {
							updateStatus = true;
						} else {
							updateStatus = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return updateStatus;
	}

	/**
	 * The first element must have area, documents, subscriptions and message. If any of these is
	 * missing, the method returns false before coffee gets new lists.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String menu1URL) {
		boolean success = false;

		List<Area> areas_ = new ArrayList<Area>();
		List<Document> documents_ = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		String response = WSUtils.get(menu1URL);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray json = new JSONArray(response);
				JSONObject jsonResponse = json.getJSONObject(0);

				JSONArray areas = jsonResponse.getJSONArray("area");
				JSONArray documents = jsonResponse.getJSONArray("documents");
				JSONArray subs = jsonResponse.getJSONArray("subscriptions");

				// The message is set before the success check, so it reaches coffee on failure
				// too.
				coffee.setMessage(jsonResponse.getString("message"));

				success = jsonResponse.getInt("success") == 1;
				if (!success) {
					return false;
				}

				// Following steps are taken only if 'success' flag is 1
				// Get details of area and create an array list of areas
				for (int i = 0; i < areas.length(); i++) {
					JSONObject object = areas.getJSONObject(i);
					Area area = new Area();

					area.setId(object.getString("area_id"));
					area.setName(object.getString("area_name"));
					area.setStatus(object.getString("status"));

					// Get the pickup_time information
					JSONArray pickUps = object.getJSONArray("pickup_time");
					List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
					for (int j = 0; j < pickUps.length(); j++) {
						JSONObject pickUp = pickUps.getJSONObject(j);
						PickUpTime pickUpTime = new PickUpTime();

						pickUpTime.setDelay(pickUp.getString("iDelay"));
						pickUpTime.setPickupTimingsId(pickUp
								.getString("iPickupTimingsId"));
						pickUpTime.setPickUpTimeId(pickUp
								.getString("iPickUpTimeId"));
						pickUpTime.setOpeningTime(pickUp
								.getString("tOpeningTime"));
						pickUpTime.setCloseTime(pickUp.getString("tCloseTime"));
						pickUpTime.setSlot(pickUp.getString("tSlot"));
						pickUpTime.setMaxOrder(pickUp.getString("iMaxOrder"));
						pickUpTime.setDays(pickUp.getString("days"));

						pickUpTimes.add(pickUpTime);
					}

					area.setPickUpTimes(pickUpTimes);

					areas_.add(area);
				}
				// End of area extraction

				// Start of document extraction
				for (int i = 0; i < documents.length(); i++) {
					JSONObject object = documents.getJSONObject(i);
					Document document = new Document();

					document.setId(object.getString("document_id"));
					document.setTitle(object.getString("title"));
					document.setContent(object.getString("content"));

					documents_.add(document);
				}
				// End of document extraction

				// Start of subscriptions extraction
				JSONObject sub = subs.getJSONObject(0);
				// This throws if the subscriptions array is empty. The comma-separated string
				// holds id|name entries.
				String[] subs_ = sub.getString("subscriptions").split(",");

				for (int i = 0; i < subs_.length; i++) {
					String sub_ = subs_[i];
					// An empty entry stops the loop, so nothing after it is read. For "1|a,,2|b"
					// only 1|a is kept, and an empty string gives no subscriptions.
					if (sub_.equalsIgnoreCase("")) {
						break;
					}

					// Each entry is "id|name"; the pipe must be escaped for the regex split
					String[] idAndName = sub_.split("\\|");
					// Entries without a pipe are skipped. Any parts after the name are ignored.
					if (idAndName.length < 2) {
						continue;
					}
					Subscription subscription = new Subscription();

					subscription.setId(idAndName[0].trim());
					subscription.setName(idAndName[1].trim());

					subscriptions.add(subscription);
				}
				// End of subscription extraction
				coffee.setAreas(areas_);
				coffee.setDocs(documents_);
				coffee.setSubscriptions(subscriptions);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return false;
		}

		return success;
	}

}
