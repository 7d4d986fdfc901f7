package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.retrofit.WSClient;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers, each fetching one URL through WSClient and reading a JSON array whose first
 * element carries a success flag. Parse errors are printed, and an empty or partial result is
 * returned instead of an exception.
 */
public class TorviDexParser {


    /**
     * Fetches subscriptionURL and reads one object holding success, sync_time, message and the
     * "Ikke aktive" and "Aktive" arrays. Returns the subscriptions grouped by status. On an empty
     * response or a parse error it returns only what was merged, usually an empty list.
     */
    public static List<Subscription> getSubscriptionsParsing(String subscriptionURL, Coffee coffee,Activity mActivity) {
        List<Subscription> subscriptions = new ArrayList<>();
        List<Subscription> notRegistered = new ArrayList<>();
        List<Subscription> registered = new ArrayList<>();
        List<Subscription> cancelled = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(subscriptionURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // getString turns a numeric 1 into "1", so success is accepted whether it is
                    // sent as a number or a string.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {

                        // The sync time is committed before the subscription arrays are read, so
                        // it is stored even when a missing array key later aborts parsing.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                        editor.putString("subscriptions_sync_time", jsonObject.getString("sync_time"));
                        editor.commit();

                        // Parsed before Aktive, so within each status group these entries come
                        // first. For example, A (Tilmeldt) from here plus B (Ikke tilmeldt) and C
                        // (Tilmeldt) from Aktive give the order B, A, C.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("Ikke aktive");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            Subscription subscription = new Subscription();

                            if (jsonObject1.has("iSubscriptionId")) {
                                subscription.setId(jsonObject1.getString("iSubscriptionId"));
                            }
                            if (jsonObject1.has("vName")) {
                                subscription.setName(jsonObject1.getString("vName"));
                            }
                            if (jsonObject1.has("iPrice")) {
                                subscription.setPrice(jsonObject1.getString("iPrice"));
                            }
                            if (jsonObject1.has("tContent")) {
                                subscription.setContent(jsonObject1.getString("tContent"));
                            }
                            if (jsonObject1.has("iBanDays")) {
                                subscription.setBanDays(jsonObject1.getString("iBanDays"));
                            }
                            if (jsonObject1.has("eStatus")) {
                                subscription.setStatus(jsonObject1.getString("eStatus"));
                            }
                            if (jsonObject1.has("iMonth")) {
                                subscription.setMonth(jsonObject1.getString("iMonth"));
                            }
                            if (jsonObject1.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(jsonObject1.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (jsonObject1.has("iLocationId")) {
                                subscription.setLocationId(jsonObject1.getString("iLocationId"));
                            }
                            if (jsonObject1.has("vSubscription")) {
                                subscription.setSubscription(jsonObject1.getString("vSubscription"));
                            }
                            if (jsonObject1.has("vLocation")) {
                                subscription.setLocation(jsonObject1.getString("vLocation"));
                            }
                            if (jsonObject1.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(jsonObject1.getString("user_subscribed_status"));
                            }
                            if (jsonObject1.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(jsonObject1.getString("user_subscribed_status1"));
                            }
                            if (jsonObject1.has("start_date")) {
                                subscription.setStartDate(jsonObject1.getString("start_date"));
                            }
                            if (jsonObject1.has("end_date")) {
                                subscription.setEndDate(jsonObject1.getString("end_date"));
                            }

                            // An entry whose user_subscribed_status1 matches none of these three
                            // values, ignoring case, is parsed but never returned or stored.
                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notRegistered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                registered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelled.add(subscription);
                            }

                        }

                        // Both arrays must be present. A missing one throws, and the groups are
                        // merged into subscriptions only after both loops, so the method then
                        // returns an empty list and stores nothing.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("Aktive");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                            Subscription subscription = new Subscription();

                            if (jsonObject1.has("iSubscriptionId")) {
                                subscription.setId(jsonObject1.getString("iSubscriptionId"));
                            }
                            if (jsonObject1.has("vName")) {
                                subscription.setName(jsonObject1.getString("vName"));
                            }
                            if (jsonObject1.has("iPrice")) {
                                subscription.setPrice(jsonObject1.getString("iPrice"));
                            }
                            if (jsonObject1.has("tContent")) {
                                subscription.setContent(jsonObject1.getString("tContent"));
                            }
                            if (jsonObject1.has("iBanDays")) {
                                subscription.setBanDays(jsonObject1.getString("iBanDays"));
                            }
                            if (jsonObject1.has("eStatus")) {
                                subscription.setStatus(jsonObject1.getString("eStatus"));
                            }
                            if (jsonObject1.has("iMonth")) {
                                subscription.setMonth(jsonObject1.getString("iMonth"));
                            }
                            if (jsonObject1.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(jsonObject1.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (jsonObject1.has("iLocationId")) {
                                subscription.setLocationId(jsonObject1.getString("iLocationId"));
                            }
                            if (jsonObject1.has("vSubscription")) {
                                subscription.setSubscription(jsonObject1.getString("vSubscription"));
                            }
                            if (jsonObject1.has("vLocation")) {
                                subscription.setLocation(jsonObject1.getString("vLocation"));
                            }
                            if (jsonObject1.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(jsonObject1.getString("user_subscribed_status"));
                            }
                            if (jsonObject1.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(jsonObject1.getString("user_subscribed_status1"));
                            }
                            if (jsonObject1.has("start_date")) {
                                subscription.setStartDate(jsonObject1.getString("start_date"));
                            }
                            if (jsonObject1.has("end_date")) {
                                subscription.setEndDate(jsonObject1.getString("end_date"));
                            }

                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notRegistered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                registered.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelled.add(subscription);
                            }

                        }
                        // Ordered: not registered first, then registered, then cancelled
                        subscriptions.addAll(notRegistered);
                        subscriptions.addAll(registered);
                        subscriptions.addAll(cancelled);
                    }
                    // Nothing is written to the database for an empty result.
                    if (subscriptions.size() > 0) {
                        coffee.getMySQLiteHelper(mActivity).insertSubscriptions(subscriptions);
                    }
                    // Runs whether or not success is "1", as long as the array has an element. A
                    // missing "message" key is caught after the subscriptions were already stored,
                    // and the list is still returned.
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriptions;
    }

