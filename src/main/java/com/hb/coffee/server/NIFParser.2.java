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

public class NIFParser {
	
	/**
	 * Posts postData to url and reads only the first element of the returned JSON array. It
	 * returns true only when that element's "success" equals "1", ignoring case.
	 */
	public static boolean appEntryPointParsing(String url, List<NameValuePair> postData, Coffee userObj) {
		
		boolean status = false;
		String response = WSUtils.post(url, postData);

		// A null or empty response returns false and leaves userObj unchanged.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONArray responseJSONArray = new JSONArray(response);
				if (responseJSONArray.length() > 0) {
					JSONObject jsonObject = responseJSONArray.getJSONObject(0);
					if (jsonObject != null) {
						// A missing "success" key throws JSONException, which the outer catch
						// handles, so the method returns false.
						if(jsonObject.getString("success").equalsIgnoreCase("1")){
							// status is set before the fields are read, so a JSONException thrown
							// later still returns true, with userObj partly filled.
							status = true;
							// User details are only read from a successful response
							try{
								// Each field is set only when its key is present, so absent keys
								// keep userObj's earlier values. URLDecoder turns "a%20b" and
								// "a+b" into "a b".
								if(jsonObject.has("iUserId"))
									userObj.setUserId(URLDecoder.decode(jsonObject.getString("iUserId"), "UTF-8"));
								if(jsonObject.has("vInitial"))
									userObj.setInitials(URLDecoder.decode(jsonObject.getString("vInitial"), "UTF-8"));
								if(jsonObject.has("vName"))
									userObj.setName(URLDecoder.decode(jsonObject.getString("vName"), "UTF-8"));
								if(jsonObject.has("vUserName"))
									userObj.setUserName(URLDecoder.decode(jsonObject.getString("vUserName"), "UTF-8"));
								if(jsonObject.has("vDepartment"))
									userObj.setDepartment(URLDecoder.decode(jsonObject.getString("vDepartment"), "UTF-8"));
								if(jsonObject.has("vCompany"))
									userObj.setCompanyName(URLDecoder.decode(jsonObject.getString("vCompany"), "UTF-8"));
								if(jsonObject.has("vEmail"))
									userObj.setEmail(URLDecoder.decode(jsonObject.getString("vEmail"), "UTF-8"));
								if(jsonObject.has("vPassword"))
									jsonObject.getString("vPassword");
								if(jsonObject.has("vImageURL"))
									jsonObject.getString("vImageURL");
								if(jsonObject.has("vMobile"))
									userObj.setPhoneNumber(URLDecoder.decode(jsonObject.getString("vMobile"), "UTF-8"));
								if(jsonObject.has("vSalaryNumber"))
									userObj.setSalaryNumber(URLDecoder.decode(jsonObject.getString("vSalaryNumber"), "UTF-8"));
								if(jsonObject.has("iLocationId"))
									userObj.setLocationId(URLDecoder.decode(jsonObject.getString("iLocationId"), "UTF-8"));
								// vToken, the unread count, the last login date and sync_time are
								// stored as received, with no URL decoding.
								if(jsonObject.has("vToken"))
									userObj.setToken(jsonObject.getString("vToken"));
								if(jsonObject.has("vVerfificationCode"))
									userObj.setVarified(URLDecoder.decode(jsonObject.getString("vVerfificationCode"), "UTF-8"));
								if(jsonObject.has("bIsverified"))
									URLDecoder.decode(jsonObject.getString("bIsverified"), "UTF-8");
								if(jsonObject.has("vExpireDate"))
									URLDecoder.decode(jsonObject.getString("vExpireDate"), "UTF-8");
								if(jsonObject.has("dRegDate"))
									URLDecoder.decode(jsonObject.getString("dRegDate"), "UTF-8");
								if(jsonObject.has("eStatus"))
									URLDecoder.decode(jsonObject.getString("eStatus"), "UTF-8");
								if(jsonObject.has("iCompanyId"))
									URLDecoder.decode(jsonObject.getString("iCompanyId"), "UTF-8");
								if(jsonObject.has("dtUserModifiedDate"))
									URLDecoder.decode(jsonObject.getString("dtUserModifiedDate"), "UTF-8");
								if(jsonObject.has("tSubscription"))
									URLDecoder.decode(jsonObject.getString("tSubscription"), "UTF-8");
								if(jsonObject.has("eDeviceType"))
									URLDecoder.decode(jsonObject.getString("eDeviceType"), "UTF-8");
								if(jsonObject.has("iUnreadPushNotificationCount"))
									userObj.setUnreadNotificationCount(jsonObject.getString("iUnreadPushNotificationCount"));
								if(jsonObject.has("iIsDeleted"))
									jsonObject.getString("iIsDeleted");
								if(jsonObject.has("vJobTitle"))
									userObj.setJobtitle(URLDecoder.decode(jsonObject.getString("vJobTitle"), "UTF-8"));
								if(jsonObject.has("dtLastLoginDateTime"))
									userObj.setLastLoginDate(jsonObject.getString("dtLastLoginDateTime"));
								if(jsonObject.has("location"))
									userObj.setLocation(URLDecoder.decode(jsonObject.getString("location"), "UTF-8"));
								if(jsonObject.has("sync_time"))
									userObj.setSyncTime(jsonObject.getString("sync_time"));
							}catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// The message is copied on failure as well as on success. A missing "message"
					// is caught here, so it never changes status.
					try {
						if(!TextUtils.isEmpty(responseJSONArray.getJSONObject(0).getString("message"))){
							userObj.setMessage(responseJSONArray.getJSONObject(0).getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This is logged on every call, whatever the outcome.
		Log.e("Webservice response parsing timestamp: ", Calendar
				.getInstance().getTime().toString()+ " "+url);

		return status;
	}
	
	
}
