/*
 * Fetches JSON from web service URLs through WSUtils.get and turns the replies into model objects,
 * which are either stored on the shared Coffee instance, written through its SQLite helper, or
 * returned. Each reply is a JSON array whose first element carries the status fields (success, and
 * where used message, sync_time and location_area_status) alongside data. Every method catches
 * parse failures and returns a default, so callers learn of failure only through the return value.
 * getFavoritesParsing clears old favorites only when Coffee already holds areas, such as those set
 * by a successful getMenuDetails1Parsing.
 */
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
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state of its own; all shared state lives in the Coffee
 * object and the default SharedPreferences passed in.
 */
public class WSParser {

	/**
	 * Returns location_area_status from the first element, or "" when the reply is null or empty,
	 * lacks the key, or fails to parse. Categories are written to the database under areaId only
	 * when success is 1. The last sync_time is saved whether or not success is 1, provided the
	 * array is non-empty.
	 */
	public static String getCategoriesResumeStatusParsing(Coffee coffee,
			Activity activity,
			String webServiceUrl,
			String areaId) {

		String location_area_status = "";
		boolean success = false;
		List<Category> categories = new ArrayList<Category>();

		try {

			SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(activity);
			pref.getString("category_sync_time", "");

			String response = WSUtils.get(webServiceUrl);
			// Only null is checked here; an empty string reaches the JSONArray constructor,
			// throws, and is caught below, giving "".
			if (response != null) {
				JSONArray responseArray = new JSONArray(response);
				if (responseArray.length() > 0) {

					// The status is read before the success check, so it is returned even when
					// success is 0 or the later parse fails.
					if ((responseArray.getJSONObject(0).has("location_area_status"))) {
						location_area_status = responseArray.getJSONObject(0).getString("location_area_status");
					}

					// A missing or non-numeric success makes getInt throw; the catch then skips
					// both the insert and the sync time save.
					success = (responseArray.getJSONObject(0).getInt("success") == 1);
					if (success) {

						// Starts empty, so if the first entry has no shift_time array, every later
						// category gets this empty list and the first gets no shift setter call at
						// all.
						List<CategoryShiftType> categoryshift_Types = new ArrayList<CategoryShiftType>();

						for (int index = 0; index < responseArray.length(); index++) {

							JSONObject jsonObject = responseArray.getJSONObject(index);

							Category category = new Category();
							if (jsonObject.has("category_id"))
								category.setId(jsonObject.getString("category_id"));
							if (jsonObject.has("category_name"))
								category.setName(jsonObject.getString("category_name"));
							if (jsonObject.has("cover_category_image"))
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));
							if (jsonObject.has("iCategoryLocationId"))
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));
							if (jsonObject.has("iSeqNo"))
								category.setSeqNo(jsonObject.getString("iSeqNo"));
							if (jsonObject.has("area_id"))
								category.setAreaId(jsonObject.getString("area_id"));
							if (jsonObject.has("area_status"))
								category.setAreaStatus(jsonObject.getString("area_status"));
							if (jsonObject.has("category_image_url"))
								category.setImageURL(jsonObject.getString("category_image_url"));
							if ((jsonObject.has("location_area_status")))
								category.setLocationAreaStatus(jsonObject.getString("location_area_status"));
							if (jsonObject.has("is_breakfast"))
								category.setIsBreakfast(jsonObject.getString("is_breakfast"));
							if (jsonObject.has("is_lunch"))
								category.setIsLunch(jsonObject.getString("is_lunch"));
							if (jsonObject.has("is_takeaway"))
								category.setIsTakeAway(jsonObject.getString("is_takeaway"));

							category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
							category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
							category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

							// Shift times come only with the first entry and are shared by the rest
							if (index == 0) {
								if (jsonObject.has("shift_time")) {
									JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
									if (categoryShiftArray != null && categoryShiftArray.length() > 0) {
										// All categories after the first receive this same list
										// instance, not a copy, so changing one category's shift
										// list changes them all.
										categoryshift_Types = new ArrayList<CategoryShiftType>();
										for (int i = 0; i < categoryShiftArray.length(); i++) {
											CategoryShiftType categoryShiftType = new CategoryShiftType();
											JSONObject categoryShiftObject = categoryShiftArray.getJSONObject(i);
											if ((categoryShiftObject != null)) {
												categoryShiftType.setShiftType(categoryShiftObject.optString("shift"));
												categoryShiftType.setShiftOpen(categoryShiftObject.optString("shift_open"));
												categoryShiftType.setShiftClose(categoryShiftObject.optString("shift_close"));
												categoryshift_Types.add(categoryShiftType);
											}
										}
										category.setCategoryShiftTypes(categoryshift_Types);
									}
								}
							} else {
								category.setCategoryShiftTypes(categoryshift_Types);
							}

							categories.add(category);
						}
						// Runs once, after every category in the reply has been built, with the
						// whole list.
						coffee.getMySQLiteHelper(activity).insertCategory(categories, areaId);
					}