    /**
     * The first element carries the success flag and is read as a field as well. Every element,
     * including the first, therefore needs field_name, placeholder, is_mandatory and is_visible. A
     * missing key stops the loop, and the fields read before it are returned.
     */
    public static List<Field> getRegistrationFieldsParsing(String registrationFieldURL) {
        List<Field> fieldList = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(registrationFieldURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Field field = new Field();
                            field.setName(jsonObject.getString("field_name"));
                            field.setPlaceHolder(jsonObject.getString("placeholder"));
                            // Only "Yes", in any case, gives true. Any other value, including an
                            // empty string, gives false.
                            if (jsonObject.getString("is_mandatory").equalsIgnoreCase("Yes")) {
                                field.setMandatory(true);
                            } else {
                                field.setMandatory(false);
                            }

                            if (jsonObject.getString("is_visible").equalsIgnoreCase("Yes")) {
                                field.setVisible(true);
                            } else {
                                field.setVisible(false);
                            }
                            fieldList.add(field);
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return fieldList;
    }

    /**
     * Returns null for an empty response, a success other than 1, or a missing success key.
     * Optional keys absent from the response leave the matching profile values unset.
     */
    public static Profile getProfileDetailsParsing(String profileURL) {
        Profile profile = null;
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(profileURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (jsonObject.getInt("success") == 1) {
                            profile = new Profile();
                            if (jsonObject.has("vJobTitle")) {
                                profile.setJobTitle(jsonObject.getString("vJobTitle"));
                            }
                            if (jsonObject.has("vInitial")) {
                                profile.setInitials(jsonObject.getString("vInitial"));
                            }
                            if (jsonObject.has("iLocationId")) {
                                profile.setLocationId(jsonObject.getString("iLocationId"));
                            }
                            if (jsonObject.has("vSalaryNumber")) {
                                profile.setSalaryNumber(jsonObject.getString("vSalaryNumber"));
                            }
                            if (jsonObject.has("vUserName")) {
                                profile.setUserName(jsonObject.getString("vUserName"));
                            }
                            if (jsonObject.has("name")) {
                                profile.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("vEmail")) {
                                profile.setEmail(jsonObject.getString("vEmail"));
                            }
                            if (jsonObject.has("vMobile")) {
                                profile.setMobile(jsonObject.getString("vMobile"));
                            }
                            if (jsonObject.has("vDepartment")) {
                                profile.setDepartment(jsonObject.getString("vDepartment"));
                            }
                            if (jsonObject.has("vCompany")) {
                                profile.setCompany(jsonObject.getString("vCompany"));
                            }
                            if (jsonObject.has("vAddress")) {
                                profile.setAddress(jsonObject.getString("vAddress"));
                            }
                            if (jsonObject.has("postal_code")) {
                                profile.setPostalCode(jsonObject.getString("postal_code"));
                            }
                            if (jsonObject.has("vPassword")) {
                                profile.setPassword(jsonObject.getString("vPassword"));
                            }
                            if (jsonObject.has("Country")) {
                                profile.setCountry(jsonObject.getString("Country"));
                            }
                            if (jsonObject.has("State")) {
                                profile.setState(jsonObject.getString("State"));
                            }
                            if (jsonObject.has("City")) {
                                profile.setCity(jsonObject.getString("City"));
                            }
                            if (jsonObject.has("vLocation")) {
                                profile.setLocation(jsonObject.getString("vLocation"));
                            }
                            if (jsonObject.has("full_address")) {
                                profile.setFullAddress(jsonObject.getString("full_address"));
                            }
                            if (jsonObject.has("comapny_name")) {
                                profile.setCompanyName(jsonObject.getString("comapny_name"));
                            }
                        } else {
                            profile = null;
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } else {
            profile = null;
        }
        return profile;
    }

    /**
     * Builds one field per "v" key of the first response element. Every field is mandatory and
     * visible through setFieldData. Returns an empty list on an empty response, a success other
     * than 1 or a parse error.
     */
    public static List<Field> getProfileFieldDetailsParsing(String profileFieldURL, Coffee coffee) {
        List<Field> fieldList = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(profileFieldURL));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        if (jsonObject.getInt("success") == 1) {

                            // Every key starting with "v" becomes a profile field
                            Iterator<?> keys = jsonObject.keys();
                            // Keys come in the JSONObject's own iteration order, and that order
                            // becomes the order of the returned fields.
                            while (keys.hasNext()) {
                                // Each key has its own try, so one unreadable value skips that
                                // field without dropping the others.
                                try {
                                    String key = (String) keys.next();
                                    // startsWith is case-sensitive, so only keys beginning with a
                                    // lowercase "v" become fields. success, name and other keys
                                    // are ignored.
                                    if (key.startsWith("v")) {
                                        String value = jsonObject.getString(key);
                                        // The password shown is the one held by coffee, not the
                                        // value in the response.
                                        if (key.equalsIgnoreCase("vPassword")) {
                                            value = coffee.getPassword();
                                        } else if (key.equalsIgnoreCase("vCompany")) {
                                            value = jsonObject.getString(key);
                                        } else if (key.equalsIgnoreCase("vInitial")) {
                                            if (jsonObject.has("name")) {
                                                value = jsonObject.getString("name");
                                            }
                                        }
                                        fieldList.add(setFieldData(key, value));
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return fieldList;
    }

    /**
     * Maps known profile keys to Danish labels. A switch on a String throws on null, so the field
     * must already have a name, which setFieldData always sets first.
     */
    private static void setPlaceHolder(Field field) {
        switch (field.getName()) {
            case "vUserName":
                field.setPlaceHolder("Brugernavn");
                break;
            case "vCompany":
                field.setPlaceHolder("Firma");
                break;
            case "vLocation":
                field.setPlaceHolder("Lokation");
                break;
            case "vDepartment":
                field.setPlaceHolder("Afdeling");
                break;
            case "vEmail":
                field.setPlaceHolder("Email");
                break;
            case "vMobile":
                field.setPlaceHolder("Mobile");
                break;
            case "vPassword":
                field.setPlaceHolder("Adgangskode");
                break;
            case "vJobTitle":
                field.setPlaceHolder("Jobtitel");
                break;
            case "vInitial":
                field.setPlaceHolder("Navn");
                break;
            case "vSalaryNumber":
                field.setPlaceHolder("Løn nummer");
                break;
            // For example, "vPostalCode" becomes "PostalCode", and a bare "v" gives an empty
            // placeholder.
            default:
                // Strip the leading type prefix from the key
                field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
                break;
        }

    }

    /**
     * Every field made here is mandatory and visible, whatever the server sent.
     */
    private static Field setFieldData(String name, String value) {
        Field field = new Field();
        field.setName(name);
        field.setValue(value);
        field.setMandatory(true);
        field.setVisible(true);
        setPlaceHolder(field);
        return field;
    }

    /**
     * The first element's success flag gates the list, and that element is also returned as a
     * company.
     */
    public static List<Company> getCompaniesParsing(String companiesURL) {
        List<Company> companies = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(companiesURL));
        // Only null is rejected here. An empty string fails in the JSONArray constructor, and the
        // catch returns an empty list.
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Company company = new Company();
                            if (jsonObject.has("vCompany")) {
                                company.setName(jsonObject.getString("vCompany"));
                            }
                            if (jsonObject.has("iCompanyId")) {
                                company.setId(jsonObject.getString("iCompanyId"));
                            }
                            if (jsonObject.has("eStatus")) {
                                company.setStatus(jsonObject.getString("eStatus"));
                            }
                            if (jsonObject.has("dtCompanyModifiedDate")) {
                                company.setModifiedDate(jsonObject.getString("dtCompanyModifiedDate"));
                            }
                            if (jsonObject.has("iBaseCompanyId")) {
                                company.setBaseCompanyId(jsonObject.getString("iBaseCompanyId"));
                            }
                            companies.add(company);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return companies;
    }

    /**
     * The first element carries the success flag and is also parsed as a location, so it needs the
     * same keys as the rest.
     */
    public static List<Location> getLocationsParsing(Coffee coffee, Activity mActivity, String locationsURL) {
        List<Location> locations = new ArrayList<>();
        String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(locationsURL));
        // Only null is rejected here. An empty string fails in the JSONArray constructor and ends
        // in the catch with an empty list.
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Location location = new Location();
                            if (jsonObject.has("location_id")) {
                                location.setId(jsonObject.getString("location_id"));
                            }
                            if (jsonObject.has("location")) {
                                location.setLocation(jsonObject.getString("location"));
                            }
                            if (jsonObject.has("StreetName")) {
                                location.setStreetName(jsonObject.getString("StreetName"));
                            }
                            if (jsonObject.has("mobile")) {
                                location.setMobile(jsonObject.getString("mobile"));
                            }
                            if (jsonObject.has("postal_code")) {
                                location.setPostalCode(jsonObject.getString("postal_code"));
                            }
                            if (jsonObject.has("country_name")) {
                                location.setCountry(jsonObject.getString("country_name"));
                            }
                            if (jsonObject.has("state_name")) {
                                location.setState(jsonObject.getString("state_name"));
                            }
                            if (jsonObject.has("city_name")) {
                                location.setCity(jsonObject.getString("city_name"));
                            }
                            if (jsonObject.has("full_address")) {
                                location.setFullAddress(jsonObject.getString("full_address"));
                            }
                            if (jsonObject.has("distance")) {
                                location.setDistance(jsonObject.getString("distance"));
                            }
                            if (jsonObject.has("eStatus")) {
                                location.setStatus(jsonObject.getString("eStatus"));
                            }

                            // area_list is required on every element. If it is missing, the
                            // JSONException ends the whole loop, so setLocations and
                            // insertLocations are skipped and only the locations gathered so far
                            // are returned.
                            final JSONArray areaJsonArray = jsonObject.getJSONArray("area_list");
                            final List<Area> areaList = new ArrayList<>();
                            for (int k = 0; k < areaJsonArray.length(); k++) {
                                JSONObject areaJsonObject = areaJsonArray.getJSONObject(k);
                                Area area = new Area();
                                area.setId(areaJsonObject.getString("area_id"));
                                area.setName(areaJsonObject.getString("area_name"));
                                area.setStatus(areaJsonObject.getString("status"));
                                areaList.add(area);
                            }

                            // A non-numeric id throws NumberFormatException out of the comparator.
                            // It is caught here, and the areas are still stored, but their order
                            // is then not guaranteed.
                            try {
                                Collections.sort(areaList, new Comparator<Area>() {
                                    @Override
                                    public int compare(Area area1, Area area2) {
                                        // Ids are compared as numbers, so "10", "2", "7" sort as
                                        // 2, 7, 10 rather than the string order 10, 2, 7.
                                        int areaId1 = Integer.parseInt(area1.getId());
                                        int areaId2 = Integer.parseInt(area2.getId());
                                        return areaId1 - areaId2;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            location.setAreas(areaList);

                            // Locations without areas are skipped
                            if (areaList.size() > 0)
                                locations.add(location);
                        }
                        // Only locations with at least one area reach the cache and the database.
                        // This still runs with an empty list when every location was skipped.
                        coffee.setLocations(locations);
                        coffee.getMySQLiteHelper(mActivity).insertLocations(locations);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locations;
    }

    /**
     * The parsed categories are stored under lastLocationId. Every exception is caught, so a parse
     * failure returns the categories read so far without writing them to the database or storing a
     * new sync time.
     */
    public static List<Category> getCategoriesParsing(String lastLocationId, String categoryURL, Coffee coffee, Activity mActivity) {
        List<Category> categories = new ArrayList<>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            prefs.getString("category_sync_time", "");
            String response = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(categoryURL));
            if (!TextUtils.isEmpty(response)) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    List<CategoryShiftType> categoryShiftTypes1 = new ArrayList<>();

                    if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                                category.setIsBreakfast("" + jsonObject.getString("is_breakfast"));
                            }
                            if (jsonObject.has("is_lunch")) {
                                category.setIsLunch("" + jsonObject.getString("is_lunch"));
                            }
                            if (jsonObject.has("is_takeaway")) {
                                category.setIsTakeAway("" + jsonObject.getString("is_takeaway"));
                            }

                            category.setDepartmentPaymentAllowed(jsonObject.optString("is_company_payment"));
                            category.setCreditCardPaymentAllowed(jsonObject.optString("is_card_payment"));
                            // These user-specific keys are applied after is_company_payment and
                            // is_card_payment, so they always decide both flags. optString gives
                            // "" when a key is absent, and that "" then replaces the earlier
                            // value.
                            category.setDepartmentPaymentAllowed(jsonObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                            category.setCreditCardPaymentAllowed(jsonObject.optString("user_product_payment_eCreditCard"));

                            // Shift times are only sent with the first category and shared by the rest
                            if (i == 0) {
                                // optJSONArray returns null when shift_time is not an array, so a
                                // non-array value is treated like a missing one.
                                if (jsonObject.has("shift_time")) {
                                    JSONArray shiftTimeJSONArray = jsonObject.optJSONArray("shift_time");
                                    if (shiftTimeJSONArray != null && shiftTimeJSONArray.length() > 0) {
                                        categoryShiftTypes1 = new ArrayList<>();
                                        for (int j = 0; j < shiftTimeJSONArray.length(); j++) {
                                            CategoryShiftType categoryShiftType = new CategoryShiftType();
                                            JSONObject shiftTimeJSONObject = shiftTimeJSONArray.getJSONObject(j);
                                            if (shiftTimeJSONObject != null) {
                                                categoryShiftType.setShiftType(shiftTimeJSONObject.optString("shift"));
                                                categoryShiftType.setShiftOpen(shiftTimeJSONObject.optString("shift_open"));
                                                categoryShiftType.setShiftClose(shiftTimeJSONObject.optString("shift_close"));
                                                categoryShiftTypes1.add(categoryShiftType);
                                            }
                                        }
                                        category.setCategoryShiftTypes(categoryShiftTypes1);
                                    }
                                }
                            } else {
                                // Every later category gets the same list object, not a copy, so a
                                // change to one category's shift types shows in all of them. If
                                // the first element has no usable shift_time, the first category's
                                // shift types stay unset while the rest get the empty list made
                                // above.
                                category.setCategoryShiftTypes(categoryShiftTypes1);
                            }
                            categories.add(category);
                        }
                        coffee.getMySQLiteHelper(mActivity).insertCategory(categories, lastLocationId);
                    }
                    // Stored whenever the array is non-empty, even when success is not 1 and no
                    // categories were parsed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("category_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }



}
