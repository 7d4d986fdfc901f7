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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WSParser {

	public static List<PushNotification> getNotificationsParsing(Coffee coffee,Activity activity, String url) {
		List<PushNotification> list= new ArrayList<PushNotification>(); 
		String result = WSUtils.get(url);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				if (array.length() > 0) {
					int success = array.getJSONObject(0).getInt("success");
					if (success == 1) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj != null) {
								PushNotification notification= new PushNotification();
								
								if (obj.has("iPushnotificationId")) {
									notification.setId(obj.getString("iPushnotificationId"));
								} 
								if (obj.has("iUserId")) {
									notification.setUserId(obj.getString("iUserId"));
								}
								if (obj.has("vMessage")) {
									notification.setMessage(obj.getString("vMessage"));
								} 
								if (obj.has("vOrderCode")) {
									notification.setOrderCode(obj.getString("vOrderCode"));
								}
								if (obj.has("eRead")) {
									notification.setRead(obj.getString("eRead"));
								} 
								if (obj.has("tData")) {
									String tData=obj.getString("tData").replaceAll("\\\\","");
									notification.setData(tData);
								}
								if (obj.has("dtDateTime")) {
									notification.setDateTime(obj.getString("dtDateTime"));
								}
								if (obj.has("vType")) {
									notification.setType(obj.getString("vType"));
								}
								if (obj.has("iLocationIds")) {
									notification.setLocationId(obj.getString("iLocationIds"));
								}
								if (obj.has("time_ago")) {
									notification.setTimeAgo(obj.getString("time_ago"));
								}
								
								if (obj.has("details")) {
									notification.setDetails(obj.getJSONArray("details").toString());
									List<PushNotificationProduct> productList=new ArrayList<PushNotificationProduct>();
									JSONArray detailsArray=obj.getJSONArray("details");
									if(detailsArray != null && detailsArray.length() > 0){
										for (int j = 0; j < detailsArray.length(); j++) {
											JSONObject productObj=detailsArray.getJSONObject(j);
											PushNotificationProduct product=new PushNotificationProduct();
											if(productObj != null){
											
												
												if (productObj.has("iProductId")) {
													product.setId(productObj.getString("iProductId"));
												} 
												if (productObj.has("vProductName")) {
													product.setName(productObj.getString("vProductName"));
												}
												if (productObj.has("iQuantity")) {
													product.setQuantity(productObj.getString("iQuantity"));
												}
												if (productObj.has("eOrderStatus")) {
													product.setOrderStatus(productObj.getString("eOrderStatus"));
												}
												if (productObj.has("vArea")) {
													product.setArea(productObj.getString("vArea"));
												}
												if (productObj.has("iAreaId")) {
													product.setAreaId(productObj.getString("iAreaId"));
												}
												if (productObj.has("vOrderCode")) {
													product.setOrderCode(productObj.getString("vOrderCode"));
												}
												
												productList.add(product);
											}
											
										}
										notification.setProducts(productList);
										list.add(notification);
										coffee.getMySQLiteHelper(activity).insertNotification(notification);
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
		return list;
	}
	
	public static boolean readNotificationsParsing(Coffee coffee,String url) {
		String result = WSUtils.get(url);
		boolean isSuccess=false;
		try{
			if (!TextUtils.isEmpty(result)) {
				JSONArray array = new JSONArray(result);
				int success = array.getJSONObject(0).getInt("success");
				
				if (success == 1) {
					isSuccess=true;	
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isSuccess;
	}

	public static String getRoomListParsing(Coffee coffee, String url) {
		String result=null;
		try {
			result = WSUtils.get(url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<MeetingContact> getContactListParsing(int port,String domain, String url, String email,
			String login, String password, String host, String Workstation,String Body,Coffee coffee) {
		String AttendeeXml=null;
		
		List<MeetingContact> list = new ArrayList<MeetingContact>();
		try {
			AttendeeXml = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,login, password, url,
					email, host,port, domain, Workstation,Body);
			
			if(AttendeeXml != null && !AttendeeXml.equalsIgnoreCase("")){
				AttendeeXml=ExchangeServerRequest.formatXml(AttendeeXml);
			
				XMLParser parser = new XMLParser();
	
				NodeList nl = parser.getDomElement(AttendeeXml).getElementsByTagName("t:Resolution");
	
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
	
					String name = parser.getValue(e, "t:Name");
					String email1 = parser.getValue(e, "t:EmailAddress");
					MeetingContact contact = new MeetingContact();
					contact.setName(name);
					contact.setEmail(email1);
	
					list.add(contact);
				}	
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static String bookMeetingRoomParsing(Coffee coffee, String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public static String canteenGateOpenParsing(String url) {
		String result=null;
		String productIds="";
		try {
			Log.e("canteenGateOpenParsing url",""+url);
			result = WSUtils.get(url);
			Log.e("canteenGateOpenParsing result",""+result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				int success = jsonArray.getJSONObject(0).getInt("success");
				if (success == 1) {
					productIds = jsonArray.getJSONObject(0).optString("order_product_id");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return productIds;
	}
	
	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,
			String url, List<NameValuePair> params) {
		List<MeetingRoomBookingHistory> list= new ArrayList<MeetingRoomBookingHistory>();
		String result=null;
		
		try {
			result = WSUtils.post(url, params);
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONArray array = new JSONArray(result);
					if (array.length() > 0) {
						int success = array.getJSONObject(0).getInt("success");
						if (success == 1) {
							
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor edit=prefs.edit();
							
							
							
							String sync_time = array.getJSONObject(0).getString(
									"sync_time");
							edit.putString("meeting_booking_history_sync_time", sync_time);
							edit.commit();

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								if (obj != null) {
									MeetingRoomBookingHistory history= new MeetingRoomBookingHistory();
									if (obj.has("location_id")) {
										history.setLocationId(obj.getString("location_id"));
									}
									if (obj.has("iRoomAppointmentId")) {
										history.setRoomAppointmentId(obj.getString("iRoomAppointmentId"));
									}
									if (obj.has("iAttendeeId")) {
										history.setAttendeeId(obj.getString("iAttendeeId"));
									}
									if (obj.has("iRoomId")) {
										history.setRoomId(obj.getString("iRoomId"));
									}
									if (obj.has("vName")) {
										history.setName(obj.getString("vName"));
									}
									if (obj.has("vSubject")) {
										history.setSubject(obj.getString("vSubject"));
									}
									if (obj.has("vStart")) {
										history.setStart(obj.getString("vStart"));
									}
									if (obj.has("vEnd")) {
										history.setEnd(obj.getString("vEnd"));
									}
									if (obj.has("created_date")) {
										history.setCreatedDate(obj.getString("created_date"));
									}
									if (obj.has("join_date")) {
										history.setJoinDate(obj.getString("join_date"));
									}
									if (obj.has("meeting_duration")) {
										history.setMeetingDuration(obj.getString("meeting_duration"));
									}
									if (obj.has("owner_id")) {
										history.setOwnerId(obj.getString("owner_id"));
									}
									
									list.add(history);
									
								}
							}
							coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(list);
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Use this method for checking meeting booking data through select calender.
	 *
	 * @param port the port
	 * @param domain the domain
	 * @param url the url
	 * @param email the email
	 * @param host the host
	 * @param Workstation the workstation
	 * @param Body the body
	 * @param login the login
	 * @param password the password
	 * @param startdate the startdate
	 * @param enddate the enddate
	 * @param Timezone the timezone
	 * @param coffee the coffee
	 * @param room the room
	 * @return true, if a response was received
	 */
	public static boolean getMeetingRoomBookingDetailParsing(int port,
			String domain, String url, String email, String host,
			String Workstation, String Body, String login, String password,
			String startdate, String enddate, String Timezone, Coffee coffee,Room room) {
		
		String AttendeeXml=null; 
		boolean isSuccess=false;
		try {
			AttendeeXml = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,login,password,url,
					email, host,port, domain,Workstation, Body);
			
			if(AttendeeXml != null && !AttendeeXml.equalsIgnoreCase("")){
				// A received response counts as success even if parsing it fails
				isSuccess=true;
				AttendeeXml=ExchangeServerRequest.formatXml(AttendeeXml);
			
				XMLParser parser = new XMLParser();
	
				NodeList nl = parser.getDomElement(AttendeeXml).getElementsByTagName("CalendarEvent");
	
				HashMap<String, HashMap<String, String>> bookingDetails= new HashMap<String, HashMap<String,String>>();
				
				for (int i = 0; i < nl.getLength() ; i++) {
					HashMap<String, String> time = new HashMap<String, String>();
					
					Element e = (Element) nl.item(i);
	
					String startTime = parser.getValue(e, "StartTime");
					String endTime = parser.getValue(e, "EndTime");
					String start;
					String end;
					
					int startDate=Integer.parseInt(startTime.trim().substring(startTime.indexOf("T")-2, startTime.indexOf("T")));
					int endDate=Integer.parseInt(endTime.trim().substring(endTime.indexOf("T")-2, endTime.indexOf("T")));
					if(startDate == endDate){
						start=startTime.trim().substring(startTime.indexOf("T")+1, startTime.length()-3);
						end=endTime.trim().substring(endTime.indexOf("T")+1, endTime.length()-3);
					}else{
						start=startTime.trim().substring(startTime.indexOf("T")+1, startTime.length()-3);
						end="23:59";
					
					}
					time.put("StartTime", start);
					time.put("EndTime", end);
					
					
					bookingDetails.put("BookedTime"+i, time);
					
				}
				if (bookingDetails.size() > 0) {
					room.setCalendarDetail(bookingDetails);
				}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return isSuccess;
		
	}

	public static String cancelMeetingParsing(Coffee coffee, String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String confirmMeetingInvitationParsing(String url, List<NameValuePair> params) {
		String result=null;
		try {
			result = WSUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	public static AuthenticationInfo  getAuthenticationInfoParsing(String url){
		
		String result=WSUtils.get(url);
		
		AuthenticationInfo info=new AuthenticationInfo();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				
				if (array.length() > 0) {
					int success = array.getJSONObject(0).getInt("success");
					
					if (success == 1) {
						JSONObject jsonObject = array.getJSONObject(0);
						if (jsonObject != null) {
							if (jsonObject.has("vTenant")) {
								String tenant = jsonObject.getString("vTenant");
								
								info.setTenant(tenant);
							} 
							if (jsonObject.has("vUsername")) {
								String userName = jsonObject.getString("vUsername");
								
								info.setUserName(userName);
							} 
							if (jsonObject.has("vPassword")) {
								String password = jsonObject.getString("vPassword");
								
								info.setPassword(password);
							} 
							if (jsonObject.has("vBaseAPI")) {
								String baseAPI = jsonObject.getString("vBaseAPI");
								
								info.setBaseAPI(baseAPI);
							}
						}
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}
	
	public static String getStatusParsing(String baseAPI, String operationId, String tenant, String userName, String password){
		String result=WSUtils.get(baseAPI+"vendme-service/api/voucher/status?operationId="+operationId, tenant+"/"+userName, password);
		String status="";
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONObject valueObject=jsonObject.getJSONObject("value");
			status=valueObject.getString("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	public static String[] getTotalPaidAmountParsing(String baseAPI, String operationId, String tenant, String userName, String password){
		String result;
		String[] strings= new String[2];
		try {
			result = WSUtils.get(baseAPI+"devicecontrol/operations/"+operationId, tenant+"/"+userName, password);
			JSONObject jsonObject=new JSONObject(result);
			String comNsnString=jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
			String salesEventTime=jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
			strings[0]=comNsnString;
			strings[1]=salesEventTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strings;
	}
	
	public static String getMachineInfoURLParsing(String baseAPI,String tenant,String userName,String password,String imei){
		
		String machineURL="";
		try{
			String result=WSUtils.get(baseAPI+"identity/externalIds/com_nsn_startups_vendme_Imei/"+imei, tenant+"/"+userName, password);
			
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject=new JSONObject(result);
				if(jsonObject.has("managedObject")){
					JSONObject object=jsonObject.getJSONObject("managedObject");
					if(object.has("self")){
						machineURL=object.getString("self");
					}
					if(object.has("id")){
						object.getString("id");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return machineURL;
	}
	
	public static String[] getMachineInfoParsing(String url,String tenant, String userName, String password){
		String result=WSUtils.get(url,tenant+"/"+userName, password);
		String[] strings=new String[3];
		
		try{
			if(!TextUtils.isEmpty(result)){
				JSONObject jsonObject=new JSONObject(result);
				strings[0]="";
				strings[1]="";
				strings[2]="";
				if(jsonObject.has("name")){
					String name=jsonObject.getString("name");
					strings[0]=name;
					
				}else if(jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")){
					String name=jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
					strings[0]=name;
				}else if(jsonObject.has("c8y_Hardware")){
					String name=jsonObject.getJSONObject("c8y_Hardware").getString("model");
					strings[0]=name;
				}
				
				if(jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
					String spotLocation=jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
					strings[1]=spotLocation;
				}
				if(jsonObject.has("c8y_Availability")){
					String status=jsonObject.getJSONObject("c8y_Availability").getString("status");
					strings[2]=status;
				}
				
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return strings;
		
		
	}
	
	public static String submitVoucherParsing(String baseAPI, String udid, String orderTotal, String tenant, String userName, String password){
		String url=baseAPI+"vendme-service/api/voucher?machine="+udid+"&value="+orderTotal;
		String result= null;
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(url);
	    
	    String credentials = tenant+"/"+userName + ":" + password;
	    String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);
	    
	    
	    httppost.setHeader("Authorization", "Basic " + base64EncodedCredentials);
	    httppost.setHeader("X-Cumulocity-Application-Key",
	                "vendme");
	    
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("machine", udid));
	    nameValuePairs.add(new BasicNameValuePair("value",orderTotal));
	    
	    try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			
			// Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    String responseString = EntityUtils.toString(response.getEntity());
		    if(!TextUtils.isEmpty(responseString)){
		    	JSONObject jsonObject=new JSONObject(responseString);
		    	JSONObject object=jsonObject.getJSONObject("value");
		    	result=object.getString("operation");
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    
		return result;
	}
}
