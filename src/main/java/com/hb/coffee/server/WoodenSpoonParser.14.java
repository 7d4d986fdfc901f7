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

import org.apache.http.HttpEntity;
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

public class WoodenSpoonParser {

	public static List<PushNotification> getNotificationsParsing(
			Coffee coffee, Activity activity, String get_NotificationsURL) {
		List<PushNotification> list = new ArrayList<PushNotification>();
		PushNotification pushNotification;
		String result = WSUtils.get(get_NotificationsURL);
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject;
				// Only the first element carries the success flag. It is also parsed as a
				// notification like every other element.
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							pushNotification = new PushNotification();
							// iPushnotificationId
							if (jsonObject.has("iPushnotificationId")) {
								pushNotification.setId(jsonObject
										.getString("iPushnotificationId"));
							}
							// iUserId
							if (jsonObject.has("iUserId")) {
								pushNotification.setUserId(jsonObject
										.getString("iUserId"));
							}
							// vMessage
							if (jsonObject.has("vMessage")) {
								pushNotification.setMessage(jsonObject
										.getString("vMessage"));
							}
							// vOrderCode
							if (jsonObject.has("vOrderCode")) {
								pushNotification.setOrderCode(jsonObject
										.getString("vOrderCode"));
							}
							// eRead
							if (jsonObject.has("eRead")) {
								pushNotification.setRead(jsonObject
										.getString("eRead"));
							}
							// tData
							if (jsonObject.has("tData")) {
								// Backslashes are stripped from tData, so any escape sequences it
								// carries are flattened before storing.
								pushNotification.setData(jsonObject.getString(
										"tData").replaceAll("\\\\", ""));
							}
							// dtDateTime
							if (jsonObject.has("dtDateTime")) {
								pushNotification.setDateTime(jsonObject
										.getString("dtDateTime"));
							}
							// vType
							if (jsonObject.has("vType")) {
								pushNotification.setType(jsonObject
										.getString("vType"));
							}
							// iLocationIds
							if (jsonObject.has("iLocationIds")) {
								pushNotification.setLocationId(jsonObject
										.getString("iLocationIds"));
							}
							// time_ago
							if (jsonObject.has("time_ago")) {
								pushNotification.setTimeAgo(jsonObject
										.getString("time_ago"));
							}
							// details
							if (jsonObject.has("details")) {
								pushNotification.setDetails(jsonObject
										.getJSONArray("details").toString());

								List<PushNotificationProduct> listProduct = new ArrayList<PushNotificationProduct>();
								JSONArray productJsonArray = jsonObject
										.getJSONArray("details");
								JSONObject productJsonObject;
								if (productJsonArray != null
										&& productJsonArray.length() > 0) {
									PushNotificationProduct pushNotificationProduct;
									for (int j = 0; j < productJsonArray
											.length(); j++) {
										productJsonObject = productJsonArray
												.getJSONObject(j);
										pushNotificationProduct = new PushNotificationProduct();
										if (productJsonObject != null) {
											// iProductId
											if (productJsonObject
													.has("iProductId")) {
												pushNotificationProduct
														.setId(productJsonObject
																.getString("iProductId"));
											}
											// vProductName
											if (productJsonObject
													.has("vProductName")) {
												pushNotificationProduct
														.setName(productJsonObject
																.getString("vProductName"));
											}
											// iQuantity
											if (productJsonObject
													.has("iQuantity")) {
												pushNotificationProduct
														.setQuantity(productJsonObject
																.getString("iQuantity"));
											}
											// eOrderStatus
											if (productJsonObject
													.has("eOrderStatus")) {
												pushNotificationProduct
														.setOrderStatus(productJsonObject
																.getString("eOrderStatus"));
											}
											// vArea
											if (productJsonObject
													.has("vArea")) {
												pushNotificationProduct
														.setArea(productJsonObject
																.getString("vArea"));
											}
											// iAreaId
											if (productJsonObject
													.has("iAreaId")) {
												pushNotificationProduct
														.setAreaId(productJsonObject
																.getString("iAreaId"));
											}
											// vOrderCode
											if (productJsonObject
													.has("vOrderCode")) {
												pushNotificationProduct
														.setOrderCode(productJsonObject
																.getString("vOrderCode"));
											}

											listProduct
													.add(pushNotificationProduct);
										}
									}
									pushNotification.setProducts(listProduct);
									list.add(pushNotification);

									// Insert data into
									// database(Notifications)
									coffee.getMySQLiteHelper(activity)
											.insertNotification(
													pushNotification);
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

	public static boolean readNotificationsParsing(Coffee coffee,
			String readNotificationsURL) {
		String result = WSUtils.get(readNotificationsURL);

		try {
			JSONArray jsonArray;
			if (!TextUtils.isEmpty(result)) {
				jsonArray = new JSONArray(result);
				// An empty array makes getJSONObject(0) throw, which falls through to false.
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw response for the caller to parse, or null if the request threw.
	 */
	public static String getRoomListParsing(Coffee coffee, String get_RoomURL) {
		String result = null;
		try {
			result = WSUtils.get(get_RoomURL);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<MeetingContact> getContactListParsing(
			final int port,
			final String protocol,
			final String server_url,
			final String uc_dn_folder_location,
			final String username,
			final String password,
			final String mailbox_server,
			final String get_Contact_Startdate,
			final String get_Contact_Enddate, final Coffee coffee) {
		List<MeetingContact> listMeetingContact = new ArrayList<MeetingContact>();
		MeetingContact meetingContact;
		try {
			// Failure at any stage, including the request itself, is caught as Throwable and
			// yields an empty or partial list, never null.
			String result = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffee, username,
							password, server_url, uc_dn_folder_location,
							mailbox_server, port, protocol,
							get_Contact_Startdate, get_Contact_Enddate);
			if (result != null && !result.equalsIgnoreCase("")) {
				result = ExchangeServerRequest.formatXml(result);
				XMLParser parser = new XMLParser();
				org.w3c.dom.Document doc = parser.getDomElement(result);

				NodeList nl = doc.getElementsByTagName("t:Resolution");
				for (int i = 0; i < nl.getLength(); i++) {
					// Name and email come from the child elements of each t:Resolution node. A
					// resolution missing either still produces a contact.
					Element e = (Element) nl.item(i);
					String name = parser.getValue(e, "t:Name");
					String email = parser.getValue(e, "t:EmailAddress");

					meetingContact = new MeetingContact();
					meetingContact.setName(name);
					meetingContact.setEmail(email);
					listMeetingContact.add(meetingContact);

				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return listMeetingContact;
	}

	/**
	 * The raw response is returned unparsed, and is null if the post threw.
	 */
	public static String bookMeetingRoomParsing(Coffee coffee,
			String bookmeetingRoom_WS_URL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(bookmeetingRoom_WS_URL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String canteenGateOpenParsing(String url) {
		String result;
		String openCode = "";
		try {
			Log.e("canteenGateOpenParsing url", "" + url);
			result = WSUtils.get(url);
			Log.e("canteenGateOpenParsing result", "" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.getJSONObject(0).getInt("success") == 1) {
					// optString yields "" when order_product_id is absent, so "" means no code on
					// every path, including a failed request.
					openCode = jsonArray.getJSONObject(0).optString(
							"order_product_id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return openCode;
	}

	public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(
			Coffee coffee, Context context, String myMeetingRoomURL,
			List<NameValuePair> params) {
		String result;
		JSONArray jsonArray;
		JSONObject jsonObject = null;
		List<MeetingRoomBookingHistory> list = new ArrayList<MeetingRoomBookingHistory>();
		MeetingRoomBookingHistory meetingRoomBookingHistory;
		String sync_time;
		try {
			result = WSUtils.post(myMeetingRoomURL, params);
			if (!TextUtils.isEmpty(result)) {

				jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {

					// Store sync time
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(context).edit();
					sync_time = jsonArray.getJSONObject(0).getString(
							"sync_time");

					editor.putString("meeting_booking_history_sync_time",
							sync_time);
					editor.commit();

					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						if (jsonObject != null) {
							meetingRoomBookingHistory = new MeetingRoomBookingHistory();

							// location_id
							if (jsonObject.has("location_id")) {
								meetingRoomBookingHistory
										.setLocationId(jsonObject
												.getString("location_id"));
							}

							// iRoomAppointmentId
							if (jsonObject.has("iRoomAppointmentId")) {
								meetingRoomBookingHistory.setRoomAppointmentId(jsonObject
										.getString("iRoomAppointmentId"));
							}
							
							// iAttendeeId
							if (jsonObject.has("iAttendeeId")) {
								meetingRoomBookingHistory.setAttendeeId(jsonObject
										.getString("iAttendeeId"));
							}
							
							// iRoomId
							if (jsonObject.has("iRoomId")) {
								meetingRoomBookingHistory
										.setRoomId(jsonObject
												.getString("iRoomId"));
							}

							// vName
							if (jsonObject.has("vName")) {
								meetingRoomBookingHistory.setName(jsonObject
										.getString("vName"));
							}

							// vSubject
							if (jsonObject.has("vSubject")) {
								meetingRoomBookingHistory.setSubject(jsonObject
										.getString("vSubject"));
							}

							// vStart
							if (jsonObject.has("vStart")) {
								meetingRoomBookingHistory.setStart(jsonObject
										.getString("vStart"));
							}

							// vEnd
							if (jsonObject.has("vEnd")) {
								meetingRoomBookingHistory.setEnd(jsonObject
										.getString("vEnd"));
							}

							// created_date
							if (jsonObject.has("created_date")) {
								meetingRoomBookingHistory
										.setCreatedDate(jsonObject
												.getString("created_date"));
							}

							// join_date
							if (jsonObject.has("join_date")) {
								meetingRoomBookingHistory.setJoinDate(jsonObject
										.getString("join_date"));
							}

							// meeting_duration
							if (jsonObject.has("meeting_duration")) {
								meetingRoomBookingHistory
										.setMeetingDuration(jsonObject
												.getString("meeting_duration"));
							}

							// owner_id
							if (jsonObject.has("owner_id")) {
								meetingRoomBookingHistory.setOwnerId(jsonObject
										.getString("owner_id"));
							}

							// The first element, which holds the success flag and sync time, is
							// also added as a booking.
							list.add(meetingRoomBookingHistory);
						}
					}
					// Insert data into database
					coffee.getMySQLiteHelper(context)
							.insertMeetingRoomBookingHistory(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static boolean getMeetingRoomBookingDetailParsing(final int port,
			final String protocol, final String serverURL,
			final String uc_dn_folder_location, final String mailbox_server,
			final String get_Meeting_Startdate,
			final String get_Meeting_Enddate, final String hash, final String id,
			final String subject, final String room_mail_box,
			final String room_name,
			final Coffee coffee, Room room) {
		String result = null;
		boolean flag = false;
		try {
			result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(
					coffee, hash, id, serverURL, uc_dn_folder_location,
					mailbox_server, port, protocol, get_Meeting_Startdate,
					get_Meeting_Enddate);

			if (result == null || result.equalsIgnoreCase(""))
				return flag;

			// Once a response is received, the result stays true even if parsing fails
			flag = true;
			result = ExchangeServerRequest.formatXml(result);
			XMLParser parser = new XMLParser();
			org.w3c.dom.Document doc = parser.getDomElement(result);
			NodeList nl = doc.getElementsByTagName("CalendarEvent");
			String Startdate_0;
			String Startdate_1;
			String StartTime = null;
			String EndTime = null;
			HashMap bookedTimeMap = new HashMap();
			HashMap<String, String> tempMap;
			for (int i = 0; i < nl.getLength(); i++) {
				tempMap = new HashMap<String, String>();
				Element element = (Element) nl.item(i);
				Startdate_0 = parser.getValue(element, "StartTime");
				Startdate_1 = parser.getValue(element, "EndTime");

				// For a yyyy-MM-ddTHH:mm:ss value, the two characters before "T" (the day) of
				// start and end are compared. If they match, HH:mm of both is kept, so T09:30:00
				// gives 09:30. If the event runs past its start day, the end is cut to 23:59 of
				// that day.
				if (Integer.parseInt(Startdate_0.trim().substring(
						Startdate_0.indexOf("T") - 2,
						Startdate_0.indexOf("T"))) == Integer
						.parseInt(Startdate_1.trim().substring(
								Startdate_1.indexOf("T") - 2,
								Startdate_1.indexOf("T")))) {

					StartTime = Startdate_0.trim().substring(
							Startdate_0.indexOf("T") + 1,
							Startdate_0.length() - 3);
					EndTime = Startdate_1.trim().substring(
							Startdate_1.indexOf("T") + 1,
							Startdate_1.length() - 3);
				} else {
					StartTime = Startdate_0.trim().substring(
							Startdate_0.indexOf("T") + 1,
							Startdate_0.length() - 3);
					EndTime = "23:59";
				}
				tempMap.put("StartTime", StartTime);
				tempMap.put("EndTime", EndTime);
				// Keys run BookedTime0, BookedTime1, … in the order the CalendarEvent nodes
				// appear, so callers can read them back by index.
				bookedTimeMap.put("BookedTime" + i, tempMap);
			}
			// With no events the room keeps whatever calendar detail it already had, not an empty
			// map.
			if (bookedTimeMap.size() > 0) {
				room.setCalendarDetail(bookedTimeMap);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static String cancelMeetingParsing(Coffee coffee,
			String cancel_MeetingURL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(cancel_MeetingURL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String confirmMeetingInvitationParsing(
			String comfirmMeetingInvitationURL, List<NameValuePair> params) {
		String result = null;
		try {
			result = WSUtils.post(comfirmMeetingInvitationURL, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static AuthenticationInfo getAuthenticationInfoParsing(
			String getAuthenticationInfoURL) {
		AuthenticationInfo authenticationInfo = new AuthenticationInfo();
		String result = WSUtils.get(getAuthenticationInfoURL);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject;
				// Only the first element is read. Fields it lacks stay unset on the returned
				// object.
				if (jsonArray.length() > 0
						&& jsonArray.getJSONObject(0).getInt("success") == 1) {
					jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						if (jsonObject.has("vTenant")) {
							authenticationInfo.setTenant(jsonObject
									.getString("vTenant"));
						}
						if (jsonObject.has("vUsername")) {
							authenticationInfo.setUserName(jsonObject
									.getString("vUsername"));
						}
						if (jsonObject.has("vPassword")) {
							authenticationInfo.setPassword(jsonObject
									.getString("vPassword"));
						}
						if (jsonObject.has("vBaseAPI")) {
							authenticationInfo.setBaseAPI(jsonObject
									.getString("vBaseAPI"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return authenticationInfo;
	}

	public static String getStatusParsing(String baseURL, String operation_id,
			String tenant, String username, String password) {
		String collosusUrl = baseURL + "vendme-service/api/voucher/status?operationId="
				+ operation_id;

		// The same tenant/username pair and password are used by every call to this service.
		// WSUtils.get receives them as user and password.
		String response = WSUtils.get(collosusUrl, tenant + "/" + username,
				password);
		String status = "";
		try {
			// A null or malformed response throws here and is caught, so the caller gets "" rather
			// than an exception.
			JSONObject responseJsonObject = new JSONObject(response);
			JSONObject value = responseJsonObject.getJSONObject("value");
			status = value.getString("status");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public static String[] getTotalPaidAmountParsing(String baseURL,
			String deviceId, String tenant, String username, String password) {

		String collosusUrl = baseURL + "devicecontrol/operations/";
		// Index 0 is totalPaid and index 1 is salesEventTime. Either stays null if its lookup
		// fails, and index 0 can be set while index 1 is null.
		String[] result = new String[2];

		try {
			collosusUrl += deviceId;
			String response = WSUtils.get(collosusUrl, tenant + "/" + username,
					password);

			JSONObject responseJsonObject = new JSONObject(response);
			result[0] = responseJsonObject
					.getJSONObject(
							"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getJSONObject("salesReportInfo").getString("totalPaid");

			result[1] = responseJsonObject.getJSONObject(
					"com_nsn_startups_vendme_SubmitMachineVoucher")
					.getString("salesEventTime");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getMachineInfoURLParsing(String baseURL,
			String tenant, String username, String password, String imei) {

		String collosusUrl = baseURL
				+ "identity/externalIds/com_nsn_startups_vendme_Imei/" + imei;
		String selfUrl = "";

		try {
			String response = WSUtils.get(collosusUrl, tenant + "/" + username,
					password);
			if (!TextUtils.isEmpty(response)) {
				JSONObject responseJsonObject = new JSONObject(response);
				if (responseJsonObject.has("managedObject")) {
					JSONObject jsonObjectManageObject = responseJsonObject
							.getJSONObject("managedObject");
					if (jsonObjectManageObject.has("self")) {
						selfUrl = jsonObjectManageObject
								.getString("self");
					}
					if (jsonObjectManageObject.has("id")) {
						jsonObjectManageObject
								.getString("id");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "" when the response is empty, unparsable or has no managedObject.self.
		return selfUrl;
	}

	public static String[] getMachineInfoParsing(String machineInfoURL,
			String tenant, String username, String password) {
		// Entries stay null when the response is empty. Once it parses, each defaults to "".
		String[] machineInfo = new String[3];
		String response = WSUtils.get(machineInfoURL, tenant + "/" + username,
				password);

		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJsonObject = new JSONObject(response);
				machineInfo[0] = "";
				machineInfo[1] = "";
				machineInfo[2] = "";
				// The machine label is taken from the first present of: name, the vending machine
				// type model, then the hardware model.
				if (responseJsonObject.has("name")) {
					machineInfo[0] = responseJsonObject
							.getString("name");
				} else if (responseJsonObject
						.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
					machineInfo[0] = responseJsonObject.getJSONObject(
							"com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString(
							"model");
				} else if (responseJsonObject.has("c8y_Hardware")) {
					machineInfo[0] = responseJsonObject.getJSONObject(
							"c8y_Hardware").getString(
							"model");
				}

				if (responseJsonObject
						.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
					machineInfo[1] = responseJsonObject
							.getJSONObject(
									"com_nsn_startups_vendme_fragments_VendingMachineInfo")
							.getString("spotLocation");
				}

				if (responseJsonObject.has("c8y_Availability")) {
					machineInfo[2] = responseJsonObject.getJSONObject(
							"c8y_Availability").getString(
							"status");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return machineInfo;
	}

	public static String submitVoucherParsing(String baseURL, String deviceId,
			String value, String tenant, String username, String password) {

		String collosusUrl = baseURL + "vendme-service/api/voucher?machine="
				+ deviceId + "&value=" + value;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(collosusUrl);
		// Basic credentials take the form "tenant/username:password". NO_WRAP keeps the encoded
		// value on one line, since Base64.DEFAULT would append a line break inside the header.
		httppost.setHeader("Authorization", "Basic "
				+ Base64.encodeToString((tenant + "/" + username + ":"
						+ password).getBytes(), Base64.NO_WRAP));
		httppost.setHeader("X-Cumulocity-Application-Key",
				"vendme");
		// Machine and value are sent in the form body as well as in the query string built above.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("machine", deviceId));
		nameValuePairs.add(new BasicNameValuePair("value", value));
		HttpResponse response;
		HttpEntity resEntity;

		String operation_id = null;
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8"));
			response = httpclient.execute(httppost);
			resEntity = response.getEntity();
			String resultString = EntityUtils.toString(resEntity);

			if (!TextUtils.isEmpty(resultString)) {

				JSONObject jsonObject = new JSONObject(resultString);
				JSONObject jsonObjectValue = jsonObject
						.getJSONObject("value");
				operation_id = jsonObjectValue
						.getString("operation");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request fails or the response has no value.operation.
		return operation_id;
	}
}
