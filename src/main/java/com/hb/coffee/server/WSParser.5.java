/*
 * Fetches JSON from server URLs through WSUtils.get and turns the replies into model objects:
 * subscriptions, registration and profile fields, a profile, companies, locations with their
 * areas, and categories with shift times. Each public method follows the same path. It downloads
 * the reply, requires a non-empty JSON array whose first object has success equal to 1, and maps
 * keys onto setters. It returns what was built, printing and swallowing JSON errors, so callers
 * always get a list, or a possibly null profile. Several methods also write through Coffee's
 * SQLite helper or the default SharedPreferences, so calling them updates the local cache as a
 * side effect.
 */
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
 * All members are static and hold no fields; the only state the methods share is what they write
 * into Coffee, its SQLite helper and the default SharedPreferences.
 */
public class WSParser {

	/**
	 * Sends the request to the server to get the subscriptions.
	 */
	public static List<Subscription> getSubscriptionsParsing( String mUrl, Coffee coffee, Activity activity ) {
		// The result is filled only at the end from three buckets, so an exception part way
		// through returns an empty list even if some subscriptions were already parsed.
		List<Subscription> mSubscriptions = new ArrayList<Subscription>();

		// Buckets keyed on user_subscribed_status1; they fix the returned order: not subscribed
		// first, then subscribed, then cancelled.
		List<Subscription> subscriptionsNotSubscribed = new ArrayList<Subscription>();
		List<Subscription> subscriptionsSubscribed = new ArrayList<Subscription>();
		List<Subscription> subscriptionsCanceruled = new ArrayList<Subscription>();

		// An empty or null download skips all parsing and returns the empty list.
		final String result = WSUtils.get( mUrl );
		if ( !TextUtils.isEmpty( result)){
			try {

				JSONArray responseArr = new JSONArray( result );
				// Only element 0 is read; it holds the success flag, the sync time, both
				// subscription arrays and the message.
				if ( responseArr.length() > 0 ) {
					JSONObject subscriptionObject = responseArr.getJSONObject( 0 );
					// Success is compared here as a string, case ignored, while the other parsers
					// read it with getInt.
					final String success = subscriptionObject.getString( "success" );


					if ( success.equalsIgnoreCase( "1" ) ) {


						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences( activity );
						SharedPreferences.Editor editor = prefs.edit();
						// The sync time is stored before either subscription array is read, so it
						// is saved even if parsing below throws.
						editor.putString( "subscriptions_sync_time", subscriptionObject.getString( "sync_time" ) );
						editor.commit();

						// Inactive entries are parsed first, so within each bucket they come
						// before active ones. Example: inactive [A Tilmeldt], active [B Ikke
						// tilmeldt, C Opsagt] returns [B, A, C].
						final JSONArray inActiveSubscriptions = subscriptionObject.getJSONArray("Ikke aktive");
						for ( int i = 0; i < inActiveSubscriptions.length(); i++ ) {
							JSONObject subscription_obj = inActiveSubscriptions.getJSONObject( i );

							Subscription mSubscription = new Subscription();

							// Every key is optional; an absent key leaves that Subscription field
							// as the object's default.
							if ( subscription_obj.has( "iSubscriptionId" ) )
								mSubscription.setId( subscription_obj.getString( "iSubscriptionId" ) );
							if ( subscription_obj.has( "vName" ) )
								mSubscription.setName( subscription_obj.getString( "vName" ) );
							if (subscription_obj.has("iPrice"))
								mSubscription.setPrice(subscription_obj.getString("iPrice"));

							if (subscription_obj.has("tContent"))
								mSubscription.setContent(subscription_obj.getString("tContent"));
							if (subscription_obj.has("iBanDays"))
								mSubscription.setBanDays(subscription_obj.getString("iBanDays"));
							if (subscription_obj.has("eStatus"))
								mSubscription.setStatus(subscription_obj.getString("eStatus"));
							if (subscription_obj.has("iMonth"))
								mSubscription.setMonth(subscription_obj.getString("iMonth"));
							if (subscription_obj.has("dtSubscriptionsModifiedDate"))
								mSubscription.setSubscriptionsModifiedDate(subscription_obj.getString("dtSubscriptionsModifiedDate"));
							if (subscription_obj.has("iLocationId"))
								mSubscription.setLocationId(subscription_obj.getString("iLocationId"));
							if (subscription_obj.has("vSubscription"))
								mSubscription.setSubscription(subscription_obj.getString("vSubscription"));
							if (subscription_obj.has("vLocation"))
								mSubscription.setLocation(subscription_obj.getString("vLocation"));
							if (subscription_obj.has("user_subscribed_status"))
								mSubscription.setUserSubscribedStatus(subscription_obj.getString("user_subscribed_status"));
							if (subscription_obj.has("user_subscribed_status1"))
								mSubscription.setUserSubscribedStatus1(subscription_obj.getString("user_subscribed_status1"));
							if (subscription_obj.has("start_date"))
								mSubscription.setStartDate(subscription_obj.getString("start_date"));
							if (subscription_obj.has("end_date"))
								mSubscription.setEndDate(subscription_obj.getString("end_date"));

							// An entry whose status1 matches none of the three values goes into no
							// bucket and is left out of both the result and the database.
							if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")){
								subscriptionsNotSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")){
								subscriptionsSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")){
								subscriptionsCanceruled.add(mSubscription);
							}
						}
						// Same mapping and bucketing as the inactive loop; a change to one loop
						// must be made in the other too.
						final JSONArray activeSubscriptions = subscriptionObject.getJSONArray("Aktive");
						for ( int i = 0; i < activeSubscriptions.length(); i++ ) {
							JSONObject subscription_obj = activeSubscriptions.getJSONObject( i );

							Subscription mSubscription = new Subscription();

							if ( subscription_obj.has( "iSubscriptionId" ) )
								mSubscription.setId( subscription_obj.getString( "iSubscriptionId" ) );
							if ( subscription_obj.has( "vName" ) )
								mSubscription.setName( subscription_obj.getString( "vName" ) );
							if (subscription_obj.has("iPrice"))
								mSubscription.setPrice(subscription_obj.getString("iPrice"));

							if (subscription_obj.has("tContent"))
								mSubscription.setContent(subscription_obj.getString("tContent"));
							if (subscription_obj.has("iBanDays"))
								mSubscription.setBanDays(subscription_obj.getString("iBanDays"));
							if (subscription_obj.has("eStatus"))
								mSubscription.setStatus(subscription_obj.getString("eStatus"));
							if (subscription_obj.has("iMonth"))
								mSubscription.setMonth(subscription_obj.getString("iMonth"));
							if (subscription_obj.has("dtSubscriptionsModifiedDate"))
								mSubscription.setSubscriptionsModifiedDate(subscription_obj.getString("dtSubscriptionsModifiedDate"));
							if (subscription_obj.has("iLocationId"))
								mSubscription.setLocationId(subscription_obj.getString("iLocationId"));
							if (subscription_obj.has("vSubscription"))
								mSubscription.setSubscription(subscription_obj.getString("vSubscription"));
							if (subscription_obj.has("vLocation"))
								mSubscription.setLocation(subscription_obj.getString("vLocation"));
							if (subscription_obj.has("user_subscribed_status"))
								mSubscription.setUserSubscribedStatus(subscription_obj.getString("user_subscribed_status"));
							if (subscription_obj.has("user_subscribed_status1"))
								mSubscription.setUserSubscribedStatus1(subscription_obj.getString("user_subscribed_status1"));
							if (subscription_obj.has("start_date"))
								mSubscription.setStartDate(subscription_obj.getString("start_date"));
							if (subscription_obj.has("end_date"))
								mSubscription.setEndDate(subscription_obj.getString("end_date"));

							if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")){
								subscriptionsNotSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")){
								subscriptionsSubscribed.add(mSubscription);
							}else if(mSubscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")){
								subscriptionsCanceruled.add(mSubscription);
							}
						}

						mSubscriptions.addAll(subscriptionsNotSubscribed);
						mSubscriptions.addAll(subscriptionsSubscribed);
						mSubscriptions.addAll(subscriptionsCanceruled);
					}

					// insertSubscriptions is only called when at least one subscription landed in
					// a bucket.
					if ( (mSubscriptions.size() > 0) )
						coffee.getMySQLiteHelper( activity ).insertSubscriptions( mSubscriptions );

					// The message is read from the first object whatever success was, so failure
					// replies still reach Coffee; a missing message key throws after the database
					// write and is caught below.
					coffee.setMessage( responseArr.getJSONObject(0).getString( "message" ) );
				}

			}catch (JSONException e) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

