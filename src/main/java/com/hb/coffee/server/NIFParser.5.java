package com.hb.coffee.server;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NIFParser {
    
    /**
     * Fetches subscriptions and returns them grouped: not signed up first, then signed up, then
     * cancelled. Within each group, entries from "Ikke aktive" come before those from "Aktive".
     * Returns an empty list on an empty response, a JSON error, or a first element without success
     * "1".
     */
    public static List<Subscription> getSubscriptionsParsing(String url, Coffee coffee, Activity ctx) {
        String response;
        List<Subscription> list = new ArrayList<>();
        List<Subscription> notSubsList = new ArrayList<>();
        List<Subscription> subsList = new ArrayList<>();
        List<Subscription> cancelledSubsList = new ArrayList<>();
        response = WSUtils.get(url);
        // Only a non-empty body is parsed. Otherwise the empty list is returned and nothing is
        // stored.
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Success is compared as the string "1", so a numeric 1 from the server also
                    // passes through getString.
                    if (object.getString("success").equalsIgnoreCase("1")) {
                        // The sync time is saved before either array is read. A parse error
                        // further down still leaves the new sync time stored.
                        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("subscriptions_sync_time", object.getString("sync_time")).commit();
                        // Inactive entries are read before active ones. This order is kept inside
                        // each group of the result.
                        JSONArray inactiveArray = object.getJSONArray("Ikke aktive");
                        for (int j = 0; j < inactiveArray.length(); j++) {
                            JSONObject json = inactiveArray.getJSONObject(j);
                            Subscription subscription = new Subscription();
                            if (json.has("iSubscriptionId")) {
                                subscription.setId(json.getString("iSubscriptionId"));
                            }
                            if (json.has("vName")) {
                                subscription.setName(json.getString("vName"));
                            }
                            if (json.has("iPrice")) {
                                subscription.setPrice(json.getString("iPrice"));
                            }
                            if (json.has("tContent")) {
                                subscription.setContent(json.getString("tContent"));
                            }
                            if (json.has("iBanDays")) {
                                subscription.setBanDays(json.getString("iBanDays"));
                            }
                            if (json.has("eStatus")) {
                                subscription.setStatus(json.getString("eStatus"));
                            }
                            if (json.has("iMonth")) {
                                subscription.setMonth(json.getString("iMonth"));
                            }
                            if (json.has("dtSubscriptionsModifiedDate")) {
                                subscription.setSubscriptionsModifiedDate(json.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (json.has("iLocationId")) {
                                subscription.setLocationId(json.getString("iLocationId"));
                            }
                            if (json.has("vSubscription")) {
                                subscription.setSubscription(json.getString("vSubscription"));
                            }
                            if (json.has("vLocation")) {
                                subscription.setLocation(json.getString("vLocation"));
                            }
                            if (json.has("user_subscribed_status")) {
                                subscription.setUserSubscribedStatus(json.getString("user_subscribed_status"));
                            }
                            if (json.has("user_subscribed_status1")) {
                                subscription.setUserSubscribedStatus1(json.getString("user_subscribed_status1"));
                            }
                            if (json.has("start_date")) {
                                subscription.setStartDate(json.getString("start_date"));
                            }
                            if (json.has("end_date")) {
                                subscription.setEndDate(json.getString("end_date"));
                            }
                            // The grouping relies on user_subscribed_status1. A subscription whose
                            // status matches none of the three values is left out of the result
                            // and the database.
                            if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notSubsList.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                subsList.add(subscription);
                            } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelledSubsList.add(subscription);
                            }
                        }
                        JSONArray activeArray = object.getJSONArray("Aktive");
                        for (int i = 0; i < activeArray.length(); i++) {
                            JSONObject json = activeArray.getJSONObject(i);
                            Subscription subscription1 = new Subscription();
                            if (json.has("iSubscriptionId")) {
                                subscription1.setId(json.getString("iSubscriptionId"));
                            }
                            if (json.has("vName")) {
                                subscription1.setName(json.getString("vName"));
                            }
                            if (json.has("iPrice")) {
                                subscription1.setPrice(json.getString("iPrice"));
                            }
                            if (json.has("tContent")) {
                                subscription1.setContent(json.getString("tContent"));
                            }
                            if (json.has("iBanDays")) {
                                subscription1.setBanDays(json.getString("iBanDays"));
                            }
                            if (json.has("eStatus")) {
                                subscription1.setStatus(json.getString("eStatus"));
                            }
                            if (json.has("iMonth")) {
                                subscription1.setMonth(json.getString("iMonth"));
                            }
                            if (json.has("dtSubscriptionsModifiedDate")) {
                                subscription1.setSubscriptionsModifiedDate(json.getString("dtSubscriptionsModifiedDate"));
                            }
                            if (json.has("iLocationId")) {
                                subscription1.setLocationId(json.getString("iLocationId"));
                            }
                            if (json.has("vSubscription")) {
                                subscription1.setSubscription(json.getString("vSubscription"));
                            }
                            if (json.has("vLocation")) {
                                subscription1.setLocation(json.getString("vLocation"));
                            }
                            if (json.has("user_subscribed_status")) {
                                subscription1.setUserSubscribedStatus(json.getString("user_subscribed_status"));
                            }
                            if (json.has("user_subscribed_status1")) {
                                subscription1.setUserSubscribedStatus1(json.getString("user_subscribed_status1"));
                            }
                            if (json.has("start_date")) {
                                subscription1.setStartDate(json.getString("start_date"));
                            }
                            if (json.has("end_date")) {
                                subscription1.setEndDate(json.getString("end_date"));
                            }
                            if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                                notSubsList.add(subscription1);
                            } else if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                                subsList.add(subscription1);
                            } else if (subscription1.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
                                cancelledSubsList.add(subscription1);
                            }
                        }
                        // The lists are merged only after both loops finish. A JSON error in
                        // either loop therefore leaves the returned list empty.
                        list.addAll(notSubsList);
                        list.addAll(subsList);
                        list.addAll(cancelledSubsList);
                    } 
                    // This check sits outside the success branch. When success is not "1", the
                    // list is still empty, so nothing is inserted.
                    if (list.size() > 0) {
                       coffee.getMySQLiteHelper(ctx).insertSubscriptions(list);
                    }
                    // The message is taken from the first element whether or not success was "1".
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The first element must carry both "success" and field data, because the loop starts at index
     * 0 and parses it as a field too. A missing key throws and stops the loop, and the fields read
     * so far are returned.
     */
    public static List<Field> getRegistrationFieldsParsing(String url) {
        String response;
        List<Field> list = new ArrayList<>();
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Field registrationField = new Field();
                        registrationField.setName(jsonObject.getString("field_name"));
                        registrationField.setPlaceHolder(jsonObject.getString("placeholder"));
                        // Only "Yes", in any case, counts as true. Any other value makes the field
                        // optional.
                        if (jsonObject.getString("is_mandatory").equalsIgnoreCase("Yes")) {
                            registrationField.setMandatory(true);
                        } else {
                            registrationField.setMandatory(false);
                        }
                        if (jsonObject.getString("is_visible").equalsIgnoreCase("Yes")) {
                            registrationField.setVisible(true);
                        } else {
                            registrationField.setVisible(false);
                        }
                        list.add(registrationField);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null when the body is empty, success is not 1, or the JSON cannot be parsed. Callers
     * must handle null. Absent keys leave the matching profile value unset.
     */
    public static Profile getProfileDetailsParsing(String url) {
        String response;
        Profile profile = null;
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null && jsonObject.getInt("success") == 1) {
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
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return profile;
    }

    /**
     * Turns every key beginning with "v" in the first element into an editable field. All other
     * keys are skipped, except that "name" is read for vInitial.
     */
    public static List<Field> getProfileFieldDetailsParsing(String url, Coffee application) {
        String response;
        List<Field> list = new ArrayList<>();
        response = WSUtils.get(url);
        if (! android.text.TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null && jsonObject.getInt("success") == 1) {
                        Iterator keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            // Each key has its own try, so one unreadable value drops only that
                            // field and not the rest.
                            try {
                                String key = (String) keys.next();
                                if (key.startsWith("v")) {
                                    String value = jsonObject.getString(key);
                                    // The password field shows the password held by the
                                    // application, not the value in the response.
                                    if (key.equalsIgnoreCase("vPassword")) {
                                        value = application.getPassword();
                                    } else if (key.equalsIgnoreCase("vCompany")) {
                                        value = jsonObject.getString(key);
                                    } else if (key.equalsIgnoreCase("vInitial") && jsonObject.has("name")) {
                                        value = jsonObject.getString("name");
                                    }
                                    list.add(setFieldData(key, value));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The name must be non-null, because switching on a null string throws.
     */
    private static void setPlaceHolder(Field field) {
        String name = field.getName();
        switch (name) {
            case "vPassword":
                field.setPlaceHolder("Adgangskode");
                return;
            case "vInitial":
                field.setPlaceHolder("Navn");
                return;
            case "vLocation":
                field.setPlaceHolder("Lokation");
                return;
            case "vEmail":
                field.setPlaceHolder("Email");
                return;
            case "vSalaryNumber":
                field.setPlaceHolder("L\u00f8n nummer");
                return;
            case "vMobile":
                field.setPlaceHolder("Mobile");
                return;
            case "vJobTitle":
                field.setPlaceHolder("Jobtitel");
                return;
            case "vDepartment":
                field.setPlaceHolder("Afdeling");
                return;
            case "vUserName":
                field.setPlaceHolder("Brugernavn");
                return;
            case "vCompany":
                field.setPlaceHolder("Firma");
                return;
            // For example, "vAddress" becomes the placeholder "Address".
            default:
                // Fall back to the key without its leading type prefix
                field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
                return;
        }
    }

    /**
     * Every field built here is mandatory and visible.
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
     * The parameter holds the URL and is overwritten with the fetched body. An empty body is
     * passed to JSONArray, which throws; the exception is caught and an empty list is returned.
     */
    public static List<Company> getCompaniesParsing(String response) {
        List<Company> list = new ArrayList<>();
        response = WSUtils.get(response);
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // As with registration fields, the first element holds the success flag and is
                // also read as a company.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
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
                        list.add(company);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * The parameter holds the URL and is overwritten with the fetched body. Locations are stored
     * in the application and the database only when the whole array parses.
     */
    public static List<Location> getLocationsParsing(final Coffee application, final Activity ctx, String response) {
        List<Location> locations = new ArrayList<>();
        response = WSUtils.get(response);
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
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
                        // "area_list" and each area's id, name and status are required. A missing
                        // one throws and ends the whole parse. The locations gathered so far are
                        // then returned but not stored.
                        JSONArray areaArray = jsonObject.getJSONArray("area_list");
                        List<Area> areas = new ArrayList<>();
                        for (int j = 0; j < areaArray.length(); j++) {
                            JSONObject areaObject = areaArray.getJSONObject(j);
                            Area area = new Area();
                            area.setId(areaObject.getString("area_id"));
                            area.setName(areaObject.getString("area_name"));
                            area.setStatus(areaObject.getString("status"));
                            areas.add(area);
                        }
                        try {
                            // Areas are ordered by numeric id, so "10", "2", "7" become 2, 7, 10
                            // rather than the string order 10, 2, 7.
                            Collections.sort(areas, new Comparator<Area>() {
                                public int compare(Area area, Area area2) {
                                    return Integer
                                            .parseInt(area.getId())
                                            - Integer.parseInt(area2
                                            .getId());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        location.setAreas(areas);
                        // A location with no areas is dropped from the result and from storage.
                        if (areas.size() > 0) {
                            locations.add(location);
                        }

                    }
                    // This replaces the application's locations with the filtered list, even when
                    // that list is empty.
                    application.setLocations(locations);
                    application.getMySQLiteHelper(ctx).insertLocations(locations);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locations;
    }

}
