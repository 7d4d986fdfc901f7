/*
 * Builds the requests the app sends to its backend web service and to mail servers, then hands
 * each one to Bredgade30Parser, which performs the call and turns the reply into model objects, a
 * flag or a string. Most methods read user, location and tenant values from the shared Coffee
 * object. They start from WSUtils.BASE_URL plus an endpoint name, append query parameters, and
 * finish by adding app_for and base_cmp_id when Coffee holds non-empty values for them. Order,
 * subscription, freeze, entry-point and meeting calls instead collect NameValuePair lists, some
 * carrying a URL-encoded JSON array, for the parser to send. Login, contact and room availability
 * calls build SOAP XML envelopes for mail hosts on port 443, and incremental list calls read sync
 * timestamps from the default SharedPreferences of the passed Activity.
 */
package com.hb.coffee.server;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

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
 * Static request builders with no fields of their own; shared state lives in the Coffee instance
 * and in SharedPreferences, so a call only needs Coffee to already hold the values that request
 * reads.
 */
public class Bredgade30Server {

	/**
	 * Fetches pre-login data. The token, when non-empty, is appended unchanged right after the
	 * '?', so it must already be in query form. Without a token, the URL continues with
	 * '&app_for=' directly after the '?'. Coffee is handed to the parser along with the URL.
	 */
	public static void preUserData(String token,Coffee coffee){
		String uri = WSUtils.BASE_URL + "preLoginData?";
		
		if(!TextUtils.isEmpty(token))
			uri += token;
		
		// As in most methods here, app_for and base_cmp_id are appended only when Coffee returns a
		// non-empty value, and they are inserted without URL encoding.
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
				
		Bredgade30Parser.preUserDataParsing(uri,coffee);		
	}
	
	/**
	 * Gathers the user fields held in Coffee into name/value pairs for the appEntryPoint call.
	 * Text values are URL-encoded as UTF-8 before being added; the coordinates, token and password
	 * are not. If an exception is thrown partway through, it is printed and the pairs gathered so
	 * far are still passed to the parser.
	 */
	public static boolean appEntryPoint(String email,Coffee coffee,double gps[],String loginType){

		// The URI stops at '?' because the request data goes to the parser in the params list
		// rather than in the query string.
		String uri = WSUtils.BASE_URL + "appEntryPoint?";

		List<NameValuePair> params = null;

		try {
			params = new ArrayList<NameValuePair>();
			
			if(!TextUtils.isEmpty(coffee.getAppFrom()))
				params.add(new BasicNameValuePair("app_for", URLEncoder.encode(coffee.getAppFrom(), "UTF-8")));			
			
			if(!TextUtils.isEmpty(coffee.getBaseCompanyId()))
				params.add(new BasicNameValuePair("base_cmp_id", URLEncoder.encode(coffee.getBaseCompanyId(), "UTF-8")));
			
			// login_type and device_type are always added; loginType must be non-null, or
			// URLEncoder throws and the later pairs are skipped.
			params.add(new BasicNameValuePair("login_type", URLEncoder.encode(loginType, "UTF-8")));			
		
			params.add(new BasicNameValuePair("device_type", URLEncoder.encode("Android", "UTF-8")));
			
			if(!TextUtils.isEmpty(coffee.getCurrentAppVersion()))
				params.add(new BasicNameValuePair("app_version", URLEncoder.encode(coffee.getCurrentAppVersion(), "UTF-8")));
			
			if(coffee.getLocationId()!=null)
				params.add(new BasicNameValuePair("iLocationId", URLEncoder.encode(coffee.getLocationId(), "UTF-8")));
			
			// Both coordinates depend only on gps being non-null: gps[0] is sent as lat and gps[1]
			// as long, so the array needs at least two entries.
			if(gps!=null)
				params.add(new BasicNameValuePair("lat", ""+gps[0]));
			
			if(gps!=null)
				params.add(new BasicNameValuePair("long", ""+gps[1]));
									
			if(coffee.getCompanyName()!=null)
				params.add(new BasicNameValuePair("vCompany", URLEncoder.encode(coffee.getCompanyName(), "UTF-8")));
			
			if(coffee.getDepartment()!=null)
				params.add(new BasicNameValuePair("vDepartment", URLEncoder.encode(coffee.getDepartment(), "UTF-8")));
			
			if(coffee.getEmail()!=null)
				params.add(new BasicNameValuePair("vEmail", URLEncoder.encode(coffee.getEmail(), "UTF-8")));
			
			// vInitial is sent only when initials are non-null. An empty value falls back to the
			// user name, so with initials "" and user name "user1" the pair is vInitial=user1.
			if(coffee.getInitials()!=null){
				if (!TextUtils.isEmpty(coffee.getInitials()))
					params.add(new BasicNameValuePair("vInitial",URLEncoder.encode(coffee.getInitials(), "UTF-8")));
				else 
					params.add(new BasicNameValuePair("vInitial",URLEncoder.encode(coffee.getUserName(), "UTF-8")));
			}
			
			if(coffee.getJobtitle()!=null)
				params.add(new BasicNameValuePair("vJobTitle", URLEncoder.encode(coffee.getJobtitle(), "UTF-8")));
			
			if(coffee.getPhoneNumber()!=null)
				params.add(new BasicNameValuePair("vMobile", URLEncoder.encode(coffee.getPhoneNumber(), "UTF-8")));
			
			if(coffee.getName()!=null)
				params.add(new BasicNameValuePair("vName", URLEncoder.encode(coffee.getName(), "UTF-8")));
			
			// The password goes through CommonUtil.getMD5 instead of URLEncoder, so the request
			// carries that digest string rather than the typed password.
			if(coffee.getPassword()!=null)
				params.add(new BasicNameValuePair("vPassword", CommonUtil.getMD5(coffee.getPassword())));
			
			if(coffee.getSalaryNumber()!=null)
				params.add(new BasicNameValuePair("vSalaryNumber", URLEncoder.encode(coffee.getSalaryNumber(), "UTF-8")));
			
			// vToken is added on every call and is not URL-encoded.
			params.add(new BasicNameValuePair("vToken", coffee.getToken()));
			
			if(coffee.getUserName()!=null)
				params.add(new BasicNameValuePair("vUserName", URLEncoder.encode(coffee.getUserName(), "UTF-8")));
				
		}catch (Exception exception){
			exception.printStackTrace();
		}
		
		return Bredgade30Parser.appEntryPointParsing(uri,params,coffee);
	}
	
	/**
	 * Runs a data sync for the current user and location and returns the message string produced
	 * by syncDataParsing. With success false, it sends an incremental request that carries the
	 * stored total_sync_time. With success true, it first clears every local SQLite table, then
	 * rebuilds the URI without sync_time.
	 */
	public static String syncData(Coffee app,Activity activity,boolean success){
		
		String returnMsg=null;
		
		// The preference is read from the Activity's default SharedPreferences, so activity must
		// be non-null.
		String syncTime=PreferenceManager.getDefaultSharedPreferences(activity).
				getString("total_sync_time", "");
				
		// The one-argument URLEncoder.encode uses the platform default charset, unlike the UTF-8
		// calls used elsewhere in this class.
		syncTime = URLEncoder.encode(syncTime);
		
		// gps[0] and gps[1] are read without a length check, so getGPS must return at least two
		// values here, unlike in getLocations.
		double[] gps = CommonUtil.getGPS(activity);
		String uri=WSUtils.BASE_URL + "sync?";
		
		uri += "user_id=" + app.getUserId_2() + 
			   "&location_id=" + app.getLocationId() +
			   "&lat=" + gps[0] +
			   "&long=" + gps[1] + 
			   "&sync_time=" + syncTime + 
			   "&device_type=Android";
			
		// full sync: local tables are cleared and no sync time is sent
		if(success){
			// The tables are cleared before the request is even sent, so the local data is already
			// gone by the time syncDataParsing runs.
			app.getMySQLiteHelper(activity).clearAllTables();
			uri = WSUtils.BASE_URL + "sync?";
			uri += "user_id=" + app.getUserId_2() + 
				   "&location_id=" + app.getLocationId() +
				   "&lat=" + gps[0] +
				   "&long=" + gps[1] + 
				   "&device_type=Android";
		}
		
		// These two parameters are appended after the branch, so both the incremental and the full
		// URI carry them.
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom(); 
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}

