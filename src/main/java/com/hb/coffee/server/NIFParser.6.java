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
 * Static helpers that fetch a URL through WSUtils.get and read a JSON array whose first element
 * carries the success flag.
 */
public class NIFParser {

  /**
   * Fetches the categories, stores them in SQLite under iLocationId and returns them. An exception
   * part-way through returns the categories parsed so far and skips the insert. A success value
   * other than 1 returns an empty list.
   */
  public static List<Category> getCategoriesParsing(String iLocationId, String url, Coffee coffee, Activity activity) {
    List<Category> categories = new ArrayList<>();

    try {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
      pref.getString("category_sync_time", "");
      String response = WSUtils.get(url);
      if (!TextUtils.isEmpty(response)) {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          // Shift times are only sent with the first category and shared by the rest
          List<CategoryShiftType> shiftTypes = new ArrayList<>();
          // The success flag is read from the first element only. If it is missing, getInt throws
          // and the method returns an empty list.
          if (array.getJSONObject(0).getInt("success") == 1) {

            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);
              Category category = new Category();
              if (object.has("category_id")) {
                category.setId(object.getString("category_id"));
              }
              if (object.has("category_name")) {
                category.setName(object.getString("category_name"));
              }
              if (object.has("cover_category_image")) {
                category.setCoverImageURL(object.getString("cover_category_image"));
              }
              if (object.has("iCategoryLocationId")) {
                category.setCategoryLocationId(object.getString("iCategoryLocationId"));
              }
              if (object.has("iSeqNo")) {
                category.setSeqNo(object.getString("iSeqNo"));
              }
              if (object.has("area_id")) {
                category.setAreaId(object.getString("area_id"));
              }
              if (object.has("area_status")) {
                category.setAreaStatus(object.getString("area_status"));
              }
              if (object.has("category_image_url")) {
                category.setImageURL(object.getString("category_image_url"));
              }
              if (object.has("location_area_status")) {
                category.setLocationAreaStatus(object.getString("location_area_status"));
              }
              if (object.has("is_breakfast")) {
                category.setIsBreakfast("" + object.getString("is_breakfast"));
              }
              if (object.has("is_lunch")) {
                category.setIsLunch("" + object.getString("is_lunch"));
              }
              if (object.has("is_takeaway")) {
                category.setIsTakeAway("" + object.getString("is_takeaway"));
              }

              category.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
              category.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
              // The later pair of setters replaces the earlier pair, so the user_product_payment_
              // values are what is stored. optString gives an empty string for an absent key, so
              // an absent key still overwrites is_company_payment and is_card_payment.
              category.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
              category.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));

              // Only the first element carries shift_time. If it is absent or empty, the later
              // categories share the initial empty list and the first category gets none set.
              if (i == 0) {
                if (object.has("shift_time")) {
                  JSONArray shiftDataArray = object.optJSONArray("shift_time");
                  if (shiftDataArray != null && shiftDataArray.length() > 0) {
                    shiftTypes = new ArrayList<>();
                    for (int j = 0; j < shiftDataArray.length(); j++) {
                      CategoryShiftType shiftType = new CategoryShiftType();
                      // Reusing object here works only because nothing later in this iteration
                      // reads the category fields.
                      object = shiftDataArray.getJSONObject(j);
                      if (object != null) {
                        shiftType.setShiftType(object.optString("shift"));
                        shiftType.setShiftOpen(object.optString("shift_open"));
                        shiftType.setShiftClose(object.optString("shift_close"));
                        shiftTypes.add(shiftType);
                      }
                    }
                    category.setCategoryShiftTypes(shiftTypes);
                  }
                }
              } else {
                // Every later category holds the same list instance, not a copy.
                category.setCategoryShiftTypes(shiftTypes);
              }
              categories.add(category);
            }