					// commit writes synchronously; if sync_time is missing getString throws first,
					// so nothing is saved even though the categories may already be inserted.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("category_sync_time", responseArray.getJSONObject(0).getString("sync_time"));
					editor.commit();
				}
			}

		} catch (Exception e) {
			// Catches every exception type, including ones thrown by insertCategory, so a database
			// failure also ends with the status read so far.
			e.printStackTrace();
		}

		return location_area_status;
	}

	/**
	 * True only when the reply is a non-empty array whose first element has success equal to 1; a
	 * null or empty reply, or malformed JSON, gives false.
	 */
	public static boolean updateLocationParsing(String webserviceCall) {
		String response = WSUtils.get(webserviceCall);
		if (TextUtils.isEmpty(response)) return false;

		boolean result = false;

		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// A missing success key makes getInt throw a JSONException, which the catch turns
				// into false.
				if ((jsonObject != null) && (jsonObject.getInt("success") == 1)) {
					result = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Requires area, documents, subscriptions and message on the first element, and every listed
	 * field inside them; any absent key throws and the method returns false. Coffee's areas, docs
	 * and subscriptions are replaced only after all three lists are fully built, so a failure
	 * leaves the previous values in place.
	 */
	public static boolean getMenuDetails1Parsing(Coffee coffee, String webserviceCall) {
		List<Area> areas = new ArrayList<Area>();
		List<Document> docs = new ArrayList<Document>();
		List<Subscription> subscriptions = new ArrayList<Subscription>();

		String response = WSUtils.get(webserviceCall);
		if (TextUtils.isEmpty(response)) return false;
		boolean success = false;
		try {
			JSONArray responceArray = new JSONArray(response);
			JSONObject responceObject = responceArray.getJSONObject(0);

			JSONArray areaArray = responceObject.getJSONArray("area");

			JSONArray docArray = responceObject.getJSONArray("documents");
			JSONArray subscriptionArray = responceObject.getJSONArray("subscriptions");
			// Set before the success check so a failure message from the server is still available
			// to the caller.
			coffee.setMessage(responceObject.getString("message"));

			success = (responceObject.getInt("success") == 1);
			if (success) {
				for (int a = 0; a < areaArray.length(); a++) {
					JSONObject areaObject = areaArray.getJSONObject(a);
					Area area = new Area();
					area.setId(areaObject.getString("area_id"));
					area.setName(areaObject.getString("area_name"));
					area.setStatus(areaObject.getString("status"));

					JSONArray pickupTimeArray = areaObject.getJSONArray("pickup_time");

					List<PickUpTime> timings = new ArrayList<PickUpTime>();
					for (int t = 0; t < pickupTimeArray.length(); t++) {
						JSONObject pickupTimeObject = pickupTimeArray.getJSONObject(t);
						PickUpTime timing = new PickUpTime();
						// Every pickup field is read with getString, so one missing key in any
						// slot of any area aborts the whole parse.
						timing.setDelay(pickupTimeObject.getString("iDelay"));
						timing.setPickupTimingsId(pickupTimeObject.getString("iPickupTimingsId"));
						timing.setPickUpTimeId(pickupTimeObject.getString("iPickUpTimeId"));
						timing.setOpeningTime(pickupTimeObject.getString("tOpeningTime"));
						timing.setCloseTime(pickupTimeObject.getString("tCloseTime"));
						timing.setSlot(pickupTimeObject.getString("tSlot"));
						timing.setMaxOrder(pickupTimeObject.getString("iMaxOrder"));
						timing.setDays(pickupTimeObject.getString("days"));

						timings.add(timing);
					}
					area.setPickUpTimes(timings);

					areas.add(area);
				}

				for (int a = 0; a < docArray.length(); a++) {
					JSONObject emailObject = docArray.getJSONObject(a);
					Document doc = new Document();
					doc.setId(emailObject.getString("document_id"));
					doc.setTitle(emailObject.getString("title"));
					doc.setContent(emailObject.getString("content"));

					docs.add(doc);
				}
				// The subscriptions array must have at least one element; only the first is used.
				JSONObject subscriptionObject = subscriptionArray.getJSONObject(0);

				String tempSubscriptionString = subscriptionObject.getString("subscriptions");
				// For example "3|Daily,5|Weekly" splits into "3|Daily" and "5|Weekly", giving
				// subscriptions (3, Daily) and (5, Weekly).
				String[] permenu = tempSubscriptionString.split(",");
				String tempAccount = "";
				for (int a = 0; a < permenu.length; a++) {

					tempAccount = permenu[a];
					// An empty entry ends the loop, so "1|A,,2|B" yields only (1, A); an empty
					// whole string splits to one empty entry and yields none.
					if (tempAccount.equalsIgnoreCase("")) break;

					// Each entry is "id|name"
					String[] temp = tempAccount.split("\\|");
					Subscription subscription = new Subscription();
					subscription.setId(temp[0].trim());
					// An entry without a pipe makes temp[1] throw ArrayIndexOutOfBoundsException,
					// which the JSONException handler does not catch, so it reaches the caller.
					subscription.setName(temp[1].trim());
					subscriptions.add(subscription);
				}
				coffee.setAreas(areas);
				coffee.setDocs(docs);
				coffee.setSubscriptions(subscriptions);

				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Returns the favorite products parsed from the reply and records each one with an id in the
	 * database as a favorite. The list is empty for an empty reply or when success is not 1; if
	 * parsing fails partway, the products already built are returned and their database writes
	 * remain.
	 */
	public static List<Product> getFavoritesParsing(Coffee coffee,
			Activity activity,
			String webServiceUrl) {

		List<Product> newProducts = new ArrayList<Product>();

		String response = WSUtils.get(webServiceUrl);
		if (TextUtils.isEmpty(response)) return newProducts;

		boolean success = false;
		try {
			JSONArray responseArray = new JSONArray(response);
			if (responseArray.length() > 0) {
				JSONObject jsonObject = responseArray.getJSONObject(0);
				// message is required; if it is absent getString throws and the empty list is
				// returned.
				coffee.setMessage(jsonObject.getString("message"));

				success = (responseArray.getJSONObject(0).getInt("success") == 1);
				if (success) {

					// Old favorites are cleared before new ones are written, but only when areas
					// are known and an activity is given; otherwise the new favorites are added on
					// top.
					if ((coffee.getAreas() != null) && (activity != null))
						coffee.getMySQLiteHelper(activity).resetFavorites(coffee.getAreas());

					for (int i = 0; i < responseArray.length(); i++) {
						jsonObject = responseArray.getJSONObject(i);
						if (jsonObject == null) continue;

						Product product = new Product();

						// Every entry in this reply is a favorite by definition, so the flag is
						// set without reading any field.
						product.setFavorite(true);
						if (jsonObject.has("iFavouriteId"))
							product.setFavoriteId(jsonObject.getString("iFavouriteId"));
						if (jsonObject.has("product_id"))
							product.setId(jsonObject.getString("product_id"));
						if (jsonObject.has("product_name"))
							product.setName(jsonObject.getString("product_name"));
						if (jsonObject.has("image_url"))
							product.setImageURL(jsonObject.getString("image_url"));
						if (jsonObject.has("description"))
							product.setDescription(jsonObject.getString("description").trim());
						if (jsonObject.has("product_tag"))
							product.setProductTag(jsonObject.getString("product_tag"));
						// Overwritten further down when fUserPrice is present, e.g. price "2.50"
						// with fUserPrice "2.00" leaves the price at "2.00".
						if (jsonObject.has("price"))
							product.setPrice(jsonObject.getString("price"));
						if (jsonObject.has("vSelectedOptions"))
							product.setSelectedOptions(jsonObject.getString("vSelectedOptions"));
						if (jsonObject.has("area_id"))
							product.setAreaId(jsonObject.getString("area_id"));
						if (jsonObject.has("dtDeliveryDate"))
							product.setDeliveryDate(jsonObject.getString("dtDeliveryDate"));
						if (jsonObject.has("dtDeliveryTime"))
							product.setDeliveryTime(jsonObject.getString("dtDeliveryTime"));
						if (jsonObject.has("delivery_time"))
							product.setDeliveryDateString(jsonObject.getString("delivery_time"));
						if (jsonObject.has("Is_Branded"))
							product.setIsBranded(jsonObject.getString("Is_Branded"));
						if (jsonObject.has("product_label"))
							product.setProductLable(jsonObject.getString("product_label"));
						if (jsonObject.has("category_id"))
							product.setCategoryId(jsonObject.getString("category_id"));
						if (jsonObject.has("category_name"))
							product.setCategoryName(jsonObject.getString("category_name"));
						if (jsonObject.has("area_name"))
							product.setAreaName(jsonObject.getString("area_name"));
						if (jsonObject.has("product_stock"))
							product.setStock(jsonObject.getString("product_stock"));
						if (jsonObject.has("expire_date"))
							product.setExpireDateString(jsonObject.getString("expire_date"));
						// Only "Yes" in any letter case counts as deliverable; "yes" is true,
						// while "1" or "true" is false.
						if (jsonObject.has("is_deliverable"))
							product.setDeliverable(jsonObject.getString("is_deliverable").equalsIgnoreCase("Yes"));
						if (jsonObject.has("iSeqNo"))
							product.setSeqNo(jsonObject.getString("iSeqNo"));
						if (jsonObject.has("fAreaVat"))
							product.setVatOnArea(jsonObject.getString("fAreaVat"));
						if (jsonObject.has("vat_on_product"))
							product.setVatPercentage(jsonObject.getString("vat_on_product"));
						if (jsonObject.has("iMaxProductsPerDay"))
							product.setMaxProductsPerDay(jsonObject.getString("iMaxProductsPerDay"));
						if (jsonObject.has("freezed_products_per_day"))
							product.setFreezedProductsPerDay(jsonObject.getString("freezed_products_per_day"));
						if (jsonObject.has("user_price"))
							product.setUserPrice(jsonObject.getString("user_price"));
						if (jsonObject.has("fUserPrice"))
							product.setPrice(jsonObject.getString("fUserPrice"));
						if (jsonObject.has("fBasePrice"))
							product.setBasePrice(jsonObject.getString("fBasePrice"));

						// optString gives "" when is_expired is absent, so a product without the
						// key is treated as not expired.
						product.setExpired(jsonObject.optString("is_expired").equalsIgnoreCase("Yes"));

						if (jsonObject.has("categories")) {
							JSONArray categoryArray = jsonObject.optJSONArray("categories");
							if (categoryArray != null && categoryArray.length() > 0) {
								// Only the first category's meal and takeaway flags are copied;
								// further categories in the array are ignored.
								JSONObject categoryObject = categoryArray.optJSONObject(0);
								if ((categoryObject != null)) {

									product.setIsBreakfastCategoryType(categoryObject.optString("is_breakfast"));
									product.setIsLunchCategoryType(categoryObject.optString("is_lunch"));
									product.setIsTakeAwayCategoryType(categoryObject.optString("is_takeaway"));
								}
							}
						}
						if (jsonObject.has("shift_time")) {
							JSONArray categoryShiftArray = jsonObject.optJSONArray("shift_time");
							if (categoryShiftArray != null && categoryShiftArray.length() > 0) {
								// A fresh list per product, so unlike the category parser no shift
								// list is shared between products.
								List<CategoryShiftType> categoryshift_Types = new ArrayList<CategoryShiftType>();
								for (int j = 0; j < categoryShiftArray.length(); j++) {
									CategoryShiftType categoryShiftType = new CategoryShiftType();
									JSONObject categoryShiftObject = categoryShiftArray.getJSONObject(j);
									if ((categoryShiftObject != null)) {
										categoryShiftType.setShiftType(categoryShiftObject.optString("shift"));
										categoryShiftType.setShiftOpen(categoryShiftObject.optString("shift_open"));
										categoryShiftType.setShiftClose(categoryShiftObject.optString("shift_close"));
										categoryshift_Types.add(categoryShiftType);
									}
								}
								product.setProductCategoryShifts(categoryshift_Types);
							}
						}
						product.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
						product.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
						product.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
						product.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));
						if (jsonObject.has("pickup_time")) {
							// getJSONArray throws if pickup_time holds a non-array value, which
							// stops parsing and returns only the earlier products.
							JSONArray pickUpTimeArray = jsonObject.getJSONArray("pickup_time");
							List<PickUpTime> newPickUpTimes = new ArrayList<PickUpTime>();
							// An empty pickup array leaves the product's pickup times unset rather
							// than setting an empty list.
							if (pickUpTimeArray != null && pickUpTimeArray.length() > 0) {
								for (int j = 0; j < pickUpTimeArray.length(); j++) {
									JSONObject pickUpTimeObject = pickUpTimeArray.getJSONObject(j);
									if (pickUpTimeObject != null) {
										PickUpTime pickUpTimeObj = new PickUpTime();
										if (pickUpTimeObject.has("iDaysAhead"))
											pickUpTimeObj.setiDaysAhead(pickUpTimeObject.getString("iDaysAhead"));
										if (pickUpTimeObject.has("iDelay"))
											pickUpTimeObj.setDelay(pickUpTimeObject.getString("iDelay"));
										if (pickUpTimeObject.has("iPickupTimingsId"))
											pickUpTimeObj.setPickupTimingsId(pickUpTimeObject.getString("iPickupTimingsId"));
										if (pickUpTimeObject.has("iPickUpTimeId"))
											pickUpTimeObj.setPickUpTimeId(pickUpTimeObject.getString("iPickUpTimeId"));
										if (pickUpTimeObject.has("tOpeningTime"))
											pickUpTimeObj.setOpeningTime(pickUpTimeObject.getString("tOpeningTime"));
										if (pickUpTimeObject.has("tCloseTime"))
											pickUpTimeObj.setCloseTime(pickUpTimeObject.getString("tCloseTime"));
										if (pickUpTimeObject.has("tSlot"))
											pickUpTimeObj.setSlot(pickUpTimeObject.getString("tSlot"));
										if (pickUpTimeObject.has("iMaxOrder"))
											pickUpTimeObj.setMaxOrder(pickUpTimeObject.getString("iMaxOrder"));
										if (pickUpTimeObject.has("days"))
											pickUpTimeObj.setDays(pickUpTimeObject.getString("days"));

										newPickUpTimes.add(pickUpTimeObj);
									}
								}
								product.setPickUpTimes(newPickUpTimes);
							}
						}
						if (jsonObject.has("product_options")) {
							JSONArray productOptionsArray = jsonObject.getJSONArray("product_options");
							if (productOptionsArray != null && productOptionsArray.length() > 0) {

								List<ProductOption> options = new ArrayList<ProductOption>();
								for (int j = 0; j < productOptionsArray.length(); j++) {
									JSONObject productoptionsObject = productOptionsArray.getJSONObject(j);
									if (productoptionsObject != null) {
										ProductOption option = new ProductOption();
										if (productoptionsObject.has("option_id"))
											option.setId(productoptionsObject.getString("option_id"));
										if (productoptionsObject.has("option_name"))
											option.setName(productoptionsObject.getString("option_name"));
										if (productoptionsObject.has("price"))
											option.setPrice(productoptionsObject.getString("price"));

										options.add(option);
									}
								}
								product.setProductOptions(options);
							}
						}

						// Products without a product_id are still returned but never written to
						// the database.
						if (product.getId() != null) {
							String productOptionNames = "";
							// Passes the raw vSelectedOptions string, or "" when the reply had
							// none.
							if (product.getSelectedOptions() != null) {
								productOptionNames =  product.getSelectedOptions();
							}
							coffee.getMySQLiteHelper(activity).setProductFavorite(product, productOptionNames);
						}

						newProducts.add(product);
					}
				}
			}
		} catch (JSONException e) {
			// Products added before the failing entry stay in the returned list, and their
			// favorite writes have already happened.
			e.printStackTrace();
		}
		return newProducts;
	}

}