		returnMsg = Bredgade30Parser.syncDataParsing(app,uri,activity,success);		

		return returnMsg;
	}
	
	/**
	 * Logs in through the backend with a user name and password. The email is URL-encoded, the
	 * password is replaced by its CommonUtil.getMD5 string, and token and loginType are inserted
	 * as given. app_for, base_cmp_id and app_version follow when set. The parser also receives the
	 * plain email and password.
	 */
	public static boolean localLogin(String email,String password,Coffee coffee,String token,String loginType){

		String uri = WSUtils.BASE_URL + "login?vUserName="+URLEncoder.encode(email)+"&vPassword="+ CommonUtil.getMD5(password)+"&vToken="+ token +"&device_type=Android&login_type="+loginType;
		
		if (!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if (!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		
		if(!TextUtils.isEmpty(coffee.getCurrentAppVersion())){
			uri = uri + "&app_version=" + coffee.getCurrentAppVersion();
		}		
		
		return Bredgade30Parser.localLoginParsing(uri,email,password,coffee);	
  }
	
	/**
	 * Checks a mail login with a SOAP ResolveNames request sent over https on port 443, passed
	 * along with the credentials to Bredgade30Parser.exchangeLogin. When app_for equals "JD"
	 * (ignoring case), the configured EWS URL or a fixed host is used and the email is resolved as
	 * given. Otherwise the OWA URL or another fixed host is used, and the email is wrapped as an
	 * smtp: address on a fixed domain.
	 */
	public static boolean exchangeLogin(String email,String password,Coffee coffee){
		// SOAP specific
		int port = 443;
		String protocol = "https";
		String protocolEnd = "";
		String requestType = "";
		String host = "";
		String url = "";
		
		if(!TextUtils.isEmpty(coffee.getAppFrom()) && coffee.getAppFrom().equalsIgnoreCase("JD")){
			if(!TextUtils.isEmpty(coffee.getEWSUrl())){
				// 'EWS/Exchange.asmx' is appended directly, so the trimmed EWS URL is expected to
				// end with a separator. For host, one leading '/' is removed, while url keeps the
				// value as configured.
				String uri = coffee.getEWSUrl().trim(); 
				url = uri + "EWS/Exchange.asmx";
				
				if(uri.startsWith("/")){
					uri= uri.substring(1, uri.length());
				}
				host = uri; 
			}else{
				url = "https://mail.tenant-one.example/EWS/Exchange.asmx";
				host = "mail.tenant-one.example"; 	
			}
			
			// htmlEncode escapes XML-special characters in the email, so an entry containing '&'
			// or '<' cannot break the envelope.
			requestType=
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
						"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+""+
			                "<soap:Body>"+
			                	"<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" ReturnFullContactData=\"true\">"+
			                		"<UnresolvedEntry>"+TextUtils.htmlEncode(email)+"</UnresolvedEntry>"+
			                	"</ResolveNames>"+
			                "</soap:Body>"+
		 					"</soap:Envelope>";
		}else{
			
			// host receives the trimmed OWA URL before the EWS path is appended, so it holds the
			// whole configured base URL.
			if(!TextUtils.isEmpty(coffee.getOwaUrl())){
				url = coffee.getOwaUrl().trim();
				
				host = url;				
				url = url + "EWS/Exchange.asmx";
			}else{
				url = "https://mail.tenant-two.example/EWS/Exchange.asmx";
				host = "mail.tenant-two.example";
			}
			
			// Here the entry is 'smtp:' plus the escaped email plus a fixed domain, so email
			// should be the local part only; a full address would gain a second '@'.
			requestType=
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
						"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+""+
			                "<soap:Body>"+
			                	"<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"+
			                		"<UnresolvedEntry>smtp:"+TextUtils.htmlEncode(email)+"@tenant-two.example</UnresolvedEntry>"+
			                	"</ResolveNames>"+
			                "</soap:Body>"+
		 					"</soap:Envelope>";
		}
				
		return Bredgade30Parser.exchangeLogin(email,password,port,protocol,protocolEnd,"",requestType,host,url,coffee);
	}
	
	/**
	 * Registers a user. data is appended unchanged right after '?', so it must already be a query
	 * string of URL-encoded fields; app_for, base_cmp_id and app_version are added after it.
	 */
	public static boolean register(String data,Coffee app){

		String uri = WSUtils.BASE_URL + "registration?"+data;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for="+ app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id="+ app.getBaseCompanyId();
		}
		
		if(!TextUtils.isEmpty(app.getCurrentAppVersion())){
			uri = uri + "&app_version="+ app.getCurrentAppVersion();
		}
		
		return Bredgade30Parser.registerParsing(uri,app);
	}
	
	/**
	 * Fetches the field definitions for the registration form and returns them as parsed Field
	 * objects.
	 */
	public static List<Field> getRegistrationFields(Coffee app){

		String uri = WSUtils.BASE_URL + "registration_fields";
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for="+ app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id="+ app.getBaseCompanyId();
		}
	
		return Bredgade30Parser.getRegistrationFieldsParsing(uri);
	}
	
	/**
	 * Requests a password reset. The email is URL-encoded with the platform default charset, and
	 * the Coffee token is appended unencoded.
	 */
	public static boolean forgotPassword(String email,Coffee coffee){

		String uri = WSUtils.BASE_URL + "forgot?&email=";
		
		uri = uri + URLEncoder.encode(email) + "&token=" + coffee.getToken();
		
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for="+ coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id="+ coffee.getBaseCompanyId();
		}
		
		return Bredgade30Parser.forgotPasswordParsing(uri,coffee);
	}
	
	/**
	 * Saves profile changes. As with register, data is a ready-made query string appended after
	 * '?'.
	 */
	public static boolean saveProfile(String data,Coffee coffee){

		String uri = WSUtils.BASE_URL + "update_user?"+data;
		
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
				
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		
		return Bredgade30Parser.saveProfileParsing(uri,coffee);
	}

	/**
	 * Loads the menu for the user and location held in Coffee. The parser receives Coffee with the
	 * URL, and only a success flag comes back.
	 */
	public static boolean getMenuDetails1(Coffee coffee){

		String uri = WSUtils.BASE_URL+"menuList?user_id="+coffee.getUserId_2()+"&location_id="+coffee.getLocationId();

		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		
		return Bredgade30Parser.getMenuDetails1Parsing(coffee,uri);
	}
	
	/**
	 * Returns the raw response body of document_list for one document id, fetched with WSUtils.get
	 * directly rather than through the parser. documentId is inserted unencoded.
	 */
	public static String getDocumentData(String documentId,Coffee app){

		String data="";

		String uri = WSUtils.BASE_URL+"document_list?document_id="+documentId;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
				
		data = WSUtils.get(uri);		
		
		return data;
	}
	
	/**
	 * Fetches the profile of the user whose id Coffee holds and returns the parsed Profile.
	 */
	public static Profile getProfileDetails(Coffee app){

		String uri = WSUtils.BASE_URL+"profile_view?iUserId="+app.getUserId_2();
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		return Bredgade30Parser.getProfileDetailsParsing(uri);		
	}

	/**
	 * Lists companies and returns them as parsed Company objects.
	 */
	public static List<Company> getCompanies(Coffee coffee){

		String uri = WSUtils.BASE_URL+"company";
		
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		
		return Bredgade30Parser.getCompaniesParsing(uri);
	}
	
	/**
	 * Lists locations for the user, sending the device position when one is available. lat and lon
	 * start at 0 and keep that value when activity is null or getGPS returns fewer than two
	 * entries, so the request then carries lat=0.0&long=0.0.
	 */
	public static List<Location> getLocations(Coffee coffee,Activity activity){

		double lat=0,lon=0;
		
		double[] gps;
		
		if (activity!=null){
			gps = CommonUtil.getGPS(activity);
			if (gps.length>=2){
				lat = gps[0];
				lon = gps[1];
			}
		}
		
		String uri = WSUtils.BASE_URL+"location_list?user_id="+coffee.getUserId_2()+"&lat="+lat+"&long="+lon;
		
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}		
		
		return Bredgade30Parser.getLocationsParsing(coffee,activity,uri);
	}
	
	/**
	 * Sends the location currently selected in Coffee to the server for this user.
	 */
	public static boolean updateLocation(Coffee coffee){

		String uri =  WSUtils.BASE_URL+"location_update?user_id="+coffee.getUserId_2()+"&location_id="+coffee.getLocationId();
		
		if(!TextUtils.isEmpty(coffee.getAppFrom())){
			uri = uri + "&app_for=" + coffee.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(coffee.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + coffee.getBaseCompanyId();
		}
		
		return Bredgade30Parser.updateLocationParsing(uri);
	}
	
	/**
	 * Fetches the categories of an area, sending the stored category_sync_time encoded as UTF-8.
	 * The tenant parameters are appended inside the same try block, so if encoding throws they are
	 * skipped as well.
	 */
	public static List<Category> getCategories(String areaId,Coffee app,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"categories?area_id="+areaId+"&keyword=&location_id="+ app.getLocationId();
		
		String syncTime = "";
		
		try {
			// activity must be non-null, because the sync time comes from its default
			// SharedPreferences.
			syncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("category_sync_time", "");
			syncTime=URLEncoder.encode(syncTime, "UTF-8");
			
			uri += "&sync_time="+syncTime;
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}				
						
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}      
		
		return Bredgade30Parser.getCategoriesParsing(areaId,uri,app,activity);
	}
	
	/**
	 * Builds the same categories request as getCategories, with locationId placed in area_id. It
	 * hands the request to getCategoriesResumeStatusParsing, which returns a status string instead
	 * of a list.
	 */
	public static String getCategoriesResumeStatus(String locationId,Coffee app,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"categories?area_id="+locationId+"&keyword=&location_id="+ app.getLocationId();

		String syncTime = "";
		
		try {
					
			syncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("category_sync_time", "");
			syncTime=URLEncoder.encode(syncTime, "UTF-8");
			
			uri += "&sync_time=" + syncTime;
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}
								
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}              
		
		return Bredgade30Parser.getCategoriesResumeStatusParsing(app,activity,uri,locationId);		
	}
	
	/**
	 * Fetches the favourite products of the user at the current location.
	 */
	public static List<Product> getFavorites(Coffee app,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"favorite?user_id="+app.getUserId_2()+"&location_id="+app.getLocationId();
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
						
		return Bredgade30Parser.getFavoritesParsing(app,activity,uri);
	}
	
	/**
	 * Adds or removes one product option as a favourite: isfav true sends type=Add and false sends
	 * type=Remove. The product and option ids are inserted unencoded.
	 */
	public static boolean addRemoveFavorites(String productId,String optionId,boolean isfav,Coffee app){

		String s = "Add";
		if(!isfav) s = "Remove";
		
		String uri =  WSUtils.BASE_URL+"favoriteStatus?type="+s+"&product_id="+productId+"&user_id="+app.getUserId_2()+"&option_id="+optionId;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
				
		return Bredgade30Parser.addRemoveFavoritesParsing(uri,app);
	}

	/**
	 * Lists products for a category and area, with sort_type fixed to high. The keyword and the
	 * stored product_listing_sync_time are both URL-encoded as UTF-8.
	 */
	public static List<Product> getProducts(Coffee app,String categoryId,String areaId,String keyword,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"product_listing?location_id="+app.getLocationId()+"&area_id="+areaId+"&logged_user_id="+app.getUserId_2()+
				"&product_category_id="+categoryId+"&sort_type=high";
		
		try {
					
			String syncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("product_listing_sync_time", "");
						
			// keyword must be non-null: URLEncoder.encode would throw a NullPointerException,
			// which the UnsupportedEncodingException handler does not catch.
			uri += "&keyword="+URLEncoder.encode(keyword, "UTF-8") +
					"&sync_time="+URLEncoder.encode(syncTime, "UTF-8");
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}
			
			Log.e("Product listing called","getProducts method from product listing");
			
		} catch (UnsupportedEncodingException e) {     
			
			e.printStackTrace();
		}
		
		return Bredgade30Parser.getProductsParsing(app,uri, activity);		
	}
	
	/**
	 * Sends the same request as getProducts but returns the status string from
	 * getProductsResumeStatusParsing.
	 */
	public static String getProductsResumeStatus(Coffee app,String categoryId,String areaId,String keyword,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"product_listing?location_id="+app.getLocationId()+"&area_id="+areaId+"&logged_user_id="+app.getUserId_2()+
				"&product_category_id="+categoryId+"&sort_type=high";
		
		try {
			
			String syncTime = PreferenceManager.getDefaultSharedPreferences(activity).getString("product_listing_sync_time", "");
						
			uri += "&keyword="+URLEncoder.encode(keyword, "UTF-8") +
					"&sync_time="+URLEncoder.encode(syncTime, "UTF-8");
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}

			Log.e("Product listing called","getProductsResumeStatus method from product listing");
			
		} catch (UnsupportedEncodingException e) {     
			
			e.printStackTrace();
		}
		
		return Bredgade30Parser.getProductsResumeStatusParsing(app,activity,uri);
	}
	
	/**
	 * Builds the product listing request with the encoded keyword but, unlike getProducts, with no
	 * sync_time parameter. It returns the string produced by getRefreshedProductParsing.
	 */
	public static String getRefreshedProduct(Coffee app,String categoryId,String areaId,String keyword,Activity activity){
		
		String uri =  WSUtils.BASE_URL+"product_listing?location_id="+app.getLocationId()+"&area_id="+areaId+"&logged_user_id="+app.getUserId_2()+
				"&product_category_id="+categoryId+"&sort_type=high";
		
		try {
			
			PreferenceManager.getDefaultSharedPreferences(activity).getString("product_listing_sync_time", "");
	
			uri += "&keyword="+URLEncoder.encode(keyword, "UTF-8");
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}
				
		} catch (UnsupportedEncodingException e) {     
			e.printStackTrace();
		}
		
		return Bredgade30Parser.getRefreshedProductParsing(app,activity,uri);
	}
	
	/**
	 * Fetches a single product through the listing endpoint by adding product_id and an empty
	 * keyword, then returns the parsed Product.
	 */
	public static Product getProduct(Coffee app,String categoryId,String areaId,String productId,String tag,Activity activity) {
		
		String uri =  WSUtils.BASE_URL+"product_listing?logged_user_id="+app.getUserId_2()+"&sort_type=high&location_id="+app.getLocationId()+
				"&area_id="+areaId+"&product_category_id="+categoryId+"&product_id="+productId+"&keyword=";

		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
			
		Log.e("Product listing called","getProduct method from product detail");
		
		return Bredgade30Parser.getProductParsing(app,activity,uri);
	}
	
	/**
	 * Fetches pick-up times for the current location and area.
	 */
	public static List<PickUpTime> getPickUpTimes(Coffee app,Activity activity){

		String areaid="";
		
		// The area id is read only when areas exist, the current number is not -1 and it is below
		// the list size. With 2 areas and current number 2, area_id is sent empty.
		if(app.getAreas()!=null && app.getCurrentAreaNumber()!=-1 && app.getAreas().size() > app.getCurrentAreaNumber()){
			areaid = app.getAreas().get(app.getCurrentAreaNumber()).getId();
		}
		
		String uri =  WSUtils.BASE_URL+"pickuptime?location_id="+app.getLocationId()+"&area_id="+areaid;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		return Bredgade30Parser.getPickUpTimesParsing(app,activity,uri);
	}
	
	/**
	 * Lists the payment methods of a location; user_id is added only when userId is non-empty.
	 */
	public static List<PaymentMethod> getPaymentMethods(String locationId,Coffee app,Activity activity,String userId){

		String uri =  WSUtils.BASE_URL+"payment_methods?location_id="+locationId;
		
		if(!TextUtils.isEmpty(userId))
			uri += "&user_id="+userId;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		return Bredgade30Parser.getPaymentMethodsParsing(app,activity,uri);
	}
	
	//POST method
	public static List<Product> freezeStock(String userId,Coffee app,Product freezeProduct,int currentquantity){
		
		// Reserves stock for one product by posting it to freezTheStock with is_freeze=Yes. The
		// body is a JSON array holding one object whose products array has a single entry, with
		// quantity taken from currentquantity rather than the product's order count. Returns the
		// parsed product list, or null if building the JSON or the call throws.
		String uri =  WSUtils.BASE_URL+"freezTheStock?&is_freeze=Yes";//pass is_freeze as "Yes"
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		if(!TextUtils.isEmpty(userId))
			uri += "&user_id="+userId;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		String jsonString;
				
		try{
			JSONArray json = new JSONArray();
			JSONObject jsonObj1 = new JSONObject();
			JSONArray areaWiseProductsJSON = new JSONArray();
			JSONObject aProductJSON = new JSONObject();
			aProductJSON.put("totalProductAmount",freezeProduct.getTotalPrice());
			aProductJSON.put("product_tag",freezeProduct.getProductTag());
			aProductJSON.put("vSelectedOptions_ids",freezeProduct.getSelectedOptions());
			aProductJSON.put("area_id",freezeProduct.getAreaId());
			aProductJSON.put("product_id",freezeProduct.getId());
			aProductJSON.put("dtDeliveryDate",freezeProduct.getDeliveryDate());
			aProductJSON.put("expire_time",freezeProduct.getExpireDateString());
			aProductJSON.put("delivery_time",freezeProduct.getDeliveryDateString());
			aProductJSON.put("vSelectedOptions_names",freezeProduct.getSelectedOptionNames());
			aProductJSON.put("image_url",freezeProduct.getImageURL());
			aProductJSON.put("Is_Branded",freezeProduct.getIsBranded());
			aProductJSON.put("quantity",currentquantity);//pass for particular product
			aProductJSON.put("vSelectedOptions_prices",freezeProduct.getSelectedOptionsPrices());
			aProductJSON.put("product_name",freezeProduct.getName());
			aProductJSON.put("location_id",app.getLocationId());
			aProductJSON.put("price",freezeProduct.getPrice());
			aProductJSON.put("category_name",freezeProduct.getCategoryName());		
			aProductJSON.put("category_id",freezeProduct.getCategoryId());
			aProductJSON.put("area_name",freezeProduct.getAreaName());
			aProductJSON.put("description",freezeProduct.getDescription());
			aProductJSON.put("product_label",freezeProduct.getProductLable());
			// Boolean flags are sent as the strings Yes or No.
			aProductJSON.put("is_fav",(freezeProduct.isFavorite())?"Yes":"No");
			aProductJSON.put("isDeliverable",(freezeProduct.isDeliverable())?"Yes":"No");
			areaWiseProductsJSON.put(aProductJSON);
			jsonObj1.put("products",areaWiseProductsJSON);
			json.put(jsonObj1);
			jsonString=json.toString();
			// The whole JSON text is URL-encoded as UTF-8 and then sent as the single form field
			// named json.
			jsonString= URLEncoder.encode(jsonString,"UTF-8");
			nameValuePairs.add(new BasicNameValuePair("json",jsonString));     
			
			return Bredgade30Parser.freezeStockParsing(app,uri,nameValuePairs);
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	//POST method
	public static List<Product> checkForChangesInOrderedProducts(Coffee app,List<Product> currentOrders){

		// Posts every current order line to freezTheStock without is_freeze and returns the parsed
		// product list, or null on any exception. The body has the same shape as in freezeStock,
		// but with one entry per line. Each entry takes its quantity from getOrderCount and has no
		// expire_time, delivery_time or isDeliverable.
		String uri =  WSUtils.BASE_URL+"freezTheStock?";
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		// user_id is added only when Coffee holds a non-empty user id.
		if(!TextUtils.isEmpty(app.getUserId_2()))
			uri += "&user_id="+ app.getUserId_2();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		String jsonString;
				
		try{
			JSONArray json = new JSONArray();
			JSONObject jsonObj1 = new JSONObject();
			JSONArray areaWiseProductsJSON = new JSONArray();
			
			for(int i = 0 ; i < currentOrders.size() ; i++){
				Product freezeProduct=currentOrders.get(i);		
				
				JSONObject aProductJSON = new JSONObject();
								
				aProductJSON.put("totalProductAmount",freezeProduct.getTotalPrice());
				aProductJSON.put("product_tag",freezeProduct.getProductTag());
				aProductJSON.put("vSelectedOptions_ids",freezeProduct.getSelectedOptions());
				aProductJSON.put("area_id",freezeProduct.getAreaId());
				aProductJSON.put("product_id",freezeProduct.getId());
				aProductJSON.put("dtDeliveryDate",freezeProduct.getDeliveryDate());
				aProductJSON.put("vSelectedOptions_names",freezeProduct.getSelectedOptionNames());
				aProductJSON.put("image_url",freezeProduct.getImageURL());
				aProductJSON.put("Is_Branded",freezeProduct.getIsBranded());
				aProductJSON.put("quantity",freezeProduct.getOrderCount());//pass for particular product
				aProductJSON.put("vSelectedOptions_prices",freezeProduct.getSelectedOptionsPrices());
				aProductJSON.put("product_name",freezeProduct.getName());
				aProductJSON.put("location_id",app.getLocationId());
				aProductJSON.put("price",freezeProduct.getPrice());
				aProductJSON.put("category_name",freezeProduct.getCategoryName());		
				aProductJSON.put("category_id",freezeProduct.getCategoryId());
				aProductJSON.put("area_name",freezeProduct.getAreaName());
				aProductJSON.put("description",freezeProduct.getDescription());
				aProductJSON.put("product_label",freezeProduct.getProductLable());
				aProductJSON.put("is_fav",(freezeProduct.isFavorite())?"Yes":"No");
			
				areaWiseProductsJSON.put(aProductJSON);
						
			}
			
			jsonObj1.put("products",areaWiseProductsJSON);
			json.put(jsonObj1);
			jsonString=json.toString();
			jsonString= URLEncoder.encode(jsonString,"UTF-8");
			nameValuePairs.add(new BasicNameValuePair("json",jsonString));     
			
			return Bredgade30Parser.checkForChangesInOrderedProductsParsing(app,uri,nameValuePairs);
				
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Releases the stock held by the current area's order list. Each line becomes
	 * 'productId-count', and lines are joined with commas, so products 59 x1 and 3 x2 give
	 * products=59-1,3-2.
	 */
	public static boolean releaseStock(Coffee app){
		
		String releaseDetails = "";
		
		for(int i = 0; i < app.getCurrentAreaOrderList().size();i++){
			
			Product releaseProduct= app.getCurrentAreaOrderList().get(i);
			
			// The comma goes before each entry except the first, so the list has no trailing
			// separator.
			if(i!=0)
				releaseDetails=releaseDetails+",";
			
			releaseDetails=releaseDetails+releaseProduct.getId()+"-"+releaseProduct.getOrderCount();
		}
					
		// The joined list is inserted without URL encoding; the ids and counts contain only the
		// characters shown in the example.
		String uri = WSUtils.BASE_URL+"releaseProduct?products="+releaseDetails; //releaseProduct?products= 59-1,3-2,4-3		
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		if(!TextUtils.isEmpty(app.getUserId_2()))
			uri += "&user_id="+app.getUserId_2();

		return Bredgade30Parser.releaseCurrentAreaStockParsing(uri);		
	}
	
	/**
	 * Same as releaseStock(Coffee) but for the order list of the given area number, and parsed by
	 * releaseAreaStockParsing.
	 */
	public static boolean releaseStock(Coffee app,int areaNumber){

		String releaseDetails = "";
		
		// getAreaOrderListByNumber is called again on every pass, both for the size check and for
		// the element.
		for(int i = 0; i < app.getAreaOrderListByNumber(areaNumber).size(); i++){
			
			Product releaseProduct = app.getAreaOrderListByNumber(areaNumber).get(i);
			
			if(i!=0)
				releaseDetails = releaseDetails+",";
			
			releaseDetails = releaseDetails+releaseProduct.getId()+"-"+releaseProduct.getOrderCount();
		}
		
		String uri =  WSUtils.BASE_URL+"releaseProduct?products="+releaseDetails; //releaseProduct?products= 59-1,3-2,4-3		
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		if(!TextUtils.isEmpty(app.getUserId_2()))
			uri += "&user_id="+app.getUserId_2();

		return Bredgade30Parser.releaseAreaStockParsing(uri);
	}
	
	/**
	 * Releases a chosen quantity of one product; id 59 with quantity 2 gives products=59-2.
	 */
	public static boolean releaseStock(Coffee app,Product releaseProduct,int releaseQuantity){

		String releaseDetails = "";
		
		releaseDetails = releaseProduct.getId()+"-"+releaseQuantity;
			
		String uri =  WSUtils.BASE_URL+"releaseProduct?products="+releaseDetails; 

		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		if(!TextUtils.isEmpty(app.getUserId_2()))
			uri += "&user_id="+app.getUserId_2();

		return Bredgade30Parser.releaseStockParsing(uri);
	}
	
	//POST method
	public static OrderHistory placeOrder(Coffee app,String orderId,String subscriptionId,String paymentType,String comments,String fee,String transactionId,String totalAmount){
		
		// Places the current area's order by posting one JSON object with order, payment and area
		// details, plus a products array built from the unique order list. The current area number
		// must index getAreas(), since the area name and id are read without a check. If one
		// product fails to serialize, the still-empty OrderHistory is returned at once without
		// calling the server; an exception anywhere else also leaves the empty object.
		String uriTemp = WSUtils.BASE_URL+"placeOrder?";

		if(!TextUtils.isEmpty(app.getAppFrom())){
			uriTemp = uriTemp + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uriTemp = uriTemp + "&base_cmp_id=" + app.getBaseCompanyId();
		}
						
		String uri = uriTemp;
				
		OrderHistory history = new OrderHistory();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		String jsonString;
		
		try
		{
			JSONArray json = new JSONArray();
			JSONObject jsonObj1 = new JSONObject();
			jsonObj1.put("vOrderID",orderId);
			jsonObj1.put("vSubscriptionID",subscriptionId);
			jsonObj1.put("payment_type",paymentType);
			jsonObj1.put("location_name",app.getLocation());
			jsonObj1.put("vComment",comments);
			jsonObj1.put("fee",fee);
			jsonObj1.put("area_name",app.getAreas().get(app.getCurrentAreaNumber()).getName());
			jsonObj1.put("location_id",app.getLocationId());
			jsonObj1.put("area_id",app.getAreas().get(app.getCurrentAreaNumber()).getId());
			jsonObj1.put("vTransactionID",transactionId);
			jsonObj1.put("user_id",app.getUserId_2());
			jsonObj1.put("totalOrderAmount",totalAmount);
						
			JSONArray areaWiseProductsJSON = new JSONArray();			
			
			// With no unique order lines, products is sent as an empty array and the order is
			// still posted.
			if(app.getCurrentAreaUniqOrderList()!=null && app.getCurrentAreaUniqOrderList().size()>0){
				
				for(int i=0 ; i<app.getCurrentAreaUniqOrderList().size() ; i++)
				{
					Product orderedProduct=app.getCurrentAreaUniqOrderList().get(i);
					
					JSONObject aProductJSON = new JSONObject();					
					
					try{
						// The line total is the unit total price times the quantity, formatted
						// with two decimals under Locale.US so the separator is a dot: "2.50"
						// times 3 gives "7.50". A null or non-numeric total price throws here and
						// aborts the order.
						Double price = Double.parseDouble(orderedProduct.getTotalPrice());
						int quantity = orderedProduct.getOrderCount();
						
						Double totalPrice=price * quantity;
						
						String formattedTotal = String.format(Locale.US, "%.2f", totalPrice);
						Log.e("Server", "totalProductAmountString="+ formattedTotal);
												
						aProductJSON.put("totalProductAmount",formattedTotal);
						aProductJSON.put("product_tag",orderedProduct.getProductTag());
						aProductJSON.put("vSelectedOptions_ids",orderedProduct.getSelectedOptions());
						aProductJSON.put("area_id",app.getAreas().get(app.getCurrentAreaNumber()).getId());
						aProductJSON.put("product_id",orderedProduct.getId());
						
						String deliveryDate = orderedProduct.getDeliveryDate();
						String deliveryTime = orderedProduct.getDeliveryTime();
												
						// A date containing 00-00-00 is treated as unset and sent as an empty
						// string, the same as a null or empty one.
						if(!TextUtils.isEmpty(deliveryDate) && !deliveryDate.contains("00-00-00")){
							aProductJSON.put("dtDeliveryDate",deliveryDate);
						} else {			
							aProductJSON.put("dtDeliveryDate","");
						}
						
						// time without the seconds part
						if(!TextUtils.isEmpty(deliveryTime) && !deliveryTime.contains("00:00:00")){
							// The value must contain a colon; without one, lastIndexOf returns -1,
							// substring throws, and the catch below ends the order.
							String time = deliveryTime.trim().substring(0, deliveryTime.trim().lastIndexOf(":"));
							aProductJSON.put("delivery_time",time);
						} else {
							aProductJSON.put("delivery_time","");
						}
						
						aProductJSON.put("vSelectedOptions_names",orderedProduct.getSelectedOptionNames());						
						aProductJSON.put("image_url",orderedProduct.getImageURL());
						aProductJSON.put("Is_Branded",orderedProduct.getIsBranded());
						aProductJSON.put("quantity",""+orderedProduct.getOrderCount());
						aProductJSON.put("vSelectedOptions_prices",orderedProduct.getSelectedOptionsPrices());
						aProductJSON.put("product_name",orderedProduct.getName());
						aProductJSON.put("location_id",app.getLocationId());
						aProductJSON.put("price",orderedProduct.getPrice());
						aProductJSON.put("category_name",orderedProduct.getCategoryName());		
						aProductJSON.put("category_id",orderedProduct.getCategoryId());
						aProductJSON.put("area_name",app.getAreas().get(app.getCurrentAreaNumber()).getName());
						aProductJSON.put("description",orderedProduct.getDescription());
						aProductJSON.put("product_label",orderedProduct.getProductLable());
						aProductJSON.put("slotOpening",orderedProduct.getOpeningSlot());
						aProductJSON.put("slotClosing",orderedProduct.getClosingSlot());
						aProductJSON.put("maxOrder",orderedProduct.getMaxOrder());
						aProductJSON.put("pickupDateTime", orderedProduct.getPickUpTimeDate());
						
						// is_fixed_delivery_time is Yes only when getDeliveryDateString is
						// non-empty; a null value would throw and abort the order.
						if(orderedProduct.getDeliveryDateString().equalsIgnoreCase("")){
							aProductJSON.put("is_fixed_delivery_time", "No");
						} else {
							aProductJSON.put("is_fixed_delivery_time", "Yes");
						}
						
						areaWiseProductsJSON.put(aProductJSON);
						
					}catch(Exception exception){
						exception.getMessage();
						exception.printStackTrace();
						return history;
					}					
				}					
			}
			
			jsonObj1.put("products", areaWiseProductsJSON);
			json.put(jsonObj1);
			jsonString=json.toString();
			Log.e("Place Order input params:", jsonString);
			// The JSON is logged as plain text first, then URL-encoded as UTF-8 before it becomes
			// the json form field.
			jsonString= URLEncoder.encode(jsonString,"UTF-8");
				
			nameValuePairs.add(new BasicNameValuePair("json",jsonString));     
						
			history = Bredgade30Parser.placeOrderParsing(app,uri,nameValuePairs); 
			
		}catch(Exception e){
			
			e.getMessage();
			e.printStackTrace();
		}
				
		return history;
	}
			
	/**
	 * Reports an order's outcome to the server with the order id, status and transaction ids, all
	 * inserted unencoded.
	 */
	public static boolean confirmOrder(Coffee app,String orderID,String orderStatus,String transactionId,String vOrderId) {

		String uri="";
		uri = WSUtils.BASE_URL+"confirmOrder?";
		uri +="order_id="+orderID+"&user_id="+app.getUserId_2()+"&order_status="+orderStatus+"&vTransactionID="+transactionId+"&vOrderID="+vOrderId;

		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}		
		
		return Bredgade30Parser.confirmOrderParsing(app,uri);
	}
	
	/**
	 * Fetches the order history, sending the stored order_history_sync_time and the current year
	 * from Calendar. Any exception is printed, and the empty list created up front is returned
	 * instead.
	 */
	public static List<OrderHistory> getOrderHistory(Coffee app,Activity activity){
		
		List<OrderHistory> list = new ArrayList<OrderHistory>();
		
		try{
			String syncTime=PreferenceManager.getDefaultSharedPreferences(activity).getString("order_history_sync_time", "");
			
			syncTime=URLEncoder.encode(syncTime);
			String year= ""+Calendar.getInstance().get(Calendar.YEAR);
			
			String uri = WSUtils.BASE_URL+"orderHistory?user_id="+app.getUserId_2()+"&sync_time="+syncTime+"&year="+year;
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}
			
			list = Bredgade30Parser.getOrderHistoryParsing(app,activity,uri);
					
		} catch (Exception exception){
			exception.printStackTrace();
		}

		return list;
	}
	
	/**
	 * Fetches the push notification list for the user held in Coffee.
	 */
	public static List<PushNotification> getNotifications(Coffee app,Activity activity){

		String uri = WSUtils.BASE_URL+"notification_list?user_id="+app.getUserId_2();
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		return Bredgade30Parser.getNotificationsParsing(app,activity,uri);
	}
	
	/**
	 * Marks notifications as read by sending readtime unencoded as the read_count parameter.
	 */
	public static boolean readNotifications(Coffee app,String readtime){

		String uri = WSUtils.BASE_URL+"readPushNotificationCount?user_id="+app.getUserId_2()+"&read_count="+readtime;
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}				
		
		return Bredgade30Parser.readNotificationsParsing(app,uri);
	}

	/**
	 * Lists subscriptions for the user and location held in Coffee.
	 */
	public static List<Subscription> getSubscriptions(Coffee app,Activity activity){

		String uri = WSUtils.BASE_URL+"subscription?user_id="+app.getUserId_2()+"&location_id="+app.getLocationId();
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}			
		
		return Bredgade30Parser.getSubscriptionsParsing(uri,app,activity);		
	}
	
	//POST method
	public static OrderReceipt buySubscription(Coffee app,String id,String userId,String vComment,String locationId,String location_name,String payment_type,String vTransactionId,String price,String vOrderId,String vSubscriptionId,String fee,String start_date,String end_date)
	{
		// Buys a subscription by posting the given fields as form pairs. Unlike the order calls,
		// there is no JSON body and no values are URL-encoded here.
		String uri = WSUtils.BASE_URL+"buySubscription";
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		// The initial capacity of 2 only sizes the backing array, which grows to hold the thirteen
		// pairs added below.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		
		params.add(new BasicNameValuePair("iSubscriptionId",id));
		params.add(new BasicNameValuePair("user_id",userId));
		params.add(new BasicNameValuePair("vComment",vComment));
		params.add(new BasicNameValuePair("location_id",locationId));
		params.add(new BasicNameValuePair("location_name",location_name));
		params.add(new BasicNameValuePair("payment_type",payment_type));
		params.add(new BasicNameValuePair("vTransactionID",vTransactionId));
		params.add(new BasicNameValuePair("price",price));
		params.add(new BasicNameValuePair("vOrderID",vOrderId));
		params.add(new BasicNameValuePair("vSubscriptionID",vSubscriptionId));
		params.add(new BasicNameValuePair("fee",fee));
		params.add(new BasicNameValuePair("start_date",start_date));
		params.add(new BasicNameValuePair("end_date",end_date));
		
		return Bredgade30Parser.buySubscriptionParsing(app,uri,params);		
	}
	
	/**
	 * Ends a subscription for this user and returns the parser's WSResult.
	 */
	public static WSResult terminateSubscription(Coffee app,String subscriptionId){

		String uri = WSUtils.BASE_URL+"terminat_subscription?user_id="+app.getUserId_2()+"&subscription_id="+subscriptionId;
		
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri = uri + "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		return Bredgade30Parser.terminateSubscriptionParsing(uri);
	}
	
	/**
	 * Lists rooms for a meeting time and returns the parser's string, or null if anything throws.
	 * roomtag defaults to empty.
	 */
	public static String getRoomList(Coffee app, String date , String locationid, String roomtag){

		String strResult = null;
		String strUrl = WSUtils.BASE_URL+"getRoomList";
		
		if(TextUtils.isEmpty(roomtag))
		{
			roomtag="";
		}
		
		try 
		{
			String initialValue = date;		

			// Without a date, the current time is used. With one, the trimmed value gets ':00'
			// appended, so a value ending in '14:30' becomes '14:30:00'.
			if(TextUtils.isEmpty(date))
			{
				// Every %1$t pattern reads the single Calendar argument, giving year-month-day
				// hour:minute:second.
				initialValue = String.format(Locale.US, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance());
			} else {
				initialValue = initialValue.trim().concat(":00");
			}
			
			// The time is encoded with the platform default charset because it contains a space
			// and colons.
			initialValue = URLEncoder.encode(initialValue);
			
			strUrl = strUrl + "?location_id="+locationid+"&meeting_time="+initialValue+"&room_id="+roomtag;
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				strUrl = strUrl + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				strUrl = strUrl + "&base_cmp_id=" + app.getBaseCompanyId();
			}
			
			strResult = Bredgade30Parser.getRoomListParsing(app,strUrl);
			
		} catch(Exception exception){
			
			exception.printStackTrace();
		}

		return strResult;
	}
	
	/**
	 * Asks the mail server for a room's free/busy schedule with a SOAP GetUserAvailabilityRequest,
	 * and lets the parser read the answer into room. The request fixes a time zone of UTC+1
	 * standard and UTC+2 daylight, switching on the last Sunday of months 3 and 10, and asks for a
	 * DetailedMerged view in 60-minute intervals. strEmail, startDate and endDate are inserted
	 * without escaping, so they must already be valid XML text.
	 */
	public static boolean getMeetingRoomBookingDetail(String strUserName,String strPassword,String strEmail,String startDate,String endDate,Coffee app,Room room){

		// SOAP specific
		int port = 443;
		String protocol = "https";
		String protocolEnd = "";
		
		String post="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
		"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+
		"<soap:Header>"+
		  "<t:RequestServerVersion Version=\"Exchange2010\" />"+
		  "<t:TimeZoneContext>"+
		    "<t:TimeZoneDefinition Name=\"(UTC+01:00)\" Id=\"Central European Time\">"+
		      "<t:Periods>"+
		        "<t:Period Bias=\"-P0DT1H0M0.0S\" Name=\"Standard\" Id=\"Std\" />"+
		        "<t:Period Bias=\"-P0DT2H0M0.0S\" Name=\"Daylight\" Id=\"Dlt/1\" />"+
		      "</t:Periods>"+
		      "<t:TransitionsGroups>"+
		        "<t:TransitionsGroup Id=\"0\">"+
		          "<t:RecurringDayTransition>"+
		            "<t:To Kind=\"Period\">Dlt/1</t:To>"+
		            "<t:TimeOffset>P0DT1H0M0.0S</t:TimeOffset>"+
		            "<t:Month>3</t:Month>"+
		            "<t:DayOfWeek>Sunday</t:DayOfWeek>"+
		            "<t:Occurrence>-1</t:Occurrence>"+
		          "</t:RecurringDayTransition>"+
		          "<t:RecurringDayTransition>"+
		            "<t:To Kind=\"Period\">Std</t:To>"+
		            "<t:TimeOffset>P0DT2H0M0.0S</t:TimeOffset>"+
		            "<t:Month>10</t:Month>"+
		            "<t:DayOfWeek>Sunday</t:DayOfWeek>"+
		            "<t:Occurrence>-1</t:Occurrence>"+
		          "</t:RecurringDayTransition>"+
		        "</t:TransitionsGroup>"+
		      "</t:TransitionsGroups>"+
		      "<t:Transitions>"+
		        "<t:Transition>"+
		          "<t:To Kind=\"Group\">0</t:To>"+
		        "</t:Transition>"+
		      "</t:Transitions>"+
		    "</t:TimeZoneDefinition>"+
		  "</t:TimeZoneContext>"+
		"</soap:Header>"+
		"<soap:Body>"+
		  "<m:GetUserAvailabilityRequest>"+
		    "<m:MailboxDataArray>"+
		      "<t:MailboxData>"+
		        "<t:Email>"+
		          "<t:Address>"+strEmail+"</t:Address>"+
		        "</t:Email>"+
		        "<t:AttendeeType>Room</t:AttendeeType>"+
		        "<t:ExcludeConflicts>false</t:ExcludeConflicts>"+
		      "</t:MailboxData>"+
		    "</m:MailboxDataArray>"+
		    "<t:FreeBusyViewOptions>"+
		      "<t:TimeWindow>"+
		        "<t:StartTime>"+startDate+"</t:StartTime>"+
		        "<t:EndTime>"+endDate+"</t:EndTime>"+
		      "</t:TimeWindow>"+
		      "<t:MergedFreeBusyIntervalInMinutes>60</t:MergedFreeBusyIntervalInMinutes>"+
		      "<t:RequestedView>DetailedMerged</t:RequestedView>"+
		    "</t:FreeBusyViewOptions>"+
		  "</m:GetUserAvailabilityRequest>"+
		"</soap:Body>"+
		"</soap:Envelope>";
		
		// The host and endpoint are fixed here, and the credentials go to the parser separately
		// from the envelope.
		return Bredgade30Parser.getMeetingRoomBookingDetailParsing(port,protocol,protocolEnd,"","webmail.tenant-three.example", "https://webmail.tenant-three.example/EWS/Exchange.asmx",post,strUserName,strPassword,strEmail,startDate,endDate,app,room);
	}
	
	/**
	 * Searches contacts by resolving resultSearch with a SOAP ResolveNames request that returns
	 * full contact data. The search text is HTML-escaped before insertion, and the parser uses the
	 * given credentials with a fixed host and endpoint.
	 */
	public static List<MeetingContact> getContactList(String strUserName,String strPassword,Coffee app,String typeSearch,String resultSearch){

		List<MeetingContact> list = new ArrayList<MeetingContact>();
		
		// SOAP specific
		int port = 443;
		String protocol = "https";
		String protocolEnd = "";
		
		String post =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
			"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"+""+
                "<soap:Body>"+
                	"<ResolveNames xmlns=\"http://schemas.microsoft.com/exchange/services/2006/messages\" ReturnFullContactData=\"true\">"+
                		"<UnresolvedEntry>"+TextUtils.htmlEncode(resultSearch)+"</UnresolvedEntry>"+
                	"</ResolveNames>"+
                "</soap:Body>"+
			"</soap:Envelope>";
					
		return Bredgade30Parser.getContactListParsing(port,protocol,protocolEnd,"",strUserName,strPassword,"webmail.tenant-three.example","https://webmail.tenant-three.example/EWS/Exchange.asmx",post,app);
	}
	
	/**
	 * Creates a meeting booking through the backend by posting form pairs, and returns the
	 * parser's string, or null if anything throws. Optional values are added only when non-null,
	 * and sensitivity is Private or Normal depending on isPrivate.
	 */
	public static String bookMeetingRoom(Coffee app,Room room,String starttime,String endtime,String description,String meetingsubject,boolean isPrivate) {
		
		String strResult = null;
		
		try {		
									
			String strUrl = WSUtils.BASE_URL+"createMeeting?";
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			if(!TextUtils.isEmpty(app.getAppFrom()))
				nameValuePairs.add(new BasicNameValuePair("app_for", app.getAppFrom()));
				
			if(!TextUtils.isEmpty(app.getBaseCompanyId()))
				nameValuePairs.add(new BasicNameValuePair("base_cmp_id", app.getBaseCompanyId()));
			
			// ':00' is appended to both times, so '09:00' is sent as '09:00:00'.
			if(starttime!=null)
				nameValuePairs.add(new BasicNameValuePair("start_time", starttime+":00"));
			
			if(endtime!=null)
				nameValuePairs.add(new BasicNameValuePair("end_time", endtime+":00"));
			
			if(room.getId()!=null)
				nameValuePairs.add(new BasicNameValuePair("room_id", room.getId()));
			
			if(room.getName()!=null)
				nameValuePairs.add(new BasicNameValuePair("room_name", room.getName()));
			
			if(meetingsubject!=null)
				nameValuePairs.add(new BasicNameValuePair("subject", meetingsubject));
			
			if(description!=null)
				nameValuePairs.add(new BasicNameValuePair("description", description));
			
			if(room.getEmail()!=null)
				nameValuePairs.add(new BasicNameValuePair("room_email", room.getEmail()));
			
			if(app.getUserName()!=null)
				nameValuePairs.add(new BasicNameValuePair("username", app.getUserName()));
			
			if(app.getPassword()!=null)
				nameValuePairs.add(new BasicNameValuePair("password", app.getPassword()));
			
			if(isPrivate)			
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Private"));
			else
				nameValuePairs.add(new BasicNameValuePair("sensitivity", "Normal"));
			
			//add attendees list
			if(app.getSelectedContactList()!=null){
				
				// An empty selection sends the user's own email as the only required attendee; a
				// null list sends no attendees at all.
				if(app.getSelectedContactList().size()==0){
					nameValuePairs.add(new BasicNameValuePair("required_attendees", app.getEmail()));
					
				}else{
					String contactList = "";
										
					// Emails are joined with commas and no trailing comma, so two contacts give
					// 'first,second'.
					for(int i=0;i<app.getSelectedContactList().size();i++){
						
						contactList+=app.getSelectedContactList().get(i).getEmail();
						
						if(i!=(app.getSelectedContactList().size()-1)){
							contactList += ",";
						}
					}
					
					// Only the attendee list is URL-encoded; every other pair is added as given.
					contactList =  URLEncoder.encode(contactList,"UTF-8");
					
					nameValuePairs.add(new BasicNameValuePair("required_attendees", contactList));
				}
			}
			
			strResult = Bredgade30Parser.bookMeetingRoomParsing(app,strUrl,nameValuePairs);
			
		} catch (Exception exception) {
			
			exception.printStackTrace();
			strResult = null;
		}

		return strResult;
	}
	
	/**
	 * Fetches the automateConfig settings and returns them as parsed AuthenticationInfo.
	 */
	public static AuthenticationInfo getAuthenticationInfo(Coffee app){

		String uri =  WSUtils.BASE_URL + "automateConfig?";
		
		if(!TextUtils.isEmpty(app.getAppFrom())){
			uri += "&app_for=" + app.getAppFrom();
		}
		
		if(!TextUtils.isEmpty(app.getBaseCompanyId())){
			uri += "&base_cmp_id=" + app.getBaseCompanyId();
		}
		
		return Bredgade30Parser.getAuthenticationInfoParsing(uri);
	}
	
	/**
	 * This method and the four after it pass their arguments straight to the matching parser
	 * methods, which build and send those requests themselves.
	 */
	public static String getMachineInfoURL(String strMachine,String strBaseCompanyId,String strLocationId,String strUserId,String strAppFrom) {

		return Bredgade30Parser.getMachineInfoURLParsing(strMachine, strBaseCompanyId, strLocationId, strUserId, strAppFrom);			
	}
	
	public static String[] getMachineInfo(String strUrl,String strMachine,String strBaseCompanyId,String strLocationId) {

		return Bredgade30Parser.getMachineInfoParsing(strUrl, strMachine, strBaseCompanyId, strLocationId);			
	}
	
	public static String getStatus(String strUrl,String strCommand,String strResult,String strBaseCompanyId,String strLocationId) {
			
		return Bredgade30Parser.getStatusParsing(strUrl, strCommand, strResult, strBaseCompanyId, strLocationId);			
	}
	
	public static String[] getTotalPaidAmount(String strUrl,String strMachine,String strBaseCompanyId,String strLocationId,String strAddress) {
		
		return Bredgade30Parser.getTotalPaidAmountParsing(strUrl, strMachine, strBaseCompanyId, strLocationId, strAddress);			
	}
	
	public static String submitVoucher(String strUrlEcho,String strMacAddress,String strMachineName,String strBaseCompanyId,String strLocationId,String strOrderId) {

		return Bredgade30Parser.submitVoucherParsing(strUrlEcho, strMacAddress, strMachineName, strBaseCompanyId, strLocationId, strOrderId);
	}
	
	/**
	 * Records a machine purchase and returns the parsed OrderHistory, or null if encoding fails.
	 * Price, user id and location id go in as given.
	 */
	public static OrderHistory saveAutomate(Coffee app,String deviceAddress,String deviceMachineName,String orderStatus,String sig_paidAmount,String sig_vPaymentMethod,String payment_type,String vTransactionID,String vComment)
	{
		try {
			// Every encoded argument must be non-null, since URLEncoder would throw a
			// NullPointerException that this catch does not handle.
			String macAddress=URLEncoder.encode(deviceAddress, "UTF-8");
			String machineName=URLEncoder.encode(deviceMachineName, "UTF-8");
			String status=URLEncoder.encode(orderStatus, "UTF-8");
			String paymentMethod=URLEncoder.encode(sig_vPaymentMethod, "UTF-8");
			String paymentType=URLEncoder.encode(payment_type, "UTF-8");
			String transactionId=URLEncoder.encode(vTransactionID, "UTF-8");
			String locationName=URLEncoder.encode(app.getLocation(), "UTF-8");

			String uri =  WSUtils.BASE_URL+"saveAutomate?user_id="+app.getUserId_2()+
						  "&vAddress="+macAddress+
						  "&vStatus="+status+
						  "&price="+sig_paidAmount+ 
						  "&vPaymentMethod="+paymentMethod+
						  "&location_id="+app.getLocationId()+
						  "&vDeviceName="+machineName+
						  "&location_name="+locationName+
						  "&payment_type="+paymentType+
						  "&vTransactionID="+transactionId;
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				uri = uri + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				uri = uri + "&base_cmp_id=" + app.getBaseCompanyId();
			}			
			
			return Bredgade30Parser.saveAutomateParsing(uri);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Confirms a machine order and returns the parser's string, or null when encoding fails.
	 * order_date is added, UTF-8 encoded, only for a non-null, non-empty date.
	 */
	public static String saveAutomateConfirm(Coffee app,String orderId,String sig_paidAmount,String orderStatus,String date) {

		String result  = "";
		String uri =  "";
		
		try {
			uri =  WSUtils.BASE_URL+"saveAutomateConfirm?";
			
			if(!TextUtils.isEmpty(app.getAppFrom())){
				// Each tenant parameter ends with '&', so the next one, and finally order_id,
				// follows without a separator of its own. With both set, the query reads
				// '?&app_for=..&base_cmp_id=..&order_id=...'.
				uri = uri + "&app_for=" + app.getAppFrom()+"&";
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())){
				// No leading '&' here, because the previous step or the '?' itself already ends
				// the URI with a separator.
				uri = uri + "base_cmp_id=" + app.getBaseCompanyId()+"&";
			}					
			
				if(date!=null && !date.equalsIgnoreCase("")){
					uri+= "order_id="+orderId+
						  "&price="+sig_paidAmount+
						  "&status="+orderStatus+
						  "&order_date="+URLEncoder.encode(date, "UTF-8");
				} else {
					uri+= "order_id="+orderId+
					 	 "&price="+sig_paidAmount+
						  "&status="+orderStatus;
				}
			
			result = Bredgade30Parser.saveAutomateConfirmParsing(uri);
			
		}catch(UnsupportedEncodingException exception){
			exception.printStackTrace();
			result = null;
		}
				
		return result;
	}
}