            coffee.getMySQLiteHelper(activity).insertCategory(categories, iLocationId);
          }
          SharedPreferences.Editor editor = pref.edit();
          // Runs whether or not success was 1. If sync_time is missing, the getString exception is
          // caught after the database insert has already happened, so the stored sync time stays
          // unchanged.
          editor.putString("category_sync_time", array.getJSONObject(0).getString("sync_time"));
          editor.commit();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return categories;
  }

  /**
   * Same parsing and storing as getCategoriesParsing, but returns the first element's
   * location_area_status. It returns "" when that key is absent or the response fails to parse
   * first.
   */
  public static String getCategoriesResumeStatusParsing(Coffee appCoffee, Activity activity, String url, String iLocationId) {
    List<Category> categories = new ArrayList<>();
    String locationAreaStatus = "";
    try {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
      pref.getString("category_sync_time", "");

      String response = WSUtils.get(url);
      // Only null is filtered here. An empty string reaches the JSONArray constructor, which
      // throws, and the catch returns "".
      if (response != null) {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          if (array.getJSONObject(0).has("location_area_status")) {
            // Captured before the success check, so it is returned even when success is not 1.
            locationAreaStatus = array.getJSONObject(0).getString("location_area_status");
          } else {
            locationAreaStatus = "";
          }
          if (array.getJSONObject(0).getInt("success") == 1) {
            // Shift times are only sent with the first category and shared by the rest
            List<CategoryShiftType> shiftTypes = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
              JSONObject object = array.getJSONObject(i);
              Category category = new Category();
              if (object.has("category_id")) {
                category.setId(object.getString("category_id"));
              }
              if (object.has("category_name")) {
                category.setName(object.getString("category_name"));
              }
              if (object.has("cover_category_image")) {
                category.setCoverImageURL(object.getString("cover_category_image"));
              }
              if (object.has("iCategoryLocationId")) {
                category.setCategoryLocationId(object.getString("iCategoryLocationId"));
              }
              if (object.has("iSeqNo")) {
                category.setSeqNo(object.getString("iSeqNo"));
              }
              if (object.has("area_id")) {
                category.setAreaId(object.getString("area_id"));
              }
              if (object.has("area_status")) {
                category.setAreaStatus(object.getString("area_status"));
              }
              if (object.has("category_image_url")) {
                category.setImageURL(object.getString("category_image_url"));
              }
              if (object.has("location_area_status")) {
                category.setLocationAreaStatus(object.getString("location_area_status"));
              }
              if (object.has("is_breakfast")) {
                category.setIsBreakfast(object.getString("is_breakfast"));
              }
              if (object.has("is_lunch")) {
                category.setIsLunch(object.getString("is_lunch"));
              }
              if (object.has("is_takeaway")) {
                category.setIsTakeAway(object.getString("is_takeaway"));
              }

              category.setDepartmentPaymentAllowed(object.optString("is_company_payment"));
              category.setCreditCardPaymentAllowed(object.optString("is_card_payment"));
              category.setDepartmentPaymentAllowed(object.optString("user_product_payment_eDepartmentPaymentAllow"));
              category.setCreditCardPaymentAllowed(object.optString("user_product_payment_eCreditCard"));

              if (i == 0) {
                if (object.has("shift_time")) {
                  JSONArray shiftDataArray = object.optJSONArray("shift_time");
                  if (shiftDataArray != null && shiftDataArray.length() > 0) {
                    shiftTypes = new ArrayList<>();
                    for (int j = 0; j < shiftDataArray.length(); j++) {
                      CategoryShiftType shiftType = new CategoryShiftType();
                      object = shiftDataArray.getJSONObject(j);
                      if (object != null) {
                        shiftType.setShiftType(object.optString("shift"));
                        shiftType.setShiftOpen(object.optString("shift_open"));
                        shiftType.setShiftClose(object.optString("shift_close"));
                        shiftTypes.add(shiftType);
                      }
                    }
                    category.setCategoryShiftTypes(shiftTypes);
                  }
                }
              } else {
                category.setCategoryShiftTypes(shiftTypes);
              }
              categories.add(category);
            }

            appCoffee.getMySQLiteHelper(activity).insertCategory(categories, iLocationId);
          }
          SharedPreferences.Editor editor = pref.edit();
          editor.putString("category_sync_time", array.getJSONObject(0).getString("sync_time"));
          editor.commit();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return locationAreaStatus;
  }

  /**
   * True only when the first element has success 1. An empty response, an empty array, a missing
   * key or unparsable JSON all give false.
   */
  public static boolean updateLocationParsing(String url) {
    String response = WSUtils.get(url);
    boolean success = false;
    if (!TextUtils.isEmpty(response)) {
      try {
        JSONArray array = new JSONArray(response);
        if (array.length() > 0) {
          JSONObject object = array.getJSONObject(0);
          if (object != null && object.getInt("success") == 1)
            success = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return success;
  }

  /**
   * Returns false when the response is empty, when any of area, documents, subscriptions, message
   * or success is missing, or when success is not 1. The message is set before success is read, so
   * it may be updated even on a false result.
   */
  public static boolean getMenuDetails1Parsing(Coffee appCoffee, String preparedUrl) {
    List<Area> areas = new ArrayList<Area>();
    List<Document> documents = new ArrayList<Document>();
    List<Subscription> subscriptions = new ArrayList<Subscription>();
    String response = WSUtils.get(preparedUrl);
    if (!TextUtils.isEmpty(response)) {

      JSONObject object;
      JSONArray areaList;
      JSONArray docsList;
      JSONArray subscList;
      int success;
      try {
        JSONArray array = new JSONArray(response);
        object = array.getJSONObject(0);
        areaList = object.getJSONArray("area");
        docsList = object.getJSONArray("documents");
        subscList = object.getJSONArray("subscriptions");
        appCoffee.setMessage(object.getString("message"));
        success = object.getInt("success");
      } catch (JSONException e) {
        e.printStackTrace();
        return false;
      }
      if (success == 1) {
        try {
          for (int i = 0; i < areaList.length(); i++) {
            object = areaList.getJSONObject(i);
            Area area = new Area();

            area.setId(object.getString("area_id"));
            area.setName(object.getString("area_name"));
            area.setStatus(object.getString("status"));
            // Each area must have pickup_time. Without it the whole parse stops at the catch
            // below.
            JSONArray pickTimeList = object.getJSONArray("pickup_time");

            List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();

            for (int j = 0; j < pickTimeList.length(); j++) {
              object = pickTimeList.getJSONObject(j);
              PickUpTime pickUpTime = new PickUpTime();
              pickUpTime.setDelay(object.getString("iDelay"));
              pickUpTime.setPickupTimingsId(object.getString("iPickupTimingsId"));
              pickUpTime.setPickUpTimeId(object.getString("iPickUpTimeId"));
              pickUpTime.setOpeningTime(object.getString("tOpeningTime"));
              pickUpTime.setCloseTime(object.getString("tCloseTime"));
              pickUpTime.setSlot(object.getString("tSlot"));
              pickUpTime.setMaxOrder(object.getString("iMaxOrder"));
              pickUpTime.setDays(object.getString("days"));
              pickUpTimes.add(pickUpTime);
            }
            area.setPickUpTimes(pickUpTimes);
            areas.add(area);
          }

          for (int i = 0; i < docsList.length(); i++) {
            object = docsList.getJSONObject(i);
            Document document = new Document();
            document.setId(object.getString("document_id"));
            document.setTitle(object.getString("title"));
            document.setContent(object.getString("content"));
            documents.add(document);
          }

          // Only the first subscriptions element is used. An empty array throws, which leads to
          // the true return in the catch.
          object = subscList.getJSONObject(0);
          // Entries are "id|name" separated by commas
          String subscIds[] = object.getString("subscriptions").split(",");
          for (int i = 0; i < subscIds.length; i++) {
            String subscId = subscIds[i];
            // Stops at the first empty entry, so later entries are dropped. For example,
            // "3|Gold,,5|Silver" splits into "3|Gold", "" and "5|Silver", and only id 3 is kept.
            // An empty value yields no subscriptions.
            if (subscId.equalsIgnoreCase(""))
              break;
            // The pipe is escaped because split takes a regex. An entry without a pipe, such as
            // "7", gets id "7" and name "".
            String idName[] = subscId.split("\\|");
            Subscription subsc = new Subscription();
            subsc.setId(idName[0].trim());
            subsc.setName(idName.length > 1 ? idName[1].trim() : "");
            subscriptions.add(subsc);
          }

          appCoffee.setAreas(areas);
          appCoffee.setDocs(documents);
          appCoffee.setSubscriptions(subscriptions);
          return true;
        } catch (JSONException e) {
          e.printStackTrace();
          // Returns true even though the areas, documents and subscriptions on appCoffee were not
          // replaced, because the setters below the loops are skipped.
          return true;
        }
      }
    }
    return false;
  }

}
