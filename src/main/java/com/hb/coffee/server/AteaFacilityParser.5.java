package com.hb.coffee.server;

import android.app.Activity;
import android.content.SharedPreferences;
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

/**
 * Class Name:AteaFacilityParser
 *
 * @Description This class is responsible to parse all the json response from
 * server
 */
public class AteaFacilityParser {

	/**
	 * @param urlString
	 * @param coffee
	 * @param activity
	 * @Description This method is responsible to parse subscriptionList
	 * @return <List<Subscription>>
	 */
	public static List<Subscription> getSubscriptionsParsing(String urlString, Coffee coffee, Activity activity) {

		List<Subscription> subscriptionList = new ArrayList<Subscription>();
		List<Subscription> notSubscribedList = new ArrayList<Subscription>();
		List<Subscription> subscribedList = new ArrayList<Subscription>();
		List<Subscription> cancelledList = new ArrayList<Subscription>();
		String jsonString = WSUtils.get(urlString);
		// A null or empty response returns an empty list before the preferences or coffee's
		// message are touched.
		if (TextUtils.isEmpty(jsonString))
			return subscriptionList;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				// Success is compared here as the string "1", while the other parsers read it as
				// an int.
				if (obj.getString("success").equalsIgnoreCase("1")) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					// The sync time is committed before the arrays are parsed. If parsing fails
					// later, the stored sync time has still moved forward while nothing new was
					// inserted.
					editor.putString("subscriptions_sync_time", obj.getString("sync_time"));
					editor.commit();

					// Inactive subscriptions
					JSONArray inactiveArray = obj.getJSONArray("Ikke aktive");
					for (int i = 0; i < inactiveArray.length(); i++) {
						JSONObject subObj = inactiveArray.getJSONObject(i);
						Subscription subscription = new Subscription();
						if (subObj.has("iSubscriptionId"))
							subscription.setId(subObj.getString("iSubscriptionId"));
						if (subObj.has("vName"))
							subscription.setName(subObj.getString("vName"));
						if (subObj.has("iPrice"))
							subscription.setPrice(subObj.getString("iPrice"));
						if (subObj.has("tContent"))
							subscription.setContent(subObj.getString("tContent"));
						if (subObj.has("iBanDays"))
							subscription.setBanDays(subObj.getString("iBanDays"));
						if (subObj.has("eStatus"))
							subscription.setStatus(subObj.getString("eStatus"));
						if (subObj.has("iMonth"))
							subscription.setMonth(subObj.getString("iMonth"));
						if (subObj.has("dtSubscriptionsModifiedDate"))
							subscription.setSubscriptionsModifiedDate(subObj.getString("dtSubscriptionsModifiedDate"));
						if (subObj.has("iLocationId"))
							subscription.setLocationId(subObj.getString("iLocationId"));
						if (subObj.has("vSubscription"))
							subscription.setSubscription(subObj.getString("vSubscription"));
						if (subObj.has("vLocation"))
							subscription.setLocation(subObj.getString("vLocation"));
						if (subObj.has("user_subscribed_status"))
							subscription.setUserSubscribedStatus(subObj.getString("user_subscribed_status"));
						if (subObj.has("user_subscribed_status1"))
							subscription.setUserSubscribedStatus1(subObj.getString("user_subscribed_status1"));
						if (subObj.has("start_date"))
							subscription.setStartDate(subObj.getString("start_date"));
						if (subObj.has("end_date"))
							subscription.setEndDate(subObj.getString("end_date"));

						// Only the three status strings below are kept, compared ignoring case. An
						// entry with any other status is parsed but never reaches the result or
						// the database.
						if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt"))
							notSubscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt"))
							subscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt"))
							cancelledList.add(subscription);
					}

					// Active subscriptions
					JSONArray activeArray = obj.getJSONArray("Aktive");
					for (int i = 0; i < activeArray.length(); i++) {
						JSONObject subObj = activeArray.getJSONObject(i);
						Subscription subscription = new Subscription();
						if (subObj.has("iSubscriptionId"))
							subscription.setId(subObj.getString("iSubscriptionId"));
						if (subObj.has("vName"))
							subscription.setName(subObj.getString("vName"));
						if (subObj.has("iPrice"))
							subscription.setPrice(subObj.getString("iPrice"));
						if (subObj.has("tContent"))
							subscription.setContent(subObj.getString("tContent"));
						if (subObj.has("iBanDays"))
							subscription.setBanDays(subObj.getString("iBanDays"));
						if (subObj.has("eStatus"))
							subscription.setStatus(subObj.getString("eStatus"));
						if (subObj.has("iMonth"))
							subscription.setMonth(subObj.getString("iMonth"));
						if (subObj.has("dtSubscriptionsModifiedDate"))
							subscription.setSubscriptionsModifiedDate(subObj.getString("dtSubscriptionsModifiedDate"));
						if (subObj.has("iLocationId"))
							subscription.setLocationId(subObj.getString("iLocationId"));
						if (subObj.has("vSubscription"))
							subscription.setSubscription(subObj.getString("vSubscription"));
						if (subObj.has("vLocation"))
							subscription.setLocation(subObj.getString("vLocation"));
						if (subObj.has("user_subscribed_status"))
							subscription.setUserSubscribedStatus(subObj.getString("user_subscribed_status"));
						if (subObj.has("user_subscribed_status1"))
							subscription.setUserSubscribedStatus1(subObj.getString("user_subscribed_status1"));
						if (subObj.has("start_date"))
							subscription.setStartDate(subObj.getString("start_date"));
						if (subObj.has("end_date"))
							subscription.setEndDate(subObj.getString("end_date"));

						if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt"))
							notSubscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt"))
							subscribedList.add(subscription);
						else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt"))
							cancelledList.add(subscription);
					}

					// The merged list is grouped by status in this fixed order: not subscribed,
					// then subscribed, then cancelled. Within each group, inactive entries come
					// before active ones because the inactive array is read first.
					subscriptionList.addAll(notSubscribedList);
					subscriptionList.addAll(subscribedList);
					subscriptionList.addAll(cancelledList);
				}

