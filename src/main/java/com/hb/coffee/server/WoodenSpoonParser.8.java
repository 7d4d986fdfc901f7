package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class WoodenSpoonParser {

    /* parsing Product Listing */
    public static String getProductsResumeStatusParsing(Coffee mApp, Activity act, String api_url){

        List<Product> list = new ArrayList<Product>();
        String results = "";
        String resumeStatus = "";
        try {
            results = WSUtils.get(api_url);
            JSONArray response = null;

            if (results == null)
                return "";

            response = new JSONArray(results);

            if (response.length() <= 0)
                return "";

            // Element 0 also carries the response header: message, location_area_status, success
            // and sync_time. A missing message or success key throws, so the method ends with ""
            // before any product is parsed.
            mApp.setMessage(response.getJSONObject(0).getString("message"));
            if (response.getJSONObject(0).has("location_area_status")) {
                resumeStatus = response.getJSONObject(0).getString("location_area_status");
            }
            // Only the first element's success flag is checked. Element 0 is itself parsed as a
            // product below, along with the rest.
            if (response.getJSONObject(0).getInt("success") == 1) {

                List<CategoryShiftType> mCategoryShiftType = new ArrayList<CategoryShiftType>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.getJSONObject(i);
                    if (obj != null) {

                        Product p = new Product();
                        if (obj.has("product_id")) {
                            p.setId(obj.getString("product_id"));
                        }
                        if (obj.has("area_id")) {
                            p.setAreaId(obj.getString("area_id"));
                        }
                        if (obj.has("iSeqNo")) {
                            p.setSeqNo(obj.getString("iSeqNo"));
                        }
                        if (obj.has("product_name")) {
                            p.setName(obj.getString("product_name"));
                        }
                        if (obj.has("image_url")) {
                            p.setImageURL(obj.getString("image_url"));
                        }
                        if (obj.has("description")) {
                            // The description is trimmed so stray server whitespace does not reach
                            // the display.
                            p.setDescription(obj.getString("description").trim());
                        }
                        if (obj.has("product_tag")) {
                            p.setProductTag(obj.getString("product_tag"));
                        }
                        if (obj.has("price")) {
                            p.setPrice(obj.getString("price"));
                        }
                        if (obj.has("vSelectedOptions")) {
                            p.setSelectedOptions(obj.getString("vSelectedOptions"));
                        }

                        if (obj.has("dtDeliveryDate")) {
                            p.setDeliveryDate(obj.getString("dtDeliveryDate"));
                        }

                        if (obj.has("dtDeliveryTime")) {
                            p.setDeliveryTime(obj.getString("dtDeliveryTime"));
                        }
                        if (obj.has("delivery_time")) {
                            p.setDeliveryDateString(obj.getString("delivery_time"));
                        }

                        if (obj.has("Is_Branded")) {
                            p.setIsBranded((obj.getString("Is_Branded")));
                        }

                        if (obj.has("product_label")) {
                            p.setProductLable((obj.getString("product_label")));
                        }

                        if (obj.has("product_stock")) {
                            p.setStock((obj.getString("product_stock")));
                        }

                        if (obj.has("expire_date")) {
                            p.setExpireDateString(obj.getString("expire_date"));
                        }

                        if (obj.has("dtExpiryDate")) {
                            p.setExpireDateOnly(obj.getString("dtExpiryDate"));
                        }

                        if (obj.has("dtExpiryTime")) {
                            p.setExpireTimeOnly(obj.getString("dtExpiryTime"));
                        }

                        if (obj.has("is_expired")) {
                            // Only "Yes", in any case, counts as true. Any other value gives
                            // false. A missing key leaves the product's default.
                            p.setExpired(obj.getString("is_expired").equalsIgnoreCase("Yes"));
                        }

                        if (obj.has("is_deliverable")) {
                            p.setDeliverable(obj.getString("is_deliverable")
                                    .equalsIgnoreCase("Yes"));
                        }

                        if (obj.has("category_id")) {
                            p.setCategoryId(obj.getString("category_id"));
                        }

                        // When both keys are present, products_category overrides category_id
                        // because it is set second.
                        if (obj.has("products_category")) {
                            p.setCategoryId(obj.getString("products_category"));
                        }

                        if (obj.has("is_fav")) {
                            p.setFavorite(obj.getString("is_fav").equalsIgnoreCase("Yes"));
                        }

                        // When both keys are present, cover_product_image replaces the image_url
                        // set earlier.
                        if (obj.has("cover_product_image")) {
                            p.setImageURL((obj.getString("cover_product_image")));
                        }

                        if (obj.has("fAreaVat")) {
                            p.setVatOnArea((obj.getString("fAreaVat")));
                        }

                        if (obj.has("vat_on_product")) {
                            p.setVatPercentage((obj.getString("vat_on_product")));
                        }

                        if (obj.has("iMaxProductsPerDay")) {
                            p.setMaxProductsPerDay(obj.getString("iMaxProductsPerDay"));
                        }

                        if (obj.has("freezed_products_per_day")) {
                            p.setFreezedProductsPerDay(obj.getString("freezed_products_per_day"));
                        }
                        if (obj.has("user_price")) {
                            p.setUserPrice(obj.getString("user_price"));
                        }
                        if (obj.has("categories")) {
                            JSONArray categoriesData = obj.optJSONArray("categories");

                            if (categoriesData != null && categoriesData.length() > 0) {
                                JSONObject json = categoriesData.optJSONObject(0);

                                if (json != null) {
                                    // Only the first category entry decides the breakfast, lunch
                                    // and takeaway flags. Any further entries are ignored.
                                    p.setIsBreakfastCategoryType(json.optString("is_breakfast"));
                                    p.setIsLunchCategoryType(json.optString("is_lunch"));
                                    p.setIsTakeAwayCategoryType(json.optString("is_takeaway"));
                                }
                            }
                        }
                        // Shift times are read from the first product and shared with the rest
                        if (i == 0){
                            // If the first element has no non-empty shift_time, every product gets
                            // the empty list created before the loop.
                            if (obj.has("shift_time")) {
                                JSONArray shiftTime = obj.optJSONArray("shift_time");

                                if (shiftTime != null && shiftTime.length() > 0) {
                                    // Entries that are null are skipped, so the list can be
                                    // shorter than shiftTime.
                                    mCategoryShiftType = new ArrayList<CategoryShiftType>();
                                    for (int j = 0; j < shiftTime.length(); j++) {
                                        CategoryShiftType categoryShiftType = new CategoryShiftType();
                                        JSONObject categoryShiftTypeObject = shiftTime.getJSONObject(j);
                                        if (categoryShiftTypeObject != null) {
                                            categoryShiftType.setShiftType(categoryShiftTypeObject.optString("shift"));
                                            categoryShiftType.setShiftOpen(categoryShiftTypeObject.optString("shift_open"));
                                            categoryShiftType.setShiftClose(categoryShiftTypeObject.optString("shift_close"));
                                            mCategoryShiftType.add(categoryShiftType);
                                        }
                                    }

                                    p.setProductCategoryShifts(mCategoryShiftType);
                                }
                            }
                        } else {
                            p.setProductCategoryShifts(mCategoryShiftType);
                        }

                        p.setDepartmentPaymentAllowed(obj.optString("is_company_payment"));
                        p.setCreditCardPaymentAllowed(obj.optString("is_card_payment"));

                        // These keys take precedence because they are set last. optString returns
                        // "" for a missing key, so this pair always replaces the
                        // is_company_payment and is_card_payment values, even when the later keys
                        // are absent.
                        p.setDepartmentPaymentAllowed(obj.optString("user_product_payment_eDepartmentPaymentAllow"));
                        p.setCreditCardPaymentAllowed(obj.optString("user_product_payment_eCreditCard"));

                        if (obj.has("pickuptime")) {
                            JSONArray data = obj.getJSONArray("pickuptime");
                            List<PickUpTime> pickUpTimeList = new ArrayList<PickUpTime>();
                            // A present but empty pickuptime array still sets an empty list. A
                            // missing key leaves the pick-up times unset.
                            if (data != null && data.length() > 0) {
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject pu = data.getJSONObject(j);
                                    final PickUpTime pickUpTime = new PickUpTime();
                                    if (pu != null) {
                                        if (pu.has("iDelay")) {
                                            pickUpTime.setDelay(pu.getString("iDelay"));
                                        }
                                        if (pu.has("iPickupTimingsId")) {
                                            pickUpTime.setPickupTimingsId(pu.getString("iPickupTimingsId"));
                                        }
                                        if (pu.has("iPickUpTimeId")) {
                                            pickUpTime.setPickUpTimeId(pu.getString("iPickUpTimeId"));
                                        }
                                        if (pu.has("tOpeningTime")) {
                                            pickUpTime.setOpeningTime(pu.getString("tOpeningTime"));
                                        }
                                        if (pu.has("tCloseTime")) {
                                            pickUpTime.setCloseTime(pu.getString("tCloseTime"));
                                        }
                                        if (pu.has("tSlot")) {
                                            pickUpTime.setSlot(pu.getString("tSlot"));
                                        }
                                        if (pu.has("iMaxOrder")) {
                                            pickUpTime.setMaxOrder(pu.getString("iMaxOrder"));
                                        }
                                        if (pu.has("days")) {
                                            pickUpTime.setDays(pu.getString("days"));
                                        }

                                        pickUpTimeList.add(pickUpTime);
                                    }
                                }
                            }
                            p.setPickUpTimes(pickUpTimeList);
                        }

                        //deleting product options for same product id
                        mApp.getMySQLiteHelper(act).deleteProductOptionsForProduct(p.getId());

                        if (obj.has("product_options")) {
                            JSONArray data = obj.getJSONArray("product_options");
                            // setProductOptions is only called for a non-empty array. An empty
                            // array leaves the product's options unset, but the stored rows are
                            // still deleted.
                            if (data != null && data.length() > 0) {
                                List<ProductOption> OLIST = new ArrayList<ProductOption>();
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject pu = data.getJSONObject(j);
                                    if (pu != null) {
                                        ProductOption pk = new ProductOption();
                                        if (pu.has("option_id")) {
                                            pk.setId(pu.getString("option_id"));
                                        }
                                        if (pu.has("option_name")) {
                                            pk.setName(pu.getString("option_name"));
                                        }
                                        if (pu.has("price")) {
                                            pk.setPrice(pu.getString("price"));
                                        }
                                        //options with status Disable or Inactive are marked as not active
                                        String e_status = "";
                                        // If eStatus is missing, active keeps its default and ""
                                        // is passed as the status to updateOptionData.
                                        if (pu.has("eStatus")) {
                                            e_status = pu
                                                    .getString("eStatus");
                                            // Disable and Inactive are matched without regard to
                                            // case. Every other status, including an empty one,
                                            // counts as active.
                                            if (pu.getString("eStatus")
                                                    .equalsIgnoreCase("Disable") ||
                                                    pu.getString("eStatus").equalsIgnoreCase("Inactive")) {
                                                pk.setActive(false);
                                            } else {
                                                pk.setActive(true);
                                            }
                                        }

                                        OLIST.add(pk);

                                        //Stores these product options to Table
                                        ProductOptionDB obj_db = new ProductOptionDB();
                                        if (pu.has("iProductOptionId")) {
                                            obj_db.setProductOptionId(pu.getString("iProductOptionId"));
                                        }
                                        if (pu.has("iAreaId")) {
                                            obj_db.setAreaId(pu.getString("iAreaId"));
                                            // An option's iAreaId overwrites the product's
                                            // area_id. With several options, the last one carrying
                                            // iAreaId wins.
                                            p.setAreaId(pu.getString("iAreaId"));
                                        }
                                        if (pu.has("iOptionId")) {
                                            obj_db.setOptionId(pu.getString("iOptionId"));
                                        }
                                        // When both keys are present, option_id overrides
                                        // iOptionId.
                                        if (pu.has("option_id")) {
                                            obj_db.setOptionId(pu.getString("option_id"));
                                        }
                                        if (pu.has("vName")) {
                                            obj_db.setName(pu.getString("vName"));
                                        }
                                        if (pu.has("iProductId")) {
                                            obj_db.setProductId(pu.getString("iProductId"));
                                        }
                                        if (pu.has("eStatus")) {
                                            obj_db.setStatus(pu.getString("eStatus"));
                                        }
                                        if (pu.has("dtProductoptionsModifiedDate")) {
                                            obj_db.setModifiedDate(pu.getString("dtProductoptionsModifiedDate"));
                                        }
                                        if (pu.has("option_name") ) {
                                            obj_db.setOptionName(pu.getString("option_name"));
                                        }
                                        // The updateOptionData call that follows uses getString
                                        // for option_id, price and option_name. An option missing
                                        // any of them throws and ends the whole parse.
                                        mApp.getMySQLiteHelper(act).insertProductOptionDB(obj_db);

                                        // Stores product options
                                        mApp.getMySQLiteHelper(act).updateOptionData(pu.getString("option_id"),
                                                pu.getString("price"),
                                                pu.getString("option_name"),
                                                e_status);
                                    }
                                }
                                p.setProductOptions(OLIST);
                            }
                        }

                        list.add(p);
                    }

                    //adding list of products in Local DB
                    mApp.getMySQLiteHelper(act).insertProducts(list);

                    // The sync time always comes from element 0, whichever product was just
                    // processed.
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(act);
                    p.getString("product_listing_sync_time", "");
                    SharedPreferences.Editor e = p.edit();

                    e.putString("product_listing_sync_time", response.getJSONObject(
                            0).getString("sync_time"));
                    // commit writes synchronously on the calling thread and returns only when the
                    // write is done.
                    e.commit();
                }
            }
        } catch (Exception e1) {
            // Any JSON error here abandons the remaining elements, for example a getString on a
            // missing key or a non-object element. Products and option rows already written to the
            // database stay written.
            e1.printStackTrace();
        }

        return resumeStatus;
    }
}
