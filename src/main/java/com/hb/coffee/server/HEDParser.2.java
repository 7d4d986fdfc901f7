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

public class HEDParser {

    // Posts to the app entry point, parses the JSON reply and copies the user fields onto the Coffee object.
    public static boolean appEntryPointParsing(String requestURL, List<NameValuePair> nameValuePairs, Coffee coffeeObj) {
        boolean success = false;

        String response = WSUtils.post(requestURL, nameValuePairs);

        // A null or empty response returns false and leaves coffeeObj untouched.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArrayObject = new JSONArray(response);

                // Only the first array element is read. Any further elements are ignored, and an
                // empty array returns false.
                if (jsonArrayObject.length() > 0) {

                    JSONObject jsonObject = jsonArrayObject.getJSONObject(0);

                    // "1" is matched case-insensitively. If "success" is missing, getString throws
                    // a JSONException, which is caught below, so the method returns false with
                    // nothing copied.
                    if (jsonObject != null && jsonObject.getString("success").equalsIgnoreCase("1")) {
                        success = true;

                        // Each field is copied only when its key is present, so fields absent from
                        // the reply keep their earlier values on coffeeObj. UTF-8 is a charset
                        // every Java runtime must support, so the catch for this block is not
                        // expected to run. A malformed percent escape makes URLDecoder throw
                        // IllegalArgumentException, which neither catch handles. Fields copied
                        // before that point stay set.
                        try {
                            if (jsonObject.has("iUserId"))
                                coffeeObj.setUserId(URLDecoder.decode(jsonObject.getString("iUserId"), "UTF-8"));

                            if (jsonObject.has("vInitial"))
                                coffeeObj.setInitials(URLDecoder.decode(jsonObject.getString("vInitial"), "UTF-8"));

                            if (jsonObject.has("vName"))
                                coffeeObj.setName(URLDecoder.decode(jsonObject.getString("vName"), "UTF-8"));

                            if (jsonObject.has("vUserName"))
                                coffeeObj.setUserName(URLDecoder.decode(jsonObject.getString("vUserName"), "UTF-8"));

                            if (jsonObject.has("vDepartment"))
                                coffeeObj.setDepartment(URLDecoder.decode(jsonObject.getString("vDepartment"), "UTF-8"));

                            if (jsonObject.has("vCompany"))
                                coffeeObj.setCompanyName(URLDecoder.decode(jsonObject.getString("vCompany"), "UTF-8"));

                            if (jsonObject.has("vEmail"))
                                coffeeObj.setEmail(URLDecoder.decode(jsonObject.getString("vEmail"), "UTF-8"));

                            if (jsonObject.has("vPassword"))
                                jsonObject.getString("vPassword");

                            if (jsonObject.has("vImageURL"))
                                jsonObject.getString("vImageURL");

                            if (jsonObject.has("vMobile"))
                                coffeeObj.setPhoneNumber(URLDecoder.decode(jsonObject.getString("vMobile"), "UTF-8"));

                            if (jsonObject.has("vSalaryNumber"))
                                coffeeObj.setSalaryNumber(URLDecoder.decode(jsonObject.getString("vSalaryNumber"), "UTF-8"));

                            if (jsonObject.has("iLocationId"))
                                coffeeObj.setLocationId(URLDecoder.decode(jsonObject.getString("iLocationId"), "UTF-8"));

                            if (jsonObject.has("vToken"))
                                coffeeObj.setToken(jsonObject.getString("vToken"));

                            if (jsonObject.has("vVerfificationCode"))
                                coffeeObj.setVarified(URLDecoder.decode(jsonObject.getString("vVerfificationCode"), "UTF-8"));

                            if (jsonObject.has("bIsverified"))
                                URLDecoder.decode(jsonObject.getString("bIsverified"), "UTF-8");

                            if (jsonObject.has("vExpireDate"))
                                URLDecoder.decode(jsonObject.getString("vExpireDate"), "UTF-8");

                            if (jsonObject.has("dRegDate"))
                                URLDecoder.decode(jsonObject.getString("dRegDate"), "UTF-8");

                            if (jsonObject.has("eStatus"))
                                URLDecoder.decode(jsonObject.getString("eStatus"), "UTF-8");

                            if (jsonObject.has("iCompanyId"))
                                URLDecoder.decode(jsonObject.getString("iCompanyId"), "UTF-8");

                            if (jsonObject.has("dtUserModifiedDate"))
                                URLDecoder.decode(jsonObject.getString("dtUserModifiedDate"), "UTF-8");

                            if (jsonObject.has("tSubscription"))
                                URLDecoder.decode(jsonObject.getString("tSubscription"), "UTF-8");

                            if (jsonObject.has("eDeviceType"))
                                URLDecoder.decode(jsonObject.getString("eDeviceType"), "UTF-8");

                            if (jsonObject.has("iUnreadPushNotificationCount"))
                                coffeeObj.setUnreadNotificationCount(jsonObject.getString("iUnreadPushNotificationCount"));

                            if (jsonObject.has("iIsDeleted"))
                                jsonObject.getString("iIsDeleted");

                            if (jsonObject.has("vJobTitle"))
                                coffeeObj.setJobtitle(URLDecoder.decode(jsonObject.getString("vJobTitle"), "UTF-8"));

                            if (jsonObject.has("dtLastLoginDateTime"))
                                coffeeObj.setLastLoginDate(jsonObject.getString("dtLastLoginDateTime"));

                            if (jsonObject.has("location"))
                                coffeeObj.setLocation(URLDecoder.decode(jsonObject.getString("location"), "UTF-8"));

                            if (jsonObject.has("sync_time"))
                                coffeeObj.setSyncTime(jsonObject.getString("sync_time"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The message is copied whether or not "success" was "1". If "message" is
                    // missing, the JSONException skips it. When success was already set, the
                    // method still returns true.
                    if (!TextUtils.isEmpty(jsonArrayObject.getJSONObject(0).getString("message"))) {
                        coffeeObj.setMessage(jsonArrayObject.getJSONObject(0).getString("message"));
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs on every call, including failed ones, and logs at error level.
        Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " + requestURL);
        return success;
    }

}
