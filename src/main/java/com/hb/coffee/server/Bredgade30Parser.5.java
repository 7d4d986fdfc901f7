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

public class Bredgade30Parser {

	/**
	 * Merges the "Ikke aktive" and "Aktive" arrays into one list grouped by
	 * user_subscribed_status1: "Ikke tilmeldt" first, then "Tilmeldt", then "Opsagt". Entries with
	 * any other status are dropped. The result is stored locally and returned. Any parse or
	 * runtime error before the merge returns an empty list.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url,
			final Coffee coffee, final Activity activity) {
		final List<Subscription> subscriptionArray = new ArrayList<Subscription>();
		List<Subscription> notsubscriptions = new ArrayList<Subscription>();
		List<Subscription> subscribesubscriptions = new ArrayList<Subscription>();
		List<Subscription> opsagtsubscriptions = new ArrayList<Subscription>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					String success = root.getString("success");
					if (success.equalsIgnoreCase("1")) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(activity);
						SharedPreferences.Editor editor = sp.edit();
						// The sync time is committed before either array is read, so it is saved
						// even if parsing the subscriptions later fails.
						editor.putString("subscriptions_sync_time",
								root.getString("sync_time"));
						editor.commit();
						JSONArray as = root.getJSONArray("Ikke aktive");
						for (int i = 0; i < as.length(); i++) {
							JSONObject obj = as.getJSONObject(i);
							Subscription subscription = new Subscription();

							if (obj.has("iSubscriptionId")) {
								subscription.setId(obj
										.getString("iSubscriptionId"));
							}
							if (obj.has("vName")) {

								subscription.setName(obj.getString("vName"));
							}
							if (obj.has("iPrice")) {

								subscription
										.setPrice(obj.getString("iPrice"));
							}
							if (obj.has("tContent")) {

								subscription.setContent(obj
										.getString("tContent"));
							}
							if (obj.has("iBanDays")) {

								subscription.setBanDays(obj
										.getString("iBanDays"));
							}
							if (obj.has("eStatus")) {
								subscription
										.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("iMonth")) {
								subscription.setMonth(obj.getString("iMonth"));
							}

							if (obj.has("dtSubscriptionsModifiedDate")) {

								subscription.setSubscriptionsModifiedDate(obj
										.getString("dtSubscriptionsModifiedDate"));
							}
							if (obj.has("iLocationId")) {

								subscription.setLocationId(obj
										.getString("iLocationId"));
							}
							if (obj.has("vSubscription")) {

								subscription.setSubscription(obj
										.getString("vSubscription"));
							}
							if (obj.has("vLocation")) {

								subscription.setLocation(obj
										.getString("vLocation"));
							}

							if (obj.has("user_subscribed_status")) {

								subscription.setUserSubscribedStatus(obj
										.getString("user_subscribed_status"));
							}

							if (obj.has("user_subscribed_status1")) {

								subscription.setUserSubscribedStatus1(obj
										.getString("user_subscribed_status1"));
							}

							if (obj.has("start_date")) {

								subscription.setStartDate(obj
										.getString("start_date"));
							}

							if (obj.has("end_date")) {

								subscription.setEndDate(obj
										.getString("end_date"));
							}
							// Status matching ignores case. The grouping decides the output order,
							// not the source array, so an active "Ikke tilmeldt" entry still comes
							// before every "Tilmeldt" entry.
							if (subscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt")) {
								notsubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt")) {
								subscribesubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt")) {
								opsagtsubscriptions.add(subscription);
							}

						}
						as = root.getJSONArray("Aktive");
						for (int i = 0; i < as.length(); i++) {
							JSONObject obj = as.getJSONObject(i);
							Subscription subscription = new Subscription();

							if (obj.has("iSubscriptionId")) {
								subscription.setId(obj
										.getString("iSubscriptionId"));
							}
							if (obj.has("vName")) {

								subscription.setName(obj.getString("vName"));
							}
							if (obj.has("iPrice")) {

								subscription
										.setPrice(obj.getString("iPrice"));
							}
							if (obj.has("tContent")) {

								subscription.setContent(obj
										.getString("tContent"));
							}
							if (obj.has("iBanDays")) {

								subscription.setBanDays(obj
										.getString("iBanDays"));
							}
							if (obj.has("eStatus")) {
								subscription
										.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("iMonth")) {
								subscription.setMonth(obj.getString("iMonth"));
							}

							if (obj.has("dtSubscriptionsModifiedDate")) {

								subscription.setSubscriptionsModifiedDate(obj
										.getString("dtSubscriptionsModifiedDate"));
							}
							if (obj.has("iLocationId")) {

								subscription.setLocationId(obj
										.getString("iLocationId"));
							}
							if (obj.has("vSubscription")) {

								subscription.setSubscription(obj
										.getString("vSubscription"));
							}
							if (obj.has("vLocation")) {

								subscription.setLocation(obj
										.getString("vLocation"));
							}

							if (obj.has("user_subscribed_status")) {

								subscription.setUserSubscribedStatus(obj
										.getString("user_subscribed_status"));
							}

							if (obj.has("user_subscribed_status1")) {

								subscription.setUserSubscribedStatus1(obj
										.getString("user_subscribed_status1"));
							}

							if (obj.has("start_date")) {

								subscription.setStartDate(obj
										.getString("start_date"));
							}

							if (obj.has("end_date")) {

								subscription.setEndDate(obj
										.getString("end_date"));
							}
							if (subscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt")) {
								notsubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt")) {
								subscribesubscriptions.add(subscription);
							} else if (subscription
									.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt")) {
								opsagtsubscriptions.add(subscription);
							}

						}

						// The lists are merged only after both arrays are parsed, so an exception
						// inside either loop leaves the result empty.
						subscriptionArray.addAll(notsubscriptions);
						subscriptionArray.addAll(subscribesubscriptions);
						subscriptionArray.addAll(opsagtsubscriptions);

					}

					// The database is written only when something was parsed. An empty result
					// leaves the stored subscriptions untouched.
					if (subscriptionArray.size() > 0) {

						coffee.getMySQLiteHelper(activity).insertSubscriptions(
								subscriptionArray);

					}

					// The message is read whether or not success was "1". A missing "message" key
					// throws after the insert, and the already-filled list is still returned.
					coffee.setMessage(arrayRoot.getJSONObject(0).getString(
							"message"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return subscriptionArray;
	}

	/**
	 * Every element of the root array is read as a field, including the first one that carries
	 * "success". Each element must have field_name, placeholder, is_mandatory and is_visible. A
	 * missing key stops the loop, and the fields added so far are returned.
	 */
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> registrationFields = new ArrayList<Field>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;
						Field field;
						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							field = new Field();
							field.setName(obj.getString("field_name"));
							field.setPlaceHolder(obj.getString("placeholder"));
							// Only "Yes" in any case counts as true. Any other value, including
							// "No" or an empty string, gives false.
							if (obj.getString("is_mandatory")
									.equalsIgnoreCase("Yes")) {
								field.setMandatory(true);
							} else {
								field.setMandatory(false);
							}
							if (obj.getString("is_visible").equalsIgnoreCase(
									"Yes")) {
								field.setVisible(true);
							} else {
								field.setVisible(false);
							}
							registrationFields.add(field);
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return registrationFields;
	}

	/**
	 * Returns null when the response is empty, has no elements or has success other than 1, or
	 * when parsing throws. Absent keys leave the matching profile properties unset.
	 */
	public static Profile getProfileDetailsParsing(String url) {
		Profile profile = null;
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					if (root != null) {
						int success = root.getInt("success");
						if (success == 1) {
							profile = new Profile();

							if (root.has("vJobTitle")) {
								profile.setJobTitle(root.getString("vJobTitle"));
							}
							if (root.has("vInitial")) {
								profile.setInitials(root.getString("vInitial"));
							}
							if (root.has("iLocationId")) {
								profile.setLocationId(root
										.getString("iLocationId"));
							}
							if (root.has("vSalaryNumber")) {
								profile.setSalaryNumber(root
										.getString("vSalaryNumber"));
							}
							if (root.has("vUserName")) {
								profile.setUserName(root.getString("vUserName"));
							}
							if (root.has("name")) {
								profile.setName(root.getString("name"));
							}
							if (root.has("vEmail")) {
								profile.setEmail(root.getString("vEmail"));
							}
							if (root.has("vMobile")) {
								profile.setMobile(root.getString("vMobile"));
							}
							if (root.has("vDepartment")) {
								profile.setDepartment(root
										.getString("vDepartment"));
							}
							if (root.has("vCompany")) {
								profile.setCompany(root.getString("vCompany"));
							}
							if (root.has("vAddress")) {
								profile.setAddress(root.getString("vAddress"));
							}
							if (root.has("postal_code")) {
								profile.setPostalCode(root
										.getString("postal_code"));
							}
							if (root.has("vPassword")) {
								profile.setPassword(root.getString("vPassword"));
							}
							if (root.has("Country")) {
								profile.setCountry(root.getString("Country"));
							}
							if (root.has("State")) {
								profile.setState(root.getString("State"));
							}
							if (root.has("City")) {
								profile.setCity(root.getString("City"));
							}

							if (root.has("vLocation")) {
								profile.setLocation(root.getString("vLocation"));
							}
							if (root.has("full_address")) {
								profile.setFullAddress(root
										.getString("full_address"));
							}

							if (root.has("comapny_name")) {
								profile.setCompanyName(root
										.getString("comapny_name"));
							}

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
	 * Builds one mandatory, visible field for each key of the first element that starts with a
	 * lowercase "v". Other keys, such as "name" or "success", are skipped.
	 */
	public static List<Field> getProfileFieldDetailsParsing(String url,
			Coffee coffee) {
		List<Field> profileFields = new ArrayList<Field>();
		String jsonStr = WSUtils.get(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					if (root != null) {
						int success = root.getInt("success");
						if (success == 1) {

							Iterator<String> keysIt = root.keys();
							while (keysIt.hasNext()) {
								// The try sits inside the loop, so a key that fails to read is
								// skipped and the remaining keys are still processed.
								try {
									String key = keysIt.next();
									if (key.startsWith("v")) {
										String value = root.getString(key);
										if (key.equalsIgnoreCase("vPassword")) {
											// The stored password replaces whatever the server
											// sent for vPassword.
											value = coffee.getPassword();
										} else if (key
												.equalsIgnoreCase("vCompany")) {
											value = root.getString(key);
										} else if (key
												.equalsIgnoreCase("vInitial")) {
											// vInitial shows the "name" value when present. This
											// matches its "Navn" placeholder set below.
											if (root.has("name")) {
												value = root.getString("name");
											}
										}
										profileFields.add(setFieldData(key,
												value));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return profileFields;
	}

	/**
	 * Known keys get fixed labels. Any other key drops its first character, so "vAddress" becomes
	 * "Address".
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {

		case "vEmail":
			field.setPlaceHolder("Email");
			break;
		case "vMobile":
			field.setPlaceHolder("Mobile");
			break;
		case "vDepartment":
			field.setPlaceHolder("Afdeling");
			break;
		case "vCompany":
			field.setPlaceHolder("Firma");
			break;
		case "vPassword":
			field.setPlaceHolder("Adgangskode");
			break;
		case "vUserName":
			field.setPlaceHolder("Brugernavn");
			break;
		case "vLocation":
			field.setPlaceHolder("Lokation");
			break;
		case "vJobTitle":
			field.setPlaceHolder("Jobtitel");
			break;
		case "vSalaryNumber":
			field.setPlaceHolder("Løn nummer");
			break;
		case "vInitial":
			field.setPlaceHolder("Navn");
			break;
		default:
			field.setPlaceHolder(field.getName().trim()
					.substring(1, field.getName().length()));
			break;
		}
	}

	/**
	 * Every field built here is marked mandatory and visible, whatever the server says.
	 */
	private static Field setFieldData(String key, String value) {
		Field field = new Field();
		field.setName(key);
		field.setValue(value);
		field.setMandatory(true);
		field.setVisible(true);
		setPlaceHolder(field);
		return field;
	}

	/**
	 * Only null is rejected here. An empty string reaches the JSON parser, throws, and returns an
	 * empty list. Every element, including the first one with "success", becomes a Company.
	 */
	public static List<Company> getCompaniesParsing(String url) {
		Company company;
		List<Company> companies = new ArrayList<Company>();
		String jsonStr = WSUtils.get(url);
		if (jsonStr != null) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;

						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							company = new Company();
							if (obj.has("vCompany")) {
								company.setName(obj.getString("vCompany"));
							}
							if (obj.has("iCompanyId")) {
								company.setId(obj.getString("iCompanyId"));
							}
							if (obj.has("eStatus")) {
								company.setStatus(obj.getString("eStatus"));
							}
							if (obj.has("dtCompanyModifiedDate")) {
								company.setModifiedDate(obj
										.getString("dtCompanyModifiedDate"));
							}
							if (obj.has("iBaseCompanyId")) {
								company.setBaseCompanyId(obj
										.getString("iBaseCompanyId"));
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
	 * Parses every element into a Location with its areas. It keeps only locations that have at
	 * least one area, then publishes the list to coffee and the local database.
	 */
	public static List<Location> getLocationsParsing(Coffee coffee,
			Activity activity, String url) {
		List<Location> locations = new ArrayList<Location>();
		String jsonStr = WSUtils.get(url);
		if (jsonStr != null) {
			try {
				JSONArray arrayRoot = new JSONArray(jsonStr);

				if (arrayRoot.length() > 0) {
					JSONObject root = arrayRoot.getJSONObject(0);
					int success = root.getInt("success");
					if (success == 1) {
						JSONObject obj;
						Location location;
						for (int i = 0; i < arrayRoot.length(); i++) {
							obj = arrayRoot.getJSONObject(i);
							location = new Location();
							if (obj.has("location_id")) {
								location.setId(obj.getString("location_id"));
							}
							if (obj.has("location")) {
								location.setLocation(obj.getString("location"));
							}
							if (obj.has("StreetName")) {
								location.setStreetName(obj
										.getString("StreetName"));
							}
							if (obj.has("mobile")) {
								location.setMobile(obj.getString("mobile"));
							}
							if (obj.has("postal_code")) {
								location.setPostalCode(obj
										.getString("postal_code"));
							}
							if (obj.has("country_name")) {
								location.setCountry(obj
										.getString("country_name"));
							}
							if (obj.has("state_name")) {
								location.setState(obj.getString("state_name"));
							}
							if (obj.has("city_name")) {
								location.setCity(obj.getString("city_name"));
							}
							if (obj.has("full_address")) {
								location.setFullAddress(obj
										.getString("full_address"));
							}
							if (obj.has("distance")) {
								location.setDistance(obj.getString("distance"));
							}
							if (obj.has("eStatus")) {
								location.setStatus(obj.getString("eStatus"));
							}

							// area_list is required. If it is missing, the whole parse stops
							// before the list is stored in coffee or the database, yet the
							// locations collected so far are still returned.
							JSONArray areasArray = obj.getJSONArray("area_list");
							List<Area> areas = new ArrayList<Area>();
							Area area;
							for (int j = 0; j < areasArray.length(); j++) {
								// This reuses obj for each area. It works because all location
								// properties are read above, before the reuse.
								obj = areasArray.getJSONObject(j);
								area = new Area();
								area.setId(obj.getString("area_id"));
								area.setName(obj.getString("area_name"));
								area.setStatus(obj.getString("status"));
								areas.add(area);
							}
							try {
								// Ids are compared as numbers, so "2" sorts before "10". A
								// non-numeric id throws inside the sort, and the exception is
								// caught so the location is still kept with its areas in whatever
								// order the failed sort leaves them.
								Collections.sort(areas, new Comparator<Area>() {
									@Override
									public int compare(Area o1, Area o2) {
										return Integer.parseInt(o1.getId())
												- Integer
														.parseInt(o2.getId());
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}

							location.setAreas(areas);
							// Locations without any areas are left out
							if (areas.size() > 0) {
								locations.add(location);
							}

						}
						// The store runs even when no location had any areas, passing an empty
						// list to both coffee and the database.
						coffee.setLocations(locations);
						coffee.getMySQLiteHelper(activity).insertLocations(
								locations);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return locations;
	}

}
