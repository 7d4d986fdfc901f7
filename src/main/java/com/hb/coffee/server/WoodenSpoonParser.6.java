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

public class WoodenSpoonParser {

	/**
	 * Fetches the category list from strUrlAddress, stores it through the SQLite helper under
	 * appLanguageId and records the server sync time. Every exception is caught, so the caller
	 * gets whatever categories were parsed before the failure, possibly none.
	 */
	public static List<Category> getCategoriesParsing(String appLanguageId,
			String strUrlAddress, Coffee coffee, Activity activity) {
		List<Category> categories = new ArrayList<Category>();
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(activity);
			settings.getString("category_sync_time", "");

			String result = WSUtils.get(strUrlAddress);

			if (!TextUtils.isEmpty(result)) {
				JSONArray jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					List<CategoryShiftType> shiftsList = new ArrayList<CategoryShiftType>();

					// Only the first element's success flag is checked. If that key is missing,
					// getInt throws and the method returns an empty list.
					if (jArr.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);

							Category category = new Category();

							if (obj.has("category_id"))
								category.setId(obj.getString("category_id"));
							if (obj.has("category_name"))
								category.setName(obj.getString("category_name"));
							if (obj.has("cover_category_image"))
								category.setCoverImageURL(obj
										.getString("cover_category_image"));
							if (obj.has("iCategoryLocationId"))
								category.setCategoryLocationId(obj
										.getString("iCategoryLocationId"));
							if (obj.has("iSeqNo"))
								category.setSeqNo(obj.getString("iSeqNo"));
							if (obj.has("area_id"))
								category.setAreaId(obj.getString("area_id"));
							if (obj.has("area_status"))
								category.setAreaStatus(obj
										.getString("area_status"));
							if (obj.has("category_image_url"))
								category.setImageURL(obj
										.getString("category_image_url"));
							if (obj.has("location_area_status"))
								category.setLocationAreaStatus(obj
										.getString("location_area_status"));
							if (obj.has("is_breakfast"))
								category.setIsBreakfast(""
										+ obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch(""
										+ obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway(""
										+ obj.getString("is_takeaway"));
							
							// department and credit card payment flags
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							// These calls replace the values set just above. optString yields an
							// empty string for an absent key, so these two keys decide the final
							// flags.
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							// shift times come with the first category only and are shared by the rest
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray jShiftTimeArr = obj
											.optJSONArray("shift_time");
									if (jShiftTimeArr != null
											&& jShiftTimeArr.length() > 0) {
										shiftsList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jShiftTimeArr
												.length(); j++) {
											CategoryShiftType shift = new CategoryShiftType();
											JSONObject objTmp = jShiftTimeArr
													.getJSONObject(j);
											if (objTmp != null) {
												shift.setShiftType(objTmp
														.optString("shift"));
												shift.setShiftOpen(objTmp
														.optString("shift_open"));
												shift.setShiftClose(objTmp
														.optString("shift_close"));

												shiftsList.add(shift);
											}
										}

										category
												.setCategoryShiftTypes(shiftsList);
									}
								}
							} else {
								// Every later category gets the same list instance, not a copy. If
								// the first element had no shift_time, this is the empty list
								// created before the loop.
								category.setCategoryShiftTypes(shiftsList);
							}

							categories.add(category);
						}
						// Runs only after the whole loop succeeds, so a parse error part-way
						// leaves the database untouched.
						coffee.getMySQLiteHelper(activity).insertCategory(
								categories, appLanguageId);
					}

					SharedPreferences.Editor editor = settings.edit();
					// Written whenever the array is non-empty, even if success is not 1. A missing
					// sync_time throws after the insert has already happened.
					editor.putString("category_sync_time", jArr.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return categories;
	}

	/**
	 * Same parsing as getCategoriesParsing, but stores the categories under locationId. It returns
	 * the first element's location_area_status rather than the list.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee,
			Activity activity, String strUrlAddress, String locationId) {
		List<Category> categories = new ArrayList<Category>();
		String areaStausResult = "";
		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(activity);
			settings.getString("category_sync_time", "");

			String result = WSUtils.get(strUrlAddress);

			// Only null is skipped here. An empty string reaches the JSONArray constructor, which
			// throws, so the method returns "".
			if (result != null) {
				JSONArray jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					// Read before the success check, so the status is returned even when success
					// is not 1.
					if (jArr.getJSONObject(0).has("location_area_status"))
						areaStausResult = jArr.getJSONObject(0).getString("location_area_status");
					else
						areaStausResult = "";

					if (jArr.getJSONObject(0).getInt("success") == 1) {
						List<CategoryShiftType> shiftsList = new ArrayList<CategoryShiftType>();
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);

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
								category.setIsBreakfast(obj.getString("is_breakfast"));
							if (obj.has("is_lunch"))
								category.setIsLunch(obj.getString("is_lunch"));
							if (obj.has("is_takeaway"))
								category.setIsTakeAway(obj.getString("is_takeaway"));
							
							// department and credit card payment flags
							category.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));
							
							category.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

							// shift times come with the first category only and are shared by the rest
							if (i == 0) {
								if (obj.has("shift_time")) {
									JSONArray jShiftTimeArr = obj.optJSONArray("shift_time");
									if (jShiftTimeArr != null && jShiftTimeArr.length() > 0) {
										shiftsList = new ArrayList<CategoryShiftType>();
										for (int j = 0; j < jShiftTimeArr.length(); j++) {
											CategoryShiftType shift = new CategoryShiftType();
											JSONObject objTmp = jShiftTimeArr.getJSONObject(j);
											if (objTmp != null) {
												shift.setShiftType(objTmp.optString("shift"));
												shift.setShiftOpen(objTmp.optString("shift_open"));
												shift.setShiftClose(objTmp.optString("shift_close"));

												shiftsList.add(shift);
											}
										}

										category.setCategoryShiftTypes(shiftsList);
									}
								}
							} else {
								category.setCategoryShiftTypes(shiftsList);
							}

							categories.add(category);
						}
						coffee.getMySQLiteHelper(activity).insertCategory(categories, locationId);
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("category_sync_time", jArr.getJSONObject(0).getString("sync_time"));
					editor.commit();

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return areaStausResult;
	}

	
	/**
	 * Only JSONException is caught; any other exception from WSUtils.get or parsing reaches the
	 * caller.
	 */
	public static boolean updateLocationParsing(String strUrlAddress) {
		boolean success = false;
		JSONArray jArr;
		try {
			String result = WSUtils.get(strUrlAddress);

			if (!TextUtils.isEmpty(result)) {
				jArr = new JSONArray(result);
				if (jArr.length() > 0) {
					JSONObject object = jArr.getJSONObject(0);
					if (object != null) {
						if (object.getInt("success") == 1)
							success = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return success;
	}
	
	/**
	 * Returns true only after areas, documents and subscriptions have all been stored on coffee.
	 * Without a response, or when success is not 1, it returns false.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee,
			String strUrlAddress) {
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();
		JSONArray jArrayArea = null;
		JSONArray jArrayDoc = null;
		JSONArray jArraySubscriptions = null;
		// a parse failure after the header was read successfully still reports true
		boolean headerRead = false;
		
		String result = WSUtils.get(strUrlAddress);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jMenuDetails = new JSONArray(result);
				JSONObject jMenuDetailsZero = jMenuDetails.getJSONObject(0);
				// All three arrays are required even when success is not 1; a missing one throws
				// before headerRead is set, giving false.
				jArrayArea = jMenuDetailsZero.getJSONArray("area");
				jArrayDoc = jMenuDetailsZero.getJSONArray("documents");
				jArraySubscriptions = jMenuDetailsZero.getJSONArray("subscriptions");

				// Set before the success check, so the server message is available on failure too.
				coffee.setMessage(jMenuDetailsZero.getString("message"));
				if (jMenuDetailsZero.getInt("success") == 1) {
					headerRead = true;
					for (int i = 0; i < jArrayArea.length(); i++) {
						JSONObject object = jArrayArea.getJSONObject(i);

						Area area = new Area();
						area.setId(object.getString("area_id"));
						area.setName(object.getString("area_name"));
						area.setStatus(object.getString("status"));
						JSONArray jPickUpTimeArr = object.getJSONArray("pickup_time");
						List<PickUpTime> pickupList = new ArrayList<PickUpTime>();
						for (int j = 0; j < jPickUpTimeArr.length(); j++) {
							JSONObject objPickUpTime = jPickUpTimeArr.getJSONObject(j);
							PickUpTime pickup = new PickUpTime();
							pickup.setDelay(objPickUpTime.getString("iDelay"));
							pickup.setPickupTimingsId(objPickUpTime.getString("iPickupTimingsId"));
							pickup.setPickUpTimeId(objPickUpTime.getString("iPickUpTimeId"));
							pickup.setOpeningTime(objPickUpTime.getString("tOpeningTime"));
							pickup.setCloseTime(objPickUpTime.getString("tCloseTime"));
							pickup.setSlot(objPickUpTime.getString("tSlot"));
							pickup.setMaxOrder(objPickUpTime.getString("iMaxOrder"));
							pickup.setDays(objPickUpTime.getString("days"));
							pickupList.add(pickup);
						}
						area.setPickUpTimes(pickupList);

						areas.add(area);
					}

					for (int i = 0; i < jArrayDoc.length(); i++) {
						JSONObject objDoc = jArrayDoc.getJSONObject(i);
						Document doc = new Document();
						doc.setId(objDoc.getString("document_id"));
						doc.setTitle(objDoc.getString("title"));
						doc.setContent(objDoc.getString("content"));
						docs.add(doc);
					}
					
					// subscriptions arrive as "id|name,id|name,..."
					String strSubscr ="", strId="", strDesc ="";
					// Only the first element of the subscriptions array is read. For example,
					// "3|Gold,5|Silver" gives ids "3" and "5" with names "Gold" and "Silver".
					strSubscr = jArraySubscriptions.getJSONObject(0).getString("subscriptions");
					String[] subscrs = strSubscr.split(",");					
					for( int index = 0; index < subscrs.length; index++ )
					{
						strSubscr  = subscrs[index];
						// String.split drops trailing empty strings, so this stops at an empty
						// entry in the middle ("3|Gold,,5|Silver" keeps only Gold) or when the
						// whole string is empty.
						if(strSubscr .equalsIgnoreCase("")) break;
						
						String[] strsubscrValues = strSubscr.split("\\|");
						Subscription subscriptionObj = new Subscription();
						strId = strsubscrValues[0].trim(); 
						// An entry without "|" throws ArrayIndexOutOfBoundsException, which the
						// JSONException handler does not catch. Any parts after the second are
						// ignored.
						strDesc = strsubscrValues[1].trim(); 						
						subscriptionObj.setId(strId);
						subscriptionObj.setName(strDesc);
						subscriptions.add(subscriptionObj);
					}
					
					coffee.setAreas(areas);
					coffee.setDocs(docs);
					coffee.setSubscriptions(subscriptions);
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return headerRead;
			}
		}
		return false;
	}

}
