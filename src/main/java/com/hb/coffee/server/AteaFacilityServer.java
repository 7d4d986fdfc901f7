/*
 * Builds the request for each backend and Exchange call the app makes, and hands it to a matching
 * AteaFacilityParser method, whose result is returned unchanged. The request is a query-string
 * URL, a list of form pairs, a URL-encoded JSON order payload or a SOAP envelope, depending on the
 * call. Every method is static and reads its inputs from its arguments and from the Coffee session
 * object, whose app-from value and base company id are added as app_for and base_cmp_id to most
 * backend requests, and whose user id, location and current area fill the remaining parameters.
 * Several listing calls read a last-sync timestamp from the default SharedPreferences and send it
 * as sync_time, so the reply can be limited to changes since that time. Stock calls go in pairs:
 * freezeStock and checkForChangesInOrderedProducts post product JSON to freezTheStock, the
 * releaseStock overloads send id-count pairs to releaseProduct, and placeOrder then confirmOrder
 * complete an order for the current area.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.Room;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so no call depends on an earlier one through this class; any ordering rules
 * come from the Coffee state the methods read.
 */
public class AteaFacilityServer {

	/**
	 * The consumer key is appended directly after the "?" with no name, so the caller must pass a
	 * ready name=value fragment. When it is empty, the next optional parameter starts with "&"
	 * right after the "?". Nothing is returned; the caller gets no result from this call.
	 */
	public static void preUserData(String consumerKey, Coffee coffee) {
		String url = WSUtils.BASE_URL + "preLoginData?";

		if (!TextUtils.isEmpty(consumerKey)) {
			url += consumerKey;
		}

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		AteaFacilityParser.preUserDataParsing(url, coffee);
	}

	/**
	 * Unlike most calls here, the profile and device fields go as form pairs, and the URL keeps
	 * only its trailing "?". Most text values are UTF-8 URL-encoded before they are wrapped in a
	 * pair. If anything in the try block throws, the catch keeps the pairs added so far and the
	 * request is still made with that shorter list.
	 */
	public static boolean appEntryPoint(String consumerKey, Coffee coffee,
			double latLng[], String loginType) {

		String url = WSUtils.BASE_URL + "appEntryPoint?";
		List<NameValuePair> nameValuePairs = null;

		try {
			nameValuePairs = new ArrayList<NameValuePair>();

			// The app_for and base_cmp_id pairs are skipped when null or empty, while most fields
			// further down are checked only for null, so an empty string still goes out as an
			// empty parameter.
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", URLEncoder.encode(coffee.getAppFrom(), "UTF-8")));
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", URLEncoder.encode(coffee.getBaseCompanyId(), "UTF-8")));
			}

			// login_type and device_type are always added. loginType must be non-null, because
			// URLEncoder.encode throws on null and the catch would end the list at this point.
			nameValuePairs.add(new BasicNameValuePair("login_type", URLEncoder.encode(loginType, "UTF-8")));

			nameValuePairs.add(new BasicNameValuePair("device_type", URLEncoder.encode("Android", "UTF-8")));

			if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
				nameValuePairs.add(new BasicNameValuePair("app_version", URLEncoder.encode(coffee.getCurrentAppVersion(), "UTF-8")));
			}

			if (coffee.getLocationId() != null) {
				nameValuePairs.add(new BasicNameValuePair("iLocationId", URLEncoder.encode(coffee.getLocationId(), "UTF-8")));
			}

			// Both coordinates are read when the array is non-null, so a non-null array needs at
			// least two entries: index 0 is sent as lat and index 1 as long.
			if (latLng != null) {
				nameValuePairs.add(new BasicNameValuePair("lat", "" + latLng[0]));
			}

			if (latLng != null) {
				nameValuePairs.add(new BasicNameValuePair("long", "" + latLng[1]));
			}

			if (coffee.getCompanyName() != null) {
				nameValuePairs.add(new BasicNameValuePair("vCompany", URLEncoder.encode(coffee.getCompanyName(), "UTF-8")));
			}

			if (coffee.getDepartment() != null) {
				nameValuePairs.add(new BasicNameValuePair("vDepartment", URLEncoder.encode(coffee.getDepartment(), "UTF-8")));
			}

			if (coffee.getEmail() != null) {
				nameValuePairs.add(new BasicNameValuePair("vEmail", URLEncoder.encode(coffee.getEmail(), "UTF-8")));
			}

