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
 * Turns web service JSON responses into model objects. Results are stored in Coffee, its SQLite
 * helper or shared preferences.
 */
public class HEDParser {

	/**
	 * Fetches cat_url and builds one Category per array element. It returns an empty list when the
	 * fetch is empty or the first element lacks success. The list is stored only when success is
	 * 1.
	 */
	public static List<Category> getCategoriesParsing(String result, String cat_url, Coffee coffee, Activity context) {
		
		List<Category> categories = new ArrayList<Category>();
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("category_sync_time", "");
			String source = WSUtils.get(cat_url);
			if (!TextUtils.isEmpty(source)) {
				JSONArray columns = new JSONArray(source);
				if (columns.length() > 0) {
					JSONObject ob = columns.getJSONObject(0);
					List<CategoryShiftType> shift = new ArrayList<CategoryShiftType>();
					// success is taken from the first element only; the later rows are not
					// checked.
					if (ob.getInt("success") == 1) {
						// Only the first row's shift_time is read. Later rows all get that same
						// list object, or the empty list from above when row 0 has no shift_time.
						// Row 0 itself gets no shift list in that case.
						for (int i = 0; i < columns.length(); i++) {
							JSONObject obj = columns.getJSONObject(i);
							Category category = new Category();

							if (obj.has("category_id"))
								category.setId(obj.getString("category_id"));
							if (obj.has("category_name"))
								category.setName(obj.getString("category_name"));
							if (obj.has("cover_category_image"))
								category.setCoverImageURL(obj.getString("cover_category_image"));
							if (obj.has("iCategoryLocationId"))
								category.setCategoryLocationId(obj.getString("iCategoryLocationId"));
							if (obj.has("iSeqNo"))
								category.setSeqNo(obj.getString("iSeqNo"));
							if (obj.has("area_id"))
								category.setAreaId(obj.getString("area_id"));
							if (obj.has("area_status"))
								category.setAreaStatus(obj.getString("area_status"));
							if (obj.has("category_image_url"))
								category.setImageURL(obj.getString("category_image_url"));
							if (obj.has("location_area_status"))
								category.setLocationAreaStatus(obj.getString("location_area_status"));
							if (obj.has("is_breakfast"))
								category.setIsBreakfast("" + obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch("" + obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway("" + obj.getString("is_takeaway"));
							
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							// These replace the two values set just above. optString yields an
							// empty string for a missing key, so a row without these keys still
							// overwrites them.
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray shiftArray = obj.optJSONArray("shift_time");
									if (shiftArray != null && shiftArray.length() > 0) {
										shift = new ArrayList<CategoryShiftType>();

										for (int t = 0; t < shiftArray.length(); t++) {

											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject shiftObj = shiftArray.getJSONObject(t);
											if (shiftObj != null) {
												categoryShiftType.setShiftType(shiftObj.optString("shift"));
												categoryShiftType.setShiftOpen(shiftObj.optString("shift_open"));
												categoryShiftType.setShiftClose(shiftObj.optString("shift_close"));
												shift.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shift);
									}
								}
							} else
								category.setCategoryShiftTypes(shift);

							categories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(categories, result);
					}
					// The sync time is saved even when success is not 1. A missing sync_time
					// throws here, which is caught, and the parsed list is still returned.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("category_sync_time", columns.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}
	
	/**
	 * Same parsing and storing as getCategoriesParsing. It returns the first row's
	 * location_area_status, or "" on any failure.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity context, String cat_url, String result) {

		List<Category> categories = new ArrayList<Category>();
		String location_area_status = "";
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs.getString("category_sync_time", "");
			String source = WSUtils.get(cat_url);
			// Only null is skipped here. An empty string fails to parse, is caught, and yields "".
			if (source != null) {
				JSONArray columns = new JSONArray(source);
				if (columns.length() > 0) {

					// This is read before success is checked, so the first row's status is
					// returned even when the response reports failure.
					if (columns.getJSONObject(0).has("location_area_status"))
						location_area_status = columns.getJSONObject(0).getString("location_area_status");

					if (columns.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shop = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < columns.length(); i++) {
							JSONObject obj = columns.getJSONObject(i);
							Category category = new Category();
							
							if (obj.has("category_id"))
								category.setId(obj.getString("category_id"));
							if (obj.has("category_name"))
								category.setName(obj.getString("category_name"));
							if (obj.has("cover_category_image"))
								category.setCoverImageURL(obj.getString("cover_category_image"));
							if (obj.has("iCategoryLocationId"))
								category.setCategoryLocationId(obj.getString("iCategoryLocationId"));
							if (obj.has("iSeqNo"))
								category.setSeqNo(obj.getString("iSeqNo"));
							if (obj.has("area_id"))
								category.setAreaId(obj.getString("area_id"));
							if (obj.has("area_status"))
								category.setAreaStatus(obj.getString("area_status"));
							if (obj.has("category_image_url"))
								category.setImageURL(obj.getString("category_image_url"));
							if (obj.has("location_area_status"))
								category.setLocationAreaStatus(obj.getString("location_area_status"));

							if (obj.has("is_breakfast"))
								category.setIsBreakfast("" + obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch("" + obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway("" + obj.getString("is_takeaway"));
							
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray shiftArray = obj.optJSONArray("shift_time");
									if (shiftArray != null && shiftArray.length() > 0) {
										shop = new ArrayList<CategoryShiftType>();

										for (int t = 0; t < shiftArray.length(); t++) {

											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject shiftObj = shiftArray.getJSONObject(t);
											if (shiftObj != null) {
												categoryShiftType.setShiftType(shiftObj.optString("shift"));
												categoryShiftType.setShiftOpen(shiftObj.optString("shift_open"));
												categoryShiftType.setShiftClose(shiftObj.optString("shift_close"));
												shop.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(shop);
									}
								}
							} else {
								category.setCategoryShiftTypes(shop);
							}
							categories.add(category);
						}
						coffee.getMySQLiteHelper(context).insertCategory(categories, result);
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("category_sync_time", columns.getJSONObject(0).getString("sync_time"));
					editor.commit();
					return location_area_status;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return location_area_status;

	}
	
	/**
	 * True only when the first element of the response has success equal to 1. An empty or
	 * unparsable response gives false.
	 */
	public static boolean updateLocationParsing(String update_location_url) {
	
		boolean status = false;
		String source = WSUtils.get(update_location_url);
		try {
			if (!TextUtils.isEmpty(source)) {
				JSONArray menuArray = new JSONArray(source);
				if (menuArray.length() > 0) {
					JSONObject obj = menuArray.getJSONObject(0);
					if (obj != null) {
						status = ( obj.getInt("success") == 1 );
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Fetches menu data into coffee. It returns true when success is 1, and false for an empty
	 * response or any other success value.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String menu_url) {
		
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscription = new ArrayList<Subscription>();
		
		String source = WSUtils.get(menu_url);
		if (!TextUtils.isEmpty(source)) {
			// once the response reports success, a later parse error still yields true
			boolean status = false;
			try {
				JSONArray menuArray = new JSONArray(source);
				JSONObject obj = menuArray.getJSONObject(0);
				// area, documents, subscriptions and message are all required before success is
				// checked. If any is missing, the result is false.
				JSONArray area_array = obj.getJSONArray("area");
				JSONArray doc_array = obj.getJSONArray("documents");
				JSONArray subscription_array = obj.getJSONArray("subscriptions");
				// The message is stored whether or not the response reports success.
				coffee.setMessage(obj.getString("message"));
				if (obj.getInt("success") == 1) {
					status = true;
					for (int j = 0; j < area_array.length(); j++) {
						JSONObject pickupObj = area_array.getJSONObject(j);
						Area area = new Area();
						area.setId(pickupObj.getString("area_id"));
						area.setName(pickupObj.getString("area_name"));
						area.setStatus(pickupObj.getString("status"));
						JSONArray pickupArray = pickupObj.getJSONArray("pickup_time");
						List<PickUpTime> pickuptimes = new ArrayList<PickUpTime>();
						for (int x = 0; x < pickupArray.length(); x++) {
							JSONObject pick = pickupArray.getJSONObject(x);
							PickUpTime pup = new PickUpTime();

							pup.setDelay(pick.getString("iDelay"));
							pup.setPickupTimingsId(pick.getString("iPickupTimingsId"));
							pup.setPickUpTimeId(pick.getString("iPickUpTimeId"));
							pup.setOpeningTime(pick.getString("tOpeningTime"));
							pup.setCloseTime(pick.getString("tCloseTime"));
							pup.setSlot(pick.getString("tSlot"));
							pup.setMaxOrder(pick.getString("iMaxOrder"));
							pup.setDays(pick.getString("days"));
							pickuptimes.add(pup);
						}
						area.setPickUpTimes(pickuptimes);
						areas.add(area);
					}
					for (int k = 0; k < doc_array.length(); k++) {
						JSONObject docObj = doc_array.getJSONObject(k);
						Document doc1 = new Document();
						doc1.setId(docObj.getString("document_id"));
						doc1.setTitle(docObj.getString("title"));
						doc1.setContent(docObj.getString("content"));
						docs.add(doc1);
					}
					
					// An empty subscriptions array throws here, after success, so the method
					// returns true.
					String subscription_list = subscription_array.getJSONObject(0).getString("subscriptions");
					// The field holds comma-separated "id|name" pairs. For example,
					// "3|Daily,7|Weekly" gives two subscriptions, 3 and 7. An empty string splits
					// to one empty piece, which ends the loop with no subscriptions.
					String[] subs = subscription_list.split(",");
					for (int x = 0; x < subs.length; x++) {
						String subs1 = subs[x];
						if (subs1.equalsIgnoreCase("")) {
							break;
						} else {
							// Each non-empty piece must contain '|'. Otherwise the index exception
							// escapes this method, since only JSONException is caught below.
							String subs2[] = subs1.split("\\|");
							Subscription subscription1 = new Subscription();
							subscription1.setId(subs2[0].trim());
							subscription1.setName(subs2[1].trim());
							subscription.add(subscription1);
						}
					}
					// Areas, documents and subscriptions are handed to coffee together, only after
					// every entry has parsed. A later parse error leaves coffee's previous lists
					// in place.
					coffee.setAreas(areas);
					coffee.setDocs(docs);
					coffee.setSubscriptions(subscription);
					return true;
				}
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return status;
			}
		}
		return false;
	}

}
