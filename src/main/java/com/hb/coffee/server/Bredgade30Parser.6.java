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
 * Parses server JSON responses into model objects and hands them to Coffee or its SQLite helper;
 * every method blocks on WSUtils.get, so call it off the main thread.
 */
public class Bredgade30Parser {

	/**
	 * Fetches the category list for an area, stores it when the response reports success, and
	 * returns what was parsed. Any exception is swallowed and the categories parsed so far are
	 * returned, possibly without having been inserted.
	 */
	public static List<Category> getCategoriesParsing(String areaId, String url,Coffee coffee, Activity activity) {

		List<Category> categories = new ArrayList<Category>();
		String categorySyncTime = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			categorySyncTime = preferences.getString("category_sync_time", "");

			String myjson = WSUtils.get(url);
			if(!TextUtils.isEmpty(myjson))
			{
				JSONArray array = new JSONArray(myjson);
				if (array.length() > 0) {
					List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
					// The success flag is read from the first element only, and that element is
					// also parsed as a category.
					if (array.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < array.length(); index++) {
							JSONObject jObject = array.getJSONObject(index);
							Category category = new Category();

							if (jObject.has("category_id")) {
								category.setId(jObject.getString("category_id"));
							}
							if (jObject.has("category_name")) {
								category.setName(jObject.getString("category_name"));
							}
							if (jObject.has("cover_category_image")) {
								category.setCoverImageURL(jObject.getString("cover_category_image"));
							}

							if (jObject.has("iCategoryLocationId")) {
								category.setCategoryLocationId(jObject.getString("iCategoryLocationId"));
							}
							if (jObject.has("iSeqNo")) {
								category.setSeqNo(jObject.getString("iSeqNo"));
							}
							if (jObject.has("area_id")) {
								category.setAreaId(jObject.getString("area_id"));
							}
							if (jObject.has("area_status")) {
								category.setAreaStatus(jObject.getString("area_status"));
							}
							if (jObject.has("category_image_url")) {
								category.setImageURL(jObject.getString("category_image_url"));
							}
							if (jObject.has("location_area_status")) {
								category.setLocationAreaStatus(jObject.getString("location_area_status"));
							}
							if (jObject.has("is_breakfast")) {
								category.setIsBreakfast("" + jObject.getString("is_breakfast"));
							}
							if (jObject.has("is_lunch")) {
								category.setIsLunch("" + jObject.getString("is_lunch"));
							}
							if (jObject.has("is_takeaway")) {
								category.setIsTakeAway("" + jObject.getString("is_takeaway"));
							}
							String departmentPaymentAllowed = jObject.optString("is_company_payment");
							category.setDepartmentPaymentAllowed(departmentPaymentAllowed);

							String creditCardPaymentAllowed = jObject.optString("is_card_payment");
							category.setCreditCardPaymentAllowed(creditCardPaymentAllowed);

							// These keys overwrite the two payment values set just above.
							// optString gives "" for a missing key, so is_company_payment and
							// is_card_payment never reach the category.
							category.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

							// Shift times are parsed only from the first category. Every later
							// category gets that same list instance, so changing it through one
							// category changes it for all. If the first element has no usable
							// shift_time, later categories share the empty list from before the
							// loop.
							if(index == 0) {
								if (jObject.has("shift_time")) {
									JSONArray jsonArray = jObject.optJSONArray("shift_time");
									if (jsonArray != null && jsonArray.length() > 0) {
										categoryShiftTypes = new ArrayList<CategoryShiftType>();
										for (int shiftTime = 0; shiftTime < jsonArray.length(); shiftTime++) {
											CategoryShiftType shiftType = new CategoryShiftType();
											JSONObject shiftObject = jsonArray.getJSONObject(shiftTime);
											if (shiftObject != null) {
												shiftType.setShiftType(shiftObject.optString("shift"));
												shiftType.setShiftOpen(shiftObject.optString("shift_open"));
												shiftType.setShiftClose(shiftObject.optString("shift_close"));
												categoryShiftTypes.add(shiftType);
											}
										}
										category.setCategoryShiftTypes(categoryShiftTypes);
									}
								}
							}
							else
							{
								category.setCategoryShiftTypes(categoryShiftTypes);
							}

							categories.add(category);
						}
						// The database is written only when success is 1. A getString failure in
						// the loop skips this insert.
						coffee.getMySQLiteHelper(activity).insertCategory(categories,areaId);
					}
					// The sync time is stored whether or not success was 1. A missing sync_time
					// throws here and is caught, after the insert has already run.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("category_sync_time",array.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}



	/**
	 * Same parsing and storage as getCategoriesResumeStatusParsing's sibling above, but returns
	 * the first element's location_area_status, or "" on any failure.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee, Activity activity, String url,String areaId) {

		List<Category> categories = new ArrayList<Category>();
		String categorySyncTime = "";
		String resumeStatus = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			categorySyncTime = preferences.getString("category_sync_time", "");
			String myjson = WSUtils.get(url);
			// Only null is rejected here. An empty body makes the JSONArray constructor throw,
			// which the catch turns into "".
			if(myjson!=null)
			{
			JSONArray array = new JSONArray(myjson);
			if (array.length() > 0) {
				// The status is taken before the success check, so it is returned even when
				// success is not 1.
				if(array.getJSONObject(0).has("location_area_status")) {
					resumeStatus = array.getJSONObject(0).getString("location_area_status");
				}
				if (array.getJSONObject(0).getInt("success") == 1) {
					List<CategoryShiftType> categoryShiftTypes = new ArrayList<CategoryShiftType>();
					for (int index = 0; index < array.length(); index++) {
						JSONObject jObject = array.getJSONObject(index);
						Category category = new Category();

						if (jObject.has("category_id")) {
							category.setId(jObject.getString("category_id"));
						}
						if (jObject.has("category_name")) {
							category.setName(jObject.getString("category_name"));
						}
						if (jObject.has("cover_category_image")) {
							category.setCoverImageURL(jObject.getString("cover_category_image"));
						}

						if (jObject.has("iCategoryLocationId")) {
							category.setCategoryLocationId(jObject.getString("iCategoryLocationId"));
						}
						if (jObject.has("iSeqNo")) {
							category.setSeqNo(jObject.getString("iSeqNo"));
						}
						if (jObject.has("area_id")) {
							category.setAreaId(jObject.getString("area_id"));
						}
						if (jObject.has("area_status")) {
							category.setAreaStatus(jObject.getString("area_status"));
						}
						if (jObject.has("category_image_url")) {
							category.setImageURL(jObject.getString("category_image_url"));
						}
						if (jObject.has("location_area_status")) {
							category.setLocationAreaStatus(jObject.getString("location_area_status"));
						}
						if (jObject.has("is_breakfast")) {
							category.setIsBreakfast(jObject.getString("is_breakfast"));
						}
						if (jObject.has("is_lunch")) {
							category.setIsLunch(jObject.getString("is_lunch"));
						}
						if (jObject.has("is_takeaway")) {
							category.setIsTakeAway(jObject.getString("is_takeaway"));
						}
						String departmentPaymentAllowed = jObject.optString("is_company_payment");
						category.setDepartmentPaymentAllowed(departmentPaymentAllowed);
						String creditCardPaymentAllowed = jObject.optString("is_card_payment");
						category.setCreditCardPaymentAllowed(creditCardPaymentAllowed);

						category.setDepartmentPaymentAllowed(jObject.optString("user_product_payment_eDepartmentPaymentAllow"));
						category.setCreditCardPaymentAllowed(jObject.optString("user_product_payment_eCreditCard"));

						if(index == 0) {
							if (jObject.has("shift_time")) {
								JSONArray jsonArray = jObject.optJSONArray("shift_time");
								if (jsonArray != null && jsonArray.length() > 0) {
									categoryShiftTypes = new ArrayList<CategoryShiftType>();
									for (int shiftTime = 0; shiftTime < jsonArray.length(); shiftTime++) {
										CategoryShiftType shiftType = new CategoryShiftType();
										JSONObject shiftObject = jsonArray.getJSONObject(shiftTime);
										if (shiftObject != null) {
											shiftType.setShiftType(shiftObject.optString("shift"));
											shiftType.setShiftOpen(shiftObject.optString("shift_open"));
											shiftType.setShiftClose(shiftObject.optString("shift_close"));
											categoryShiftTypes.add(shiftType);
										}
									}
									category.setCategoryShiftTypes(categoryShiftTypes);
								}
							}
						}
						else
						{
							category.setCategoryShiftTypes(categoryShiftTypes);
						}

						categories.add(category);
					}
					coffee.getMySQLiteHelper(activity).insertCategory(categories,areaId);
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("category_sync_time",array.getJSONObject(0).getString("sync_time"));
				editor.commit();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resumeStatus;
	}


	/**
	 * True only when the first element has success equal to 1. Only JSONException is caught, so
	 * other runtime exceptions reach the caller.
	 */
	public static boolean updateLocationParsing(String url){

		try{
			String myjson=WSUtils.get(url);
			if(!TextUtils.isEmpty(myjson)) {
				JSONArray array = new JSONArray(myjson);
				if (array.length() > 0) {
					JSONObject jObject = array.getJSONObject(0);
					if (jObject != null && jObject.getInt("success") == 1) {
						return true;
					}
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Every key read with get* is required. A missing one throws JSONException, and Coffee's
	 * areas, docs and subscriptions are then left unchanged.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String url) {

		List<Area> areas1 = new ArrayList<Area>();
		List<Document> documents1 = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		JSONArray areas;
		JSONArray documents;
		JSONArray j_subscriptions;
		String myjson = WSUtils.get(url);
		if (!TextUtils.isEmpty(myjson)) {
			// once the response reports success, a later parse error still returns true
			boolean successReported = false;

			try {
				JSONArray array = new JSONArray(myjson);

				JSONObject jObject = array.getJSONObject(0);
				areas = jObject.getJSONArray("area");

				documents = jObject.getJSONArray("documents");
				j_subscriptions = jObject.getJSONArray("subscriptions");
				// The message is stored before success is checked, so it is set on failure
				// responses too.
				coffee.setMessage(jObject.getString("message"));
				int success = jObject.getInt("success");
				if (success == 1) {
					successReported = true;

					for (int i = 0; i < areas.length(); i++) {

						JSONObject areaObject = areas.getJSONObject(i);
						Area area = new Area();
						area.setId(areaObject.getString("area_id"));
						area.setName(areaObject.getString("area_name"));
						area.setStatus(areaObject.getString("status"));

						JSONArray pickupArray = areaObject.getJSONArray("pickup_time");

						List<PickUpTime> pickUpTimes=new ArrayList<PickUpTime>();
						for (int j = 0; j < pickupArray.length(); j++) {

							JSONObject pickupObject = pickupArray.getJSONObject(j);
							PickUpTime pickUpTime = new PickUpTime();
							pickUpTime.setDelay(pickupObject.getString("iDelay"));
							pickUpTime.setPickupTimingsId(pickupObject.getString("iPickupTimingsId"));
							pickUpTime.setPickUpTimeId(pickupObject.getString("iPickUpTimeId"));
							pickUpTime.setOpeningTime(pickupObject.getString("tOpeningTime"));
							pickUpTime.setCloseTime(pickupObject.getString("tCloseTime"));
							pickUpTime.setSlot(pickupObject.getString("tSlot"));
							pickUpTime.setMaxOrder(pickupObject.getString("iMaxOrder"));
							pickUpTime.setDays(pickupObject.getString("days"));

							pickUpTimes.add(pickUpTime);

						}
						area.setPickUpTimes(pickUpTimes);
						areas1.add(area);
					}

					for (int i = 0; i < documents.length(); i++) {

						JSONObject documentObject = documents.getJSONObject(i);
						Document document = new Document();
						document.setId(documentObject.getString("document_id"));
						document.setTitle(documentObject.getString("title"));
						document.setContent(documentObject.getString("content"));
						documents1.add(document);
					}

					// Only the first subscriptions object is read. Its value is a comma-separated
					// list, e.g. "1|Gold,2|Silver" gives two subscriptions.
					JSONObject subscriptionObject = j_subscriptions.getJSONObject(0);

					String subscription_content = subscriptionObject.getString("subscriptions");
					// String.split drops trailing empty pieces, so "1|Gold," gives one element. An
					// empty string still gives one empty element.
					String[] content = subscription_content.split(",");

					for (int i = 0; i < content.length; i++) {

						// An empty entry ends parsing rather than being skipped.
						// "1|Gold,,2|Silver" yields only Gold, and "" yields no subscriptions.
						if (content[i].equalsIgnoreCase("")) {
							break;
						}

						// entries have the form "id|name"
						String[] subscription_data = content[i].split("\\|");
						// An entry without a second part, such as "3" or "3|", is skipped. Parts
						// after the second are ignored.
						if (subscription_data.length < 2) {
							continue;
						}

						Subscription subscription = new Subscription();
						subscription.setId(subscription_data[0].trim());
						subscription.setName(subscription_data[1].trim());

						subscriptions.add(subscription);
					}
					// These setters run only after every area, document and subscription parsed,
					// so Coffee never receives a partial set.
					coffee.setAreas(areas1);
					coffee.setDocs(documents1);
					coffee.setSubscriptions(subscriptions);

				} else {
					return false;
				}

				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return successReported;
		}

		return false;
	}

}
