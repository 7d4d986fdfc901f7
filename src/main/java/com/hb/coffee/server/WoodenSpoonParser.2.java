package com.hb.coffee.server;

import android.text.TextUtils;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoodenSpoonParser {
	
	/*
	 * Posts to the app entry point, reads the returned JSON list and copies the user
	 * fields into the Coffee object. Returns true when the server reported success.
	 */
	public static boolean appEntryPointParsing(String url,List<NameValuePair> nameValuePairs,Coffee coffee)
	{
		boolean isSuccess = false;
		String response = WSUtils.post(url, nameValuePairs);
		// A null or empty response skips parsing and returns false, leaving coffee unchanged.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray jsonArray = new JSONArray(response);
				// An empty array also yields false, and only the first element is ever read.
				if (jsonArray.length() > 0) {
					JSONObject jsonValues = jsonArray.getJSONObject(0);
					if (jsonValues != null) {
						// A missing "success" key throws JSONException, which is caught below, so
						// the method returns false and no message is stored. Only "1", in any
						// case, counts as success.
						isSuccess = jsonValues.getString("success").equalsIgnoreCase("1");
						if (isSuccess) {
							// An UnsupportedEncodingException stops the remaining keys, but fields
							// set before it stay set on coffee.
							try{
								// Absent keys leave the matching coffee field as it was.
								if(jsonValues.has("iUserId")){
									coffee.setUserId(URLDecoder.decode(jsonValues.getString("iUserId"),"UTF-8"));
								}if(jsonValues.has("vInitial")){
									coffee.setInitials(URLDecoder.decode(jsonValues.getString("vInitial"), "UTF-8"));
								}if(jsonValues.has("vName")){
									coffee.setName(URLDecoder.decode(jsonValues.getString("vName"), "UTF-8"));
								}if(jsonValues.has("vUserName")){
									coffee.setUserName(URLDecoder.decode(jsonValues.getString("vUserName"), "UTF-8"));
								}if(jsonValues.has("vDepartment")){
									coffee.setDepartment(URLDecoder.decode(jsonValues.getString("vDepartment"), "UTF-8"));
								}if(jsonValues.has("vCompany")){
									coffee.setCompanyName(URLDecoder.decode(jsonValues.getString("vCompany"), "UTF-8"));
								}if(jsonValues.has("vEmail")){
									coffee.setEmail(URLDecoder.decode(jsonValues.getString("vEmail"),"UTF-8"));
								}if(jsonValues.has("vPassword")){
									jsonValues.getString("vPassword");
								}if(jsonValues.has("vImageURL")){
									jsonValues.getString("vImageURL");
								}if(jsonValues.has("vMobile")){
									coffee.setPhoneNumber(URLDecoder.decode(jsonValues.getString("vMobile"), "UTF-8"));
								}if(jsonValues.has("vSalaryNumber")){
									coffee.setSalaryNumber(URLDecoder.decode(jsonValues.getString("vSalaryNumber"), "UTF-8"));
								}if(jsonValues.has("iLocationId")){
									coffee.setLocationId(URLDecoder.decode(jsonValues.getString("iLocationId"), "UTF-8"));
								}if(jsonValues.has("vToken")){
									// Stored as received, without URL decoding, like the unread
									// count, last login date and sync time.
									coffee.setToken(jsonValues.getString("vToken"));
								}if(jsonValues.has("vVerfificationCode")){
									coffee.setVarified(URLDecoder.decode(jsonValues.getString("vVerfificationCode"), "UTF-8"));
								}if(jsonValues.has("bIsverified")){
									URLDecoder.decode(jsonValues.getString("bIsverified"), "UTF-8");		
								}if(jsonValues.has("vExpireDate")){
									URLDecoder.decode(jsonValues.getString("vExpireDate"), "UTF-8");
								}if(jsonValues.has("dRegDate")){
									URLDecoder.decode(jsonValues.getString("dRegDate"), "UTF-8");
								}if(jsonValues.has("eStatus")){
									URLDecoder.decode(jsonValues.getString("eStatus"), "UTF-8");
								}if(jsonValues.has("iCompanyId")){
									URLDecoder.decode(jsonValues.getString("iCompanyId"), "UTF-8");
								}if(jsonValues.has("dtUserModifiedDate")){
									URLDecoder.decode(jsonValues.getString("dtUserModifiedDate"), "UTF-8");	
								}if(jsonValues.has("tSubscription")){
									URLDecoder.decode(jsonValues.getString("tSubscription"), "UTF-8");
								}if(jsonValues.has("eDeviceType")){
									URLDecoder.decode(jsonValues.getString("eDeviceType"), "UTF-8");
								}if(jsonValues.has("iUnreadPushNotificationCount")){							
									coffee.setUnreadNotificationCount(jsonValues.getString("iUnreadPushNotificationCount"));
								}if(jsonValues.has("iIsDeleted")){
									jsonValues.getString("iIsDeleted");					
								}if(jsonValues.has("vJobTitle")){
									coffee.setJobtitle(URLDecoder.decode(jsonValues.getString("vJobTitle"), "UTF-8"));
								}if(jsonValues.has("dtLastLoginDateTime")){
									coffee.setLastLoginDate(jsonValues.getString("dtLastLoginDateTime"));
								}if(jsonValues.has("location")){
									coffee.setLocation(URLDecoder.decode(jsonValues.getString("location"), "UTF-8"));
								}
								if(jsonValues.has("sync_time")){
									coffee.setSyncTime(jsonValues.getString("sync_time"));
								}
							}catch(UnsupportedEncodingException e){
								e.printStackTrace();
							}
						}
					}
							// Runs on failure too, so a server message is kept either way. A
							// missing "message" key is caught here without changing the result.
							try{
								if(!TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("message")))
									coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
							}catch (JSONException e) {
								e.printStackTrace();
							}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Logged on every path, including empty and unparseable responses.
		Log.e("Webservice response parsing timestamp: ", Calendar.getInstance()
				.getTime().toString()+ " " + url);
		return isSuccess;	
	}

}
