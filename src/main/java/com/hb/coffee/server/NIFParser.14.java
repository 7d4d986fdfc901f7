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
 * Static helpers that call the server and turn its responses into model objects or raw strings.
 * Failures are caught and logged, and each method returns its default: an empty list, "", false or
 * null.
 */
public class NIFParser {
	
	public static  List<PushNotification> getNotificationsParsing(Coffee coffeeApplication ,Activity activity, String strURL) {
		List<PushNotification> listNotification = new ArrayList<PushNotification>();

		String strResponse = null;

		strResponse = WSUtils.get(strURL);

		try {
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArrayResult = new JSONArray(strResponse);

				// The success flag is read only from the first element, but every element, the
				// first included, is then parsed as a notification record. An empty array yields
				// an empty list.
				if (jsonArrayResult.length() > 0
						&& (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1)) {

					for (int iCount = 0; iCount < jsonArrayResult.length(); iCount++) {
						JSONObject jsonObjectRecord = jsonArrayResult
								.getJSONObject(iCount);

						if (jsonObjectRecord != null) {
							PushNotification pushNotification = new PushNotification();

							if (jsonObjectRecord
									.has("iPushnotificationId")) {
								pushNotification
										.setId(jsonObjectRecord
												.getString("iPushnotificationId"));
							}

							if (jsonObjectRecord
									.has("iUserId"))
								pushNotification.setUserId(jsonObjectRecord
										.getString("iUserId"));

							if (jsonObjectRecord
									.has("vMessage"))
								pushNotification.setMessage(jsonObjectRecord
										.getString("vMessage"));

							if (jsonObjectRecord
									.has("vOrderCode"))
								pushNotification
										.setOrderCode(jsonObjectRecord
												.getString("vOrderCode"));

							if (jsonObjectRecord.has("eRead"))
								pushNotification.setRead(jsonObjectRecord
										.getString("eRead"));

							// The regex "\\\\" matches one backslash, so every backslash is
							// removed. For example {\"a\":1} becomes {"a":1}.
							if (jsonObjectRecord.has("tData"))
								pushNotification.setData(jsonObjectRecord
										.getString("tData")
										.replaceAll("\\\\",
												""));

							if (jsonObjectRecord.has("dtDateTime"))
								pushNotification.setDateTime(jsonObjectRecord
										.getString("dtDateTime"));

							if (jsonObjectRecord.has("vType"))
								pushNotification.setType(jsonObjectRecord
										.getString("vType"));

							if (jsonObjectRecord.has("iLocationIds"))
								pushNotification.setLocationId(jsonObjectRecord
										.getString("iLocationIds"));

							if (jsonObjectRecord.has("time_ago"))
								pushNotification.setTimeAgo(jsonObjectRecord
										.getString("time_ago"));

							if (jsonObjectRecord.has("details")) {
								// The raw details array is kept as a JSON string alongside the
								// parsed product list.
								pushNotification.setDetails(jsonObjectRecord
										.getJSONArray(
												"details")
										.toString());

								List<PushNotificationProduct> pushNotificationListProduct = new ArrayList<PushNotificationProduct>();

								JSONArray jsonArrayDetail = jsonObjectRecord
										.getJSONArray("details");

								// Only records with a non-empty "details" array reach the returned
								// list and the local database. Records without details, or with an
								// empty array, are dropped.
								if ((jsonArrayDetail != null)
										&& (jsonArrayDetail.length() > 0)) {
									for (int iCountDetail = 0; iCountDetail < jsonArrayDetail
											.length(); iCountDetail++) {
										JSONObject jsonObjDetail = jsonArrayDetail
												.getJSONObject(iCountDetail);

										PushNotificationProduct pushNotificationProduct = new PushNotificationProduct();
										// Product fields missing from a detail object stay unset
										// on the product rather than failing the record.
										if (jsonObjDetail != null) {

											if (jsonObjDetail
													.has("iProductId"))
												pushNotificationProduct
														.setId(jsonObjDetail
																.getString("iProductId"));

											if (jsonObjDetail
													.has("vProductName"))
												pushNotificationProduct
														.setName(jsonObjDetail
																.getString("vProductName"));

											if (jsonObjDetail
													.has("iQuantity"))
												pushNotificationProduct
														.setQuantity(jsonObjDetail
																.getString("iQuantity"));

											if (jsonObjDetail
													.has("eOrderStatus"))
												pushNotificationProduct
														.setOrderStatus(jsonObjDetail
																.getString("eOrderStatus"));

											if (jsonObjDetail
													.has("vArea"))
												pushNotificationProduct
														.setArea(jsonObjDetail
																.getString("vArea"));

											if (jsonObjDetail
													.has("iAreaId"))
												pushNotificationProduct
														.setAreaId(jsonObjDetail
																.getString("iAreaId"));

											if (jsonObjDetail
													.has("vOrderCode"))
												pushNotificationProduct
														.setOrderCode(jsonObjDetail
																.getString("vOrderCode"));

											pushNotificationListProduct
													.add(pushNotificationProduct);
										}
									}

									pushNotification
											.setProducts(pushNotificationListProduct);

									listNotification.add(pushNotification);
									
									//Insert In Local DB
									coffeeApplication
											.getMySQLiteHelper(activity).insertNotification(pushNotification);
								}
							}

						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return listNotification;
	}
	
	public static boolean readNotificationsParsing(Coffee coffeeApplication, String strURL) {
		
		boolean isSuccess = false;
		String strResponse = null;

		strResponse = WSUtils.get(strURL);

		try {
			if (!TextUtils.isEmpty(strResponse)) {

				JSONArray jsonArrayResult = new JSONArray(strResponse);

				// No length check: an empty array throws inside the try and the method returns
				// false.
				if (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1) {
					isSuccess = true;	
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return isSuccess;
	}
	
	
	/**
	 * Returns the raw response, or null when the request throws.
	 */
	public static String getRoomListParsing(Coffee coffeeApplication,String strURL) {

		String strResult = null;
		
		try {
			strResult = WSUtils.get(strURL);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static List<MeetingContact> getContactListParsing(int iServerPort,
			String strHttpsProtocol, String strDomainName, String strWebSiteName,
			String strServerUserName, String strServerPassword, String strVirtualDirectory,
			String strUserName, String strURLPath, Coffee coffeeApplication) {

		List<MeetingContact> contactList = new ArrayList<MeetingContact>();

		String strResult = "";

		try {
			
			strResult = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffeeApplication,
							strServerUserName, strServerPassword,
							strDomainName, strWebSiteName,
							strVirtualDirectory, iServerPort,
							strHttpsProtocol, strUserName, strURLPath);

			// A null or empty response gives an empty list. Each t:Resolution element becomes one
			// contact with its t:Name and t:EmailAddress.
			if ((strResult != null) && !strResult.equalsIgnoreCase("")) {
				strResult = ExchangeServerRequest.formatXml(strResult);
				XMLParser xmlParser = new XMLParser();
				Document doc = xmlParser.getDomElement(strResult);
				NodeList nodeList = doc
						.getElementsByTagName("t:Resolution");
				for (int iCount = 0; iCount < nodeList.getLength(); iCount++) {

					Element elementCalendarEvent = (Element) nodeList
							.item(iCount);

					String strName = xmlParser.getValue(
							elementCalendarEvent, "t:Name");
					String strEmailAddress = xmlParser.getValue(
							elementCalendarEvent, "t:EmailAddress");

					MeetingContact meetingContact = new MeetingContact();
					meetingContact.setName(strName);
					meetingContact.setEmail(strEmailAddress);

					contactList.add(meetingContact);
				}

			}

		} catch (Throwable exException) {

			exException.printStackTrace();
		}

		return contactList;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String bookMeetingRoomParsing(Coffee coffeeApplication,String strURL , List<NameValuePair> nameValuePairsMeetingRoom) {

		String strResult = null;
		
		try {
			strResult = WSUtils.post(strURL, nameValuePairsMeetingRoom);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static String canteenGateOpenParsing(String strURL) {

		String strResult = null;
		String strMachineSecurityId = "";
		
		try {
			Log.e("canteenGateOpenParsing url", "" + strURL);

			strResult = WSUtils.get(strURL);
			Log.e("canteenGateOpenParsing result", "" + strResult);

			if (!TextUtils.isEmpty(strResult)) {

				JSONArray jsonArrayResult = new JSONArray(strResult);

				// Returns "" when the call fails, when success is not 1, or when
				// "order_product_id" is absent, since optString yields "" for a missing key.
				if (jsonArrayResult.getJSONObject(0)
						.getInt("success") == 1) {
					strMachineSecurityId = jsonArrayResult.getJSONObject(0)
							.optString("order_product_id");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strMachineSecurityId;
	}
	
	/*
	 * it will get the Meeting Room Booking list
	 */
	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffeeApplication,Context mContext,
			String url, List<NameValuePair> nameValuePairs) {
		List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList = new ArrayList<MeetingRoomBookingHistory>();
		String result2 = null;
		try {
			result2 = WSUtils.post(url, nameValuePairs);
			if (!TextUtils.isEmpty(result2)) {
				JSONArray jsonArray = new JSONArray(result2);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					SharedPreferences appPreferences = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = appPreferences.edit();
					// The sync time is stored before any record is parsed. It is kept even if
					// parsing fails later. A missing "sync_time" throws here, so nothing is parsed
					// and an empty list is returned.
					String syncTime = jsonArray.getJSONObject(0).getString("sync_time");
					editor.putString("meeting_booking_history_sync_time", syncTime);
					// commit() writes synchronously, so the new sync time is on disk before
					// parsing continues.
					editor.commit();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							MeetingRoomBookingHistory meetingRoomBookingHistory = new MeetingRoomBookingHistory();
							if (jsonObject.has("location_id"))
								meetingRoomBookingHistory.setLocationId(jsonObject
										.getString("location_id"));
							if (jsonObject
									.has("iRoomAppointmentId"))
								meetingRoomBookingHistory
										.setRoomAppointmentId(jsonObject
												.getString("iRoomAppointmentId"));
							if (jsonObject.has("iAttendeeId")) {
								meetingRoomBookingHistory.setAttendeeId(jsonObject
										.getString("iAttendeeId"));
							}
							if (jsonObject.has("iRoomId")) {
								meetingRoomBookingHistory.setRoomId(jsonObject
										.getString("iRoomId"));
							}
							if (jsonObject.has("vName")) {
								meetingRoomBookingHistory.setName(jsonObject
										.getString("vName"));
							}
							if (jsonObject.has("vSubject")) {
								meetingRoomBookingHistory.setSubject(jsonObject
										.getString("vSubject"));
							}
							if (jsonObject.has("vStart")) {
								meetingRoomBookingHistory.setStart(jsonObject
										.getString("vStart"));
							}
							if (jsonObject.has("vEnd")) {
								meetingRoomBookingHistory.setEnd(jsonObject
										.getString("vEnd"));
							}
							if (jsonObject.has("created_date")) {
								meetingRoomBookingHistory.setCreatedDate(jsonObject
										.getString("created_date"));
							}
							if (jsonObject.has("join_date")) {
								meetingRoomBookingHistory.setJoinDate(jsonObject
										.getString("join_date"));
							}
							if (jsonObject
									.has("meeting_duration")) {
								meetingRoomBookingHistory
										.setMeetingDuration(jsonObject
												.getString("meeting_duration"));
							}
							if (jsonObject.has("owner_id")) {
								meetingRoomBookingHistory
										.setOwnerId(jsonObject
												.getString("owner_id"));
							}
							meetingRoomBookingHistoryList
									.add(meetingRoomBookingHistory);
						}

					}
					// Insert Meeting Booking history in local db
					coffeeApplication.getMySQLiteHelper(mContext)
							.insertMeetingRoomBookingHistory(
									meetingRoomBookingHistoryList);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return meetingRoomBookingHistoryList;
	}
	
	public static boolean getMeetingRoomBookingDetailParsing(int iServerPort, String strHttpsProtocol,
			String strDomainName, String strWebSiteName,
			String strVirtualDirectory, String strUserName,
			String strURLPath, String strServerUserName, String strServerPassword, String strMeetingDate,
			String strMeetingStartTime, String strMeetingEndTime,Coffee coffeeApplication, Room room) {

		boolean isSucess = false;

		String strResult = "";

		try {
			strResult = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffeeApplication, strServerUserName,
							strServerPassword, strDomainName,
							strWebSiteName, strVirtualDirectory, iServerPort,
							strHttpsProtocol, strUserName, strURLPath);
			if ((strResult != null) && !strResult.equalsIgnoreCase("")) {
				// Once a response arrived, a failure while parsing it still counts as success
				isSucess = true;
				strResult = ExchangeServerRequest.formatXml(strResult);
				XMLParser xmlParser = new XMLParser();
				Document doc = xmlParser.getDomElement(strResult);
				NodeList nodeList = doc
						.getElementsByTagName("CalendarEvent");
				HashMap map = new HashMap<>();
				for (int iCount = 0; iCount < nodeList.getLength(); iCount++) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					Element elementCalendarEvent = (Element) nodeList
							.item(iCount);
					String strStartTime = xmlParser.getValue(elementCalendarEvent,
							"StartTime");
					String strEndTime = xmlParser.getValue(elementCalendarEvent,
							"EndTime");
					// Compares the two characters just before "T" (the day of month) in StartTime
					// and EndTime. On the same day both keep only the time and drop the last three
					// characters, so "...T09:30:00" becomes "09:30". If the event ends on a later
					// day, the end is clamped to "23:59". A value with no digits there throws
					// NumberFormatException, which is caught below while isSucess stays true.
					if (Integer.parseInt(strStartTime.trim().substring(strStartTime.indexOf("T") -2,strStartTime.indexOf("T"))) == Integer.parseInt(strEndTime.trim().substring(strEndTime.indexOf("T") -2,strEndTime.indexOf("T")))) {
						strStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") +1, strStartTime.length() -3);
						strEndTime = strEndTime.trim().substring(strEndTime.indexOf("T") +1, strEndTime.length() -3);
					} else {
						strStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") +1, strStartTime.length() -3);
						strEndTime = "23:59";
					}
					map2.put("StartTime",strStartTime);
					map2.put("EndTime",strEndTime);
					// Keys run "BookedTime0", "BookedTime1", ... in document order, one per
					// CalendarEvent.
					map.put("BookedTime" + iCount, map2);
				}
				// With no events the room's existing calendar detail is left untouched instead of
				// being cleared.
				if (map.size() > 0) {
					room.setCalendarDetail(map);
				}
			} else {
				isSucess = false;
			}
		} catch (Throwable exException) {

			exException.printStackTrace();
		}

		return isSucess;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String cancelMeetingParsing(Coffee coffeeApplication, String url,
			List<NameValuePair> nameValuePairs) {

		String strResult = null;
		
		try {
			
			strResult = WSUtils.post(url, nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	/**
	 * Returns the raw POST response, or null when the request throws.
	 */
	public static String confirmMeetingInvitationParsing(String url,
			List<NameValuePair> nameValuePairs) {

		String strResult = null;
		
		try {
			
			strResult = WSUtils.post(url, nameValuePairs);

		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		}
		return strResult;
	}
	
	public static AuthenticationInfo getAuthenticationInfoParsing(String strURL ) {
		String strResult = WSUtils.get(strURL);
		// Never returns null. On any failure the caller gets an AuthenticationInfo with no fields
		// set.
		AuthenticationInfo mWelcomeInfoList = new AuthenticationInfo();
		if (!TextUtils.isEmpty(strResult)) {

			try {
				JSONArray jsonArrayResult = new JSONArray(strResult);

				// Only the first element is read; any further elements are ignored.
				if (jsonArrayResult.length() > 0
						&& (jsonArrayResult.getJSONObject(0)
								.getInt("success") == 1)) {

					JSONObject jsonObject = jsonArrayResult
							.getJSONObject(0);

					if (jsonObject != null) {

						if (jsonObject
								.has("vTenant"))
							mWelcomeInfoList
									.setTenant(jsonObject
											.getString("vTenant"));

						if (jsonObject
								.has("vUsername"))
							mWelcomeInfoList
									.setUserName(jsonObject
											.getString("vUsername"));

						if (jsonObject
								.has("vPassword"))
							mWelcomeInfoList
									.setPassword(jsonObject
											.getString("vPassword"));

						if (jsonObject
								.has("vBaseAPI"))
							mWelcomeInfoList
									.setBaseAPI(jsonObject
											.getString("vBaseAPI"));
	
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		return mWelcomeInfoList;
	}
	
	public static String getStatusParsing(String strBaseAPI, String operationId, String strTenant, String strUserName, String strPassword) {
		String strStatus = "";
		// strBaseAPI is joined directly to the path, so it must end with "/". Credentials go to
		// WSUtils as "tenant/user" plus password.
		String strResult = WSUtils.get(strBaseAPI
				+ "vendme-service/api/voucher/status?"
				+ "operationId"
				+ "=" + operationId, strTenant + "/"
				+ strUserName, strPassword);
		try {
			// The expected body is {"value":{"status":...}}. Any failure, a null response
			// included, gives "".
			JSONObject jsonObject = new JSONObject(strResult);
			if (jsonObject != null) {
				strStatus = jsonObject.getJSONObject(
						"value").getString(
						"status");
			}

		} catch (Exception e) {
			strStatus = "";
			e.printStackTrace();
		}
		return strStatus;
	}
	
	public static String[] getTotalPaidAmountParsing(String strBaseAPI, String operationId, String strTenant, String strUserName, String strPassword) {
		
		String strResult = "";
		// Index 0 is totalPaid and index 1 is salesEventTime. Both stay null if the request or
		// parsing fails.
		String strTotalPaidAmount[] = new String[2];
		
		try {
			strResult = WSUtils.get(strBaseAPI
					+ "devicecontrol/operations/"
					+ operationId, strTenant + "/" + strUserName, strPassword);

			JSONObject jsonObject = new JSONObject(strResult);
			// Both values sit under the same SubmitMachineVoucher object. A missing key throws,
			// and neither slot is filled.
			String strTotalPaidAmont = jsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getJSONObject("salesReportInfo")
					.getString("totalPaid");

			String strSellingEventOcurred = jsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getString("salesEventTime");
			strTotalPaidAmount[0] = strTotalPaidAmont;
			strTotalPaidAmount[1] = strSellingEventOcurred;	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTotalPaidAmount;
	}
	
	public static String getMachineInfoURLParsing(String strBaseAPI, String strTenant, String strUserName, String strPassword, String imeiNumber) {
		// Returns "" unless the response holds managedObject.self.
		String strMachineURI = "";
		try {
			String result=WSUtils.get(strBaseAPI
					+ "identity/externalIds/com_nsn_startups_vendme_Imei/"
					+ imeiNumber,strTenant + "/"
					+ strUserName, strPassword);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObjectInfoList=new JSONObject(result);		
				if (jsonObjectInfoList.has("managedObject")) {
			        JSONObject jsonObject=jsonObjectInfoList.getJSONObject("managedObject");
			            if (jsonObject.has("self")){
			            	strMachineURI = jsonObject.getString("self");
			            }
			            if (jsonObject.has("id")){
			            	jsonObject.getString("id");
			            }
				}	

			   }
		   } 
		catch (Exception e) {
			e.printStackTrace();
		}
		return strMachineURI;
	}
	
	public static String[] getMachineInfoParsing(String url, String strTenant, String strUserName, String strPassword) {
		// All three entries stay null when the response is empty. After a successful parse they
		// default to "", and each is filled only if its section exists.
		String[] strMachineInfoList = new String[3];
		String result = WSUtils.get(url, strTenant + "/"
				+ strUserName, strPassword);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObjectInfoList=new JSONObject(result);			
				strMachineInfoList[0] = "";
				strMachineInfoList[1] = "";
				strMachineInfoList[2] = "";
				 // Name
			   if(jsonObjectInfoList.has("name")){
			        strMachineInfoList[0] = jsonObjectInfoList.getString("name");
			      }
			      else if(jsonObjectInfoList.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")){
			    	  JSONObject jsonObjectTypeInfo=jsonObjectInfoList.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo");
			    	  strMachineInfoList[0] = jsonObjectTypeInfo.getString("model");
			      }
			      else if(jsonObjectInfoList.has("c8y_Hardware")) {
			    	  JSONObject jsonObjectHardware=jsonObjectInfoList.getJSONObject("c8y_Hardware");
			    	  strMachineInfoList[0] = jsonObjectHardware.getString("model");
			   }
			 
			  // Spot Location
			  if(jsonObjectInfoList.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")){
			    	JSONObject jsonObjectSpotLoc=jsonObjectInfoList.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo");
			        strMachineInfoList[1] = jsonObjectSpotLoc.getString("spotLocation");
			   }
			  
			  // Availability
			  if(jsonObjectInfoList.has("c8y_Availability")) {
			        JSONObject jsonObjectAvailability=jsonObjectInfoList.getJSONObject("c8y_Availability");
			        strMachineInfoList[2] = jsonObjectAvailability.getString("status");
			   }
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
				
		}
     return strMachineInfoList;
	}

	public static String submitVoucherParsing(String strBaseAPI, String strMachineCode, String strVoucherCode, String strTenant, String strUserName, String strPassword) {

		String strOperationId = null;
		String strURLVoucher = strBaseAPI + "vendme-service/api/voucher" + "?"
				+ "machine" + "="
				+ strMachineCode + "&"
				+ "value" + "="
				+ strVoucherCode;
		// A new client is built for every call, so no connection or cookie state carries over
		// between vouchers.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(strURLVoucher);
		
		// For Basic authentication the user part is "tenant/user", so the encoded string is
		// "tenant/user:password".
		String credentials = strTenant + "/" + strUserName + ":" + strPassword;
		// Basic Authentication.
		String base64EncodedCredentials = Base64.encodeToString(
				credentials.getBytes(),
				Base64.NO_WRAP);
		post.setHeader(
				"Authorization",
				"Basic"
						+ " " + base64EncodedCredentials);
		post.setHeader("X-Cumulocity-Application-Key",
				"vendme");

		// machine and value are sent both in the query string and as a form body.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
		nvps.add(new BasicNameValuePair("machine",
				strMachineCode));
		nvps.add(new BasicNameValuePair("value",
				strVoucherCode));

		try {
		       post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// Execute the POST request and read the response body
		       String result = EntityUtils.toString(client.execute(post).getEntity());
		       if (!TextUtils.isEmpty(result)) {
		    	   JSONObject jsonObject = new JSONObject(result);
		    	   // The expected body is {"value":{"operation":...}}. Any failure, including a
		    	   // missing key, returns null.
		    	   JSONObject jsonObject2 = jsonObject.getJSONObject("value");
		    	   strOperationId = jsonObject2.getString("operation");
		       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strOperationId;
	}
}
