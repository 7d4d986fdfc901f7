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

public class WoodenSpoonParser {

	/**
	 * Fetches the subscription list, stores the reply's sync time in the default shared
	 * preferences, and returns the subscriptions grouped by user_subscribed_status1: "Ikke
	 * tilmeldt" first, then "Tilmeldt", then "Opsagt". An empty reply or a parse failure gives an
	 * empty list.
	 */
	public static List<Subscription> getSubscriptionsParsing(String url,
			Coffee mCoffee, Activity mActivity) {
		List<Subscription> mSubscriptions = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions1 = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions2 = new ArrayList<Subscription>();
		List<Subscription> mSubscriptions3 = new ArrayList<Subscription>();
		String response = WSUtils.get(url);
		if (!TextUtils.isEmpty(response)) {

			try {

				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0) {
					// The flag is compared as text, so both a numeric 1 and the string "1" pass,
					// because getString turns numbers into text.
					if (mainObj.getJSONObject(0).getString("success")
							.equalsIgnoreCase("" + 1)) {

						// Get Device default shared preferences.
						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(mActivity).edit();

						// Set sync time.
						editor.putString("subscriptions_sync_time",
								mainObj.getJSONObject(0).getString("sync_time"));

						// Save changes.
						editor.commit();

						// The sync time is already committed at this point, so it stays stored
						// even if reading the arrays below throws. "Ikke aktive" is read before
						// "Aktive", so inactive entries come first within each group.
						JSONArray subscriptionArray = mainObj.getJSONObject(0)
								.getJSONArray("Ikke aktive");
						for (int i = 0; i < subscriptionArray.length(); i++) {
							JSONObject subscriptionObj = subscriptionArray
									.getJSONObject(i);

							Subscription mSubscription = new Subscription();

							if (subscriptionObj.has("iSubscriptionId"))
								mSubscription.setId(subscriptionObj
										.getString("iSubscriptionId"));

							if (subscriptionObj.has("vName"))
								mSubscription.setName(subscriptionObj
										.getString("vName"));

							if (subscriptionObj.has("iPrice"))
								mSubscription.setPrice(subscriptionObj
										.getString("iPrice"));

							if (subscriptionObj.has("tContent"))
								mSubscription.setContent(subscriptionObj
										.getString("tContent"));

							if (subscriptionObj.has("iBanDays"))
								mSubscription.setBanDays(subscriptionObj
										.getString("iBanDays"));

							if (subscriptionObj.has("eStatus"))
								mSubscription.setStatus(subscriptionObj
										.getString("eStatus"));

							if (subscriptionObj.has("iMonth"))
								mSubscription.setMonth(subscriptionObj
										.getString("iMonth"));

							if (subscriptionObj
									.has("dtSubscriptionsModifiedDate"))
								mSubscription
										.setSubscriptionsModifiedDate(subscriptionObj
												.getString("dtSubscriptionsModifiedDate"));

							if (subscriptionObj.has("iLocationId"))
								mSubscription.setLocationId(subscriptionObj
										.getString("iLocationId"));

							if (subscriptionObj.has("vSubscription"))
								mSubscription.setSubscription(subscriptionObj
										.getString("vSubscription"));

							if (subscriptionObj.has("vLocation"))
								mSubscription.setLocation(subscriptionObj
										.getString("vLocation"));

							if (subscriptionObj.has("user_subscribed_status"))
								mSubscription
										.setUserSubscribedStatus(subscriptionObj
												.getString("user_subscribed_status"));

							if (subscriptionObj
									.has("user_subscribed_status1"))
								mSubscription
										.setUserSubscribedStatus1(subscriptionObj
												.getString("user_subscribed_status1"));

							if (subscriptionObj.has("start_date"))
								mSubscription.setStartDate(subscriptionObj
										.getString("start_date"));

							if (subscriptionObj.has("end_date"))
								mSubscription.setEndDate(subscriptionObj
										.getString("end_date"));

							// Entries whose user_subscribed_status1 matches none of the three
							// values go into no group and are dropped from the result.
							if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt"))
								mSubscriptions1.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt"))
								mSubscriptions2.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt"))
								mSubscriptions3.add(mSubscription);
						}

						JSONArray subscriptionArray1 = mainObj.getJSONObject(0)
								.getJSONArray("Aktive");
						for (int i = 0; i < subscriptionArray1.length(); i++) {
							JSONObject subscriptionObj = subscriptionArray1
									.getJSONObject(i);

							Subscription mSubscription = new Subscription();

							if (subscriptionObj.has("iSubscriptionId"))
								mSubscription.setId(subscriptionObj
										.getString("iSubscriptionId"));

							if (subscriptionObj.has("vName"))
								mSubscription.setName(subscriptionObj
										.getString("vName"));

							if (subscriptionObj.has("iPrice"))
								mSubscription.setPrice(subscriptionObj
										.getString("iPrice"));

							if (subscriptionObj.has("tContent"))
								mSubscription.setContent(subscriptionObj
										.getString("tContent"));

							if (subscriptionObj.has("iBanDays"))
								mSubscription.setBanDays(subscriptionObj
										.getString("iBanDays"));

							if (subscriptionObj.has("eStatus"))
								mSubscription.setStatus(subscriptionObj
										.getString("eStatus"));

							if (subscriptionObj.has("iMonth"))
								mSubscription.setMonth(subscriptionObj
										.getString("iMonth"));

							if (subscriptionObj
									.has("dtSubscriptionsModifiedDate"))
								mSubscription
										.setSubscriptionsModifiedDate(subscriptionObj
												.getString("dtSubscriptionsModifiedDate"));

							if (subscriptionObj.has("iLocationId"))
								mSubscription.setLocationId(subscriptionObj
										.getString("iLocationId"));

							if (subscriptionObj.has("vSubscription"))
								mSubscription.setSubscription(subscriptionObj
										.getString("vSubscription"));

							if (subscriptionObj.has("vLocation"))
								mSubscription.setLocation(subscriptionObj
										.getString("vLocation"));

							if (subscriptionObj.has("user_subscribed_status"))
								mSubscription
										.setUserSubscribedStatus(subscriptionObj
												.getString("user_subscribed_status"));

							if (subscriptionObj
									.has("user_subscribed_status1"))
								mSubscription
										.setUserSubscribedStatus1(subscriptionObj
												.getString("user_subscribed_status1"));

							if (subscriptionObj.has("start_date"))
								mSubscription.setStartDate(subscriptionObj
										.getString("start_date"));

							if (subscriptionObj.has("end_date"))
								mSubscription.setEndDate(subscriptionObj
										.getString("end_date"));

							if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Ikke tilmeldt"))
								mSubscriptions1.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Tilmeldt"))
								mSubscriptions2.add(mSubscription);
							else if (mSubscription.getUserSubscribedStatus1()
									.equalsIgnoreCase("Opsagt"))
								mSubscriptions3.add(mSubscription);
						}

						// The order of these three calls sets the order of the returned list and
						// of the rows handed to the database.
						mSubscriptions.addAll(mSubscriptions1);
						mSubscriptions.addAll(mSubscriptions2);
						mSubscriptions.addAll(mSubscriptions3);
					}
					// The insert only happens when at least one entry was grouped. If success is
					// not "1", the list is empty and nothing is written.
					if (mSubscriptions.size() > 0)
						mCoffee.getMySQLiteHelper(mActivity).insertSubscriptions(
								mSubscriptions);
					// The message is read on every non-empty reply, whatever the success value. A
					// missing "message" throws after the insert, so the returned list is still
					// filled.
					String success = mainObj.getJSONObject(0).getString(
							"message");
					mCoffee.setMessage(success);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mSubscriptions;
	}

	// Get Registration Fields.
	public static List<Field> getRegistrationFieldsParsing(String url) {
		List<Field> mFields = new ArrayList<Field>();

		String response = WSUtils.get(url);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jArr = new JSONArray(response);

				if (jArr.length() > 0
						&& jArr.getJSONObject(0).getInt("success") == 1)
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject object = jArr.getJSONObject(i);
						Field mField = new Field();
						mField.setName(object.getString("field_name"));
						mField.setPlaceHolder(object.getString("placeholder"));
						// Any value other than "Yes" (in any case) counts as false.
						if (object.getString("is_mandatory").equalsIgnoreCase(
								"Yes"))
							mField.setMandatory(true);
						else
							mField.setMandatory(false);
						if (object.getString("is_visible").equalsIgnoreCase(
								"Yes"))
							mField.setVisible(true);
						else
							mField.setVisible(false);
						mFields.add(mField);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mFields;
	}

	// Get Profile details.
	public static Profile getProfileDetailsParsing(String url) {
		String response = WSUtils.get(url);
		Profile mProfile = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray mainArray = new JSONArray(response);

				if (mainArray.length() > 0) {
					JSONObject mainObj = mainArray.getJSONObject(0);
					// getInt throws if "success" is missing or not numeric, which also ends in
					// null.
					if (mainObj != null && mainObj.getInt("success") == 1) {
						mProfile = new Profile();
						if (mainObj.has("vJobTitle"))
							mProfile.setJobTitle(mainObj.getString("vJobTitle"));
						if (mainObj.has("vInitial"))
							mProfile.setInitials(mainObj.getString("vInitial"));
						if (mainObj.has("iLocationId"))
							mProfile.setLocationId(mainObj
									.getString("iLocationId"));
						if (mainObj.has("vSalaryNumber"))
							mProfile.setSalaryNumber(mainObj
									.getString("vSalaryNumber"));
						if (mainObj.has("vUserName"))
							mProfile.setUserName(mainObj.getString("vUserName"));
						if (mainObj.has("name"))
							mProfile.setName(mainObj.getString("name"));
						if (mainObj.has("vEmail"))
							mProfile.setEmail(mainObj.getString("vEmail"));
						if (mainObj.has("vMobile"))
							mProfile.setMobile(mainObj.getString("vMobile"));
						if (mainObj.has("vDepartment"))
							mProfile.setDepartment(mainObj
									.getString("vDepartment"));
						if (mainObj.has("vCompany"))
							mProfile.setCompany(mainObj.getString("vCompany"));
						if (mainObj.has("vAddress"))
							mProfile.setAddress(mainObj.getString("vAddress"));
						if (mainObj.has("postal_code"))
							mProfile.setPostalCode(mainObj
									.getString("postal_code"));
						if (mainObj.has("vPassword"))
							mProfile.setPassword(mainObj
									.getString("vPassword"));

						if (mainObj.has("Country"))
							mProfile.setCountry(mainObj.getString("Country"));

						if (mainObj.has("State"))
							mProfile.setState(mainObj.getString("State"));

						if (mainObj.has("City"))
							mProfile.setCity(mainObj.getString("City"));

						if (mainObj.has("vLocation"))
							mProfile.setLocation(mainObj
									.getString("vLocation"));

						if (mainObj.has("full_address"))
							mProfile.setFullAddress(mainObj
									.getString("full_address"));


						// The key is matched exactly as spelled here.
						if (mainObj.has("comapny_name"))
							mProfile.setCompanyName(mainObj
									.getString("comapny_name"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mProfile;
	}

	// Get Profile Field details.
	public static List<Field> getProfileFieldDetailsParsing(String url,
			Coffee mCoffee) {
		List<Field> mFields = new ArrayList<Field>();
		String response = WSUtils.get(url);
		if (!TextUtils.isEmpty(response)) {

			try {
				JSONArray mainArray = new JSONArray(response);

				if (mainArray.length() > 0) {
					JSONObject mainObj = mainArray.getJSONObject(0);
					if (mainObj != null && mainObj.getInt("success") == 1) {
						Iterator<String> resultIter = mainObj.keys();
						while (resultIter.hasNext()) {
							// Each key is handled in its own try block, so one unreadable value
							// skips only that key.
							try {
								String key = resultIter.next();
								// The prefix test is case-sensitive, while the comparisons below
								// ignore case.
								if (key.startsWith("v"))
									if (key.equalsIgnoreCase("vPassword"))
										mFields.add(setFieldData(key,
												mCoffee.getPassword()));
									else if (key.equalsIgnoreCase("vCompany"))
										mFields.add(setFieldData(key,
												mainObj.getString(key)));
									else if (key.equalsIgnoreCase("vInitial"))
										mFields.add(setFieldData(key,
												mainObj.has("name") ? mainObj
														.getString("name") : mainObj
														.getString(key)));
									else
										mFields.add(setFieldData(key,
												mainObj.getString(key)));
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
		return mFields;
	}

	/**
	 * Sets the display label for a field. Known keys get fixed labels. Any other key loses its
	 * first character, e.g. "vAddress" becomes "Address". The name must be non-null for the
	 * switch.
	 */
	private static void setPlaceHolder(Field mField) {
		switch (mField.getName()) {
		case "vInitial":
			mField.setPlaceHolder("Navn");
			break;

		case "vUserName":
			mField.setPlaceHolder("Brugernavn");
			break;

		case "vPassword":
			mField.setPlaceHolder("Adgangskode");
			break;

		case "vSalaryNumber":
			mField.setPlaceHolder("Løn nummer");
			break;

		case "vDepartment":
			mField.setPlaceHolder("Afdeling");
			break;

		case "vCompany":
			mField.setPlaceHolder("Firma");
			break;

		case "vLocation":
			mField.setPlaceHolder("Lokation");
			break;

		case "vEmail":
			mField.setPlaceHolder("Email");
			break;

		case "vMobile":
			mField.setPlaceHolder("Mobile");
			break;

		case "vJobTitle":
			mField.setPlaceHolder("Jobtitel");
			break;

		default:
			mField.setPlaceHolder(mField.getName().trim()
					.substring(1, mField.getName().length()));
			break;
		}
	}

	/**
	 * Fields built here are always mandatory and visible, whatever the reply says.
	 */
	private static Field setFieldData(String key, String value) {
		Field mField = new Field();
		mField.setName(key);
		mField.setValue(value);
		mField.setMandatory(true);
		mField.setVisible(true);
		setPlaceHolder(mField);
		return mField;
	}

	// Get all Companies.
	public static List<Company> getCompaniesParsing(String url) {
		List<Company> mCompanies = new ArrayList<Company>();
		String response = WSUtils.get(url);

		if (response != null) {

			try {
				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0)
					if (mainObj.getJSONObject(0).getInt("success") == 1)
						for (int i = 0; i < mainObj.length(); i++) {
							JSONObject companyObj = mainObj.getJSONObject(i);

							Company mCompany = new Company();

							if (companyObj.has("vCompany"))
								mCompany.setName(companyObj
										.getString("vCompany"));

							if (companyObj.has("iCompanyId"))
								mCompany.setId(companyObj
										.getString("iCompanyId"));

							if (companyObj.has("eStatus"))
								mCompany.setStatus(companyObj
										.getString("eStatus"));

							if (companyObj.has("dtCompanyModifiedDate"))
								mCompany.setModifiedDate(companyObj
										.getString("dtCompanyModifiedDate"));

							if (companyObj.has("iBaseCompanyId"))
								mCompany.setBaseCompanyId(companyObj
										.getString("iBaseCompanyId"));

							mCompanies.add(mCompany);

						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCompanies;
	}


	// Get Locations.
	public static List<Location> getLocationsParsing(Coffee mCoffee,
			Activity mActivity, String url) {
		List<Location> mLocations = new ArrayList<Location>();

		String response = WSUtils.get(url);

		if (response != null) {

			try {
				JSONArray mainObj = new JSONArray(response);

				if (mainObj.length() > 0)
					if (mainObj.getJSONObject(0).getInt("success") == 1) {
						for (int i = 0; i < mainObj.length(); i++) {
							JSONObject locationObj = mainObj.getJSONObject(i);

							Location mLocation = new Location();

							if (locationObj.has("location_id"))
								mLocation.setId(locationObj
										.getString("location_id"));

							if (locationObj.has("location"))
								mLocation.setLocation(locationObj
										.getString("location"));

							if (locationObj.has("StreetName"))
								mLocation.setStreetName(locationObj
										.getString("StreetName"));

							if (locationObj.has("mobile"))
								mLocation.setMobile(locationObj
										.getString("mobile"));

							if (locationObj.has("postal_code"))
								mLocation.setPostalCode(locationObj
										.getString("postal_code"));

							if (locationObj.has("country_name"))
								mLocation.setCountry(locationObj
										.getString("country_name"));

							if (locationObj.has("state_name"))
								mLocation.setState(locationObj
										.getString("state_name"));

							if (locationObj.has("city_name"))
								mLocation.setCity(locationObj
										.getString("city_name"));

							if (locationObj.has("full_address"))
								mLocation.setFullAddress(locationObj
										.getString("full_address"));

							if (locationObj.has("distance"))
								mLocation.setDistance(locationObj
										.getString("distance"));

							if (locationObj.has("eStatus"))
								mLocation.setStatus(locationObj
										.getString("eStatus"));

							// "area_list" is required. If it is missing on any element, the whole
							// parse stops and nothing is cached or stored.
							JSONArray areaArray = locationObj
									.getJSONArray("area_list");

							List<Area> mAreas = new ArrayList<Area>();

							for (int a = 0; a < areaArray.length(); a++) {
								JSONObject areaObj = areaArray.getJSONObject(a);
								Area mArea = new Area();

								mArea.setId(areaObj.getString("area_id"));
								mArea.setName(areaObj.getString("area_name"));
								mArea.setStatus(areaObj.getString("status"));
								mAreas.add(mArea);
							}
							try {
								// Sorts by numeric id, so ids "10" and "2" come out as 2, 10, not
								// the text order 10, 2.
								Collections.sort(mAreas, new Comparator<Area>() {
									@Override
									public int compare(Area lhs, Area rhs) {
										return Integer.parseInt(lhs.getId())
												- Integer.parseInt(rhs.getId());
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
							mLocation.setAreas(mAreas);
							// Locations with no areas are left out of both the cache and the
							// database.
							if (mAreas.size() > 0)
								mLocations.add(mLocation);
						}
						// Runs whenever success is 1, even with an empty list.
						mCoffee.setLocations(mLocations);
						mCoffee.getMySQLiteHelper(mActivity).insertLocations(mLocations);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mLocations;
	}
}