			// A non-null but empty initials value falls back to the user name. For example,
			// initials "" with user name "jdoe" sends vInitial=jdoe. A null initials value sends
			// no vInitial pair at all.
			if (coffee.getInitials() != null) {
				if (!TextUtils.isEmpty(coffee.getInitials())) {
					nameValuePairs.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffee.getInitials(), "UTF-8")));
				} else {
					nameValuePairs.add(new BasicNameValuePair("vInitial", URLEncoder.encode(coffee.getUserName(), "UTF-8")));
				}
			}

			if (coffee.getJobtitle() != null) {
				nameValuePairs.add(new BasicNameValuePair("vJobTitle", URLEncoder.encode(coffee.getJobtitle(), "UTF-8")));
			}

			if (coffee.getPhoneNumber() != null) {
				nameValuePairs.add(new BasicNameValuePair("vMobile", URLEncoder.encode(coffee.getPhoneNumber(), "UTF-8")));
			}

			if (coffee.getName() != null) {
				nameValuePairs.add(new BasicNameValuePair("vName", URLEncoder.encode(coffee.getName(), "UTF-8")));
			}

			if (coffee.getPassword() != null) {
				// The password is never sent as typed. The CommonUtil.getMD5 result goes in its
				// place and is not URL-encoded.
				nameValuePairs.add(new BasicNameValuePair("vPassword", CommonUtil.getMD5(coffee.getPassword())));
			}

			if (coffee.getSalaryNumber() != null) {
				nameValuePairs.add(new BasicNameValuePair("vSalaryNumber", URLEncoder.encode(coffee.getSalaryNumber(), "UTF-8")));
			}

			// The token is added whether or not it is set, and it is not URL-encoded, unlike the
			// neighbouring fields.
			nameValuePairs.add(new BasicNameValuePair("vToken", coffee.getToken()));

			if (coffee.getUserName() != null) {
				nameValuePairs.add(new BasicNameValuePair("vUserName", URLEncoder.encode(coffee.getUserName(), "UTF-8")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The parser receives the bare endpoint URL and the pair list, which is empty only if the
		// first add threw.
		return AteaFacilityParser.appEntryPointParsing(url, nameValuePairs, coffee);
	}

	/**
	 * Returns the parser's string result. When clearData is true, all local tables are emptied
	 * before the request is built, and the sync timestamp is left out so the request carries no
	 * sync_time.
	 */
	public static String syncData(Coffee coffee, Activity activity, boolean clearData) {
		// The stored "total_sync_time" value defaults to "" when it was never saved, so the first
		// sync sends an empty sync_time.
		String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("total_sync_time", "");
		// The one-argument URLEncoder.encode uses the platform default charset, unlike the
		// explicit UTF-8 calls elsewhere in this class.
		lastSyncTime = URLEncoder.encode(lastSyncTime);
		// The GPS array is indexed at 0 and 1 below without a length check, so CommonUtil.getGPS
		// must return at least two values here.
		double latLng[] = CommonUtil.getGPS(activity);
		String url = WSUtils.BASE_URL + "sync?";

		url += "user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId() + "&lat=" + latLng[0]
				+ "&long=" + latLng[1] + "&sync_time=" + lastSyncTime + "&device_type=Android";

		// The clear happens before the request goes out, so a failed request still leaves the
		// local tables empty. The URL is rebuilt from scratch to drop the sync_time parameter, and
		// any stored timestamp is ignored.
		if (clearData) {
			coffee.getMySQLiteHelper(activity).clearAllTables();
			url = WSUtils.BASE_URL + "sync?";
			url += "user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId() + "&lat=" + latLng[0]
					+ "&long=" + latLng[1] + "&device_type=Android";
		}

		// These optional parameters are added after the branch, so both the delta URL and the
		// full-sync URL carry them.
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.syncDataParsing(coffee, url, activity, clearData);
	}
    
    /**
     * The user name is URL-encoded with the platform charset and the password is replaced by its
     * CommonUtil.getMD5 result, while the token and login type are appended raw. The parser also
     * receives the plain user name and password alongside the URL.
     */
    public static boolean localLogin(String userName, String password, Coffee coffee, String token,
            String loginType) {
        String url = WSUtils.BASE_URL + "login?";
        
        url += "vUserName=" + URLEncoder.encode(userName) + "&vPassword=" + CommonUtil.getMD5(password) + "&vToken=" + token + "&device_type=Android" + "&login_type=" + loginType;

        if (!TextUtils.isEmpty(coffee.getAppFrom())) {
            url += "&app_for=" + coffee.getAppFrom();
        }

        if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
            url += "&base_cmp_id=" + coffee.getBaseCompanyId();
        }

        // app_version is sent only when the session has a non-empty version string.
        if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
			url += "&app_version=" + coffee.getCurrentAppVersion();
        }
        
        return AteaFacilityParser.localLoginParsing(url, userName, password, coffee);
    }
    
    /**
     * Picks an Exchange Web Services endpoint and resolves the user's mail through a ResolveNames
     * SOAP request. useOffice takes precedence over useNewCompany when both are true.
     */
    public static boolean exchangeLogin(String mail,String userName, Coffee coffee, boolean useOffice, boolean useNewCompany) {
    	String ewsUrl = null;
    	String server = null;
    	if (useOffice) {
    		// A configured value is trimmed and "EWS/Exchange.asmx" is appended with no separator,
    		// so the value must end with a slash: "base/" becomes "base/EWS/Exchange.asmx". In
    		// this branch server holds the whole configured value, while in the fallback it holds
    		// a bare host name.
    		if (!TextUtils.isEmpty(coffee.getOwaOfficeUrl())) {	
    			server = coffee.getOwaOfficeUrl().trim();
    			ewsUrl = server + "EWS/Exchange.asmx";
    		}
    		else {	
    			server = "pod51047.outlook.com";
    			ewsUrl = "https://pod51047.outlook.com/EWS/Exchange.asmx";
    		}
    	}
    	else if(useNewCompany){
    		if (!TextUtils.isEmpty(coffee.getNewCompanyEWSUrl())) {	
    			server = coffee.getNewCompanyEWSUrl().trim();
    			ewsUrl = server + "EWS/Exchange.asmx";
    		}
    		else {	
    			server = "webmail.supplier.example";
    			ewsUrl = "https://webmail.supplier.example/EWS/Exchange.asmx";
    		}
    	}else {
    		if (!TextUtils.isEmpty(coffee.getOwaUrl())) {
    			server = coffee.getOwaUrl().trim();
    			ewsUrl = server + "EWS/Exchange.asmx";
    		}
    		else {
    			ewsUrl = "https://webmail.customer.example/EWS/Exchange.asmx";
    			server = "webmail.customer.example";
    		}
    	}
        // The port, scheme and empty credential strings are fixed and go to the parser as they
        // are. The login identity comes only from mail and userName.
        int owaPort = 443;
        String owaPortType = "https";
        String owaUserName = "";
        String owaPassword = "";
        String owaServer = server;
        // The mail value is XML-escaped before it goes into the SOAP body
        String escapedMail = TextUtils.htmlEncode(mail);
        String strSoapString = "";
        // The Office branch sends mail after "smtp:" exactly as given, so mail must be a full
        // address there. The other two branches append a fixed domain suffix, so for them mail
        // must be only the part before the "@".
        if (useOffice) {
        	 strSoapString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" 
					  + "<soap:Body>" 
					   + "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">" +
					    "<UnresolvedEntry>smtp:" + escapedMail  + "</UnresolvedEntry>"+
					   "</ResolveNames>"
					  + "</soap:Body>" 	
					+"</soap:Envelope>"; 
        }else if(useNewCompany){
				strSoapString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
									+"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" 
										  + "<soap:Body>" 
										   + "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">" +
										    "<UnresolvedEntry>smtp:" + escapedMail  + "@partner.example</UnresolvedEntry>"+
										   "</ResolveNames>"
										  + "</soap:Body>" 	
									+"</soap:Envelope>"; 
        }else {
			 strSoapString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
								+"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" 
							  + "<soap:Body>" 
							   + "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">" +
							    "<UnresolvedEntry>smtp:" + escapedMail  + "@customer.example</UnresolvedEntry>"+
							   "</ResolveNames>"
							  + "</soap:Body>" 	
							+"</soap:Envelope>"; 
        }
        // The raw, unescaped mail is passed alongside the envelope, which holds the escaped copy.
        return AteaFacilityParser.exchangeLogin(mail, userName, owaPort, owaPortType,
				owaUserName, owaPassword, strSoapString, owaServer, ewsUrl,
				coffee);
    }
    
    /**
     * queryString is appended verbatim after the "?", so the caller must join and encode its own
     * name=value pairs. The session parameters follow it, each joined with "&".
     */
    public static boolean register(String queryString, Coffee coffee) {
        
        String url = WSUtils.BASE_URL + "registration?" + queryString;
        
        if (!TextUtils.isEmpty(coffee.getAppFrom())) {
            url += "&app_for=" + coffee.getAppFrom();
        }

        if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
            url += "&base_cmp_id=" + coffee.getBaseCompanyId();
        }
        
        if (!TextUtils.isEmpty(coffee.getCurrentAppVersion())) {
			url += "&app_version=" + coffee.getCurrentAppVersion();
        }
        
        return AteaFacilityParser.registerParsing(url, coffee);
    }
    
    /**
     * The URL has no query string and no session parameters, and the field list comes straight
     * from the parser.
     */
    public static List<Field> getRegistrationFields(Coffee coffee) {
        String url = WSUtils.BASE_URL + "registration_fields";
        return AteaFacilityParser.getRegistrationFieldsParsing(url);
    }
    
    /**
     * The "?&" pair produces an empty first parameter before email. The email is URL-encoded with
     * the platform charset, while the token is appended raw.
     */
    public static boolean forgotPassword(String email, Coffee coffee) {
        String url = WSUtils.BASE_URL + "forgot?&email=" + URLEncoder.encode(email) + "&token=" + coffee.getToken();

        if (!TextUtils.isEmpty(coffee.getAppFrom())) {
            url += "&app_for=" + coffee.getAppFrom();
        }
        
        if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
            url += "&base_cmp_id=" + coffee.getBaseCompanyId();
        }

        return AteaFacilityParser.forgotPasswordParsing(url, coffee);
    }

	/**
	 * Works like register: the caller's queryString is appended unencoded, and the session
	 * parameters come after it.
	 */
	public static boolean saveProfile(String queryString, Coffee coffee) {

		String url = WSUtils.BASE_URL + "update_user?" + queryString;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.saveProfileParsing(url, coffee);
	}

	/**
	 * The user id and location id come from the session, so the location must be chosen on coffee
	 * before the menu is requested.
	 */
	public static boolean getMenuDetails1(Coffee coffee) {

		String url = WSUtils.BASE_URL + "menuList";

		url += "?user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.getMenuDetails1Parsing(coffee, url);
	}
    
    /**
     * This is the only backend call that fetches directly through WSUtils.get and returns the raw
     * reply body instead of a parsed value. documentId is appended without encoding.
     */
    public static String getDocumentData(String documentId, Coffee coffee){
       String url = WSUtils.BASE_URL + "document_list" +"?document_id="+documentId;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

        return WSUtils.get(url);
    }

	/**
	 * Requests the same profile_view URL as getProfileDetailsFields but parses it into a single
	 * Profile.
	 */
	public static Profile getProfileDetails(Coffee coffee) {
		String url = WSUtils.BASE_URL + "profile_view";

		url += "?iUserId=" + coffee.getUserId_2();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.getProfileDetailsParsing(url);
	}

	/**
	 * Sends the request built by getProfileDetails, but the parser turns it into a list of Field
	 * entries and is given the session.
	 */
	public static List<Field> getProfileFieldDetails(Coffee coffee) {
		String url = WSUtils.BASE_URL + "profile_view";

		url += "?iUserId=" + coffee.getUserId_2();

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.getProfileFieldDetailsParsing(url, coffee);
	}

	public static List<Company> getCompanies(Coffee coffee) {
		String url = WSUtils.BASE_URL + "company";

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getCompaniesParsing(url);
	}

	
	/**
	 * Latitude and longitude default to 0.0 when activity is null or the GPS array has fewer than
	 * two entries. For example, a null activity sends lat=0.0&long=0.0. The activity is still
	 * passed to the parser, even when it is null.
	 */
	public static List<Location> getLocations(Coffee coffee, Activity activity) {
		double latitude = 0.0;
		double longitude = 0.0;
		if (activity != null) {
			double latLng[] = CommonUtil.getGPS(activity);
			if(latLng.length >= 2){
				latitude = latLng[0];
				longitude = latLng[1];
			}
		}
		String query = "location_list";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&lat=" + latitude
				+ "&long=" + longitude;
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getLocationsParsing(coffee, activity, url);
	}
    
    /**
     * Tells the backend which location is current, using the location id already stored on coffee.
     * The caller therefore sets the location on the session before this call.
     */
    public static boolean updateLocation(Coffee coffee) {
        String query = "location_update";
        String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
        String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
        if (!TextUtils.isEmpty(coffee.getAppFrom())) {
            url += "&app_for=" + coffee.getAppFrom();
        }

        if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
            url += "&base_cmp_id=" + coffee.getBaseCompanyId();
        }

        return AteaFacilityParser.updateLocationParsing(url);
    }

	/**
	 * keyword is sent empty. The sync timestamp comes from "category_sync_time" and is UTF-8
	 * encoded. The session parameters are added inside the try, after the encoding step.
	 */
	public static List<Category> getCategories(String areaId, Coffee coffee, Activity activity) {
		String query = "categories";
		String queryStringPrefix = "area_id=" + areaId + "&keyword=" + "&location_id=" + coffee.getLocationId();

		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		try {
			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"category_sync_time", "");
			
				url += "&sync_time=" + URLEncoder.encode(lastSyncTime,"UTF-8");
				if (!TextUtils.isEmpty(coffee.getAppFrom())) {
					url += "&app_for=" + coffee.getAppFrom();
				}

				if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
					url += "&base_cmp_id=" + coffee.getBaseCompanyId();
				}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return AteaFacilityParser.getCategoriesParsing(areaId, url, coffee, activity);
	}
    
    /**
     * Builds the same categories URL as getCategories, but the parser returns a string status
     * instead of a category list.
     */
    public static String getCategoriesResumeStatus(String areaId, Coffee coffee, Activity activity) {
        String query = "categories";
        String queryStringPrefix = "area_id=" + areaId + "&keyword=" + "&location_id=" + coffee.getLocationId();

        String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
        try {
			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"category_sync_time", "");
			url += "&sync_time=" + URLEncoder.encode(lastSyncTime,"UTF-8");
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
           
       } catch (UnsupportedEncodingException e) {
           e.printStackTrace();
       }
        return AteaFacilityParser.getCategoriesResumeStatusParsing(coffee, activity, url, areaId);
    }

	/**
	 * Favorites are scoped to both the session user and the current location.
	 */
	public static List<Product> getFavorites(Coffee coffee, Activity activity) {
		String query = "favorite";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getFavoritesParsing(coffee, activity, url);
	}

	/**
	 * favourite true sends type=Add and false sends type=Remove. productId and optionId are
	 * appended without encoding.
	 */
	public static boolean addRemoveFavorites(String productId, String optionId, boolean favourite, Coffee coffee) {
		String stringType = "Add";
		if (!favourite) {
			stringType = "Remove";
		}
		String query = "favoriteStatus";
		String queryStringPrefix = "type=" + stringType + "&product_id=" + productId + "&user_id="
				+ coffee.getUserId_2() + "&option_id=" + optionId;
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.addRemoveFavoritesParsing(url, coffee);
	}

	/**
	 * sort_type is always "high". Both keywords and the stored "product_listing_sync_time" are
	 * UTF-8 encoded. keywords must be non-null, because encode then throws a NullPointerException
	 * that this catch does not handle.
	 */
	public static List<Product> getProducts(Coffee coffee, String category_id, String area_id, String keywords,
			Activity activity) {
		String query = "product_listing";
		String queryStringPrefix = "location_id=" + coffee.getLocationId() + "&area_id=" + area_id
				+ "&logged_user_id=" + coffee.getUserId_2() + "&product_category_id=" + category_id
				+ "&sort_type=high";
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		try {

			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keywords,"UTF-8") + "&sync_time=" + URLEncoder.encode(lastSyncTime,"UTF-8")
					+ "&device_type=Android";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			Log.e("Product listing called", "getProducts method from product listing");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		return AteaFacilityParser.getProductsParsing(coffee, url, activity);
	}

	/**
	 * Builds the same URL as getProducts, but returns the parser's string status instead of a
	 * product list.
	 */
	public static String getProductsResumeStatus(Coffee coffee, String category_id, String area_id, String keywords,
			Activity activity) {
		String query = "product_listing";
		String queryStringPrefix = "location_id=" + coffee.getLocationId() + "&area_id=" + area_id
				+ "&logged_user_id=" + coffee.getUserId_2() + "&product_category_id=" + category_id
				+ "&sort_type=high";
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		try {

			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keywords,"UTF-8") + "&sync_time=" + URLEncoder.encode(lastSyncTime,"UTF-8")
					+ "&device_type=Android";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return AteaFacilityParser.getProductsResumeStatusParsing(coffee, activity, url);
	}

	/**
	 * Adds a product_id filter to the listing request. The reply is read by the same parser as
	 * getProductsResumeStatus.
	 */
	public static String getProductResumeStatus(Coffee coffee, String category_id, String area_id, String productId,
			String keywords, Activity activity) {
		String query = "product_listing";
		String queryStringPrefix = "logged_user_id=" + coffee.getUserId_2() + "&sort_type=high&location_id="
				+ coffee.getLocationId() + "&area_id=" + area_id + "&product_category_id=" + category_id + "&product_id="
				+ productId + "&keyword=";
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		try {

			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keywords,"UTF-8") + "&sync_time=" + URLEncoder.encode(lastSyncTime,"UTF-8")
					+ "&device_type=Android";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return AteaFacilityParser.getProductsResumeStatusParsing(coffee, activity, url);
	}

	/**
	 * Sends no sync_time, so the listing is requested without the delta timestamp that getProducts
	 * uses.
	 */
	public static String getRefreshedProduct(Coffee coffee, String category_id, String area_id, String keywords,
			Activity activity) {
		String query = "product_listing";
		String queryStringPrefix = "location_id=" + coffee.getLocationId() + "&area_id=" + area_id
				+ "&logged_user_id=" + coffee.getUserId_2() + "&product_category_id=" + category_id
				+ "&sort_type=high";
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;

		try {

			String lastSyncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"product_listing_sync_time", "");
			url += "&keyword=" + URLEncoder.encode(keywords,"UTF-8") + "&device_type=Android";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return AteaFacilityParser.getRefreshedProductParsing(coffee, activity, url);
	}

	/**
	 * Requests one product through the listing endpoint by product_id, with an empty keyword and
	 * no sync_time.
	 */
	public static Product getProduct(Coffee coffee, String category_id, String area_id, String productId,
			String stockRemaining, Activity activity) {
		String query = "product_listing";
		String queryStringPrefix = "logged_user_id=" + coffee.getUserId_2() + "&sort_type=high&location_id="
				+ coffee.getLocationId() + "&area_id=" + area_id + "&product_category_id=" + category_id
				+ "&product_id=" + productId + "&keyword=";
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		url += "&device_type=Android";
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		Log.e("Product listing called", "getProduct method from product detail");

		return AteaFacilityParser.getProductParsing(coffee, activity, url);
	}

	/**
	 * area_id is filled only when the area list exists, the current index is not -1 and the index
	 * is below the list size. For example, with 3 areas an index of 3 sends an empty area_id.
	 */
	public static List<PickUpTime> getPickUpTimes(Coffee coffee, Activity activity) {
		String query = "pickuptime";

		String areaId = "";
		if (coffee.getAreas() != null && coffee.getCurrentAreaNumber() != -1
				&& coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
			Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
			areaId = area.getId();
		}
		String queryStringPrefix = "location_id=" + coffee.getLocationId() + "&area_id=" + areaId;
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getPickUpTimesParsing(coffee, activity, url);
	}

	/**
	 * The location comes from the argument, not from the session. user_id is added only when it is
	 * non-empty.
	 */
	public static List<PaymentMethod> getPaymentMethods(String locationId, Coffee coffee, Activity activity, String userId) {
		String query = "payment_methods";
		String queryStringPrefix = "location_id=" + locationId;

		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if(!TextUtils.isEmpty(userId)){
			url +="&user_id=" +  userId;
		}
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getPaymentMethodsParsing(coffee, activity, url);
	}

	/**
	 * Sends one product and a quantity as a JSON array holding a single object, with a products
	 * array inside it. The JSON is URL-encoded and posted as the form field "json" to
	 * freezTheStock with is_freeze=Yes. Any exception, for example from a null description,
	 * returns null.
	 */
	public static List<Product> freezeStock(String userId, Coffee coffee, Product product, int orderNumber) {
		try {
			JSONArray orderJsonArray = new JSONArray();

			JSONObject nameValuePairs = new JSONObject();

			JSONArray products = new JSONArray();
			JSONObject map01 = null;

			map01 = new JSONObject();

			// This writes back to the caller's Product. Its total price becomes the unit price
			// plus option prices, not yet multiplied by the order quantity.
			String totalProductAmountString = getTotalPrice(product);
			if (!TextUtils.isEmpty(totalProductAmountString))
				product.setTotalPrice(totalProductAmountString);

			map01.put("totalProductAmount", product.getTotalPrice());
			map01.put("product_tag", product.getProductTag());
			map01.put("vSelectedOptions_ids", product.getSelectedOptions());
			map01.put("area_id", product.getAreaId());
			map01.put("product_id", product.getId());
			map01.put("dtDeliveryDate", product.getDeliveryDate());
			map01.put("expire_time", product.getExpireDateString());
			map01.put("delivery_time", product.getDeliveryDateString());
			map01.put("vSelectedOptions_names", product.getSelectedOptionNames());
			map01.put("image_url", product.getImageURL());
			map01.put("Is_Branded", product.getIsBranded());

			// The quantity comes from orderNumber, not from the product's own order count.
			map01.put("quantity", orderNumber);

			map01.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());
			map01.put("product_name", product.getName());
			map01.put("location_id", coffee.getLocationId());
			map01.put("price", product.getPrice());
			map01.put("category_name", product.getCategoryName());
			map01.put("category_id", product.getCategoryId());
			map01.put("area_name", product.getAreaName());
			map01.put("description", product.getDescription().trim());
			map01.put("product_label", product.getProductLable());
			// Boolean flags go out as the strings "Yes" and "No", not as JSON booleans.
			map01.put("is_fav", product.isFavorite() ? "Yes" : "No");
			map01.put("isDeliverable", product.isDeliverable() ? "Yes" : "No");

			products.put(map01);

			nameValuePairs.put("products", products);

			orderJsonArray.put(nameValuePairs);

			String json = orderJsonArray.toString();
			Log.e("Freeze Stock json params", json);
			// The JSON text is URL-encoded before it is put in the form pair, so the value is
			// encoded inside the pair.
			json = URLEncoder.encode(json,"UTF-8");

			String query = "freezTheStock";

			// The prefix starts with "&", so the URL reads "?&is_freeze=Yes". user_id is added
			// only when the caller passes a non-empty one.
			String queryStringPrefix = "&is_freeze=Yes";
			String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			if (!TextUtils.isEmpty(userId)) {
				url += "&user_id=" + userId;
			}

			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			nameValuePairs2.add(new BasicNameValuePair("json", json));

			return AteaFacilityParser.freezeStockParsing(coffee, url, nameValuePairs2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Sends every product in the list, with its current order count, to freezTheStock without
	 * is_freeze. The payload wraps the products in an object that also holds area, location, order
	 * total and user. Any exception returns null, and each product's stored total price is updated
	 * as a side effect.
	 */
	public static List<Product> checkForChangesInOrderedProducts(Coffee coffee, List<Product> products, String totalOrderAmount) {
		try {
			JSONArray orderJsonArray = new JSONArray();

			JSONObject nameValuePairs = new JSONObject();

			// Area fields are added only for a non-negative index, and that index must lie within
			// the area list, because get throws otherwise and the method returns null.
			if(!TextUtils.isEmpty(coffee.getCurrentAreaNumber() + "") && coffee.getCurrentAreaNumber()>-1){
				Area area = coffee.getAreas().get(coffee.getCurrentAreaNumber());
				
				if(area != null){
					nameValuePairs.put("area_id", area.getId());
					nameValuePairs.put("area_name", area.getName());
				}
			}

			JSONArray productsJSON = new JSONArray();
			for (int index = 0; index < products.size(); ++index) {
				Product product = products.get(index);
				JSONObject map01 = new JSONObject();

				map01.put("image_url", product.getImageURL());
				map01.put("product_tag", product.getProductTag());
				map01.put("maxOrder", product.getMaxOrder());
				map01.put("category_name", product.getCategoryName());
				map01.put("pickupDateTime", product.getPickUpTimeDate());
				
				
				map01.put("product_label", product.getProductLable());
				map01.put("vSelectedOptions_names", product.getSelectedOptionNames());
				map01.put("expire_time", product.getExpireDateString());
				map01.put("product_name", product.getName());
				map01.put("location_id", coffee.getLocationId());
				map01.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());
				product.getDeliveryTime();
				map01.put("delivery_time", product.getDeliveryDateString());
				
				// The per-product total is the unit price with options, and the quantity is sent
				// separately.
				String totalProductAmountString = getTotalPrice(product);
				if (!TextUtils.isEmpty(totalProductAmountString))
					product.setTotalPrice(totalProductAmountString);
				
				map01.put("totalProductAmount",product.getTotalPrice());
				map01.put("quantity", product.getOrderCount());
				map01.put("product_id", product.getId());
				map01.put("area_name", product.getAreaName());
				map01.put("dtDeliveryDate", product.getDeliveryDate());
				map01.put("Is_Branded", product.getIsBranded());

				// Slot fields are added only when set, so absent slots leave those keys out of the
				// JSON.
				if (product.getOpeningSlot() != null) {
					map01.put("slotOpening", product.getOpeningSlot());
				}
				
				// A non-empty delivery date string marks the product as having a fixed delivery
				// time. Null and "" both send "No".
				if(product.getDeliveryDateString()!= null && !product.getDeliveryDateString().equalsIgnoreCase("")){
					map01.put("is_fixed_delivery_time", "Yes");
				}else{
					map01.put("is_fixed_delivery_time", "No");
				}

				if (product.getClosingSlot() != null) {
					map01.put("slotClosing", product.getClosingSlot());
				}

				map01.put("vSelectedOptions_ids", product.getSelectedOptions());
				map01.put("area_id", product.getAreaId());
				map01.put("category_id", product.getCategoryId());
				map01.put("price", product.getPrice());
				map01.put("description", product.getDescription().trim());
				map01.put("is_fav", product.isFavorite() ? "Yes" : "No");
				map01.put("isDeliverable", product.isDeliverable() ? "Yes" : "No");

				productsJSON.put(map01);
			}

			nameValuePairs.put("products", productsJSON);
			nameValuePairs.put("location_id", coffee.getLocationId());
			nameValuePairs.put("totalOrderAmount",totalOrderAmount);

			// user_id is included in the outer object only when the session has a non-empty one.
			if (!TextUtils.isEmpty(coffee.getUserId_2())) {
				nameValuePairs.put("user_id", coffee.getUserId_2());
			}

			orderJsonArray.put(nameValuePairs);

			String json = orderJsonArray.toString();
			Log.e("Freeze Stock json params", json);
			json = URLEncoder.encode(json,"UTF-8");

			String query = "freezTheStock";

			// The URL ends in "?", so the optional parameters that follow begin with "&" right
			// after it.
			String url = WSUtils.BASE_URL + query + "?";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			nameValuePairs2.add(new BasicNameValuePair("json", json));

			return AteaFacilityParser.checkForChangesInOrderedProductsParsing(coffee, url, nameValuePairs2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Adds the base price and each comma-separated option price as floats, then formats the sum
	 * with Locale.US so the decimal separator is always ".". For example, price "2.5" with options
	 * "0.5,1" gives 4.0, which becomes "4.00". An empty price gives "0.00", and a non-numeric
	 * value throws NumberFormatException into the caller's catch.
	 */
	private static String getTotalPrice(Product product) {
		float totalProductAmount = 0f;
		if (!TextUtils.isEmpty(product.getPrice())) {
			float productPrice = Float.parseFloat(product.getPrice());
			if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
				String[] optionsPrice = product.getSelectedOptionsPrices().split(",");
				for (int i = 0; i < optionsPrice.length; i++) {
					productPrice += Float
							.parseFloat(optionsPrice[i]);
				}
			}

			totalProductAmount += productPrice;
		}
		// String.format always produces a non-empty string here, so the isEmpty checks in the
		// callers always pass when no exception is thrown.
		return String.format(Locale.US, "%.02f", totalProductAmount);
	}

	/**
	 * Joins the current area's order list into "id-count" pairs separated by commas. For example,
	 * product 12 with count 2 and product 15 with count 1 give "12-2,15-1". An empty list sends
	 * "products=" with no value.
	 */
	public static boolean releaseStock(Coffee coffee) {
		String products = "";
		for (int index = 0; index < coffee.getCurrentAreaOrderList().size(); ++index) {
			Product product = coffee.getCurrentAreaOrderList().get(index);
			// The separator is added before every entry except the first, so the joined string has
			// no leading or trailing comma.
			if (index != 0) {
				products += ",";
			}
			products += product.getId() + "-" + product.getOrderCount();
		}

		String query = "releaseProduct";
		String url = WSUtils.BASE_URL + query + "?" + "products=" + products;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}

		return AteaFacilityParser.releaseCurrentAreaStockParsing(url);
	}

	/**
	 * Builds the same id-count string for the area at areaNumber instead of the current area. The
	 * result is read by a different parser method.
	 */
	public static boolean releaseStock(Coffee coffee, int areaNumber) {
		String products = "";
		for (int index = 0; index < coffee.getAreaOrderListByNumber(areaNumber).size(); ++index) {
			Product product = coffee.getAreaOrderListByNumber(areaNumber).get(index);
			if (index != 0) {
				products += ",";
			}
			products += product.getId() + "-" + product.getOrderCount();
		}

		String query = "releaseProduct";
		String url = WSUtils.BASE_URL + query + "?" + "products=" + products;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}

		return AteaFacilityParser.releaseAreaStockParsing(url);
	}

	/**
	 * Releases a single product. orderNumber is the count to return, whatever the product's own
	 * order count is.
	 */
	public static boolean releaseStock(Coffee coffee, Product product, int orderNumber) {
		String products = "" + product.getId() + "-" + orderNumber;

		String query = "releaseProduct";
		String url = WSUtils.BASE_URL + query + "?" + "products=" + products;

		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		if (!TextUtils.isEmpty(coffee.getUserId_2())) {
			url += "&user_id=" + coffee.getUserId_2();
		}

		return AteaFacilityParser.releaseStockParsing(url);
	}

	/**
	 * Posts the current area's unique order list as URL-encoded JSON to placeOrder. The session
	 * must have a valid current area index, because the area list is read at that index several
	 * times. Any exception returns an empty OrderHistory, not null.
	 */
	public static OrderHistory placeOrder(Coffee coffee, String invoiceNumber, String subscriptionId, String paymentType,
			String comment, String fee, String transactionId, String totalOrderAmount) {
		OrderHistory orderHistory = new OrderHistory();
		try {
			JSONArray orderJsonArray = new JSONArray();

			JSONObject nameValuePairs = new JSONObject();

			nameValuePairs.put("vOrderID", invoiceNumber);
			nameValuePairs.put("vSubscriptionID", subscriptionId);
			nameValuePairs.put("payment_type", paymentType);
			nameValuePairs.put("location_name", coffee.getLocation());
			nameValuePairs.put("vComment", comment);
			nameValuePairs.put("fee", fee);
			// The area name and id are taken again from the session for the order and for each
			// product, so all products are tagged with the current area, whatever area they
			// stored.
			nameValuePairs.put("area_name", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName());
			nameValuePairs.put("location_id", coffee.getLocationId());
			nameValuePairs.put("area_id", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId());
			
			nameValuePairs.put("vTransactionID", transactionId);
			nameValuePairs.put("user_id", coffee.getUserId_2());
			nameValuePairs.put("totalOrderAmount",totalOrderAmount);

			JSONArray products = new JSONArray();
			// A null or empty order list still sends an order, with an empty products array.
			if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().size() > 0) {

				for (int index = 0; index < coffee.getCurrentAreaUniqOrderList().size(); ++index) {

					Product product = coffee.getCurrentAreaUniqOrderList().get(index);

					JSONObject map01 = new JSONObject();

					String totalProductAmountString = getTotalPrice(product);
					if (!TextUtils.isEmpty(totalProductAmountString))
						product.setTotalPrice(totalProductAmountString);

					// The line total is the unit total times the order count. For example, "4.00"
					// with 3 ordered gives 12.0, which is formatted as "12.00".
					Double totalProductAmount = Double.parseDouble(product.getTotalPrice());
					totalProductAmount = totalProductAmount * product.getOrderCount();
					String totalProductAmountString1 = String.format(Locale.US, "%.2f", totalProductAmount);
					Log.e("Server", "totalProductAmountString=" + totalProductAmountString1);

					map01.put("totalProductAmount", totalProductAmountString1);
					map01.put("product_tag", product.getProductTag());
					map01.put("vSelectedOptions_ids", product.getSelectedOptions());
					map01.put("area_id", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId());
					map01.put("product_id", product.getId());
					String deliveryDate = product.getDeliveryDate();
					product.getDeliveryTime();
					// Empty dates and dates containing "00-00-00" are both sent as "", so a zero
					// date placeholder never reaches the backend.
					if (!TextUtils.isEmpty(deliveryDate) && !deliveryDate.contains("00-00-00")) {
						map01.put("dtDeliveryDate", deliveryDate);
					} else
						map01.put("dtDeliveryDate", "");
					map01.put("expire_time", product.getExpireDateString());
					map01.put("delivery_time", product.getDeliveryDateString());
					map01.put("vSelectedOptions_names", product.getSelectedOptionNames());
					map01.put("image_url", product.getImageURL());
					map01.put("Is_Branded", product.getIsBranded());
					map01.put("quantity", product.getOrderCount() + "");
					map01.put("vSelectedOptions_prices", product.getSelectedOptionsPrices());
					map01.put("product_name", product.getName());
					map01.put("location_id", coffee.getLocationId());
					map01.put("price", product.getPrice());
					map01.put("category_name", product.getCategoryName());
					map01.put("category_id", product.getCategoryId());
					map01.put("area_name", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName());
					map01.put("description", product.getDescription().trim());
					map01.put("product_label", product.getProductLable());
					// JSONObject.put with a null value removes the key, so unset slots are left
					// out of the JSON even though they are put here without a check.
					map01.put("slotOpening", product.getOpeningSlot());
					map01.put("slotClosing", product.getClosingSlot());
					map01.put("maxOrder", product.getMaxOrder());
					map01.put("pickupDateTime", product.getPickUpTimeDate());
					// equalsIgnoreCase is called on the delivery date string, so it must be
					// non-null here. A null throws, and the method returns the empty OrderHistory.
					if (product.getDeliveryDateString().equalsIgnoreCase("")) {
						map01.put("is_fixed_delivery_time", "No");
					} else {
						map01.put("is_fixed_delivery_time", "Yes");
					}
					products.put(map01);
				}
			}
			nameValuePairs.put("products", products);
			orderJsonArray.put(nameValuePairs);
			String json = orderJsonArray.toString();
			Log.e("Place Order input params:", json);
			json = URLEncoder.encode(json,"UTF-8");

			String query = "placeOrder";
			String url = WSUtils.BASE_URL + query + "?";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			nameValuePairs2.add(new BasicNameValuePair("json", json));

			return AteaFacilityParser.placeOrderParsing(coffee, url, nameValuePairs2);
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		// Reached only after an exception, so an order that was never sent comes back as a blank
		// OrderHistory instead of null.
		return orderHistory;
	}

	/**
	 * Every value is appended unencoded, so the ids and status must already be safe to put in a
	 * URL.
	 */
	public static boolean confirmOrder(Coffee coffee, String orderId, String orderStatus, String transactionID, String vOrderID) {
		String query = "confirmOrder";
		String queryStringPrefix = "order_id=" + orderId + "&user_id=" + coffee.getUserId_2() + "&order_status="
				+ orderStatus + "&vTransactionID=" + transactionID + "&vOrderID=" + vOrderID;

		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}

		return AteaFacilityParser.confirmOrderParsing(coffee, url);
	}

	/**
	 * Sends the stored "order_history_sync_time" and the current calendar year. For example, a
	 * device clock in a given year requests only that year. An exception returns the empty list
	 * created at the start of the method.
	 */
	public static List<OrderHistory> getOrderHistory(Coffee coffee, Activity activity) {
		List<OrderHistory> totalHistoryList = new ArrayList<OrderHistory>();
		try {
			String syncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString(
					"order_history_sync_time", "");

			// The one-argument encode uses the platform default charset.
			syncTime = URLEncoder.encode(syncTime);

			int maxYear = Calendar.getInstance().get(Calendar.YEAR);
			String year = maxYear + "";

			String url = WSUtils.BASE_URL + "orderHistory" + "?";

			url += "user_id=" + coffee.getUserId_2() + "&sync_time=" + syncTime + "&year=" + year;

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			totalHistoryList = AteaFacilityParser.getOrderHistoryParsing(coffee, activity, url);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalHistoryList;
	}

	/**
	 * Notifications are requested for the session user only, with no location filter.
	 */
	public static List<PushNotification> getNotifications(Coffee coffee, Activity activity) {
		String query = "notification_list";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2();
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getNotificationsParsing(coffee, activity, url);

	}

	/**
	 * notificationIds is sent raw as read_count, so the caller must pass it already in the format
	 * the backend expects.
	 */
	public static boolean readNotifications(Coffee coffee, String notificationIds) {
		String query = "readPushNotificationCount";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&read_count=" + notificationIds;
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.readNotificationsParsing(coffee,url);

	}

	/**
	 * Subscriptions are scoped to the session user and the current location.
	 */
	public static List<Subscription> getSubscriptions(Coffee coffee, Activity activity) {
		String query = "subscription";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&location_id=" + coffee.getLocationId();
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.getSubscriptionsParsing(url, coffee, activity);
	}

	/**
	 * Every detail travels as a form pair, unencoded. The list's initial capacity of 2 is only a
	 * starting size and grows as the thirteen pairs are added.
	 */
	public static OrderReceipt buySubscription(Coffee coffee, String subscriptionId, String userId, String comment,
			String locationId, String locationName, String paymentType, String transactionId,
			String price, String vOrderID, String vSubscriptionID, String fee,
			String startDate, String endDate) {
		String query = "buySubscription";
		String url = WSUtils.BASE_URL + query;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair("iSubscriptionId", subscriptionId));

		nameValuePairs.add(new BasicNameValuePair("user_id", userId));
		nameValuePairs.add(new BasicNameValuePair("vComment", comment));
		nameValuePairs.add(new BasicNameValuePair("location_id", locationId));
		nameValuePairs.add(new BasicNameValuePair("location_name", locationName));
		nameValuePairs.add(new BasicNameValuePair("payment_type", paymentType));
		nameValuePairs.add(new BasicNameValuePair("vTransactionID", transactionId));
		nameValuePairs.add(new BasicNameValuePair("price", price));
		nameValuePairs.add(new BasicNameValuePair("vOrderID", vOrderID));
		nameValuePairs.add(new BasicNameValuePair("vSubscriptionID", vSubscriptionID));
		nameValuePairs.add(new BasicNameValuePair("fee", fee));
		nameValuePairs.add(new BasicNameValuePair("start_date", startDate));
		nameValuePairs.add(new BasicNameValuePair("end_date", endDate));

		return AteaFacilityParser.buySubscriptionParsing(coffee, url, nameValuePairs);
	}

	/**
	 * The id is appended unencoded, and the parser returns a WSResult.
	 */
	public static WSResult terminateSubscription(Coffee coffee, String subscriptionId) {
		String query = "terminat_subscription";
		String queryStringPrefix = "user_id=" + coffee.getUserId_2() + "&subscription_id=" + subscriptionId;
		String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
		if (!TextUtils.isEmpty(coffee.getAppFrom())) {
			url += "&app_for=" + coffee.getAppFrom();
		}

		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
			url += "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		return AteaFacilityParser.terminateSubscriptionParsing(url);
	}

	/**
	 * A missing room id becomes "". A missing start time becomes the current local time as
	 * yyyy-MM-dd HH:mm:ss. A given start is trimmed and gets ":00" appended, so "10:30" ends as
	 * "10:30:00". Any exception returns null.
	 */
	public static String getRoomList(Coffee coffee, String start, String locationID, String roomID) {
		try {
			roomID = TextUtils.isEmpty(roomID) ? "" : roomID;

			// Falls back to the current time when no start is given
			start = TextUtils.isEmpty(start) ? String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance()) : start.trim().concat(":00");

			// The start time contains a space and colons, so it is URL-encoded, using the platform
			// default charset.
			start = URLEncoder.encode(start);

			String query = "getRoomList";
			String queryStringPrefix = "location_id=" + locationID + "&meeting_time=" + start + "&room_id=" + roomID;
			String url = WSUtils.BASE_URL + query + "?" + queryStringPrefix;
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			return AteaFacilityParser.getRoomListParsing(coffee, url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a GetUserAvailability SOAP request for the room mailbox given as userEmailId, against
	 * a fixed endpoint. The time zone is defined inline as UTC+1 standard and UTC+2 daylight,
	 * changing in months 3 and 10 on a Sunday. Busy times are merged into 60-minute intervals with
	 * the DetailedMerged view. The email and both times are HTML-encoded before they go into the
	 * XML.
	 */
	public static boolean getMeetingRoomBookingDetail(String userName, String userPassword, String userEmailId,
			String startTime, String endTime, Coffee coffee, Room room) {

		int owaPort = 443;
		String owaPortType = "https";
		String mailboxName = "";
		String owaServer = "webmail.customer.example";
		String ewsUrl = "https://webmail.customer.example/EWS/Exchange.asmx";

		String strSoapString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Header>"
				+ "<t:RequestServerVersion Version=\"Exchange2010\" />"
				+ "<t:TimeZoneContext>"
				+ "<t:TimeZoneDefinition Name=\"(UTC+01:00)\" Id=\"Central European Time\">"
				+ "<t:Periods>"
				+ "<t:Period Bias=\"-P0DT1H0M0.0S\" Name=\"Standard\" Id=\"Std\" />"
				+ "<t:Period Bias=\"-P0DT2H0M0.0S\" Name=\"Daylight\" Id=\"Dlt/1\" />"
				+ "</t:Periods>"
				+ "<t:TransitionsGroups>"
				+ "<t:TransitionsGroup Id=\"0\">"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Dlt/1</t:To>"
				+ "<t:TimeOffset>P0DT1H0M0.0S</t:TimeOffset>"
				+ "<t:Month>3</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"
				+ "<t:RecurringDayTransition>"
				+ "<t:To Kind=\"Period\">Std</t:To>"
				+ "<t:TimeOffset>P0DT2H0M0.0S</t:TimeOffset>"
				+ "<t:Month>10</t:Month>"
				+ "<t:DayOfWeek>Sunday</t:DayOfWeek>"
				+ "<t:Occurrence>-1</t:Occurrence>"
				+ "</t:RecurringDayTransition>"
				+ "</t:TransitionsGroup>"
				+ "</t:TransitionsGroups>"
				+ "<t:Transitions>"
				+ "<t:Transition>"
				+ "<t:To Kind=\"Group\">0</t:To>"
				+ "</t:Transition>"
				+ "</t:Transitions>"
				+ "</t:TimeZoneDefinition>"
				+ "</t:TimeZoneContext>"
				+ "</soap:Header>"
				+ "<soap:Body>"
				+ "<m:GetUserAvailabilityRequest>"
				+ "<m:MailboxDataArray>"
				+ "<t:MailboxData>"
				+ "<t:Email>"
				+ "<t:Address>"
				+ TextUtils.htmlEncode(userEmailId)
				+ "</t:Address>"
				+ "</t:Email>"
				+ "<t:AttendeeType>Room</t:AttendeeType>"
				+ "<t:ExcludeConflicts>false</t:ExcludeConflicts>"
				+ "</t:MailboxData>"
				+ "</m:MailboxDataArray>"
				+ "<t:FreeBusyViewOptions>"
				+ "<t:TimeWindow>"
				+ "<t:StartTime>"
				+ TextUtils.htmlEncode(startTime)
				+ "</t:StartTime>"
				+ "<t:EndTime>"
				+ TextUtils.htmlEncode(endTime)
				+ "</t:EndTime>"
				+ "</t:TimeWindow>"
				+ "<t:MergedFreeBusyIntervalInMinutes>60</t:MergedFreeBusyIntervalInMinutes>"
				+ "<t:RequestedView>DetailedMerged</t:RequestedView>"
				+ "</t:FreeBusyViewOptions>"
				+ "</m:GetUserAvailabilityRequest>"
				+ "</soap:Body>" + "</soap:Envelope>";

		// The empty mailbox name and "" password fill fixed parser slots. The credentials actually
		// supplied are userName and userPassword.
		return AteaFacilityParser.getMeetingRoomBookingDetailParsing(owaPort, owaPortType, mailboxName, "",
				owaServer, ewsUrl, strSoapString, userName, userPassword, userEmailId, startTime, endTime,
				coffee, room);
	}

	/**
	 * Sends a ResolveNames request with the HTML-encoded value and no "smtp:" prefix, unlike
	 * exchangeLogin, so value is resolved as given instead of as a full address. The endpoint and
	 * host are fixed, and the caller's credentials are passed with the envelope.
	 */
	public static List<MeetingContact> getContactList(String userName, String userPassword, Coffee coffee,
			String subject, String value) {
		List<MeetingContact> contactList = new ArrayList<MeetingContact>();

		int owaPort = 443;
		String owaPortType = "https";
		String mailboxName = "";
		String password = "";
		String owaServer = "webmail.customer.example";
		String strSoapString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soap:Body>"
				+ "<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"
				+ "<UnresolvedEntry>" + TextUtils.htmlEncode(value) + "</UnresolvedEntry>" + "</ResolveNames>" + "</soap:Body>"
				+ "</soap:Envelope>";

		String ewsUrl = "https://webmail.customer.example/EWS/Exchange.asmx";

		return AteaFacilityParser.getContactListParsing(owaPort, owaPortType, mailboxName, password, userName,
				userPassword, owaServer, ewsUrl, strSoapString, coffee);
	}

	/**
	 * Posts the booking as form pairs to createMeeting, leaving out any null field. Any exception
	 * returns null.
	 */
	public static String bookMeetingRoom(Coffee coffee, Room room, String startTime,
			String endTime, String description, String subject, boolean isPrivate) {
		try {

			String query = "createMeeting";

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			String url = WSUtils.BASE_URL + query + "?";

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				nameValuePairs.add(new BasicNameValuePair("app_for", coffee.getAppFrom()));
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", coffee.getBaseCompanyId()));
			}

			// ":00" is appended to both times, so callers pass them without seconds.
			if (startTime != null) {
				nameValuePairs.add(new BasicNameValuePair("start_time",
						startTime + ":00"));
			}

			if (endTime != null) {
				nameValuePairs.add(new BasicNameValuePair("end_time",
						endTime + ":00"));
			}

			if (room.getId() != null) {
				nameValuePairs.add(new BasicNameValuePair("room_id", room.getId()));
			}

			if (room.getName() != null) {
				nameValuePairs.add(new BasicNameValuePair("room_name", room.getName()));
			}

			if (subject != null) {
				nameValuePairs.add(new BasicNameValuePair("subject", subject));
			}

			if (description != null) {
				nameValuePairs.add(new BasicNameValuePair("description", description.trim()));
			}

			if (room.getEmail() != null) {
				nameValuePairs.add(new BasicNameValuePair("room_email", room.getEmail()));
			}

			if (coffee.getUserName() != null) {
				nameValuePairs.add(new BasicNameValuePair("username", coffee.getUserName()));
			}

			if (coffee.getPassword() != null) {
				// The session password is sent as stored, not replaced by getMD5 as in the login
				// calls.
				nameValuePairs.add(new BasicNameValuePair("password", coffee.getPassword()));
			}

			// isPrivate maps to sensitivity Private, otherwise Normal, so sensitivity is always
			// sent.
			if (isPrivate) {
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Private"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Normal"));
			}
			// A null contact list sends no attendees. An empty list invites only the session
			// user's own email.
			if (coffee.getSelectedContactList() != null) {
				if (coffee.getSelectedContactList().size() == 0) {
					nameValuePairs.add(new BasicNameValuePair("required_attendees", coffee.getEmail()));
				} else {

					String mailids = "";
					// Emails are joined with commas and no trailing comma. For example, two
					// contacts give "a,b". Only this joined value is URL-encoded among the form
					// pairs.
					for (int i = 0; i < coffee.getSelectedContactList().size(); i++) {
						mailids += coffee.getSelectedContactList().get(i).getEmail();
						if (i != coffee.getSelectedContactList().size() - 1) {
							mailids += ",";
						}
					}
					nameValuePairs.add(new BasicNameValuePair("required_attendees", URLEncoder.encode(mailids,"UTF-8")));
				}
			}

			return AteaFacilityParser.bookMeetingRoomParsing(coffee, url, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The URL ends in "?", so the optional session parameters follow it starting with "&".
	 */
	public static AuthenticationInfo getAuthenticationInfo(Coffee coffee){
		String url = WSUtils.BASE_URL + "automateConfig"+"?";
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}

			return AteaFacilityParser.getAuthenticationInfoParsing(url);
			
	}
	/**
	 * This and the next four wrappers pass their arguments straight to the parser and add no
	 * session parameters.
	 */
	public static String getMachineInfoURL(String machineType,String machineId,String operation,String paidAmount,String userId){
		return AteaFacilityParser.getMachineInfoURLParsing(machineType,machineId,operation,paidAmount,userId);
	}
	public static String[] getMachineInfo(String machineId,String requestId,String userId,String operationId){
		return AteaFacilityParser.getMachineInfoParsing(machineId,requestId,userId,operationId);
	}
	public static String submitVoucher(String machineId,String requestId,String campain_id,String distributer_id,String userId,String operationId){
		return AteaFacilityParser.submitVoucherParsing(machineId,requestId,campain_id,distributer_id,userId,operationId);
	}
	public static String getStatus(String uid,String appId,String operation,String userId,String deviceName){
		return AteaFacilityParser.getStatusParsing(uid,appId,operation,userId,deviceName);
	}
	public static String[] getTotalPaidAmount(String limit,String appId,String operation,String userId,String machineId){
		return AteaFacilityParser.getTotalPaidAmountParsing(limit,appId,operation,userId,machineId);
	}
	/**
	 * Each non-empty text value is UTF-8 encoded. Null or empty values stay as they are, and a
	 * null is written into the URL as the text "null" by string concatenation. price is appended
	 * without encoding. Returns null only if UTF-8 encoding fails.
	 */
	public static OrderHistory saveAutomate(Coffee coffee, String vAddress, String vDeviceName, String vStatus,
			String price, String vPaymentMethod, String paymentType, String vTransactionID,
			String vOperationId) {
		try{
			if(!TextUtils.isEmpty(vAddress)){
			vAddress = URLEncoder.encode(vAddress,"UTF-8");
			}
			if(!TextUtils.isEmpty(vDeviceName)){
			vDeviceName = URLEncoder.encode(vDeviceName,"UTF-8");
			}
			if(!TextUtils.isEmpty(vStatus)){
			vStatus = URLEncoder.encode(vStatus,"UTF-8");
			}
			if(!TextUtils.isEmpty(vPaymentMethod)){
			vPaymentMethod = URLEncoder.encode(vPaymentMethod,"UTF-8");
			}
			if(!TextUtils.isEmpty(paymentType)){
			paymentType = URLEncoder.encode(paymentType,"UTF-8");
			}
			if(!TextUtils.isEmpty(vTransactionID)){
			vTransactionID = URLEncoder.encode(vTransactionID,"UTF-8");	
			}
			String location_name ="";
			if(!TextUtils.isEmpty(coffee.getLocation())){
			location_name = URLEncoder.encode(coffee.getLocation(),"UTF-8");
			}
			
			String url = WSUtils.BASE_URL + "saveAutomate" + "?";
			url += "user_id=" + coffee.getUserId_2() +
					"&vAddress=" + vAddress +
					"&vStatus=" + vStatus +
					"&price=" + price +
					"&vPaymentMethod=" + vPaymentMethod +
					"&location_id=" + coffee.getLocationId() +
					"&vDeviceName=" + vDeviceName +
					"&location_name=" + location_name +
					"&payment_type=" + paymentType +
					"&vTransactionID=" + vTransactionID;

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			return AteaFacilityParser.saveAutomateParsing(url);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Every text argument and the session location are encoded without checks, so all of them must
	 * be non-null. A null throws a NullPointerException that this catch does not handle.
	 */
	public static OrderHistory vendingPurchaseSaveAutomate(Coffee coffee, String vAddress, String vDeviceName, String vStatus,
			String price, String vPaymentMethod, String paymentType, String vTransactionID,
			String machineId,String vSubscriptionID,String vOperationId,String epayOrderId) {
		try{
			vAddress = URLEncoder.encode(vAddress,"UTF-8");
			vDeviceName = URLEncoder.encode(vDeviceName,"UTF-8");
			vStatus = URLEncoder.encode(vStatus,"UTF-8");
			vPaymentMethod = URLEncoder.encode(vPaymentMethod,"UTF-8");
			paymentType = URLEncoder.encode(paymentType,"UTF-8");
			vTransactionID = URLEncoder.encode(vTransactionID,"UTF-8");
			String location_name = URLEncoder.encode(coffee.getLocation(),"UTF-8");
			// Replaces the last path segment of the base URL with the vending purchase endpoint
			String tmp = WSUtils.BASE_URL.substring(0,WSUtils.BASE_URL.length()-1);
			// Works by path: a base URL of "host/a/b/" loses its final "/", then is cut after the
			// last "/" to "host/a/", and gains "vendingPurchase/". The base URL must end with a
			// slash for the last segment to be dropped.
			tmp = tmp.substring(0,tmp.lastIndexOf('/')+1)+"vendingPurchase/";
			String url = tmp + "saveAutomate" + "?";
			// vOperationId and epayOrderId are appended raw, while vSubscriptionID is UTF-8
			// encoded here.
			url += "vOperationId=" +vOperationId+
					"&epayOrderId="+epayOrderId+"&vSubscriptionID="+URLEncoder.encode(vSubscriptionID, "UTF-8")+
					"&user_id=" + coffee.getUserId_2() +
					"&vAddress=" + vAddress +
					"&vStatus=" + vStatus +
					"&price=" + price +
					"&vPaymentMethod=" + vPaymentMethod +
					"&location_id=" + coffee.getLocationId() +
					"&vDeviceName=" + vDeviceName +
					"&location_name=" + location_name +
					"&payment_type=" + paymentType +
					"&vTransactionID=" + vTransactionID;

			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				url += "&app_for=" + coffee.getAppFrom();
			}

			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "&base_cmp_id=" + coffee.getBaseCompanyId();
			}
			return AteaFacilityParser.saveAutomateParsing(url);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each optional part ends with "&", so the required parameters can be appended directly after
	 * it. product_id is sent as order_id. order_date is added, UTF-8 encoded, only when it is
	 * non-empty.
	 */
	public static String saveAutomateConfirm(Coffee coffee , String product_id, String price, String status, String orderDate){

		try{
			
			String url = WSUtils.BASE_URL + "saveAutomateConfirm" + "?";
					
			if (!TextUtils.isEmpty(coffee.getAppFrom())) {
				// When app_for is present the URL reads "?&app_for=...&". Without it, the next
				// parameter follows the "?" directly.
				url += "&app_for="+coffee.getAppFrom()+"&";
			}
			
			if (!TextUtils.isEmpty(coffee.getBaseCompanyId())) {
				url += "base_cmp_id="+coffee.getBaseCompanyId()+"&";
			}

			if(orderDate != null && !orderDate.equalsIgnoreCase(""))
			{
				url +="order_id="+ product_id +"&price="+ price +"&status="+ status +"&order_date="+URLEncoder.encode(orderDate, "UTF-8");
			}
			else
			{
				url +="order_id="+ product_id +"&price="+ price +"&status="+ status;
			}
				
			
			return AteaFacilityParser.saveAutomateConfirmParsing(url);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}
}
