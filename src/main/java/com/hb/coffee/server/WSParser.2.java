/*
 * Sends request parameters to a web service and turns its JSON array reply into login state on a
 * Coffee object. Only the first object of the array is read. Its "success" flag decides the return
 * value, and only a successful reply copies user fields into the Coffee. The "message" text is
 * copied whether or not the login succeeded.
 */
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

public class WSParser {

	/**
	 * Parse login page response.
	 * 
	 * @param strURL
	 *            {@link String} web service URL to post to.
	 * @param params
	 *            {@link NameValuePair} list of request parameters.
	 * @param coffee
	 *            {@link Coffee} object that receives the parsed user data.
	 * 
	 * @return boolean to express success status of login parsing.
	 */
	public static boolean appEntryPointParsing(String strURL, List<NameValuePair> params, Coffee coffee) {
		// A null or empty body skips all parsing, so the method returns false and changes nothing
		// on the Coffee.
		String strResponse = WSUtils.post(strURL, params);
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(strResponse)) {
			try {
				// A body that is not a JSON array throws JSONException, which is caught below, so
				// the result is false.
				JSONArray arrJson = new JSONArray(strResponse);
				if (arrJson.length() > 0) {
					JSONObject jsonObj = arrJson.getJSONObject(0);
					// The flag is compared as text and without regard to case, so both "1" and 1
					// in the reply count as success. A missing "success" key throws JSONException
					// before isSuccess is set, so the result is false.
					if (null != jsonObj && jsonObj.getString("success").equalsIgnoreCase("1")) {
						isSuccess = true;

						// user fields are only read from a successful reply
						try {
							// Every key is optional, and absent keys leave the earlier value on
							// the Coffee untouched. Most values are URL-decoded as UTF-8, so
							// "Anna+Lee%20B" is stored as "Anna Lee B".
							if (jsonObj.has("iUserId")) {
								coffee.setUserId(URLDecoder.decode(jsonObj.getString("iUserId"), "UTF-8"));
							}

							if (jsonObj.has("vInitial")) {
								coffee.setInitials(URLDecoder.decode(jsonObj.getString("vInitial"), "UTF-8"));
							}

							if (jsonObj.has("vName")) {
								coffee.setName(URLDecoder.decode(jsonObj.getString("vName"), "UTF-8"));
							}

							if (jsonObj.has("vUserName")) {
								coffee.setUserName(URLDecoder.decode(jsonObj.getString("vUserName"), "UTF-8"));
							}

							if (jsonObj.has("vDepartment")) {
								coffee.setDepartment(URLDecoder.decode(jsonObj.getString("vDepartment"), "UTF-8"));
							}

							if (jsonObj.has("vCompany")) {
								coffee.setCompanyName(URLDecoder.decode(jsonObj.getString("vCompany"), "UTF-8"));
							}

							if (jsonObj.has("vEmail")) {
								coffee.setEmail(URLDecoder.decode(jsonObj.getString("vEmail"), "UTF-8"));
							}

							if (jsonObj.has("vPassword")) {
								jsonObj.getString("vPassword");
							}

							if (jsonObj.has("vImageURL")) {
								jsonObj.getString("vImageURL");
							}

							if (jsonObj.has("vMobile")) {
								coffee.setPhoneNumber(URLDecoder.decode(jsonObj.getString("vMobile"), "UTF-8"));
							}

							if (jsonObj.has("vSalaryNumber")) {
								coffee.setSalaryNumber(URLDecoder.decode(jsonObj.getString("vSalaryNumber"), "UTF-8"));
							}

							if (jsonObj.has("iLocationId")) {
								coffee.setLocationId(URLDecoder.decode(jsonObj.getString("iLocationId"), "UTF-8"));
							}

							if (jsonObj.has("vToken")) {
								// The token is stored exactly as received, without URL-decoding,
								// as are the notification count, last login time and sync time
								// below.
								coffee.setToken(jsonObj.getString("vToken"));
							}

							if (jsonObj.has("vVerfificationCode")) {
								coffee.setVarified(URLDecoder.decode(jsonObj.getString("vVerfificationCode"), "UTF-8"));
							}

							if (jsonObj.has("bIsverified")) {
								URLDecoder.decode(jsonObj.getString("bIsverified"), "UTF-8");
							}

							if (jsonObj.has("vExpireDate")) {
								URLDecoder.decode(jsonObj.getString("vExpireDate"), "UTF-8");
							}

							if (jsonObj.has("dRegDate")) {
								URLDecoder.decode(jsonObj.getString("dRegDate"), "UTF-8");
							}

							if (jsonObj.has("eStatus")) {
								URLDecoder.decode(jsonObj.getString("eStatus"), "UTF-8");
							}

							if (jsonObj.has("iCompanyId")) {
								URLDecoder.decode(jsonObj.getString("iCompanyId"), "UTF-8");
							}

							if (jsonObj.has("dtUserModifiedDate")) {
								URLDecoder.decode(jsonObj.getString("dtUserModifiedDate"), "UTF-8");
							}

							if (jsonObj.has("tSubscription")) {
								URLDecoder.decode(jsonObj.getString("tSubscription"), "UTF-8");
							}

							if (jsonObj.has("eDeviceType")) {
								URLDecoder.decode(jsonObj.getString("eDeviceType"), "UTF-8");
							}

							if (jsonObj.has("iUnreadPushNotificationCount")) {
								coffee.setUnreadNotificationCount(jsonObj.getString("iUnreadPushNotificationCount"));
							}

							if (jsonObj.has("iIsDeleted")) {
								jsonObj.getString("iIsDeleted");
							}

							if (jsonObj.has("vJobTitle")) {
								coffee.setJobtitle(URLDecoder.decode(jsonObj.getString("vJobTitle"), "UTF-8"));
							}

							if (jsonObj.has("dtLastLoginDateTime")) {
								coffee.setLastLoginDate(jsonObj.getString("dtLastLoginDateTime"));
							}

							if (jsonObj.has("location")) {
								coffee.setLocation(URLDecoder.decode(jsonObj.getString("location"), "UTF-8"));
							}

							if (jsonObj.has("sync_time")) {
								coffee.setSyncTime(jsonObj.getString("sync_time"));
							}

						} catch (UnsupportedEncodingException uee) {
							uee.printStackTrace();
						}
					}

					// This runs for both success and failure replies. If the first object has no
					// "message" key, getString throws and the exception is caught below. A success
					// reply then still returns true with all its fields copied.
					if (!TextUtils.isEmpty(arrJson.getJSONObject(0).getString("message"))) {
						coffee.setMessage(arrJson.getJSONObject(0).getString("message"));
					}
				}

			} catch (JSONException je) {
				// Any JSON error only prints a stack trace. The method returns whatever isSuccess
				// held when the error was thrown.
				je.printStackTrace();
			}
		}
		// log the time at which parsing finished
		Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " + strURL);
		return isSuccess;
	}
}
