package com.hb.coffee.serverutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.hb.coffee.model.CarCharging;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static, blocks on the network and builds a fresh
 * DefaultHttpClient for each request, so none of them may be called on the main thread, where
 * Android rejects network I/O.
 */
public class CarChargerRequest {

	/**
	 * Registers the start of charging on a socket with the local service and returns true only
	 * when the first object of the response array has success "1". On success it stores the start
	 * time, session id and unit cost in the preferences and clears the kWh baseline. It then reads
	 * the socket meter once so that the baseline comes from the new session. It needs
	 * app.getCarChargingObject() to be non-null, which loginCarChargingUserTicket provides.
	 */
	public static boolean callStartCarChargingLocalWS(final CarChargingPostSocket selectedSocketObj, final CarChargingPosts selectedPostObj, final Coffee app, final Context context) {
		
		boolean isResponseSuccess = false;
		
		// The editor is created up front, but its changes reach the preferences only through the
		// commit in the success branch; on a failed start nothing is written.
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		
		try {
			
			// Text fields of the post are URL-encoded as UTF-8, while coordinates, socket values
			// and the user id are appended as they are; vModel is always sent with an empty value.
			String url = WSUtils.BASE_URL + "start_charging?vChargerName=" + URLEncoder.encode(selectedPostObj.getPostTitle(), "UTF-8") + "&vHouse=" + URLEncoder.encode(selectedPostObj.getPostHouse(), "UTF-8") + "&vStreet=" + URLEncoder.encode(selectedPostObj.getPostStreet(), "UTF-8") + "&vPostcod=" + URLEncoder.encode(selectedPostObj.getPostCode(), "UTF-8") + "&vLatitude=" + selectedPostObj.getPostLatitude() + "&vLongitude=" + selectedPostObj.getPostLongitude() + "&vCity=" + URLEncoder.encode(selectedPostObj.getPostCity(), "UTF-8") + "&vModel=" + "&vSocketCode=" + selectedSocketObj.getSocketCode() + "&iSocketNumber=" + selectedSocketObj.getSocketNumber() + "&vVoltage=" + selectedSocketObj.getSocketVoltage() + "&vCurrent=" + selectedSocketObj.getSocketCurrent() + "&vAmperage=" + selectedSocketObj.getSocketAmperage() + "&user_id=" + app.getUserId_2();
			
			// Optional parameters are appended only when Coffee holds a non-empty value, so an
			// unset app source or base company produces no key at all rather than an empty one.
			if(!TextUtils.isEmpty(app.getAppFrom())) {
				url = url + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())) {
				url = url + "&base_cmp_id=" + app.getBaseCompanyId();
			}
			
			String jsonResponse = WSUtils.get(url);
			
			if(!TextUtils.isEmpty(jsonResponse)) {
				// The service answers with a JSON array and only its first object is read; an
				// empty array leaves the result false with no message set.
				JSONArray jsonRespArray = new JSONArray(jsonResponse);
				if(jsonRespArray != null && jsonRespArray.length() > 0) {
					JSONObject jsonObj = jsonRespArray.getJSONObject(0);
					if(jsonObj != null) {
						
						// The flag is compared as text, so both a JSON string "1" and a JSON
						// number 1 match, since getString turns the number into "1".
						if(jsonObj.has("success") && jsonObj.getString("success").equalsIgnoreCase("1")) {
							
							isResponseSuccess = true;
							
							if(jsonObj.has("dtStartTime")) {
								selectedSocketObj.setCarChargingStartTime(jsonObj.getString("dtStartTime"));
								prefsEditor.putString("CarChargingStartTime", jsonObj.getString("dtStartTime"));
							}
							
							if(jsonObj.has("iCarChargingId")) {
								selectedSocketObj.setCarChargingId(jsonObj.getString("iCarChargingId"));
								prefsEditor.putString("CarChargingId", jsonObj.getString("iCarChargingId"));
							}
							
							// An empty cost from the service is kept as empty on the socket object
							// but stored as "0.0" in the preferences, so later cost calculations
							// multiply by zero and give "0.00".
							if(jsonObj.has("car_charging_cost")) {
								selectedSocketObj.setCarChargingCost(jsonObj.getString("car_charging_cost"));
								
								if(!TextUtils.isEmpty(jsonObj.getString("car_charging_cost"))) {
									prefsEditor.putString("CarChargingUnitCost", jsonObj.getString("car_charging_cost"));
								} else {
									prefsEditor.putString("CarChargingUnitCost", "0.0");
								}
							}
							
							// Removing the baseline makes the next getSocketWattUsage call treat
							// its meter reading as the zero point of this session; without it,
							// used kWh would be measured from the first reading of an earlier
							// session.
							prefsEditor.remove("FirstTimeCarChargingTotalCostStorage");
							// Committing before getSocketWattUsage runs matters because that
							// method reads CarChargingUnitCost and the baseline straight from the
							// preferences.
							prefsEditor.commit();
							
							// The result of this meter reading is not checked, so the start is
							// reported as successful even when the reading fails.
							getSocketWattUsage(app, app.getCarChargingObject().getTicketCode(), selectedSocketObj.getSocketCode(), context);
							
						} else {
							// On a failed start the server's "message" text, when present, is left
							// on app for the caller to show.
							if(jsonObj.has("message")) {
								app.setMessage(jsonObj.getString("message"));
							}
						}
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		return isResponseSuccess;
		
	}
	
	/**
	 * Reports the end of the session to the local service, using values gathered in the
	 * preferences during the session, and returns the order the service creates. It returns null
	 * when the response is empty, the success flag is not "1" or order_history is empty.
	 * strPaymentMethod is appended unencoded. The returned OrderHistory carries one
	 * OrderCarCharging built from the first entry of order_car_charging.
	 */
	public static OrderHistory callStopCarChargingLocalWS(String kWStorage, String strPaymentMethod, final Coffee app, final Context context) {

		OrderHistory orderHistoryObj = null;

		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		try {

			// Each value falls back to a default when its key was never written: empty strings for
			// id, kW, unit cost, total cost, title and socket code, and "0" for the duration.
			String sCarChargingId = "";
			if(myPrefs.contains("CarChargingId")) {
				sCarChargingId = myPrefs.getString("CarChargingId", "");
			}

			String sDuration = "0";
			if(myPrefs.contains("runningTimerMinutes")) {
				// The duration is stored as an int and sent as its decimal text, e.g. 45 minutes
				// becomes fDuration=45.
				sDuration = "" + myPrefs.getInt("runningTimerMinutes", 0);
			}

			String sCarChargingKW = "";
			if(myPrefs.contains("CarChargingKWTotal")) {
				sCarChargingKW = myPrefs.getString("CarChargingKWTotal", "");
			}

			String sCarChargingUnitCost = "";
			if(myPrefs.contains("CarChargingUnitCost")) {
				sCarChargingUnitCost = myPrefs.getString("CarChargingUnitCost", "");
			}

			String sCarChargingTotalCost = "";
			if(myPrefs.contains("CarChargingTotalCost")) {
				sCarChargingTotalCost = myPrefs.getString("CarChargingTotalCost", "");
			}

			String sSelectedChargingPostTitle = "";
			if(myPrefs.contains("SelectedChargingPostTitle")) {
				sSelectedChargingPostTitle = myPrefs.getString("SelectedChargingPostTitle", "");
			}

			String sSelectedChargingSocketCode = "";
			if(myPrefs.contains("SelectedChargingSocketCode")) {
				sSelectedChargingSocketCode = myPrefs.getString("SelectedChargingSocketCode", "");
			}

			// Only the start time and the post title are URL-encoded; the other values are
			// appended as stored, and dtEndTime is always sent empty.
			String sCarChargingStartTime = myPrefs.getString("CarChargingStartTime", "");

			String url = WSUtils.BASE_URL+"stop_charging?iCarChargingId=" + sCarChargingId + "&dtEndTime=&dtStartTime=" + URLEncoder.encode(sCarChargingStartTime, "UTF-8") + "&fDuration=" + sDuration + "&fUsedKW=" + sCarChargingKW + "&fUnitPrice=" + sCarChargingUnitCost + "&fTotalPrice=" + sCarChargingTotalCost + "&vSocketCode=" + sSelectedChargingSocketCode + "&vChargerName=" + URLEncoder.encode(sSelectedChargingPostTitle, "UTF-8") + "&location_id=" + app.getLocationId() + "&vPaymentMethod=" + strPaymentMethod + "&vTransactionID=123" + "&user_id=" + app.getUserId_2();
			
			if(!TextUtils.isEmpty(app.getAppFrom())) {
				url = url + "&app_for=" + app.getAppFrom();
			}
			
			if(!TextUtils.isEmpty(app.getBaseCompanyId())) {
				url = url + "&base_cmp_id=" + app.getBaseCompanyId();
			}
			
			// An empty or null body skips parsing, so the method returns null without touching
			// app's message.
			String jsonResponse = WSUtils.get(url);

			if(!TextUtils.isEmpty(jsonResponse)) {
				JSONArray jsonRespArray = new JSONArray(jsonResponse);
				if(jsonRespArray != null && jsonRespArray.length() > 0) {
					JSONObject jsonObj = jsonRespArray.getJSONObject(0);
					if(jsonObj != null) {
						
						// getString throws when "message" is missing, which sends control to the
						// JSONException handler and returns null before the success flag is
						// checked.
						app.setMessage(jsonObj.getString("message"));
						
						if(jsonObj.has("success") && jsonObj.getString("success").equalsIgnoreCase("1")) {
							
							JSONArray jsonOrderHistoryArray = jsonObj.getJSONArray("order_history");
							if(jsonOrderHistoryArray != null && jsonOrderHistoryArray.length() > 0) {
								
								// The object is assigned before the required fields are read, so
								// if any getString below throws on a missing key, the catch falls
								// through and the partly filled object is returned rather than
								// null.
								orderHistoryObj = new OrderHistory();
								orderHistoryObj.setSyncTime(jsonObj.getString("sync_time"));
								orderHistoryObj.setSuccess(jsonObj.getString("success"));
								orderHistoryObj.setMessage(jsonObj.getString("message"));
								JSONObject jsonOrderHistoryObj = jsonOrderHistoryArray.getJSONObject(0);
								if(jsonOrderHistoryObj != null) {
									
									orderHistoryObj.setOrderId(jsonOrderHistoryObj.getString("iOrderId"));
									orderHistoryObj.setSubscriptionId(jsonOrderHistoryObj.getString("vSubscriptionId"));
									orderHistoryObj.setUserId(jsonOrderHistoryObj.getString("iUserId"));
									orderHistoryObj.setLocationId(jsonOrderHistoryObj.getString("iLocationIds"));
									orderHistoryObj.setLocation(jsonOrderHistoryObj.getString("vLocation"));
									orderHistoryObj.setOrderCode(jsonOrderHistoryObj.getString("vOrderCode"));
									orderHistoryObj.setOrderDate(jsonOrderHistoryObj.getString("dOrderedDate"));
									orderHistoryObj.setTotalAmount(jsonOrderHistoryObj.getString("fTotalAmount"));
									orderHistoryObj.setComment(jsonOrderHistoryObj.getString("vComment"));
									orderHistoryObj.setCustomerMeetingFalg(jsonOrderHistoryObj.getString("iCustomerMeetingFlag"));
									orderHistoryObj.setPaymentMethod(jsonOrderHistoryObj.getString("vPaymentMethod"));
									orderHistoryObj.setTransactionId(jsonOrderHistoryObj.getString("vTransactionID"));
									orderHistoryObj.setAreaId(jsonOrderHistoryObj.getString("iAreaId"));
									orderHistoryObj.setArea(jsonOrderHistoryObj.getString("vArea"));
									orderHistoryObj.setType(jsonOrderHistoryObj.getString("eType"));
									orderHistoryObj.setGatewayOrderCode(jsonOrderHistoryObj.getString("vGatewayOrderCode"));
									orderHistoryObj.setFee(jsonOrderHistoryObj.getString("vFee"));
									orderHistoryObj.setTimeAgo(jsonOrderHistoryObj.getString("time_ago"));
									
									// getJSONArray throws if order_car_charging is absent, and the
									// order is then returned without its charging part; inside
									// that entry every field is optional and is set only when
									// present.
									JSONArray jsonOrderCarChargingArray = jsonOrderHistoryObj.getJSONArray("order_car_charging");
									if(jsonOrderCarChargingArray != null && jsonOrderCarChargingArray.length() > 0) {
									
										JSONObject jsonOrderCarChargingObj = jsonOrderCarChargingArray.getJSONObject(0);
										if(jsonOrderCarChargingObj != null) {
											
											OrderCarCharging orderCarChargingObj = new OrderCarCharging();

											if(jsonOrderCarChargingObj.has("iCarChargingId")) {
												orderCarChargingObj.setCarCHargingId(jsonOrderCarChargingObj.getString("iCarChargingId"));
											}
											
											if(jsonOrderCarChargingObj.has("iOrderId")) {
												orderCarChargingObj.setOrderId(jsonOrderCarChargingObj.getString("iOrderId"));
											}
											
											if(jsonOrderCarChargingObj.has("iUserId")) {
												orderCarChargingObj.setUserId(jsonOrderCarChargingObj.getString("iUserId"));
											}
											
											if(jsonOrderCarChargingObj.has("vChargerName")) {
												orderCarChargingObj.setChargerName(jsonOrderCarChargingObj.getString("vChargerName"));
											}
											
											if(jsonOrderCarChargingObj.has("dtStartTime")) {
												orderCarChargingObj.setChargingStartTime(jsonOrderCarChargingObj.getString("dtStartTime"));
											}
											
											if(jsonOrderCarChargingObj.has("dtEndTime")) {
												orderCarChargingObj.setChargingEndTime(jsonOrderCarChargingObj.getString("dtEndTime"));
											}
											
											if(jsonOrderCarChargingObj.has("fDuration")) {
												orderCarChargingObj.setChargingDuration(jsonOrderCarChargingObj.getString("fDuration"));
											}
											
											if(jsonOrderCarChargingObj.has("fUsedKW")) {
												orderCarChargingObj.setUsedKW(jsonOrderCarChargingObj.getString("fUsedKW"));
											}
											
											if(jsonOrderCarChargingObj.has("fUnitPrice")) {
												orderCarChargingObj.setUnitPrice(jsonOrderCarChargingObj.getString("fUnitPrice"));
											}
											
											if(jsonOrderCarChargingObj.has("fTotalPrice")) {
												orderCarChargingObj.setTotalPrice(jsonOrderCarChargingObj.getString("fTotalPrice"));
											}
											
											if(jsonOrderCarChargingObj.has("vHouse")) {
												orderCarChargingObj.setChargingHouse(jsonOrderCarChargingObj.getString("vHouse"));
											}
											
											if(jsonOrderCarChargingObj.has("vStreet")) {
												orderCarChargingObj.setChargingStreet(jsonOrderCarChargingObj.getString("vStreet"));
											}
											
											if(jsonOrderCarChargingObj.has("vPostcod")) {
												orderCarChargingObj.setChargingPostCod(jsonOrderCarChargingObj.getString("vPostcod"));
											}
											
											if(jsonOrderCarChargingObj.has("vLatitude")) {
												orderCarChargingObj.setLatitude(jsonOrderCarChargingObj.getString("vLatitude"));
											}
											
											if(jsonOrderCarChargingObj.has("vLongitude")) {
												orderCarChargingObj.setLongitude(jsonOrderCarChargingObj.getString("vLongitude"));
											}
											
											if(jsonOrderCarChargingObj.has("vCity")) {
												orderCarChargingObj.setChargingCity(jsonOrderCarChargingObj.getString("vCity"));
											}
											
											if(jsonOrderCarChargingObj.has("vSocketCode")) {
												orderCarChargingObj.setSocketCode(jsonOrderCarChargingObj.getString("vSocketCode"));
											}
											
											if(jsonOrderCarChargingObj.has("iSocketNumber")) {
												orderCarChargingObj.setSocketNumber(jsonOrderCarChargingObj.getString("iSocketNumber"));
											}
											
											if(jsonOrderCarChargingObj.has("vVoltage")) {
												orderCarChargingObj.setVoltage(jsonOrderCarChargingObj.getString("vVoltage"));
											}
											
											if(jsonOrderCarChargingObj.has("vModel")) {
												orderCarChargingObj.setModel(jsonOrderCarChargingObj.getString("vModel"));
											}
											
											if(jsonOrderCarChargingObj.has("dtAddedDateTime")) {
												orderCarChargingObj.setAddedDateTime(jsonOrderCarChargingObj.getString("dtAddedDateTime"));
											}
											
											if(jsonOrderCarChargingObj.has("dModifiedDate")) {
												orderCarChargingObj.setModifiedDateTime(jsonOrderCarChargingObj.getString("dModifiedDate"));
											}
											
											if(jsonOrderCarChargingObj.has("vCurrent")) {
												orderCarChargingObj.setCurrent(jsonOrderCarChargingObj.getString("vCurrent"));
											}
											
											if(jsonOrderCarChargingObj.has("vAmperage")) {
												orderCarChargingObj.setAmperage(jsonOrderCarChargingObj.getString("vAmperage"));
											}
											
											// Only the first charging entry is attached to the
											// order.
											orderHistoryObj.setOrderCarCharging(orderCarChargingObj);
										}
									}
								}
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return orderHistoryObj;

	}
	
	/**
	 * Logs in to the charger API with the stored user name and the password passed through
	 * CommonUtil.getMD5. On status "OK" it builds a CarCharging from the ticket, fetches all
	 * charge posts with it and stores it on app. Returns the post list, or null when the login
	 * fails, the body is empty or an exception occurs before the posts are fetched. On any other
	 * status the "info" text, when present, becomes app's message.
	 */
	public static List<CarChargingPosts> loginCarChargingUserTicket(final Coffee app, final float userLatitude, final float userLongitude) {
		
		CarCharging carChargingObj = null;
		JSONObject jsonObj = null;
		String status = "";
		List<CarChargingPosts> carChargingPostsList = null;
		
		try {
			
			HttpClient client = new DefaultHttpClient();  
			// The base URL property is read on every call and falls back to the built-in default,
			// so a change to the property takes effect on the next request.
			HttpPost post = new HttpPost(System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "auth/ticket/");  
			JSONObject holder = new JSONObject();  
			// accumulate on a fresh object acts like put here, because each key is added only
			// once.
			holder.accumulate("user", app.getCarChargingUserName());  
			holder.accumulate("password", CommonUtil.getMD5(app.getCarChargingPassword()));
			String postData = holder.toString();  
			post.setEntity(new StringEntity(postData));  
			post.setHeader("Accept", "application/json");  
			post.setHeader("Content-type", "application/json"); 

			HttpResponse response = client.execute(post);
			
			InputStream inputStream = null;
			String result = "";
			inputStream = response.getEntity().getContent();
			if (inputStream != null) {
				result = CommonUtil.convertInputStreamToString(inputStream);
				if(!TextUtils.isEmpty(result)) {
					// Text that is not a JSON object makes this constructor throw, and the broad
					// catch below turns that into a null return.
					jsonObj = new JSONObject(result);
					if(jsonObj != null) {
						
						if(jsonObj.has("status")) {
							status = jsonObj.getString("status");
						}
						
						if(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("OK")) {
							
							JSONObject jsonTicketObj = jsonObj.getJSONObject("ticket");
							if(jsonTicketObj != null) {
								
								carChargingObj = new CarCharging();
								
								// The posts are fetched as soon as a non-empty ticket code is
								// seen, before the other ticket fields are read. If a later
								// getString throws because "from", "from_s" or "ttl" is missing,
								// the catch still returns the fetched list, but
								// app.setCarChargingObject is never reached.
								if(!TextUtils.isEmpty(jsonTicketObj.getString("code"))) {
									carChargingObj.setTicketCode(jsonTicketObj.getString("code"));
									//get list of all charge posts
									carChargingPostsList = getAllChargePosts(app, userLatitude, userLongitude, carChargingObj, jsonTicketObj.getString("code"));
								}
								
								if(!TextUtils.isEmpty(jsonTicketObj.getString("from"))) {
									carChargingObj.setTicketFromDateTimeString(jsonTicketObj.getString("from"));
								}
								
								if(!TextUtils.isEmpty(jsonTicketObj.getString("from_s"))) {
									carChargingObj.setTicketStartTime(jsonTicketObj.getString("from_s"));
								}
								
								if(!TextUtils.isEmpty(jsonTicketObj.getString("ttl"))) {
									carChargingObj.setTicketTillTime(jsonTicketObj.getString("ttl"));
								}
								
								// Storing the object on app is what lets
								// callStartCarChargingLocalWS later read the ticket code through
								// app.getCarChargingObject().
								app.setCarChargingObject(carChargingObj);
							}
						} else {
							if(jsonObj.has("info")) {
								app.setMessage(jsonObj.getString("info"));
							}
						}
					}
				}
			}
			
		} catch(Exception e) {
			// This broad catch covers network, JSON and runtime errors alike; each leaves the
			// return value as whatever was assigned before the failure.
			e.printStackTrace();
		}
		
		return carChargingPostsList;
		
	}
	
	/**
	 * Fetches every charge post visible to the ticket and returns them in a new list, possibly
	 * empty, in the server's order. For each post it fills the fields present in the JSON and
	 * computes the distance from the user. It then makes a further blocking call to
	 * getChargePostInfo to attach zip and sockets. The list is also stored on carChargingObj, but
	 * only when it is non-empty.
	 */
	public static List<CarChargingPosts> getAllChargePosts(final Coffee app, final float userLatitude, final float userLongitude, final CarCharging carChargingObj, final String ticket) {
		
		CarChargingPosts carChargingPostObj = null;
		List<CarChargingPosts> carChargingPostsList = new ArrayList<CarChargingPosts>();
		
        DefaultHttpClient client = new DefaultHttpClient();
       
        HttpGet getchargerposts = new HttpGet(System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "station/post/"); 

        //adding header to request  
        getchargerposts.setHeader(new BasicHeader("X-EVG-Ticket", ticket));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getchargerposts);

        	// Only a 200 status leads to parsing; any other status returns the empty list without
        	// setting a message.
        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		// The first response is used only for its status code and its body is released
        		// here. The JSON is read from a second execution of the same request through
        		// BasicResponseHandler, which returns the body as a String. For a status of 300 or
        		// above it throws HttpResponseException, a ClientProtocolException that is caught
        		// below.
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getchargerposts, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {

        				JSONObject jsonObj = new JSONObject(jsonString);
        				// getJSONArray throws if "posts" is missing; the JSONException handler
        				// then leaves the list empty.
        				JSONArray jsonPostsArray = jsonObj.getJSONArray("posts");

        				if(jsonPostsArray != null && jsonPostsArray.length() > 0) {

        					for (int i=0; i<jsonPostsArray.length(); i++) {

        						carChargingPostObj = new CarChargingPosts();

        						JSONObject jsonPostObj = jsonPostsArray.getJSONObject(i);
        						
        						if(jsonPostObj != null) {

        							if(jsonPostObj.has("postCode")) {
        								carChargingPostObj.setPostCode(jsonPostObj.getString("postCode"));
        							}
        							
        							if(jsonPostObj.has("title")) {
        								carChargingPostObj.setPostTitle(jsonPostObj.getString("title"));
        							}
        							
        							if(jsonPostObj.has("created")) {
        								carChargingPostObj.setPostCreatedDateTime(jsonPostObj.getString("created"));
        							}
        							
        							if(jsonPostObj.has("created_s")) {
        								carChargingPostObj.setPostCreatedMilliTime(jsonPostObj.getString("created_s"));
        							}
        							
        							if(jsonPostObj.has("longitude")) {
        								carChargingPostObj.setPostLongitude(jsonPostObj.getString("longitude"));
        							}
        							
        							if(jsonPostObj.has("latitude")) {
        								carChargingPostObj.setPostLatitude(jsonPostObj.getString("latitude"));
        							}
        							
        							if(jsonPostObj.has("street")) {
        								carChargingPostObj.setPostStreet(jsonPostObj.getString("street"));
        							}
        							
        							if(jsonPostObj.has("house")) {
        								carChargingPostObj.setPostHouse(jsonPostObj.getString("house"));
        							}
        							
        							if(jsonPostObj.has("city")) {
        								carChargingPostObj.setPostCity(jsonPostObj.getString("city"));
        							}
        						}
        						
        						// Distance is computed only when both coordinates are present.
        						// Float.valueOf throws NumberFormatException for text that is not
        						// a number, and neither catch here handles it, so it reaches the
        						// caller.
        						if(jsonPostObj.has("longitude") && jsonPostObj.has("latitude")) {
        							String distance = CommonUtil.getDistance(userLatitude, userLongitude, Float.valueOf(jsonPostObj.getString("latitude")), Float.valueOf(jsonPostObj.getString("longitude")));
        							// An empty result from CommonUtil.getDistance leaves the
        							// post's distance unset.
        							if(!TextUtils.isEmpty(distance)) {
        								carChargingPostObj.setPostDistance(distance);
        							}
        						}
        						
        						// The post is added before its details are fetched; because the
        						// same object is then passed on, the zip and sockets set by
        						// getChargePostInfo show up in the list entry.
        						carChargingPostsList.add(carChargingPostObj);
        						
        						// fetch the post's zip and sockets
        						
        						getChargePostInfo(app, ticket, carChargingPostObj);
        					}

        					if(carChargingPostsList.size() > 0) {
        						carChargingObj.setChargingPostsList(carChargingPostsList);
        					}

        				}

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return carChargingPostsList;
        
	}
	
	/**
	 * Loads one post's details with the ticket and updates the given CarChargingPosts in place:
	 * the zip when present and the socket list when at least one socket is returned. Nothing is
	 * returned, and a failed request or parse leaves the post as it was. When "sockets" is
	 * missing, the zip may already have been set.
	 */
	public static void getChargePostInfo(final Coffee app, final String ticket, final CarChargingPosts carChargingPostObj) {
		
		CarChargingPostSocket carChargingPostSocketObj = null;
		List<CarChargingPostSocket> carChargingPostSocketList = new ArrayList<CarChargingPostSocket>();
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        // The post code is put into the path unencoded, between slashes.
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "station/post/" + carChargingPostObj.getPostCode() + "/";
        
        HttpGet getchargepostinfo = new HttpGet(getUrl); 

        getchargepostinfo.setHeader(new BasicHeader("X-EVG-Ticket", ticket));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getchargepostinfo);

        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getchargepostinfo, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {

        				JSONObject jsonObj = new JSONObject(jsonString);
        				JSONObject jsonPostObj = jsonObj.getJSONObject("post");
        						
						if(jsonPostObj != null) {
							
							if(jsonPostObj.has("zip")) {
								carChargingPostObj.setPostZip(jsonPostObj.getString("zip"));
							}
							
							// getJSONArray throws if "sockets" is missing, so such a post keeps
							// any socket list it had before.
							JSONArray jsonSocketsArray = jsonPostObj.getJSONArray("sockets");
							if(jsonSocketsArray != null && jsonSocketsArray.length() > 0) {
								
								for (int i=0; i<jsonSocketsArray.length(); i++) {
									
									carChargingPostSocketObj = new CarChargingPostSocket();
									
									JSONObject jsonSocketObj = jsonSocketsArray.getJSONObject(i);
									
									if(jsonSocketObj != null) {
										
										if(jsonSocketObj.has("socketCode")) {
											carChargingPostSocketObj.setSocketCode(jsonSocketObj.getString("socketCode"));
										}
										
										if(jsonSocketObj.has("amperage")) {
											carChargingPostSocketObj.setSocketAmperage(jsonSocketObj.getString("amperage"));
										}
										
										if(jsonSocketObj.has("voltage")) {
											carChargingPostSocketObj.setSocketVoltage(jsonSocketObj.getString("voltage"));
										}
										
										if(jsonSocketObj.has("current")) {
											carChargingPostSocketObj.setSocketCurrent(jsonSocketObj.getString("current"));
										}
										
										if(jsonSocketObj.has("mode")) {
											carChargingPostSocketObj.setSocketMode(jsonSocketObj.getString("mode"));
										}
										
										if(jsonSocketObj.has("number")) {
											carChargingPostSocketObj.setSocketNumber(jsonSocketObj.getString("number"));
										}
										
									}
									
									// Every array entry yields a socket object filled only with
									// the keys present, so an entry without socketCode still
									// becomes a socket, one without a code.
									carChargingPostSocketList.add(carChargingPostSocketObj);
								}
								
								// The new list replaces the post's sockets only when it is
								// non-empty; an empty array keeps the earlier list.
								if(carChargingPostSocketList.size() > 0) {
									carChargingPostObj.setSocketList(carChargingPostSocketList);
								}
							}
							
						}

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Requests one socket's details using the ticket stored on carChargingObj, so
	 * loginCarChargingUserTicket must have set that ticket first.
	 */
	public static void getSocketAllDetails(final Coffee app, final CarCharging carChargingObj, final CarChargingPostSocket carChargingPostSocketObj) {
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "station/socket/" + carChargingPostSocketObj.getSocketCode() + "/";
        
        HttpGet getchargesocketinfo = new HttpGet(getUrl); 

        getchargesocketinfo.setHeader(new BasicHeader("X-EVG-Ticket", carChargingObj.getTicketCode()));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getchargesocketinfo);

        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getchargesocketinfo, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {

        				JSONObject jsonObj = new JSONObject(jsonString);
        				jsonObj.getJSONObject("socket");

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Polls the status of every socket in the list, one blocking request each, and sets the
	 * status, level and a readable message on each socket in place. Returns true for a null or
	 * empty list, and when every request got a 200 without a network error. A failed socket makes
	 * the result false, but the loop goes on with the remaining sockets. JSON errors do not affect
	 * the result.
	 */
	public static boolean getSocketChargeStatus(final Coffee app, final String ticket, final List<CarChargingPostSocket> carChargingPostSocketList) {
		
		boolean isStatusInfoFetchedSuccessfully = true;
		
		if(carChargingPostSocketList != null && carChargingPostSocketList.size() > 0) {
			for(int i=0; i<carChargingPostSocketList.size(); i++) {
				
				CarChargingPostSocket carChargingPostSocketObj = carChargingPostSocketList.get(i);
				
				DefaultHttpClient client = new DefaultHttpClient();
		        
		        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/socket/" + carChargingPostSocketObj.getSocketCode() + "/status/";
		        
		        HttpGet getchargesocketinfo = new HttpGet(getUrl); 

		        getchargesocketinfo.setHeader(new BasicHeader("X-EVG-Ticket", ticket));  
		        
		        try {
		        	
		        	HttpResponse getResponse = client.execute(getchargesocketinfo);

		        	if (getResponse.getStatusLine().getStatusCode() == 200) {

		        		HttpEntity entity = getResponse.getEntity();
		        		entity.consumeContent();

		        		// Construct the String response.
		        		String jsonString = client.execute(getchargesocketinfo, new BasicResponseHandler());

		        		if(!TextUtils.isEmpty(jsonString)) {

		        			try {

		        				JSONObject jsonObj = new JSONObject(jsonString);
		        				JSONObject jsonSocketObj = jsonObj.getJSONObject("socket");
		        						
								if(jsonSocketObj != null) {
									
									String sSocketStatus = "";
									if(jsonSocketObj.has("status")) {
										sSocketStatus = jsonSocketObj.getString("status");
										carChargingPostSocketObj.setSocketStatus(sSocketStatus);
									}
									
									String sSocketStatusLevel = "";
									if(jsonSocketObj.has("statusLevel")) {
										sSocketStatusLevel = jsonSocketObj.getString("statusLevel");
										carChargingPostSocketObj.setSocketStatusLevel(sSocketStatusLevel);
									}
									
									// A message is set only when both status and level are
									// non-empty. Statuses "1" and "2" share the same four level
									// texts, and statuses "3" and "4" each map levels "1" to "3";
									// e.g. status "3" with level "2" gives the no-energy text. For
									// any other status only level "0" sets "Unknown", and other
									// levels keep the socket's previous message.
									if(!TextUtils.isEmpty(sSocketStatus) && !TextUtils.isEmpty(sSocketStatusLevel)) {
										if(sSocketStatus.equalsIgnoreCase("1")) {
											if(sSocketStatusLevel.equalsIgnoreCase("1")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started Manually");
											} else if(sSocketStatusLevel.equalsIgnoreCase("2")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by profile");
											} else if(sSocketStatusLevel.equalsIgnoreCase("3")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by service");
											} else if(sSocketStatusLevel.equalsIgnoreCase("4")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by TipPark");
											} else {
												carChargingPostSocketObj.setSocketStatusMessage("Unknown");
											}
										} else if(sSocketStatus.equalsIgnoreCase("2")) {
											if(sSocketStatusLevel.equalsIgnoreCase("1")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started Manually");
											} else if(sSocketStatusLevel.equalsIgnoreCase("2")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by profile");
											} else if(sSocketStatusLevel.equalsIgnoreCase("3")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by service");
											} else if(sSocketStatusLevel.equalsIgnoreCase("4")) {
												carChargingPostSocketObj.setSocketStatusMessage("Started by TipPark");
											} else {
												carChargingPostSocketObj.setSocketStatusMessage("Unknown");
											}
										} else if(sSocketStatus.equalsIgnoreCase("3")) {
											if(sSocketStatusLevel.equalsIgnoreCase("1")) {
												carChargingPostSocketObj.setSocketStatusMessage("Stopped, charging finished");
											} else if(sSocketStatusLevel.equalsIgnoreCase("2")) {
												carChargingPostSocketObj.setSocketStatusMessage("No energy (not enough energy to charge, e.g. stopped by load sharing)");
											} else if(sSocketStatusLevel.equalsIgnoreCase("3")) {
												carChargingPostSocketObj.setSocketStatusMessage("Charging speed is zero");
											} else {
												carChargingPostSocketObj.setSocketStatusMessage("Unknown");
											}
										} else if(sSocketStatus.equalsIgnoreCase("4")) {
											if(sSocketStatusLevel.equalsIgnoreCase("1")) {
												carChargingPostSocketObj.setSocketStatusMessage("Plug not inserted");
											} else if(sSocketStatusLevel.equalsIgnoreCase("2")) {
												carChargingPostSocketObj.setSocketStatusMessage("Waiting for profile");
											} else if(sSocketStatusLevel.equalsIgnoreCase("3")) {
												carChargingPostSocketObj.setSocketStatusMessage("Error on charging post");
											} else {
												carChargingPostSocketObj.setSocketStatusMessage("Unknown");
											}
										} else {
											if(sSocketStatusLevel.equalsIgnoreCase("0")) {
												carChargingPostSocketObj.setSocketStatusMessage("Unknown");
											}
										}
									}
									
								}

		        			} catch (JSONException e) {
		        				e.printStackTrace();
		        			}
		        		}
		        	} else {
		        		isStatusInfoFetchedSuccessfully = false;
		        	}
		        } catch (ClientProtocolException e) {
					e.printStackTrace();
					isStatusInfoFetchedSuccessfully = false;
				} catch (IOException e) {
					e.printStackTrace();
					isStatusInfoFetchedSuccessfully = false;
				}
				
				
				
			}
		}
		
		return isStatusInfoFetchedSuccessfully;
	}
	
	/**
	 * Reads the current power and total meter of a post, using the ticket on carChargingObj, and
	 * stores both as strings on selectedPost when present. Non-200 responses, missing keys and
	 * errors leave the post unchanged.
	 */
	public static void getPostEnergyUsage(final Coffee app, final CarCharging carChargingObj, final CarChargingPosts selectedPost) {
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/post/" + selectedPost.getPostCode();
        
        HttpGet getchargepostenergyusageinfo = new HttpGet(getUrl); 

        getchargepostenergyusageinfo.setHeader(new BasicHeader("X-EVG-Ticket", carChargingObj.getTicketCode()));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getchargepostenergyusageinfo);

        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getchargepostenergyusageinfo, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {

        				JSONObject jsonObj = new JSONObject(jsonString);
        				JSONObject jsonPostObj = jsonObj.getJSONObject("post");
        						
						if(jsonPostObj != null) {
							
							if(jsonPostObj.has("kWMeter")) {
								selectedPost.setPostKWMeter(jsonPostObj.getString("kWMeter"));
							}
							
							if(jsonPostObj.has("kWhMeterTotal")) {
								selectedPost.setPostKhMeterTotal(jsonPostObj.getString("kWhMeterTotal"));
							}
						}

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads a socket's power meter and turns it into session totals in the preferences. It stores
	 * the latest kW and kWh readings as given, the kWh used since the session baseline in
	 * CarChargingKWTotal, and its cost in CarChargingTotalCost. It returns true in every path,
	 * including non-200 and network failures, so the caller cannot tell from it whether a reading
	 * was taken. A 401 status shows a toast.
	 */
	public static boolean getSocketWattUsage(final Coffee app, final String ticket, final String socketCode, final Context c) {
		
		boolean isFetchedSuccessfully = true;
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/socket/" + socketCode + "/watt/";
        
        HttpGet getchargesocketenergyusageinfo = new HttpGet(getUrl); 

        getchargesocketenergyusageinfo.setHeader(new BasicHeader("X-EVG-Ticket", ticket));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getchargesocketenergyusageinfo);

        	// Only a 200 status is parsed; 401 shows a toast and any other status writes nothing.
        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getchargesocketenergyusageinfo, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {
        				
        				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        				SharedPreferences.Editor prefsEditor = myPrefs.edit();

        				JSONObject jsonObj = new JSONObject(jsonString);
        				// getJSONObject throws if "socket" is missing, so nothing is written, not
        				// even the kW or kWh values.
        				JSONObject jsonSocketObj = jsonObj.getJSONObject("socket");
        						
						if(jsonSocketObj != null) {
							
							if(jsonSocketObj.has("kW")) {
								prefsEditor.putString("CarChargingKWUnit", jsonSocketObj.getString("kW"));
							}
							
							if(jsonSocketObj.has("kWh")) {
								prefsEditor.putString("CarChargingKWhUnit", jsonSocketObj.getString("kWh"));
							}
							
							if(jsonSocketObj.has("kWhTotal")) {
								
								// Float.parseFloat throws NumberFormatException for non-numeric
								// text, which the JSONException handler does not catch.
								float fKWhTotal = Float.parseFloat(jsonSocketObj.getString("kWhTotal"));
								
								// the first meter reading is the baseline for this charging session
								if(TextUtils.isEmpty(myPrefs.getString("FirstTimeCarChargingTotalCostStorage", ""))) {
									// This commit also writes the kW and kWh values put above. It
									// must happen immediately because the baseline is read back
									// through myPrefs just below; without it, the baseline would
									// read as the default "0.0" and the used energy would equal
									// the whole meter total.
									prefsEditor.putString("FirstTimeCarChargingTotalCostStorage", jsonSocketObj.getString("kWhTotal")).commit();
								}
								
								float fTotalKW = 0;
								float fActualTotalKW = 0;
								
								// Worked example: a first reading of 1520.5 becomes the baseline
								// and gives 0.0 used; a later reading of 1532.0 gives 1532.0 -
								// 1520.5 = 11.5, stored as "11.5".
								float fSavedTotalKW = Float.parseFloat(myPrefs.getString("FirstTimeCarChargingTotalCostStorage", "0.0"));
								
								fTotalKW = fKWhTotal - fSavedTotalKW;
								fActualTotalKW = fKWhTotal - fSavedTotalKW;
								
								prefsEditor.putString("CarChargingKWTotal", "" + fActualTotalKW);
								
								String sSavedUnitCost = myPrefs.getString("CarChargingUnitCost", "");
								if(!TextUtils.isEmpty(sSavedUnitCost)) {
									// Continuing the example with a unit cost of "0.30", 11.5 *
									// 0.30 = 3.45 is stored as "3.45" by the two-decimal format;
									// the cost text must parse as a float or NumberFormatException
									// is thrown. An empty unit cost stores "0.0".
									prefsEditor.putString("CarChargingTotalCost", String.format("%.2f", new Object[]{fTotalKW*Float.parseFloat(sSavedUnitCost)}));
								} else {
									prefsEditor.putString("CarChargingTotalCost", "0.0");
								}
							} 
							
							// This second commit writes the used energy and cost; when kWhTotal is
							// missing, only kW and kWh are written and the previous totals stay.
							prefsEditor.commit();
							
						}

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	} else if(getResponse.getStatusLine().getStatusCode() == 401) {
        		if(app != null) {
        			if(app.getApplicationContext() != null) {
        				// The toast is posted to the main looper because this request runs on a
        				// background thread, and a toast must be shown from a thread that has a
        				// looper.
        				new Handler(Looper.getMainLooper()).post(new Runnable() {
        					@Override
        					public void run() {
        						Toast.makeText(app.getApplicationContext(), "Authorization error: 401", Toast.LENGTH_LONG).show();
        					}
        				});
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isFetchedSuccessfully;
		
	}
	
	/**
	 * Asks the charger API whether charging may start on a socket, using the same double request
	 * as the other readers. It returns true only for a 200 response whose socket object has an
	 * "allow" value that is empty, "true" or "null" in any letter case. "false", other text, a
	 * missing key, another status or an error all give false.
	 */
	public static boolean getSocketChargeStartPermission(final Coffee app, final String ticket, final String socketCode) {
		
		boolean isChargingStartPermitted = false;
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/socket/" + socketCode + "/permit/";
        
        HttpGet getsocketpermitstart = new HttpGet(getUrl); 

        getsocketpermitstart.setHeader(new BasicHeader("X-EVG-Ticket", ticket));  
        
        try {
        	
        	HttpResponse getResponse = client.execute(getsocketpermitstart);

        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(getsocketpermitstart, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {
        				
        				JSONObject jsonObj = new JSONObject(jsonString);
        				JSONObject jsonSocketObj = jsonObj.getJSONObject("socket");
        						
						if(jsonSocketObj != null) {
							
							if(jsonSocketObj.has("allow")) {
								
								// getString turns a JSON null into the text "null", which is why
								// that spelling is compared below.
								String strAllow = jsonSocketObj.getString("allow");
								
								// an empty or "null" value counts as permitted
								if(TextUtils.isEmpty(strAllow) || strAllow.equalsIgnoreCase("true") || strAllow.equalsIgnoreCase("null")) {
									isChargingStartPermitted = true;
								}
								
							}
							
						}

        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isChargingStartPermitted;
		
	}
	
	/**
	 * Sets whether charging may start on a socket through a PUT to the permit path. allow goes
	 * both into the path and into a form body that also carries the socket code, the user name and
	 * the password passed through CommonUtil.getMD5. Returns true when the status is 200. app's
	 * message gets the generic no-response text, which is replaced by the reply's "message", or
	 * else its "info", when a 200 comes with such a JSON body.
	 */
	public static boolean updateSocketChargeStartPermissionStatus(final Coffee app, final String ticket, final String socketCode, final boolean allow) {
		
		boolean isStatusUpdated = false;
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        // The boolean is written as "true" or "false" in the path, e.g. socket code S1 with allow
        // false gives energy/socket/S1/permit/false/.
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/socket/" + socketCode + "/permit/" + allow + "/";
        
        HttpPut putsocketpermitstatus = new HttpPut(getUrl);

        putsocketpermitstatus.setHeader(new BasicHeader("X-EVG-Ticket", ticket));
        
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();  
        pairs.add(new BasicNameValuePair("allow", "" + allow));  
        pairs.add(new BasicNameValuePair("code", socketCode));  
        pairs.add(new BasicNameValuePair("user", app.getCarChargingUserName()));  
        pairs.add(new BasicNameValuePair("password", CommonUtil.getMD5(app.getCarChargingPassword())));
        
        try {
        	
        	// UrlEncodedFormEntity can throw UnsupportedEncodingException, an IOException, which
        	// the last catch turns into the generic message.
        	putsocketpermitstatus.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        	
        	HttpResponse getResponse = client.execute(putsocketpermitstatus);
        	
        	// Construct the String response.  
        	String responseBody = EntityUtils.toString(getResponse.getEntity());
        	
        	// Set before the status check, so any outcome other than a 200 with a message or info
        	// key leaves this generic text for the caller.
        	app.setMessage("Received no response from the car charger module.");
        	
        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		// once the module accepted the request, a failing second read still counts as updated
        		isStatusUpdated = true;
        		
        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(putsocketpermitstatus, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {
        				
        				JSONObject jsonObj = new JSONObject(jsonString);
        				
        				if(jsonObj.has("message")) {
        					app.setMessage(jsonObj.getString("message"));
        				} else if(jsonObj.has("info")) {
        					app.setMessage(jsonObj.getString("info"));
        				}
        				
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        		
        	} else {
        		
        		// Only 401 gets special handling, a toast on the main looper; other non-200
        		// statuses return false with the generic message.
        		if(getResponse.getStatusLine().getStatusCode() == 401) {
            		if(app != null) {
            			if(app.getApplicationContext() != null) {
            				new Handler(Looper.getMainLooper()).post(new Runnable() {
            					@Override
            					public void run() {
            						Toast.makeText(app.getApplicationContext(), "Authorization error: 401", Toast.LENGTH_LONG).show();
            					}
            				});
            			}
            		}
            	}
        		
        	}
        } catch (ClientProtocolException e) {
        	app.setMessage("Received no response from the car charger module.");
			e.printStackTrace();
		} catch (IOException e) {
			app.setMessage("Received no response from the car charger module.");
			e.printStackTrace();
		}
		
		return isStatusUpdated;
		
	}
	
	/**
	 * Builds an HTTP Basic header value from "user:password", encoded in Base64 with the URL-safe
	 * alphabet and no line wrapping; the two flags are distinct bits, so adding them equals OR-ing
	 * them.
	 */
	private static String getAuthorization(String userName, String password) {
        String val = userName + ":" + password;
        return "Basic " + Base64.encodeToString(val.getBytes(), Base64.NO_WRAP + Base64.URL_SAFE);
    }
	
	
	/**
	 * Sends the same PUT to the permit path as updateSocketChargeStartPermissionStatus, but with
	 * no form body and no default message. On a 200 it returns true and copies "message", or else
	 * "info", into app; otherwise it returns false and leaves app's message untouched.
	 */
	public static boolean backupupdateSocketChargeStartPermissionStatus(final Coffee app, final String ticket, final String socketCode, final boolean allow) {
		
		boolean isStatusUpdated = false;
		
		DefaultHttpClient client = new DefaultHttpClient();
        
        String getUrl = System.getProperty("torvidex.charger.url", "https://charging-api.example/ws/") + "energy/socket/" + socketCode + "/permit/" + allow + "/";
        
        HttpPut putsocketpermitstatus = new HttpPut(getUrl); 

        putsocketpermitstatus.setHeader(new BasicHeader("X-EVG-Ticket", ticket));
        
        try {
        	
        	HttpResponse getResponse = client.execute(putsocketpermitstatus);

        	if (getResponse.getStatusLine().getStatusCode() == 200) {

        		isStatusUpdated = true;
        		
        		HttpEntity entity = getResponse.getEntity();
        		entity.consumeContent();

        		// Construct the String response.
        		String jsonString = client.execute(putsocketpermitstatus, new BasicResponseHandler());

        		if(!TextUtils.isEmpty(jsonString)) {

        			try {
        				
        				JSONObject jsonObj = new JSONObject(jsonString);
        				
        				if(jsonObj.has("message")) {
        					app.setMessage(jsonObj.getString("message"));
        				} else if(jsonObj.has("info")) {
        					app.setMessage(jsonObj.getString("info"));
        				}
        				
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isStatusUpdated;
		
	}

}