				// The database is written only when at least one subscription was classified, so
				// an empty server result leaves stored rows untouched.
				if (subscriptionList.size() > 0)
					coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptionList);
				// The message is read from the first element even when success is not "1". If the
				// message is missing, the exception is caught and the list is returned as is.
				coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
			}

		} catch (JSONException e) {
			// The result is filled only at the merge step, so any failure before it returns an
			// empty list. A failure after it, in the insert or the message lookup, returns the
			// full list.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriptionList;
	}

	/**
	 * @param urlString
	 * @Description This method is responsible to parse Registration Fields
	 * @return <List<Field>>
	 */
	public static List<Field> getRegistrationFieldsParsing(String urlString) {

		List<Field> fieldList = new ArrayList<Field>();
		String jsonString = WSUtils.get(urlString);
		if (TextUtils.isEmpty(jsonString))
			return fieldList;
		
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			// Success is checked on the first element only, but every element, including that one,
			// is parsed as a field. Each element needs all four keys. A missing key ends the loop,
			// and the fields parsed so far are returned.
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1)
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject obj = jsonArray.getJSONObject(i);
				Field field = new Field();
				field.setName(obj.getString("field_name"));
				field.setPlaceHolder(obj.getString("placeholder"));
				// Any value other than "Yes", in any letter case, counts as false.
				if (obj.getString("is_mandatory").equalsIgnoreCase("Yes"))
					field.setMandatory(true);
				else
					field.setMandatory(false);
				if (obj.getString("is_visible").equalsIgnoreCase("Yes"))
					field.setVisible(true);
				else
					field.setVisible(false);
				fieldList.add(field);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return fieldList;
	}

	/**
	 * Method Name:getProfileDetailsParsing
	 *
	 * @param urlString
	 * @return Profile
	 * @Description This method is responsible to parse User Profile Details
	 */
	public static Profile getProfileDetailsParsing(String urlString) {
		
		String jsonString = WSUtils.get(urlString);
		Profile profile = null;

		if (TextUtils.isEmpty(jsonString))
			return profile;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				// The result is null for an empty response, an empty array, or a first element
				// without success 1. Keys that are absent simply leave the matching profile
				// property unset.
				if (obj != null && obj.getInt("success") == 1) {
					profile = new Profile();

					if (obj.has("vJobTitle"))
						profile.setJobTitle(obj.getString("vJobTitle"));

					if (obj.has("vInitial"))
						profile.setInitials(obj.getString("vInitial"));

					if (obj.has("iLocationId"))
						profile.setLocationId(obj.getString("iLocationId"));

					if (obj.has("vSalaryNumber"))
						profile.setSalaryNumber(obj.getString("vSalaryNumber"));

					if (obj.has("vUserName"))
						profile.setUserName(obj.getString("vUserName"));

					if (obj.has("name"))
						profile.setName(obj.getString("name"));

					if (obj.has("vEmail"))
						profile.setEmail(obj.getString("vEmail"));

					if (obj.has("vMobile"))
						profile.setMobile(obj.getString("vMobile"));

					if (obj.has("vDepartment"))
						profile.setDepartment(obj.getString("vDepartment"));

					if (obj.has("vCompany"))
						profile.setCompany(obj.getString("vCompany"));

					if (obj.has("vAddress"))
						profile.setAddress(obj.getString("vAddress"));

					if (obj.has("postal_code"))
						profile.setPostalCode(obj.getString("postal_code"));

					if (obj.has("vPassword"))
						profile.setPassword(obj.getString("vPassword"));

					if (obj.has("Country"))
						profile.setCountry(obj.getString("Country"));

					if (obj.has("State"))
						profile.setState(obj.getString("State"));

					if (obj.has("City"))
						profile.setCity(obj.getString("City"));

					if (obj.has("vLocation"))
						profile.setLocation(obj.getString("vLocation"));

					if (obj.has("full_address"))
						profile.setFullAddress(obj.getString("full_address"));

					if (obj.has("comapny_name"))
						profile.setCompanyName(obj.getString("comapny_name"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return profile;
	}

	/**
	 * Method Name:getProfileFieldDetailsParsing
	 *
	 * @param urlString
	 * @param coffee
	 * @return List<Field>
	 * @Description This method is responsible to parse User Profile Fields
	 */
	public static List<Field> getProfileFieldDetailsParsing(String urlString, Coffee coffee) {
		List<Field> fields = new ArrayList<Field>();
		String jsonString = WSUtils.get(urlString);

		if (TextUtils.isEmpty(jsonString))
			return fields;

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONObject obj = jsonArray.getJSONObject(0);

				if (obj != null && obj.getInt("success") == 1) {
					// Fields follow the order of obj.keys(). Only keys that start with a
					// lower-case "v" become fields.
					Iterator<?> keys = obj.keys();

					while (keys.hasNext()) {
						// The try sits inside the loop, so a bad key skips only that field and the
						// rest are still read.
						try {
							String key = (String) keys.next();

							if (key.startsWith("v")) {
								String txt = obj.getString(key);

								if (key.equalsIgnoreCase("vPassword")) {
									// The password is taken from coffee, not from the server
									// response.
									txt = coffee.getPassword();
								} else if (key.equalsIgnoreCase("vCompany")) {
									txt = obj.getString(key);
								} else if (key.equalsIgnoreCase("vInitial")) {
									// If "name" is present, the vInitial field shows it instead of
									// the initials.
									if (obj.has("name"))
										txt = obj.getString("name");
								}
								fields.add(setFieldData(key, txt));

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
		return fields;
	}

	/**
	 * Method Name:setPlaceHolder
	 *
	 * @param field
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {
		case "vJobTitle":
			field.setPlaceHolder("Jobtitel");
			break;
		case "vInitial":
			field.setPlaceHolder("Navn");
			break;
		case "vDepartment":
			field.setPlaceHolder("Afdeling");
			break;
		case "vSalaryNumber":
			field.setPlaceHolder("Løn nummer");
			break;
		case "vCompany":
			field.setPlaceHolder("Firma");
			break;
		case "vUserName":
			field.setPlaceHolder("Brugernavn");
			break;
		case "vLocation":
			field.setPlaceHolder("Lokation");
			break;
		case "vMobile":
			field.setPlaceHolder("Mobile");
			break;
		case "vEmail":
			field.setPlaceHolder("Email");
			break;
		case "vPassword":
			field.setPlaceHolder("Adgangskode");
			break;
		default:
			// Names not listed above get a placeholder without their first character. For example,
			// "vAddress" becomes "Address".
			field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
			break;
		}
	}

	/**
	 * Method Name:setFieldData
	 *
	 * @param name
	 * @param text
	 * @return Field
	 */
	private static Field setFieldData(String name, String text) {
		Field field = new Field();
		field.setName(name);
		field.setValue(text);
		// Every profile field built here is both mandatory and visible, unlike registration
		// fields, whose flags come from the server.
		field.setMandatory(true);
		field.setVisible(true);
		setPlaceHolder(field);
		return field;
	}

	/**
	 * @param urlString
	 * @return List<Company>
	 * @Description This method is responsible to parse Company List
	 */
	public static List<Company> getCompaniesParsing(String urlString) {
		String jsonString = WSUtils.get(urlString);
		List<Company> companies = new ArrayList<Company>();
		// Only null is checked here. An empty string makes the JSONArray constructor throw, and
		// that is caught below, so the caller still gets an empty list.
		if (jsonString == null)
			return companies;

		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			// As with registration fields, success is read from the first element and then every
			// element, including it, becomes a company.
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1)
			for (int i = 0; i < jsonArray.length(); i++) {
				Company company = new Company();
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.has("vCompany"))
					company.setName(obj.getString("vCompany"));
				if (obj.has("iCompanyId"))
					company.setId(obj.getString("iCompanyId"));
				if (obj.has("eStatus"))
					company.setStatus(obj.getString("eStatus"));
				if (obj.has("dtCompanyModifiedDate"))
					company.setModifiedDate(obj.getString("dtCompanyModifiedDate"));
				if (obj.has("iBaseCompanyId"))
					company.setBaseCompanyId(obj.getString("iBaseCompanyId"));
				companies.add(company);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return companies;
	}

	/**
	 * @param coffee
	 * @param activity
	 * @param urlString
	 * @return List<Location>
	 * @Description This method is responsible to parse Location List
	 */
	public static List<Location> getLocationsParsing(Coffee coffee, Activity activity, String urlString) {
		List<Location> locations = new ArrayList<Location>();
		String jsonString = WSUtils.get(urlString);
		if (jsonString == null)
			return locations;

		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);
			if(jsonArray.length()>0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Location location = new Location();
				if (obj.has("location_id"))
					location.setId(obj.getString("location_id"));
				if (obj.has("location"))
					location.setLocation(obj.getString("location"));
				if (obj.has("StreetName"))
					location.setStreetName(obj.getString("StreetName"));
				if (obj.has("mobile"))
					location.setMobile(obj.getString("mobile"));
				if (obj.has("postal_code"))
					location.setPostalCode(obj.getString("postal_code"));
				if (obj.has("country_name"))
					location.setCountry((obj.getString("country_name")));
				if (obj.has("state_name"))
					location.setState((obj.getString("state_name")));
				if (obj.has("city_name"))
					location.setCity((obj.getString("city_name")));
				if (obj.has("full_address"))
					location.setFullAddress((obj.getString("full_address")));
				if (obj.has("distance"))
					location.setDistance((obj.getString("distance")));
				if (obj.has("eStatus"))
					location.setStatus((obj.getString("eStatus")));

				// Every location must carry area_list. If one lacks it, the whole parse stops, so
				// the locations are neither stored on coffee nor inserted into the database. The
				// caller still gets the ones parsed before it.
				JSONArray jsonAreaArray = obj.getJSONArray("area_list");

				List<Area> areas = new ArrayList<Area>();
				for (int j = 0; j < jsonAreaArray.length(); j++) {
					JSONObject areaObj = jsonAreaArray.getJSONObject(j);
					Area area = new Area();
					area.setId(areaObj.getString("area_id"));
					area.setName(areaObj.getString("area_name"));
					area.setStatus(areaObj.getString("status"));
					areas.add(area);

				}

				try {
					// Areas are sorted by id as integers, so "2" comes before "10". A non-numeric
					// id makes parseInt throw. That exception is caught here, so the location is
					// still kept, but its area order is not guaranteed.
					Collections.sort(areas, new Comparator<Area>() {
						@Override
						public int compare(Area lhs, Area rhs) {
							return Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId());
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				location.setAreas(areas);
				// A location with no areas is dropped from the result.
				if (areas.size() > 0)
					locations.add(location);
			}
			// Coffee and the database are updated only when the first element reports success, and
			// then even if the list is empty.
			coffee.setLocations(locations);
			coffee.getMySQLiteHelper(activity).insertLocations(locations);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return locations;
	}
}
