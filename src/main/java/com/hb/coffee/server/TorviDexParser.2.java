package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.retrofit.WSUtils;
import com.hb.lib.coffee.Coffee;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts params to url and copies the first object of the JSON array reply into mCoffee. Returns
 * true only when that object's "success" string equals "1", ignoring case. A null or empty reply,
 * a reply that is not a top-level array, an empty array, or a missing "success" key all return
 * false.
 */
public class TorviDexParser {
	@SuppressWarnings("deprecation")
	public static boolean appEntryPointParsing(String url,
			List<NameValuePair> params, Coffee mCoffee) {
		boolean result = false;
		String response = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().post(url,
						WSUtils.getHasMap(params)));
		if (!TextUtils.isEmpty(response)) {
			try {

				// Any JSONException outside the inner try lands in the outer catch. Fields already
				// copied to mCoffee stay set.
				JSONArray errorJSONArray = new JSONArray(response);
				if (errorJSONArray.length() > 0) {
					JSONObject jsonObject = errorJSONArray.getJSONObject(0);
					if(jsonObject != null
							&& jsonObject.getString("success")
									.equalsIgnoreCase("1")){
									// Result is set before any field is decoded. If decoding
									// throws UnsupportedEncodingException partway, true is still
									// returned and the remaining fields are not copied.
									result = true;
									try{
									if (jsonObject.has("iUserId")) {
										String serviceCatID = jsonObject
												.getString("iUserId");
										// URLDecoder turns '+' into a space and "%XX" escapes into
										// UTF-8 bytes, so "Ann+B%C3%B8" becomes "Ann Bø". A
										// malformed escape such as "%G1" throws
										// IllegalArgumentException, which is not caught here and
										// leaves this method.
										serviceCatID = URLDecoder.decode(
												serviceCatID, "UTF-8");
										mCoffee.setUserId(serviceCatID);
									}

									if (jsonObject.has("vInitial")) {
										String name = jsonObject
												.getString("vInitial");
										name = URLDecoder.decode(name, "UTF-8");
										mCoffee.setInitials(name);
									}

									if (jsonObject.has("vName")) {
										String fname = jsonObject
												.getString("vName");
										fname = URLDecoder.decode(fname, "UTF-8");
										mCoffee.setName(fname);

									}

									if (jsonObject.has("vUserName")) {
										String userName = jsonObject
												.getString("vUserName");
										userName = URLDecoder.decode(userName,
												"UTF-8");
										mCoffee.setUserName(userName);
									}

									if (jsonObject.has("vDepartment")) {
										String department = jsonObject
												.getString("vDepartment");
										department = URLDecoder.decode(department,
												"UTF-8");
										mCoffee.setDepartment(department);
									}

									if (jsonObject.has("vCompany")) {
										String companyName = jsonObject
												.getString("vCompany");
										companyName = URLDecoder.decode(companyName,
												"UTF-8");
										mCoffee.setCompanyName(companyName);
									}

									if (jsonObject.has("vEmail")) {

										String emailId = jsonObject
												.getString("vEmail");
										emailId = URLDecoder.decode(emailId, "UTF-8");
										mCoffee.setEmail(emailId);
									}

									if (jsonObject.has("vPassword")) {
										String password = jsonObject
												.getString("vPassword");
									}

									if (jsonObject.has("vImageURL")) {
										String imageURL = jsonObject
												.getString("vImageURL");

									}

									if (jsonObject.has("vMobile")) {
										String mobile = jsonObject
												.getString("vMobile");
										mobile = URLDecoder.decode(mobile, "UTF-8");
										mCoffee.setPhoneNumber(mobile);
									}

									if (jsonObject.has("vSalaryNumber")) {
										String salaryNumber = jsonObject
												.getString("vSalaryNumber");
										salaryNumber = URLDecoder.decode(salaryNumber,
												"UTF-8");
										mCoffee.setSalaryNumber(salaryNumber);
									}

									if (jsonObject.has("iLocationId")) {
										String locationId = jsonObject
												.getString("iLocationId");
										locationId = URLDecoder.decode(locationId,
												"UTF-8");
										mCoffee.setLocationId(locationId);
									}

									// The token is stored as received, without decoding, so any
									// '+' or '%' in it stays as is. The unread count, last login
									// date and sync time below are stored the same way.
									if (jsonObject.has("vToken")) {
										String token = jsonObject.getString("vToken");
										mCoffee.setToken(token);
									}

									if (jsonObject.has("vVerfificationCode")) {
										String mobileVerificationCode = jsonObject
												.getString("vVerfificationCode");
										mobileVerificationCode = URLDecoder.decode(
												mobileVerificationCode, "UTF-8");
										mCoffee.setVarified(mobileVerificationCode);
									}

									if (jsonObject.has("bIsverified")) {
										String mobileVerification = jsonObject
												.getString("bIsverified");
										mobileVerification = URLDecoder.decode(
												mobileVerification, "UTF-8");
									}

									if (jsonObject.has("vExpireDate")) {
										String expireDate = jsonObject
												.getString("vExpireDate");
										expireDate = URLDecoder.decode(expireDate,
												"UTF-8");
									}

									if (jsonObject.has("dRegDate")) {
										String regDate = jsonObject
												.getString("dRegDate");
										regDate = URLDecoder.decode(regDate, "UTF-8");
									}

									if (jsonObject.has("eStatus")) {
										String status = jsonObject.getString("eStatus");
										status = URLDecoder.decode(status, "UTF-8");
									}

									if (jsonObject.has("iCompanyId")) {
										String companyId = jsonObject
												.getString("iCompanyId");
										companyId = URLDecoder.decode(companyId,
												"UTF-8");

									}

									if (jsonObject.has("dtUserModifiedDate")) {
										String userModifiedDate = jsonObject
												.getString("dtUserModifiedDate");
										userModifiedDate = URLDecoder.decode(
												userModifiedDate, "UTF-8");
									}

									if (jsonObject.has("tSubscription")) {
										String tSubscription = jsonObject
												.getString("tSubscription");
										tSubscription = URLDecoder.decode(tSubscription,
												"UTF-8");
									}

									if (jsonObject.has("eDeviceType")) {
										String deviceType = jsonObject
												.getString("eDeviceType");
										deviceType = URLDecoder.decode(deviceType,
												"UTF-8");
									}

									if (jsonObject.has("iUnreadPushNotificationCount")) {
										String unreadCount = jsonObject
												.getString("iUnreadPushNotificationCount");
										mCoffee.setUnreadNotificationCount(unreadCount);
									}

									if (jsonObject.has("iIsDeleted")) {
										String isDeleted = jsonObject
												.getString("iIsDeleted");
									}

									if (jsonObject.has("vJobTitle")) {
										String jobTitle = jsonObject
												.getString("vJobTitle");
										jobTitle = URLDecoder.decode(jobTitle,
												"UTF-8");
										mCoffee.setJobtitle(jobTitle);
									}

									if (jsonObject.has("dtLastLoginDateTime")) {
										String lastLogin = jsonObject
												.getString("dtLastLoginDateTime");
										mCoffee.setLastLoginDate(lastLogin);
									}

									if (jsonObject.has("location")) {
										String location = jsonObject
												.getString("location");
										location = URLDecoder.decode(location, "UTF-8");
										mCoffee.setLocation(location);
									}

									if (jsonObject.has("sync_time")) {
										String sync_time = jsonObject
												.getString("sync_time");
										mCoffee.setSyncTime(sync_time);
									}
									}
									catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
							}
							else{
								result = false;
							}
					// The message is copied on both success and failure, so the server's text is
					// available either way. A missing "message" key throws JSONException, which
					// the inner catch absorbs so the result is kept.
					try{
					if(!TextUtils.isEmpty(errorJSONArray.getJSONObject(0).getString("message"))){
						String message = errorJSONArray.getJSONObject(0)
								.getString("message");
						mCoffee.setMessage(message);
					}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
