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

public class AteaFacilityParser {

    /**
     * Posts to urlStr and copies the user fields from the first object of the returned JSON array
     * into entryPoint. Returns true only when that object's "success" equals "1".
     */
    public static boolean appEntryPointParsing(String urlStr, List<NameValuePair> headerList,
                                               Coffee entryPoint) {

        String jsonStr = WSUtils.post(urlStr, headerList);
        boolean isSuccess = false;
        // A null or empty response skips parsing and returns false, but the timestamp is still
        // logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                // An empty array returns false and sets no message.
                if (array.length() > 0) {
                    // Only the first element is read; any further elements are ignored.
                    JSONObject object = array.getJSONObject(0);
                    if (object != null
                            && object.getString("success").equalsIgnoreCase("1")) {
                        isSuccess = true;
                        // UTF-8 is a charset every Java platform must support. If this catch ever
                        // runs, fields set before the failure stay set and isSuccess stays true.
                        try {
                            // Keys absent from the response leave the matching field of entryPoint
                            // unchanged, so earlier values survive.
                            if (object.has("iUserId"))
                                entryPoint.setUserId(URLDecoder.decode(
                                        object.getString("iUserId"), "UTF-8"));
                            if (object.has("vInitial"))
                                entryPoint.setInitials(URLDecoder.decode(
                                        object.getString("vInitial"), "UTF-8"));
                            if (object.has("vName"))
                                entryPoint.setName(URLDecoder.decode(
                                        object.getString("vName"), "UTF-8"));
                            if (object.has("vUserName"))
                                entryPoint.setUserName(URLDecoder.decode(
                                        object.getString("vUserName"), "UTF-8"));
                            if (object.has("vDepartment"))
                                entryPoint.setDepartment(URLDecoder.decode(
                                        object.getString("vDepartment"), "UTF-8"));
                            if (object.has("vCompany"))
                                entryPoint.setCompanyName(URLDecoder.decode(
                                        object.getString("vCompany"), "UTF-8"));
                            if (object.has("vEmail"))
                                entryPoint.setEmail(URLDecoder.decode(
                                        object.getString("vEmail"), "UTF-8"));
                            if (object.has("vPassword"))
                                object.getString("vPassword");
                            if (object.has("vImageURL"))
                                object.getString("vImageURL");
                            if (object.has("vMobile"))
                                entryPoint.setPhoneNumber(URLDecoder.decode(
                                        object.getString("vMobile"), "UTF-8"));
                            if (object.has("vSalaryNumber"))
                                entryPoint.setSalaryNumber(URLDecoder.decode(
                                        object.getString("vSalaryNumber"), "UTF-8"));
                            if (object.has("iLocationId"))
                                entryPoint.setLocationId(URLDecoder.decode(
                                        object.getString("iLocationId"), "UTF-8"));
                            // The token is stored as sent, without URL decoding. The same goes for
                            // the unread count, last login date and sync time. Decoding would
                            // change values such as "a+b" into "a b".
                            if (object.has("vToken"))
                                entryPoint.setToken(object.getString("vToken"));
                            if (object.has("vVerfificationCode"))
                                entryPoint.setVarified(URLDecoder
                                        .decode(object.getString("vVerfificationCode"),
                                                "UTF-8"));
                            if (object.has("bIsverified"))
                                URLDecoder.decode(object.getString("bIsverified"),
                                        "UTF-8");
                            if (object.has("vExpireDate"))
                                URLDecoder.decode(object.getString("vExpireDate"),
                                        "UTF-8");
                            if (object.has("dRegDate"))
                                URLDecoder.decode(object.getString("dRegDate"),
                                        "UTF-8");
                            if (object.has("eStatus"))
                                URLDecoder.decode(object.getString("eStatus"), "UTF-8");
                            if (object.has("iCompanyId"))
                                URLDecoder.decode(object.getString("iCompanyId"),
                                        "UTF-8");
                            if (object.has("dtUserModifiedDate"))
                                URLDecoder.decode(object.getString("dtUserModifiedDate"),
                                        "UTF-8");
                            if (object.has("tSubscription"))
                                URLDecoder.decode(object.getString("tSubscription"),
                                        "UTF-8");
                            if (object.has("eDeviceType"))
                                URLDecoder.decode(object.getString("eDeviceType"),
                                        "UTF-8");
                            if (object.has("iUnreadPushNotificationCount"))
                                entryPoint.setUnreadNotificationCount(object
                                        .getString("iUnreadPushNotificationCount"));
                            if (object.has("iIsDeleted"))
                                object.getString("iIsDeleted");
                            if (object.has("vJobTitle"))
                                entryPoint.setJobtitle(URLDecoder.decode(
                                        object.getString("vJobTitle"), "UTF-8"));
                            if (object.has("dtLastLoginDateTime"))
                                entryPoint.setLastLoginDate(object
                                        .getString("dtLastLoginDateTime"));
                            if (object.has("location"))
                                entryPoint.setLocation(URLDecoder.decode(
                                        object.getString("location"), "UTF-8"));
                            if (object.has("sync_time"))
                                entryPoint.setSyncTime(object.getString("sync_time"));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server message is recorded whether or not the call succeeded
                    if (!TextUtils.isEmpty(array.getJSONObject(0).getString("message")))
                        entryPoint.setMessage(array.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                // A missing "message" key also lands here, after isSuccess may already be true, so
                // the method can return true without recording a message.
                e.printStackTrace();
            }
        }
        // Runs for every call, whatever the outcome.
        Log.e("Webservice response parsing timestamp: ", Calendar.getInstance().getTime().toString() + " " +urlStr);
        return isSuccess;
    }

}
