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
 * Static parsers that fetch a URL through WSUtils.get and map the JSON array reply onto model
 * objects. Each expects the first array element to carry a "success" flag. JSON errors are printed
 * and swallowed, so callers get an empty or partial result instead of an exception.
 */
public class HEDParser {

	/**
	 * Returns subscriptions grouped by user_subscribed_status1: every "Ikke tilmeldt" entry first,
	 * then "Tilmeldt", then "Opsagt". Within a group, entries from "Ikke aktive" come before those
	 * from "Aktive", each in server order.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url, Coffee coffee, Activity activity) {
		List<Subscription> subscriptions = new ArrayList<>();
		List<Subscription> subscriptions_ti = new ArrayList<>();
		List<Subscription> subscriptions_oti = new ArrayList<>();
		List<Subscription> subscriptions_op = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					JSONObject jsnobject = jsonArray.getJSONObject(0);
					if (jsnobject.getString("success").equalsIgnoreCase("1")) {
						// The sync time is committed before the arrays are read, so it is stored
						// even if parsing fails further down. commit() writes synchronously on the
						// calling thread.
						SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(activity).edit();
						e.putString("subscriptions_sync_time", jsnobject.getString("sync_time"));
						e.commit();

						JSONArray jsonArray1 = jsnobject.getJSONArray("Ikke aktive");
						for (int index = 0; index < jsonArray1.length(); index++) {
							JSONObject jsonObject = jsonArray1.getJSONObject(index);

							Subscription subscription = new Subscription();

							if (jsonObject.has("iSubscriptionId")) {
								subscription.setId(jsonObject.getString("iSubscriptionId"));
							}

							if (jsonObject.has("vName")) {
								subscription.setName(jsonObject.getString("vName"));
							}

							if (jsonObject.has("iPrice")) {
								subscription.setPrice(jsonObject.getString("iPrice"));
							}

							if (jsonObject.has("tContent")) {
								subscription.setContent(jsonObject.getString("tContent"));
							}

							if (jsonObject.has("iBanDays")) {
								subscription.setBanDays(jsonObject.getString("iBanDays"));
							}

							if (jsonObject.has("eStatus")) {
								subscription.setStatus(jsonObject.getString("eStatus"));
							}

							if (jsonObject.has("iMonth")) {
								subscription.setMonth(jsonObject.getString("iMonth"));
							}

							if (jsonObject.has("dtSubscriptionsModifiedDate")) {
								subscription.setSubscriptionsModifiedDate(jsonObject.getString("dtSubscriptionsModifiedDate"));
							}

							if (jsonObject.has("iLocationId")) {
								subscription.setLocationId(jsonObject.getString("iLocationId"));
							}

							if (jsonObject.has("vSubscription")) {
								subscription.setSubscription(jsonObject.getString("vSubscription"));
							}

							if (jsonObject.has("vLocation")) {
								subscription.setLocation(jsonObject.getString("vLocation"));
							}

							if (jsonObject.has("user_subscribed_status")) {
								subscription.setUserSubscribedStatus(jsonObject.getString("user_subscribed_status"));
							}

							if (jsonObject.has("user_subscribed_status1")) {
								subscription.setUserSubscribedStatus1(jsonObject.getString("user_subscribed_status1"));
							}

							if (jsonObject.has("start_date")) {
								subscription.setStartDate(jsonObject.getString("start_date"));
							}

							if (jsonObject.has("end_date")) {
								subscription.setEndDate(jsonObject.getString("end_date"));
							}

							// Matching ignores case. A status outside these three values leaves
							// the entry out of every group, so it is neither returned nor stored.
							if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
								subscriptions_ti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
								subscriptions_oti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
								subscriptions_op.add(subscription);
							}
						}

						JSONArray jsonArray2 = jsnobject.getJSONArray("Aktive");
						for (int index = 0; index < jsonArray2.length(); index++) {
							JSONObject jsonObject = jsonArray2.getJSONObject(index);

							Subscription subscription = new Subscription();

							if (jsonObject.has("iSubscriptionId")) {
								subscription.setId(jsonObject.getString("iSubscriptionId"));
							}

							if (jsonObject.has("vName")) {
								subscription.setName(jsonObject.getString("vName"));
							}

							if (jsonObject.has("iPrice")) {
								subscription.setPrice(jsonObject.getString("iPrice"));
							}

							if (jsonObject.has("tContent")) {
								subscription.setContent(jsonObject.getString("tContent"));
							}

							if (jsonObject.has("iBanDays")) {
								subscription.setBanDays(jsonObject.getString("iBanDays"));
							}

							if (jsonObject.has("eStatus")) {
								subscription.setStatus(jsonObject.getString("eStatus"));
							}

							if (jsonObject.has("iMonth")) {
								subscription.setMonth(jsonObject.getString("iMonth"));
							}

							if (jsonObject.has("dtSubscriptionsModifiedDate")) {
								subscription.setSubscriptionsModifiedDate(jsonObject.getString("dtSubscriptionsModifiedDate"));
							}

							if (jsonObject.has("iLocationId")) {
								subscription.setLocationId(jsonObject.getString("iLocationId"));
							}

							if (jsonObject.has("vSubscription")) {
								subscription.setSubscription(jsonObject.getString("vSubscription"));
							}

							if (jsonObject.has("vLocation")) {
								subscription.setLocation(jsonObject.getString("vLocation"));
							}

							if (jsonObject.has("user_subscribed_status")) {
								subscription.setUserSubscribedStatus(jsonObject.getString("user_subscribed_status"));
							}

							if (jsonObject.has("user_subscribed_status1")) {
								subscription.setUserSubscribedStatus1(jsonObject.getString("user_subscribed_status1"));
							}

							if (jsonObject.has("start_date")) {
								subscription.setStartDate(jsonObject.getString("start_date"));
							}

							if (jsonObject.has("end_date")) {
								subscription.setEndDate(jsonObject.getString("end_date"));
							}

							if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
								subscriptions_ti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
								subscriptions_oti.add(subscription);
							} else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
								subscriptions_op.add(subscription);
							}
						}
						// The result list is filled only here, so any exception thrown earlier
						// leaves it empty and skips the database insert.
						subscriptions.addAll(subscriptions_ti);
						subscriptions.addAll(subscriptions_oti);
						subscriptions.addAll(subscriptions_op);
					}

					// An empty result leaves the stored subscriptions untouched.
					if (subscriptions.size() > 0) {
						coffee.getMySQLiteHelper(activity).insertSubscriptions(subscriptions);
					}

					// Read from the first element whatever the success flag says. If "message" is
					// missing, the JSONException comes after the insert has already run.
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
	 * Every element, including the first one that holds the success flag, must carry field_name,
	 * placeholder, is_mandatory and is_visible. A missing key stops the loop and returns the
	 * fields read so far.
	 */
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> fields = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);

							Field field = new Field();
							field.setName(jsonObject.getString("field_name"));
							field.setPlaceHolder(jsonObject.getString("placeholder"));

							// Only "Yes", in any case, counts as true. Any other value means
							// false.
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
							fields.add(field);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fields;
	}

	/**
	 * Returns null when the reply is empty, unparsable or not successful. Otherwise it returns a
	 * Profile with only the keys present in the reply set.
	 */
	public static Profile getProfileDetailsParsing(String url) {
		Profile profile = null;
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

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
	 * Turns each key of the first element that starts with a lowercase "v" into a mandatory,
	 * visible field, in the order jsonObject.keys() yields them. Keys such as "name" or
	 * "postal_code" never become fields.
	 */
	public static List<Field> getProfileFieldDetailsParsing(String url, Coffee coffee) {
		List<Field> fields = new ArrayList<>();
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);

					if (jsonObject != null && jsonObject.getInt("success") == 1) {
						Iterator<String> iterator = jsonObject.keys();

						while (iterator.hasNext()) {
							// The per-key try lets one bad key be skipped without losing the
							// fields already collected.
							try {
								String key = iterator.next();

								if (key.startsWith("v")) {
									String value = jsonObject.getString(key);

									// The password field shows the value held by coffee, never the
									// one in the reply.
									if (key.equalsIgnoreCase("vPassword")) {
										value = coffee.getPassword();
									} else if (key.equalsIgnoreCase("vCompany")) {
										value = jsonObject.getString(key);
									} else if (key.equalsIgnoreCase("vInitial")) {
										if (jsonObject.has("name")) {
											value = jsonObject.getString("name");
										}
									}

									fields.add(setFieldData(key, value));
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
		return fields;
	}

	/**
	 * Matching on the name is case-sensitive, so "vemail" falls through to the default branch.
	 */
	private static void setPlaceHolder(Field field) {
		switch (field.getName()) {
			case "vUserName":
				field.setPlaceHolder("Brugernavn");
				break;
			case "vPassword":
				field.setPlaceHolder("Adgangskode");
				break;
			case "vInitial":
				field.setPlaceHolder("Navn");
				break;
			case "vLocation":
				field.setPlaceHolder("Lokation");
				break;
			case "vEmail":
				field.setPlaceHolder("Email");
				break;
			case "vSalaryNumber":
				field.setPlaceHolder("Løn nummer");
				break;
			case "vMobile":
				field.setPlaceHolder("Mobile");
				break;
			case "vJobTitle":
				field.setPlaceHolder("Jobtitel");
				break;
			case "vCompany":
				field.setPlaceHolder("Firma");
				break;
			case "vDepartment":
				field.setPlaceHolder("Afdeling");
				break;
			// For example, "vCity" gets the placeholder "City".
			default:
				// Unknown keys: strip the leading type prefix character
				field.setPlaceHolder(field.getName().trim().substring(1, field.getName().length()));
				break;
		}
	}

	/**
	 * Profile fields are always marked mandatory and visible, whatever the server sends.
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
	 * Unlike the methods above, only a null reply is skipped. An empty string fails JSON parsing
	 * and yields an empty list. The first element is read as a company as well as carrying the
	 * success flag.
	 */
	public static List<Company> getCompaniesParsing(String url) {
		List<Company> companies = new ArrayList<>();
		String result = WSUtils.get(url);
		if (result != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(result);

				if (jsonArray.length() > 0) {
					if (jsonArray.getJSONObject(0).getInt("success") == 1) {
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonObject = jsonArray.getJSONObject(index);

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
	 * The list is handed to coffee and inserted into the database only after every element has
	 * parsed. A JSONException part way through returns the locations read so far without storing
	 * them.
	 */
	public static List<Location> getLocationsParsing(Coffee aCoffee, Activity aActivity, String aUrl) {
		List<Location> locations = new ArrayList<>();
		String result = WSUtils.get(aUrl);
		if (result != null) {
			try {
				JSONArray jr = new JSONArray(result);
				if (jr.length() > 0) {
					if (jr.getJSONObject(0).getInt("success") == 1) {
						for (int k = 0; k < jr.length(); k++) {
							JSONObject jo = jr.getJSONObject(k);
							Location l = new Location();
							if (jo.has("location_id")) {
								l.setId(jo.getString("location_id"));
							}
							if (jo.has("location")) {
								l.setLocation(jo.getString("location"));
							}
							if (jo.has("StreetName")) {
								l.setStreetName(jo.getString("StreetName"));
							}
							if (jo.has("mobile")) {
								l.setMobile(jo.getString("mobile"));
							}
							if (jo.has("postal_code")) {
								l.setPostalCode(jo.getString("postal_code"));
							}
							if (jo.has("country_name")) {
								l.setCountry(jo.getString("country_name"));
							}
							if (jo.has("state_name")) {
								l.setState(jo.getString("state_name"));
							}
							if (jo.has("city_name")) {
								l.setCity(jo.getString("city_name"));
							}
							if (jo.has("full_address")) {
								l.setFullAddress(jo.getString("full_address"));
							}
							if (jo.has("distance")) {
								l.setDistance(jo.getString("distance"));
							}
							if (jo.has("eStatus")) {
								l.setStatus(jo.getString("eStatus"));
							}
							// "area_list" is required on every location, and its absence aborts
							// the whole parse.
							JSONArray areaJsonArray = jo.getJSONArray("area_list");
							List<Area> areas = new ArrayList<>();
							for (int j = 0; j < areaJsonArray.length(); j++) {
								JSONObject jsonObject1 = areaJsonArray.getJSONObject(j);
								Area area = new Area();
								area.setId(jsonObject1.getString("area_id"));
								area.setName(jsonObject1.getString("area_name"));
								area.setStatus(jsonObject1.getString("status"));
								areas.add(area);
							}
							try {
								// Areas are ordered by numeric id, so "10", "2", "7" sort as 2, 7,
								// 10 rather than as text. A non-numeric id throws, the exception
								// is printed, and the areas keep no guaranteed order.
								Collections.sort(areas, new Comparator<Area>() {
									@Override
									public int compare(Area lhs, Area rhs) {
										return (Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId()));
									}
								});
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							l.setAreas(areas);
							// A location with an empty area list is neither returned nor stored.
							if (areas.size() > 0) {
								locations.add(l);
							}
						}
						aCoffee.setLocations(locations);
						aCoffee.getMySQLiteHelper(aActivity).insertLocations(locations);
					}
				}
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return locations;
	}
}
