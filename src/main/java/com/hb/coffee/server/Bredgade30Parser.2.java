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

public class Bredgade30Parser { 
	

	/**
	 * The method for receiving all the response from the App Entry Point.
	 * 
	 * @param endpoint the web service address to post to
	 * @param params the request parameters
	 * @param coffee the object that receives the parsed user data and message
	 * @return true if the server reported success
	 */
    public static boolean appEntryPointParsing(String endpoint, List<NameValuePair> params, Coffee coffee) 
    {
    	boolean isSuccess = false;

    	// A null or empty response skips all parsing, returns false and leaves coffee unchanged.
    	String response = WSUtils.post(endpoint, params);
    	if (!TextUtils.isEmpty(response)) 
    	{
			try 
			{
				// get the JSON Array from response.
				JSONArray array = new JSONArray(response);
				
				// Only the first element is used. An empty array returns false and sets no
				// message.
				if (array.length() > 0) 
				{
					JSONObject json = array.getJSONObject(0);
					// user fields are only read from a successful reply
					if (json != null && json.getString("success").equalsIgnoreCase("1")) 
					{
						// Set before any field is decoded, so the method still returns true if
						// decoding stops partway.
						isSuccess = true;

						//decode the data with UTF-8.
						try {
							if (json.has("iUserId"))
								coffee.setUserId(URLDecoder.decode(json.getString("iUserId"), "UTF-8"));
							if (json.has("vInitial"))
								coffee.setInitials(URLDecoder.decode(json.getString("vInitial"), "UTF-8"));
							if (json.has("vName"))
								coffee.setName(URLDecoder.decode(json.getString("vName"), "UTF-8"));
							if (json.has("vUserName"))
								coffee.setUserName(URLDecoder.decode(json.getString("vUserName"), "UTF-8"));
							if (json.has("vDepartment"))
								coffee.setDepartment(URLDecoder.decode(json.getString("vDepartment"), "UTF-8"));
							if (json.has("vCompany"))
								coffee.setCompanyName(URLDecoder.decode(json.getString("vCompany"), "UTF-8"));
							if (json.has("vEmail"))
								coffee.setEmail(URLDecoder.decode(json.getString("vEmail"), "UTF-8"));
							if (json.has("vPassword"))
								json.getString("vPassword");
							if (json.has("vImageURL"))
								json.getString("vImageURL");
							if (json.has("vMobile"))
								coffee.setPhoneNumber(URLDecoder.decode(json.getString("vMobile"), "UTF-8"));
							if (json.has("vSalaryNumber"))
								coffee.setSalaryNumber(URLDecoder.decode(json.getString("vSalaryNumber"), "UTF-8"));
							if (json.has("iLocationId"))
								coffee.setLocationId(URLDecoder.decode(json.getString("iLocationId"), "UTF-8"));
							// The token, unread count, last login and sync time are stored as
							// sent, without URL decoding.
							if (json.has("vToken"))
								coffee.setToken(json.getString("vToken"));
							if (json.has("vVerfificationCode"))
								coffee.setVarified(URLDecoder.decode(json.getString("vVerfificationCode"), "UTF-8"));

							if (json.has("bIsverified"))
								URLDecoder.decode(json.getString("bIsverified"),"UTF-8");
							if (json.has("vExpireDate"))
								URLDecoder.decode(json.getString("vExpireDate"),"UTF-8");
							if (json.has("dRegDate"))
								URLDecoder.decode(json.getString("dRegDate"),"UTF-8");
							if (json.has("eStatus"))
								URLDecoder.decode(json.getString("eStatus"),"UTF-8");
							if (json.has("iCompanyId"))
								URLDecoder.decode(json.getString("iCompanyId"),"UTF-8");
							if (json.has("dtUserModifiedDate"))
								URLDecoder.decode(json.getString("dtUserModifiedDate"),"UTF-8");
							if (json.has("tSubscription"))
								URLDecoder.decode(json.getString("tSubscription"),"UTF-8");
							if (json.has("eDeviceType"))
								URLDecoder.decode(json.getString("eDeviceType"),"UTF-8");
							if (json.has("iUnreadPushNotificationCount"))
								coffee.setUnreadNotificationCount(json.getString("iUnreadPushNotificationCount"));
							if (json.has("iIsDeleted"))
								json.getString("iIsDeleted");

							if (json.has("vJobTitle"))
								coffee.setJobtitle(URLDecoder.decode(json
										.getString("vJobTitle"), "UTF-8"));
							if (json.has("dtLastLoginDateTime"))
								coffee.setLastLoginDate((json
										.getString("dtLastLoginDateTime")));

							if (json.has("location"))
								coffee.setLocation(URLDecoder.decode(json.getString("location"), "UTF-8"));
							if (json.has("sync_time"))
								coffee.setSyncTime(json.getString("sync_time"));

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					
					try 
					{
						// Runs whether or not success is "1", so a failed reply can still set the
						// message. A missing "message" key throws, but it is caught here, so the
						// result and any fields already set stay as they are.
						if ( !TextUtils.isEmpty( array.getJSONObject(0).getString("message") ) ){
							coffee.setMessage(array.getJSONObject(0).getString("message"));
						}
					} catch (JSONException exeption) {
						exeption.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Logged on every path, failures included.
		Log.e("Webservice response parsing timestamp: ",Calendar.getInstance().getTime().toString()+" "+endpoint);
        return isSuccess;
    }
    
}