		return mSubscriptions;

	}


	/**
	 * Every element must carry field_name, placeholder, is_mandatory and is_visible; a missing key
	 * throws on that element, and the fields added before it are still returned.
	 */
	public static List<Field> getRegistrationFieldsParsing( String mURL ){
		List<Field> registrationFields = new ArrayList<Field>();

		final String result = WSUtils.get( mURL );

		if (!TextUtils.isEmpty(result)) {

			try {
				JSONArray response = new JSONArray( result );

				if( response.length() > 0 ) {

					// The success flag lives on element 0, which is also parsed as the first
					// field, so element 0 must carry both the flag and the field keys.
					if ( response.getJSONObject( 0 ).getInt( "success" ) == 1 ) {
						for ( int i = 0; i < response.length(); i++ ) {

							JSONObject jsonObject = response.getJSONObject( i );

							Field registrationField = new Field();

							registrationField.setName(jsonObject.getString( "field_name" ));
							registrationField.setPlaceHolder( jsonObject.getString("placeholder"));

							// Any value other than Yes, case ignored, including No or an empty
							// string, gives false.
							if ( jsonObject.getString( "is_mandatory" ).equalsIgnoreCase( "Yes" ) ) {
								registrationField.setMandatory( true );
							} else {
								registrationField.setMandatory( false );
							}

							if ( jsonObject.getString( "is_visible" ).equalsIgnoreCase( "Yes" ) ) {
								registrationField.setVisible( true );
							} else {
								registrationField.setVisible( false );
							}

							registrationFields.add( registrationField );
						}
					}
				}

			} catch( JSONException e ) {
				e.printStackTrace();
			}
		}

		return registrationFields;
	}

	/**
	 * Returns null when the download is empty, the array is empty, success is not 1 or the JSON
	 * can't be parsed, so callers must check for null; otherwise the Profile has only the keys
	 * present in the reply set.
	 */
	public static Profile getProfileDetailsParsing( String mUrl ){
		Profile profile = null;

		final String result = WSUtils.get( mUrl );

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray( result );

				if( jsonArray.length() > 0 ) {

					JSONObject responseObj = jsonArray.getJSONObject( 0 );

					// getInt throws if success is missing or not numeric; the catch then leaves
					// profile null.
					if ( responseObj != null && responseObj.getInt( "success" ) == 1 ) {

						profile = new Profile();

						if (responseObj.has("vJobTitle")) {
							profile.setJobTitle(responseObj.getString("vJobTitle"));
						}
						if (responseObj.has("vInitial")) {
							profile.setInitials(responseObj.getString("vInitial"));
						}
						if (responseObj.has("iLocationId")) {
							profile.setLocationId(responseObj.getString("iLocationId"));
						}
						if (responseObj.has("vSalaryNumber")) {
							profile.setSalaryNumber(responseObj.getString("vSalaryNumber"));
						}
						if (responseObj.has("vUserName")) {
							profile.setUserName(responseObj.getString("vUserName"));
						}
						if (responseObj.has("name")) {
							profile.setName(responseObj.getString("name"));
						}
						if (responseObj.has("vEmail")) {
							profile.setEmail(responseObj.getString("vEmail"));
						}
						if (responseObj.has("vMobile")) {
							profile.setMobile(responseObj.getString("vMobile"));
						}
						if (responseObj.has("vDepartment")) {
							profile.setDepartment(responseObj.getString("vDepartment"));
						}
						if (responseObj.has("vCompany")) {
							profile.setCompany(responseObj.getString("vCompany"));
						}
						if (responseObj.has("vAddress")) {
							profile.setAddress(responseObj.getString("vAddress"));
						}
						if (responseObj.has("postal_code")) {
							profile.setPostalCode(responseObj.getString("postal_code"));
						}
						if (responseObj.has("vPassword")) {
							profile.setPassword(responseObj.getString("vPassword"));
						}
						if (responseObj.has("Country")) {
							profile.setCountry(responseObj.getString("Country"));
						}
						if (responseObj.has("State")) {
							profile.setState(responseObj.getString("State"));
						}
						if (responseObj.has("City")) {
							profile.setCity(responseObj.getString("City"));
						}
						if (responseObj.has("vLocation")) {
							profile.setLocation(responseObj.getString("vLocation"));
						}

						if (responseObj.has("full_address")) {
							profile.setFullAddress(responseObj.getString("full_address"));
						}
						if (responseObj.has("comapny_name")) {
							profile.setCompanyName(responseObj.getString("comapny_name"));
						}
					}
				}


			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}

		return profile;
	}

	/**
	 * Builds one Field per top-level key that starts with v, in the order the object's key
	 * iterator gives. setFieldData marks each one mandatory and visible, and setPlaceHolder labels
	 * it.
	 */
	public static List<Field> getProfileFieldDetailsParsing( String mUrl, Coffee coffee ){
		List<Field> profileFields = new ArrayList<Field>();

		final String result = WSUtils.get( mUrl );

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray( result );


				if( jsonArray.length() > 0 ) {
					JSONObject responseObj = jsonArray.getJSONObject( 0 );


					// Like getProfileDetailsParsing, only the first array element is read.
					if ( responseObj != null && responseObj.getInt( "success" ) == 1 ) {

						for( Iterator<String> iterator = responseObj.keys(); iterator.hasNext(); ){

							// The try wraps each key separately, so a key whose value can't be
							// read as a string is skipped and the remaining keys still become
							// fields.
							try {
								String key = iterator.next();

								// Keys not beginning with lowercase v, such as name or success,
								// never become fields; name is used only as the value shown for
								// vInitial.
								if ( key.startsWith( "v" ) ) {

									String vCompanyValue = responseObj.getString( key );

									// vPassword takes its value from Coffee instead of the reply,
									// and vInitial shows the name value when present. vCompany
									// keeps the reply value, the same as the default.
									if ( key.equalsIgnoreCase( "vPassword" ) )
										vCompanyValue = coffee.getPassword();
									else if ( key.equalsIgnoreCase( "vCompany" ) )
										vCompanyValue = responseObj.getString( key );
									else if ( key.equalsIgnoreCase( "vInitial" ) ) {

										if ( responseObj.has("name"))
											vCompanyValue = responseObj.getString("name");
									}

									profileFields.add( setFieldData(key, vCompanyValue ) );
								}

							}catch ( JSONException e ){
								e.printStackTrace();
							}

						}
					}
				}
			} catch ( JSONException e ){
				e.printStackTrace();
			}
		}

		return profileFields;
	}

	/**
	 * Maps known field keys to fixed Danish labels; any other name falls to the default branch.
	 */
	private static void setPlaceHolder( Field field ) {

		switch ( field.getName() ){

			case "vUserName":
				field.setPlaceHolder( "Brugernavn" );
				break;
			case "vInitial":
				field.setPlaceHolder( "Navn" );
				break;
			case "vJobTitle":
				field.setPlaceHolder( "Jobtitel" );
				break;
			case "vDepartment":
				field.setPlaceHolder( "Afdeling" );
				break;
			case "vSalaryNumber":
				field.setPlaceHolder( "Løn nummer" );
				break;
			case "vLocation":
				field.setPlaceHolder( "Lokation" );
				break;
			case "vEmail":
				field.setPlaceHolder( "Email" );
				break;
			case "vMobile":
				field.setPlaceHolder( "Mobile" );
				break;
			case "vPassword":
				field.setPlaceHolder( "Adgangskode" );
				break;
			case "vCompany":
				field.setPlaceHolder( "Firma" );
				break;
			default:
				// Unknown keys are labelled by dropping their first character, e.g. vCity becomes
				// City; the name must be at least one character long or substring throws.
				field.setPlaceHolder( field.getName().trim().substring( 1, field.getName().length() ) );
				break;
		}
	}


	/**
	 * Only getProfileFieldDetailsParsing calls this, so every profile field is mandatory and
	 * visible whatever the server sends.
	 */
	private static Field setFieldData( String fieldName, String vCompanyValue  ) {
		Field field = new Field();

		field.setName( fieldName );
		field.setValue( vCompanyValue );
		field.setMandatory( true );
		field.setVisible( true );

		setPlaceHolder( field );

		return field;
	}


	/**
	 * Tests the result for null rather than emptiness; an empty string reaches new JSONArray,
	 * which throws a JSONException that is caught, giving an empty list.
	 */
	public static List<Company> getCompaniesParsing(String mUrl){
		final List<Company> mCompanyList = new ArrayList<Company>();

		final String result = WSUtils.get( mUrl );

		if ( result != null ) {

			try {
				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ){

					final JSONObject statusObj = responseArr.getJSONObject( 0 );

					if ( statusObj.getInt( "success" ) == 1) {

						// Element 0 carries success and is also read as the first company; all
						// company keys are optional.
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject company_obj = responseArr.getJSONObject( i );

							final Company mCompany = new Company();

							if ( company_obj.has( "vCompany" ) )
								mCompany.setName( company_obj.getString( "vCompany" ) );
							if ( company_obj.has( "iCompanyId" ) )
								mCompany.setId( company_obj.getString( "iCompanyId" ) );
							if ( company_obj.has( "eStatus" ) )
								mCompany.setStatus( company_obj.getString( "eStatus" ) );
							if ( company_obj.has( "dtCompanyModifiedDate" ) )
								mCompany.setModifiedDate( company_obj.getString( "dtCompanyModifiedDate" ) );
							if ( company_obj.has( "iBaseCompanyId" ) )
								mCompany.setBaseCompanyId( company_obj.getString( "iBaseCompanyId" ) );

							mCompanyList.add( mCompany );
						}
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return mCompanyList;
	}

	/**
	 * Parses locations with their nested area lists, keeps only locations that have at least one
	 * area, then hands the kept list to Coffee and the SQLite helper.
	 */
	public static List<Location> getLocationsParsing(Coffee coffee, Activity context, String mURL ){
		List<Location> locations = new ArrayList<Location>();

		final String result = WSUtils.get( mURL );


		if ( result != null ) {
			try {
				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ){


					if ( responseArr.getJSONObject( 0 ).getInt( "success" ) == 1) {
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject jsonObject = responseArr.getJSONObject( i );

							Location location = new Location();

							if( jsonObject.has( "location_id" ) )
								location.setId( jsonObject.getString( "location_id" ) );
							if( jsonObject.has( "location" ) )
								location.setLocation( jsonObject.getString( "location" ) );
							if( jsonObject.has( "StreetName" ) )
								location.setStreetName( jsonObject.getString( "StreetName" ));
							if( jsonObject.has( "mobile" ) )
								location.setMobile( jsonObject.getString( "mobile" ));
							if( jsonObject.has( "postal_code" ) )
								location.setPostalCode( jsonObject.getString( "postal_code" ) );
							if( jsonObject.has( "country_name" ) )
								location.setCountry( jsonObject.getString( "country_name" ) );
							if( jsonObject.has( "state_name" ) )
								location.setState( jsonObject.getString( "state_name" ));
							if( jsonObject.has( "city_name" ) )
								location.setCity( jsonObject.getString( "city_name" ));
							if( jsonObject.has( "full_address" ) )
								location.setFullAddress( jsonObject.getString( "full_address" ) );
							if( jsonObject.has( "distance" ) )
								location.setDistance( jsonObject.getString( "distance" ) );
							if( jsonObject.has( "eStatus" ) )
								location.setStatus( jsonObject.getString( "eStatus" ) );

							// Every location must have area_list, and every area must have
							// area_id, area_name and status. If any is missing, the JSONException
							// aborts the whole loop, Coffee and the database are not updated, and
							// the locations kept so far are returned.
							JSONArray location_array = jsonObject.getJSONArray( "area_list" );

							List<Area> area_list = new ArrayList<Area>();


							for ( int j = 0; j < location_array.length(); j++ ) {
								JSONObject jsonObject_category = location_array.getJSONObject( j );

								Area area = new Area();

								area.setId( jsonObject_category.getString( "area_id" ) );
								area.setName( jsonObject_category.getString( "area_name" ) );
								area.setStatus( jsonObject_category.getString( "status" ) );

								area_list.add( area );
							}

							try {
								// Areas are ordered by numeric id, e.g. ids "10" and "2" become 2
								// then 10, whereas string order would put 10 first.
								Collections.sort( area_list, new Comparator<Area>() {
									@Override
									public int compare( Area lhs, Area rhs ) {

										return ( Integer.parseInt(lhs.getId() ) ) - ( Integer.parseInt(rhs.getId() ) );
									}
								} );
							}catch ( Exception e ){
								e.printStackTrace();
							}
							location.setAreas( area_list );

							// Locations with no areas are left out of both the returned list and
							// what is stored.
							if( area_list.size() > 0 )
								locations.add( location );

						}

						// Coffee and the database receive the filtered list only when success was
						// 1 and every location parsed.
						coffee.setLocations( locations );
						coffee.getMySQLiteHelper( context ).insertLocations( locations );
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return locations;
	}

	/**
	 * Parses categories, copies the first entry's shift times to every later entry, and passes the
	 * list and cacheKey to insertCategory. It then saves the reply's sync time. One catch covers
	 * everything, so any failure returns the categories added so far.
	 */
	public static List<Category> getCategoriesParsing( String cacheKey, String mURL, Coffee coffee, Activity activity ){
		List<Category> mCategoryList = new ArrayList<Category>();

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
			prefs.getString( "category_sync_time", "" );

			final String result = WSUtils.get( mURL );


			if (!TextUtils.isEmpty(result)) {

				JSONArray responseArr = new JSONArray( result );

				if( responseArr.length() > 0 ) {
					// Starts empty, so if the first entry has no usable shift_time, every later
					// category gets this empty list.
					List<CategoryShiftType> shiftTypeList2 = new ArrayList<>();
					if ( responseArr.getJSONObject( 0 ).getInt( "success" ) == 1) {
						for ( int i = 0; i < responseArr.length(); i++ ) {
							JSONObject jsonObject = responseArr.getJSONObject( i );

							Category category = new Category();
							if ( jsonObject.has( "category_id" ) )
								category.setId( jsonObject.getString( "category_id" ) );

							if ( jsonObject.has( "category_name" ) )
								category.setName( jsonObject.getString( "category_name" ) );

							if (jsonObject.has("cover_category_image"))
								category.setCoverImageURL(jsonObject.getString("cover_category_image"));

							if (jsonObject.has("iCategoryLocationId"))
								category.setCategoryLocationId(jsonObject.getString("iCategoryLocationId"));

							if (jsonObject.has("iSeqNo"))
								category.setSeqNo(jsonObject.getString("iSeqNo"));

							if ( jsonObject.has( "area_id" ) )
								category.setAreaId( jsonObject.getString( "area_id" ));

							if ( jsonObject.has( "area_status" ) )
								category.setAreaStatus( jsonObject.getString( "area_status" ));

							if ( jsonObject.has( "category_image_url" ) )
								category.setImageURL( jsonObject.getString( "category_image_url" ) );
							if ( jsonObject.has( "location_area_status" ) )
								category.setLocationAreaStatus( jsonObject.getString( "location_area_status" ));

							if (jsonObject.has("is_breakfast"))
								category.setIsBreakfast(""+jsonObject.getString("is_breakfast"));

							if (jsonObject.has("is_lunch"))
								category.setIsLunch(""+jsonObject.getString("is_lunch"));

							if (jsonObject.has("is_takeaway"))
								category.setIsTakeAway(""+jsonObject.getString("is_takeaway"));

							// optString returns an empty string for a missing key. The second pair
							// of calls below always overwrites these values, so the
							// user_product_payment keys decide the result even when they are
							// absent.
							category.setDepartmentPaymentAllowed( jsonObject.optString("is_company_payment"));
							category.setCreditCardPaymentAllowed( jsonObject.optString("is_card_payment") );

							category.setDepartmentPaymentAllowed( jsonObject.optString("user_product_payment_eDepartmentPaymentAllow") );
							category.setCreditCardPaymentAllowed( jsonObject.optString("user_product_payment_eCreditCard") );

							// Only the first entry carries the shift times; the rest reuse them.
							if ( i == 0 ) {
								// Shift entries missing shift, shift_open or shift_close get empty
								// strings from optString rather than failing.
								if ( jsonObject.has( "shift_time" ) ) {
									JSONArray shiftTimeArray = jsonObject.optJSONArray( "shift_time" );

									if ( shiftTimeArray != null ) {
										if ( shiftTimeArray.length() > 0 ) {

											List<CategoryShiftType> categoryShiftTypeList = new ArrayList<>();
											for ( int ii = 0; ii < shiftTimeArray.length(); ii++ ) {

												CategoryShiftType shiftType = new CategoryShiftType();
												JSONObject timeJson = shiftTimeArray.getJSONObject( ii );

												if ( timeJson != null ) {
													shiftType.setShiftType( timeJson.optString( "shift" ) );

                                                    shiftType.setShiftOpen( timeJson.optString( "shift_open" ) );

                                                    shiftType.setShiftClose( timeJson.optString( "shift_close" ) );

													categoryShiftTypeList.add( shiftType );
												}
											}

											category.setCategoryShiftTypes( categoryShiftTypeList );

											// Later categories are handed this same list object
											// through setCategoryShiftTypes.
											shiftTypeList2 = categoryShiftTypeList;
										}
									}
								}
							}else{
								// Relies on index 0 being handled first, which the ascending loop
								// guarantees.
								category.setCategoryShiftTypes( shiftTypeList2 );
							}


							mCategoryList.add(category);
						}

						// The insert runs before the sync time is saved, so a reply without
						// sync_time still leaves the categories stored.
						coffee.getMySQLiteHelper( activity ).insertCategory( mCategoryList, cacheKey );
					}

					// The sync time is saved whenever the array is non-empty, even when success is
					// not 1.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString( "category_sync_time", responseArr.getJSONObject( 0 ).getString( "sync_time" ) );
					editor.commit();
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}


		return mCategoryList;
	}



}
