package com.hb.coffee.server;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.model.MeetingContact;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;
import com.hb.coffee.model.Room;
import com.hb.coffee.serverutils.ExchangeServerRequest;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static helpers that call a web service and turn the response into model objects. Failures are
 * printed and returned as an empty list, empty string, null or false instead of being thrown, so
 * callers must check the result itself.
 */
public class Bredgade30Parser {

	/**
	 * Returns the notifications parsed from a JSON array and also stores each one through the
	 * SQLite helper. An empty or failed response gives an empty list.
	 */
	public static List<PushNotification> getNotificationsParsing(Coffee coffee,Activity activity,String strUrl){
		int intSuccess = 0;
		
		List<PushNotification> arrPushNotification = new ArrayList<PushNotification>();
	
			final String httpResult = WSUtils.get(strUrl);
			if (!TextUtils.isEmpty(httpResult)) {
				try {
					JSONArray array = new JSONArray(httpResult);
					if(array.length()>0){
						// The success flag is read from the first element only. That element is
						// then parsed as a notification like all the others.
						intSuccess = array.getJSONObject(0).getInt("success");
						if(intSuccess==1){
						for(int i = 0; i < array.length(); i++){
							JSONObject notificationObj = array.getJSONObject(i);
							if(notificationObj!=null){
								PushNotification pn=new PushNotification();
								if(notificationObj.has("iPushnotificationId")){
									pn.setId(notificationObj.getString("iPushnotificationId"));	
								}
								if(notificationObj.has("iUserId")){
									pn.setUserId(notificationObj.getString("iUserId"));	
								}
								
								if(notificationObj.has("vMessage")){
									pn.setMessage(notificationObj.getString("vMessage"));	
								}
								
								if(notificationObj.has("vOrderCode")){
									pn.setOrderCode(notificationObj.getString("vOrderCode"));	
								}
								
								if(notificationObj.has("eRead")){
									pn.setRead(notificationObj.getString("eRead"));	
								}
								
								if(notificationObj.has("tData")){
									// The regex "\\\\" matches one literal backslash, so every
									// backslash is removed from the text. For example, \"a\"
									// becomes "a".
									pn.setData(notificationObj.getString("tData").replaceAll("\\\\", ""));	
								}
								
								if(notificationObj.has("dtDateTime")){	
									pn.setDateTime(notificationObj.getString("dtDateTime"));	
								}
								
								if(notificationObj.has("vType")){	
									pn.setType(notificationObj.getString("vType"));	
								}
								
								if(notificationObj.has("iLocationIds")){	
									pn.setLocationId(notificationObj.getString("iLocationIds"));	
								}
								if(notificationObj.has("time_ago")){	
									pn.setTimeAgo(notificationObj.getString("time_ago"));	
								}
								
								if(notificationObj.has("details")){
									// The raw details array is kept as JSON text, and it is also
									// expanded into product objects below.
									pn.setDetails(notificationObj.getJSONArray("details").toString());
									
									List<PushNotificationProduct> listDetails = new ArrayList<PushNotificationProduct>();
									JSONArray detailsArray = notificationObj.getJSONArray("details");
									if(detailsArray!=null){
										if(detailsArray.length()>0){
										for(int j=0;j<detailsArray.length();j++){
											JSONObject productObj=detailsArray.getJSONObject(j);
											PushNotificationProduct pp=new PushNotificationProduct();
											if(productObj!=null){
												if(productObj.has("iProductId")){
													pp.setId(productObj.getString("iProductId"));	
												}
												
												if(productObj.has("vProductName")){
													pp.setName(productObj.getString("vProductName"));	
												}
												
												if(productObj.has("iQuantity")){
													pp.setQuantity(productObj.getString("iQuantity"));	
												}
												
												if(productObj.has("eOrderStatus")){
													pp.setOrderStatus(productObj.getString("eOrderStatus"));	
												}
												
												if(productObj.has("vArea")){
													pp.setArea(productObj.getString("vArea"));
												}
												if(productObj.has("iAreaId")){
													pp.setAreaId(productObj.getString("iAreaId"));
												}
												if(productObj.has("vOrderCode")){
													pp.setOrderCode(productObj.getString("vOrderCode"));	
												}
												listDetails.add(pp);
												}
											}
										// Only a notification whose details array has at least one
										// entry is added to the list and inserted. Elements before
										// a parse error are kept, and the rest are dropped.
										pn.setProducts(listDetails);
										arrPushNotification.add(pn);
										coffee.getMySQLiteHelper(activity).insertNotification(pn);
									}	
								  }
								}
							}
						 }
					  }
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return arrPushNotification;
		
	}
	
	/**
	 * Returns true only when the first element reports success 1. An empty array makes
	 * getJSONObject(0) throw, which gives false.
	 */
	public static boolean readNotificationsParsing(Coffee coffee,String strUrl){
		int intSuccess = 0;
		boolean status=false;
		final String httpResult = WSUtils.get(strUrl);
		try {
			if (!TextUtils.isEmpty(httpResult)) {
				JSONArray array = new JSONArray(httpResult);
				intSuccess = array.getJSONObject(0).getInt("success");
				if(intSuccess==1){
					status=true;
				}else{
					status=false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
     return status;
	}
	
	/**
	 * Returns the raw response body, or null if the request throws.
	 */
	public static String getRoomListParsing(Coffee coffee,String strUrl){ 
		String httpResult=null;
		try{
		    httpResult = WSUtils.get(strUrl);
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return httpResult;
	}
	
	/**
	 * Resolves contacts through an NTLM request. Returns the contacts read before any failure, so
	 * the list can be partial or empty.
	 */
	public static  List<MeetingContact> getContactListParsing(int Port,String Path,String serverUri,
			String Domain,String UserName,String Password,String workstation,String emailId,
			String proxy,Coffee coffee){
		List<MeetingContact> arrContacts=new ArrayList<MeetingContact>();
		
		try {
			String response=ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, UserName, Password, serverUri,Domain,workstation, Port, 
					Path, emailId,proxy);

		if(response!=null && !response.equalsIgnoreCase("")){
		String strResponse=ExchangeServerRequest.formatXml(response);
	    XMLParser parser=new XMLParser();
	    Document document=parser.getDomElement(strResponse);
	    // getElementsByTagName matches the qualified name, so the "t:" prefix must match the
	    // response exactly.
	    NodeList nodeList=document.getElementsByTagName("t:Resolution");
	    
	    for(int i=0;i<nodeList.getLength();i++){
	    	org.w3c.dom.Element element=(Element)nodeList.item(i);
	    	String Name=parser.getValue(element,"t:Name");
	    	String EmailAddress=parser.getValue(element,"t:EmailAddress");
	    	MeetingContact contact=new MeetingContact();
	    	contact.setName(Name);
	    	contact.setEmail(EmailAddress);
	    	arrContacts.add(contact);
	    }
		}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	    
		return arrContacts;
	}
	
	/**
	 * Returns the raw response body, or null if the request throws.
	 */
	public static  String bookMeetingRoomParsing(Coffee coffee,String strUrl,List<NameValuePair> nameValuePairs){ 
		String httpResult=null;
		try{
		    httpResult = WSUtils.post(strUrl, nameValuePairs);
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return httpResult;
	}
	
	/**
	 * Returns order_product_id only when the first element has success 1. In every other case it
	 * returns "", and optString also gives "" when that key is missing.
	 */
	public static String canteenGateOpenParsing(String strUrl){
		String orderProductId="";
		
			String httpResult = null;
			try {
				Log.e("canteenGateOpenParsing url", ""+strUrl);
				httpResult = WSUtils.get(strUrl);
				Log.e("canteenGateOpenParsing result", ""+httpResult);
				
				if (!TextUtils.isEmpty(httpResult)) {
					JSONArray array = new JSONArray(httpResult);
					JSONObject obj = array.getJSONObject(0);

					int intSuccess = obj.getInt("success");
					if (intSuccess == 1) {
						orderProductId=obj.optString("order_product_id");
					}
					
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		
		return orderProductId;
	}
	
	/**
	 * Parses booking history rows and stores them all in one insert after the loop. An exception
	 * part way returns the rows read so far without inserting them.
	 */
	public static  List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,String strUrl,List<NameValuePair> nameValuePairs){ 
		List<MeetingRoomBookingHistory> arrMeetingRoomBookingHistory=new ArrayList<MeetingRoomBookingHistory>();
		String httpResult=null;
		try{
		    httpResult = WSUtils.post(strUrl, nameValuePairs);
		    if (!TextUtils.isEmpty(httpResult)) {
		    	try{
		    		
			    	JSONArray array = new JSONArray(httpResult);
					if(array.length()>0){
						int intSucceess=array.getJSONObject(0).getInt("success");
						
						if(intSucceess==1){
							SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor=sp.edit();
							// The sync time is saved before any row is parsed. If sync_time is
							// missing, getString throws and the list stays empty.
							String syncTime=array.getJSONObject(0).getString("sync_time");
							editor.putString("meeting_booking_history_sync_time", syncTime);
							// commit writes synchronously, so the sync time is stored even if row
							// parsing fails later.
							editor.commit();
							
							for(int i = 0; i < array.length(); i++){
							JSONObject obj = array.getJSONObject(i);
							
							if(obj!=null){
								
								MeetingRoomBookingHistory mh=new MeetingRoomBookingHistory();
								
								if(obj.has("location_id")){
									mh.setLocationId(obj.getString("location_id"));
								}
								
								if(obj.has("iRoomAppointmentId")){
									mh.setRoomAppointmentId(obj.getString("iRoomAppointmentId"));
								}
								
								if(obj.has("iAttendeeId")){
									mh.setAttendeeId(obj.getString("iAttendeeId"));
								}
								
								if(obj.has("iRoomId")){
									mh.setRoomId(obj.getString("iRoomId"));
								}
								
								if(obj.has("vName")){
									mh.setName(obj.getString("vName"));
								}
								if(obj.has("vSubject")){	
									mh.setSubject(obj.getString("vSubject"));}
								
								if(obj.has("vStart")){
									mh.setStart(obj.getString("vStart"));
								}
								
								if(obj.has("vEnd")){
									mh.setEnd(obj.getString("vEnd"));
								}
								
								if(obj.has("created_date")){
									mh.setCreatedDate(obj.getString("created_date"));
								}
								
								if(obj.has("join_date")){
									mh.setJoinDate(obj.getString("join_date"));
								}
								
								if(obj.has("meeting_duration")){
									mh.setMeetingDuration(obj.getString("meeting_duration"));
								}
								if(obj.has("owner_id")){
									mh.setOwnerId(obj.getString("owner_id"));
								}
								arrMeetingRoomBookingHistory.add(mh);
								
							} 
							}
							 coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(arrMeetingRoomBookingHistory);
							
						}
				   
						   }
			}catch(Exception e){
				httpResult=null;
				e.printStackTrace();
			}
		    }
		}catch(Exception e){
			httpResult=null;
			e.printStackTrace();
		}
		return arrMeetingRoomBookingHistory;
	}
	
/**
 * Fills roomObj with the booked time ranges from the CalendarEvent elements.
 */
public static boolean getMeetingRoomBookingDetailParsing(int Port,String Path,String serverUri,
			String Domain,String UserName,String Password,String workstation,String emailId,
			String proxy,String strSubject,String strDate,String strRoomEmail, Coffee coffee,Room roomObj){
		boolean status=false;
		try {
			
			String response=ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, emailId, proxy, serverUri,Domain,UserName, Port, 
					Path, Password,workstation);

		if(response!=null){
			if(!response.equalsIgnoreCase("")){
			// once a response has arrived the result is true, even if parsing it fails
			status=true;
			String strResponse=ExchangeServerRequest.formatXml(response);
		    XMLParser parser=new XMLParser();
		    Document document=parser.getDomElement(strResponse);
		    
		    NodeList nodeList=document.getElementsByTagName("CalendarEvent");
		    HashMap<String,Object> map1=new HashMap<String,Object>();
		    HashMap<String,String> map_BookedTime;	
		    for(int i=0;i<nodeList.getLength();i++){
		    	
		    	map_BookedTime=new HashMap<String,String>();
		    	org.w3c.dom.Element element=(Element)nodeList.item(i);
		    	
		    	String StartTime=parser.getValue(element,"StartTime");
		    	String EndTime=parser.getValue(element,"EndTime");
		    	
		    	// For values shaped yyyy-MM-ddTHH:mm:ss, the two characters before "T" are the day
		    	// of month. Any non-digit there throws, which is caught below and leaves status
		    	// true.
		    	int startDateInt=Integer.parseInt(StartTime.trim().substring(StartTime.indexOf("T")-2,StartTime.indexOf("T")));
				int endDateInt=Integer.parseInt(EndTime.trim().substring(EndTime.indexOf("T")-2,EndTime.indexOf("T")));
		    	
				// an event running past midnight is shown as ending at 23:59
				if(startDateInt==endDateInt){
					// Taking the text after "T" and dropping the last three characters keeps
					// HH:mm. For example, "T09:30:00" gives "09:30".
					StartTime=StartTime.trim().substring(StartTime.indexOf("T")+1,StartTime.length()-3);
			    	EndTime=EndTime.trim().substring(EndTime.indexOf("T")+1,EndTime.length()-3);
				}else {
					StartTime=StartTime.trim().substring(StartTime.indexOf("T")+1,StartTime.length()-3);
			    	EndTime="23:59";
				}
				map_BookedTime.put("StartTime", StartTime);
				map_BookedTime.put("EndTime", EndTime);
				
				// Keys are BookedTime0, BookedTime1 and so on, in document order.
				map1.put("BookedTime"+i, map_BookedTime);
				
		    }
		    
		    // roomObj keeps its previous calendar detail when no event was found.
		    if(map1.size()>0)
		      roomObj.setCalendarDetail(map1);
			}
		}
		
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return status;
	}

/**
 * Returns the raw response body, or null if the request throws.
 */
public static  String cancelMeetingParsing(Coffee coffee,String strUrl,List<NameValuePair> nameValuePairs){ 
	String httpResult=null;
	try{
	    httpResult = WSUtils.post(strUrl, nameValuePairs);
	}catch(Exception e){
		httpResult=null;
		e.printStackTrace();
	}
	return httpResult;
}

/**
 * Returns the raw response body, or null if the request throws.
 */
public static  String confirmMeetingInvitationParsing(String strUrl,List<NameValuePair> nameValuePairs){ 
	String httpResult=null;
	try{
	    httpResult = WSUtils.post(strUrl, nameValuePairs);
	}catch(Exception e){
		httpResult=null;
		e.printStackTrace();
	}
	return httpResult;
}

/**
 * Always returns a non-null object. Fields are set only when the first element has success 1 and
 * the key is present.
 */
public static AuthenticationInfo getAuthenticationInfoParsing(String strUrl){
	String httpResult=null;
	httpResult = WSUtils.get(strUrl);
	AuthenticationInfo authObject=new AuthenticationInfo();
	if (!TextUtils.isEmpty(httpResult)) {
		try {
			JSONArray array = new JSONArray(httpResult);
			if(array.length()>0){
			int intSucceess = array.getJSONObject(0).getInt("success");
			
				if(intSucceess==1){
					JSONObject authObj =array.getJSONObject(0);
					if (authObj != null) {
	
						if(authObj.has("vTenant")){
							authObject.setTenant(authObj.getString("vTenant"));
						}
						if(authObj.has("vUsername")){
							authObject.setUserName(authObj.getString("vUsername"));
						}
						if(authObj.has("vPassword")){
							authObject.setPassword(authObj.getString("vPassword"));
						}
						if(authObj.has("vBaseAPI")){
							authObject.setBaseAPI(authObj.getString("vBaseAPI"));
						}
					}
				}
				}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	return authObject;
}

public static String getStatusParsing(String strBaseApi,String operationId,String tenant_id,String userName,String password){
		// The credentials are passed as user "tenant/user" with the password.
		String url = strBaseApi+"vendme-service/api/voucher/status?operationId=" + operationId;
		String status = WSUtils.get(url, tenant_id+"/"+userName, password);
		try {
			// Any failure, including a missing "value" or "status", gives "".
			status = new JSONObject(status).getJSONObject("value").getString("status");
		} catch (Exception e) {
			status = "";
			e.printStackTrace();
		}
	return status;
}

/**
 * Slot 0 holds totalPaid and slot 1 holds salesEventTime. Both are assigned only after both reads
 * succeed, so on failure both slots stay null.
 */
public static String[] getTotalPaidAmountParsing(String strBaseApi,String operationId,String tenant_id,String userName,String password){
	String[] tpArray = new String[2];
	
		try {
			String url = strBaseApi+"devicecontrol/operations/" + operationId;
			String status = WSUtils.get(url, tenant_id+"/"+userName, password);
			JSONObject result = new JSONObject(status);
			String totalPaid = result.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
			String eventTime = result.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
			tpArray[0] = totalPaid;
			tpArray[1] = eventTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	return tpArray;
}

/**
 * Returns the managedObject "self" link for the IMEI, or "" when it is missing or the request
 * fails.
 */
public static String getMachineInfoURLParsing(String strBaseApi,String tenant_id,String userName,String password,String imei ){
	
		String machineInfo_url = strBaseApi+"identity/externalIds/com_nsn_startups_vendme_Imei/"+ imei;
		String jsonMachineInfo = "";
		try {
			jsonMachineInfo = WSUtils.get(machineInfo_url, tenant_id+"/"+userName, password);
			String machineInfoUrl = "";
			if(!TextUtils.isEmpty(jsonMachineInfo)){
				JSONObject machineInfoObj = new JSONObject(jsonMachineInfo);
				if(machineInfoObj.has("managedObject")){
					
					JSONObject moObj = machineInfoObj.getJSONObject("managedObject");
					if(moObj.has("self"))
					 machineInfoUrl = moObj.getString("self");
					
					String id = "";
					if(moObj.has("id"))
					  id = moObj.getString("id");
					
				}
			}
		  return machineInfoUrl;	
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
}

/**
 * Slot 0 holds the name or model, slot 1 the spotLocation and slot 2 the availability status. An
 * empty response leaves all three null.
 */
public static String[] getMachineInfoParsing(String url,String tenant_id,String userName,String password ){
	
	String machineDetailsPackage = WSUtils.get(url, tenant_id+"/"+userName, password);
	String machineInfo[] = new String[3];
	if (!TextUtils.isEmpty(machineDetailsPackage)) {
		try {
			
			JSONObject obj = new JSONObject(machineDetailsPackage);
			// Once the body parses, every slot starts as "". A nested lookup that throws leaves
			// its slot and all later slots as "".
			machineInfo[0] = "";
			machineInfo[1] = "";
			machineInfo[2] = "";
 
			// The display name is taken from "name" first, then from the vending type model, then
			// from the hardware model.
			if(obj.has("name")){
				
				machineInfo[0] = obj.getString("name");
			}else if(obj.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo"))
				machineInfo[0] = obj.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
			else if(obj.has("c8y_Hardware")){ 
				machineInfo[0] = obj.getJSONObject("c8y_Hardware").getString("model");
			}
			if(obj.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
				machineInfo[1] = obj.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
			}
			if(obj.has("c8y_Availability"))
			 machineInfo[2] = obj.getJSONObject("c8y_Availability").getString("status");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return machineInfo;
}

public static String submitVoucherParsing(String strBaseApi,String machineId,String coupon_code,String tenant_id,String userName,String password ){
	String url = strBaseApi+
			"vendme-service/api/voucher?machine=" 
			+ machineId + 
			"&value=" 
			+ coupon_code;

	HttpClient client = new DefaultHttpClient();
	HttpPost post = new HttpPost(url);

	String userNamePassword = tenant_id+"/"+userName
			+ ":" 
			+ password;	
	// NO_WRAP matters because the default flags add a line break, which would corrupt the header
	// value.
	post.setHeader(
			"Authorization", 
			"Basic "
					+ Base64.encodeToString(
							userNamePassword.getBytes(), 
							Base64.NO_WRAP
							)
					);

	post.setHeader("X-Cumulocity-Application-Key", "vendme");
	String svResponse = null;
	
	List<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>(2);
	// machine and value are sent both in the query string and in the form body.
	nameValuePairs.add(new BasicNameValuePair("machine", machineId));
	nameValuePairs.add(new BasicNameValuePair("value",coupon_code));
	try {
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
		HttpResponse response = client.execute(post);

		String responseString = EntityUtils.toString(response.getEntity());
		if(!TextUtils.isEmpty(responseString)){
			JSONObject res = new JSONObject(responseString);
			// Returns the operation value, or null when the body is empty or the request or
			// parsing fails.
			svResponse = res.getJSONObject("value").getString("operation");
		}			
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return svResponse;

}
  
}
