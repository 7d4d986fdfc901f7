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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static helpers that call the coffee, meeting-room and vending endpoints and turn their replies
 * into model objects. Each method catches its own errors and returns a fallback value instead of
 * throwing.
 */
public class HEDParser {
    /**
     * Fetches notifications with a GET request. Returns an empty list if the reply is empty, not a
     * success, or unparsable.
     */
    public static List<PushNotification> getNotificationsParsing(
            Coffee coffeeId, Activity activity, String url) {
        List<PushNotification> list = new ArrayList<PushNotification>();
        String responce = WSUtils.get(url);
        if (!TextUtils.isEmpty(responce)) {
            try {
                JSONArray jsonArray = new JSONArray(responce);
                // The "success" flag is read only from the first element. That first element is
                // still parsed as a record along with the rest.
                if (jsonArray.length() > 0
                        && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            PushNotification notification = new PushNotification();
                            if (jsonObject.has("iPushnotificationId")) {
                                notification.setId(jsonObject
                                        .getString("iPushnotificationId"));
                            }
                            if (jsonObject.has("iUserId")) {
                                notification.setUserId(jsonObject
                                        .getString("iUserId"));
                            }
                            if (jsonObject.has("vMessage")) {
                                notification.setMessage(jsonObject
                                        .getString("vMessage"));
                            }
                            if (jsonObject.has("vOrderCode")) {
                                notification.setOrderCode(jsonObject
                                        .getString("vOrderCode"));
                            }
                            if (jsonObject.has("eRead")) {
                                notification.setRead(jsonObject
                                        .getString("eRead"));
                            }
                            if (jsonObject.has("tData")) {
                                // The regex "\\\\" matches one backslash, so every backslash is
                                // removed. For example, a\/b becomes a/b.
                                notification.setData(jsonObject.getString(
                                        "tData").replaceAll("\\\\", ""));
                            }
                            if (jsonObject.has("dtDateTime")) {
                                notification.setDateTime(jsonObject
                                        .getString("dtDateTime"));
                            }
                            if (jsonObject.has("vType")) {
                                notification.setType(jsonObject
                                        .getString("vType"));
                            }
                            if (jsonObject.has("iLocationIds")) {
                                notification.setLocationId(jsonObject
                                        .getString("iLocationIds"));
                            }
                            if (jsonObject.has("time_ago")) {
                                notification.setTimeAgo(jsonObject
                                        .getString("time_ago"));
                            }

                            if (jsonObject.has("details")) {

                                // The raw details array is kept as a JSON string as well as being
                                // parsed into products below.
                                notification.setDetails(jsonObject
                                        .getJSONArray("details").toString());

                                List<PushNotificationProduct> productsList = new ArrayList<PushNotificationProduct>();
                                JSONArray jsonArray1 = jsonObject
                                        .getJSONArray("details");
                                if (jsonArray1 != null && jsonArray1.length() > 0) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray1
                                                .getJSONObject(j);
                                        PushNotificationProduct product = new PushNotificationProduct();
                                        // Null entries in details are skipped and do not add a
                                        // blank product.
                                        if (jsonObject1 != null) {
                                            if (jsonObject1
                                                    .has("iProductId")) {
                                                product.setId(jsonObject1
                                                        .getString("iProductId"));
                                            }
                                            if (jsonObject1
                                                    .has("vProductName")) {
                                                product.setName(jsonObject1
                                                        .getString("vProductName"));
                                            }
                                            if (jsonObject1
                                                    .has("iQuantity")) {
                                                product.setQuantity(jsonObject1
                                                        .getString("iQuantity"));
                                            }
                                            if (jsonObject1
                                                    .has("eOrderStatus")) {
                                                product.setOrderStatus(jsonObject1
                                                        .getString("eOrderStatus"));
                                            }
                                            if (jsonObject1.has("vArea")) {
                                                product.setArea(jsonObject1
                                                        .getString("vArea"));
                                            }
                                            if (jsonObject1.has("iAreaId")) {
                                                product.setAreaId(jsonObject1
                                                        .getString("iAreaId"));
                                            }
                                            if (jsonObject1
                                                    .has("vOrderCode")) {
                                                product.setOrderCode(jsonObject1
                                                        .getString("vOrderCode"));
                                            }
                                            productsList.add(product);
                                        }
                                    }
                                    notification.setProducts(productsList);
                                    // A notification is returned and stored only when it has a
                                    // non-empty "details" array. Entries without details are
                                    // parsed but then dropped.
                                    list.add(notification);
                                    coffeeId.getMySQLiteHelper(activity)
                                            .insertNotification(notification);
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

    /**
     * Returns true only when the first element reports success == 1.
     */
    public static boolean readNotificationsParsing(Coffee coffeeId, String url) {
        boolean status = false;
        String responce = WSUtils.get(url);
        try {
            if (!TextUtils.isEmpty(responce)) {
                JSONArray jsonArray = new JSONArray(responce);
                // There is no length check here. An empty array throws, the exception is caught,
                // and the result is false.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw reply, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffeeId, String url) {
        String responseString = null;
        try {
            responseString = WSUtils.get(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    public static List<MeetingContact> getContactListParsing(int serverPort,
                                                             String uri, String hostName, String hostDomain, String username,
                                                             String password, String address, String postcontext,
                                                             String servicetype, Coffee id) {
        List<MeetingContact> list = new ArrayList<MeetingContact>();
        try {
            String resultXml = "";
            resultXml = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(id, username,
                            password, hostName, hostDomain, address,
                            serverPort, uri, postcontext, servicetype);
            // A null or empty reply gives an empty list without parsing.
            if (resultXml != null && !resultXml.equalsIgnoreCase("")) {
                resultXml = ExchangeServerRequest.formatXml(resultXml);
                XMLParser parser = new XMLParser();
                NodeList nodeContactList = parser.getDomElement(resultXml)
                        .getElementsByTagName("t:Resolution");

                for (int index = 0; index < nodeContactList.getLength(); index++) {
                    Element contactsResolution = (Element) nodeContactList
                            .item(index);
                    // Each t:Resolution node becomes one contact, whether or not its name or email
                    // is present.
                    String name = parser.getValue(contactsResolution, "t:Name");
                    String email = parser.getValue(contactsResolution,
                            "t:EmailAddress");

                    MeetingContact meetingContact = new MeetingContact();
                    meetingContact.setName(name);
                    meetingContact.setEmail(email);
                    list.add(meetingContact);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String bookMeetingRoomParsing(Coffee coffeeId, String url,
                                                List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Returns the order product id on success, otherwise "".
     */
    public static String canteenGateOpenParsing(String url) {
        String json = "";
        String responce = "";
        try {
            Log.e("canteenGateOpenParsing url",""+url);
            responce = WSUtils.get(url);
            Log.e("canteenGateOpenParsing result",""+responce);
            if (!TextUtils.isEmpty(responce)) {
                JSONArray jsonArray = new JSONArray(responce);
                // An empty array throws and is caught, leaving the result "". When success is 1, a
                // missing "order_product_id" also gives "", because optString is used.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    json = jsonArray.getJSONObject(0).optString(
                            "order_product_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts for booking history. Returns the parsed rows, or an empty list on any failure.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(
            Coffee coffeeId, Context context, String url,
            List<NameValuePair> paramsList) {
        List<MeetingRoomBookingHistory> list = new ArrayList<MeetingRoomBookingHistory>();
        try {
            String responce = WSUtils.post(url, paramsList);
            if (!TextUtils.isEmpty(responce)) {
                try {
                    JSONArray jsonArray = new JSONArray(responce);
                    if (jsonArray.length() > 0
                            && jsonArray.getJSONObject(0).getInt("success") == 1) {
                        // The sync time is saved before the rows are parsed. A missing "sync_time"
                        // throws here, so nothing is saved and an empty list comes back.
                        SharedPreferences.Editor editor = PreferenceManager
                                .getDefaultSharedPreferences(context).edit();
                        editor.putString(
                                "meeting_booking_history_sync_time",
                                jsonArray.getJSONObject(0).getString("sync_time"));
                        // commit() writes synchronously, so the sync time is on disk before
                        // parsing continues.
                        editor.commit();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                MeetingRoomBookingHistory bookingHistory = new MeetingRoomBookingHistory();
                                if (jsonObject.has("location_id")) {
                                    bookingHistory.setLocationId(jsonObject
                                            .getString("location_id"));
                                }
                                if (jsonObject.has("iRoomAppointmentId")) {
                                    bookingHistory
                                            .setRoomAppointmentId(jsonObject
                                                    .getString("iRoomAppointmentId"));
                                }
                                if (jsonObject.has("iAttendeeId")) {
                                    bookingHistory.setAttendeeId(jsonObject
                                            .getString("iAttendeeId"));
                                }
                                if (jsonObject.has("iRoomId")) {
                                    bookingHistory.setRoomId(jsonObject
                                            .getString("iRoomId"));
                                }
                                if (jsonObject.has("vName")) {
                                    bookingHistory.setName(jsonObject
                                            .getString("vName"));
                                }
                                if (jsonObject.has("vSubject")) {
                                    bookingHistory.setSubject(jsonObject
                                            .getString("vSubject"));
                                }
                                if (jsonObject.has("vStart")) {
                                    bookingHistory.setStart(jsonObject
                                            .getString("vStart"));
                                }
                                if (jsonObject.has("vEnd")) {
                                    bookingHistory.setEnd(jsonObject
                                            .getString("vEnd"));
                                }

                                if (jsonObject.has("created_date")) {
                                    bookingHistory.setCreatedDate(jsonObject
                                            .getString("created_date"));
                                }

                                if (jsonObject.has("join_date")) {
                                    bookingHistory.setJoinDate(jsonObject
                                            .getString("join_date"));
                                }

                                if (jsonObject.has("meeting_duration")) {
                                    bookingHistory.setMeetingDuration(jsonObject
                                            .getString("meeting_duration"));
                                }
                                if (jsonObject.has("owner_id")) {
                                    bookingHistory.setOwnerId(jsonObject
                                            .getString("owner_id"));
                                }
                                list.add(bookingHistory);
                            }
                        }
                        // Rows are stored in one batch only after every row parsed. If a row
                        // throws, the partial list is returned but nothing is inserted.
                        coffeeId.getMySQLiteHelper(context)
                                .insertMeetingRoomBookingHistory(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Queries the calendar over NTLM and fills the room's booked slots. Returns true whenever the
     * server sent any non-empty reply.
     */
    public static boolean getMeetingRoomBookingDetailParsing(int serverPort,
                                                             String uri, String hostName, String hostDomain, String address,
                                                             String postcontext, String servicetype, String username,
                                                             String password, String startDate, String endDate,
                                                             String timeZone, Coffee meetId, Room room) {
        boolean status = false;
        try {
            String resultXml = "";
            resultXml = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(meetId, username,
                            password, hostName, hostDomain, address,
                            serverPort, uri, postcontext, servicetype);
            if (resultXml != null && !resultXml.equalsIgnoreCase("")) {
                // A non-empty server reply counts as success even if parsing fails below
                status = true;

                resultXml = ExchangeServerRequest.formatXml(resultXml);

                XMLParser parser = new XMLParser();
                NodeList nodeCalendarList = parser.getDomElement(resultXml)
                        .getElementsByTagName("CalendarEvent");
                HashMap<String, HashMap<String, String>> calendarEventMap = new HashMap<String, HashMap<String, String>>();
                for (int i = 0; i < nodeCalendarList.getLength(); i++) {
                    HashMap<String, String> calendarEventDetails = new HashMap<String, String>();
                    Element contactsResolution = (Element) nodeCalendarList
                            .item(i);
                    String startDateTime = parser.getValue(contactsResolution,
                            "StartTime");
                    String endDateTime = parser.getValue(contactsResolution,
                            "EndTime");
                    // This takes the two characters before "T", the day of month. For
                    // yyyy-MM-ddTHH:mm:ss, "T" is at index 10, so the day is characters 8 to 9. A
                    // value with no "T" makes substring(-3, -1) throw, and the catch below handles
                    // it.
                    int startIndx = Integer.parseInt(startDateTime.trim()
                            .substring(startDateTime.indexOf("T") - 2,
                                    startDateTime.indexOf("T")));
                    int endIndx = Integer.parseInt(endDateTime.trim()
                            .substring(endDateTime.indexOf("T") - 2,
                                    endDateTime.indexOf("T")));
                    // Cutting from after "T" to length - 3 drops the seconds. For HH:mm:ss this
                    // yields HH:mm.
                    String startTime = startDateTime.equals(endDateTime) ? startDateTime
                            .trim().substring(startDateTime.indexOf("T") + 1,
                                    startDateTime.length() - 3)
                            : startIndx == endIndx ? startDateTime.trim()
                            .substring(startDateTime.indexOf("T") + 1,
                                    startDateTime.length() - 3)
                            : startDateTime.trim().substring(
                            startDateTime.indexOf("T") + 1,
                            startDateTime.length() - 3);
                    // Events that run past the start day end at midnight
                    String endTime = startDateTime.equals(endDateTime) ? endDateTime
                            .trim().substring(endDateTime.indexOf("T") + 1,
                                    endDateTime.length() - 3)
                            : startIndx == endIndx ? endDateTime.trim()
                            .substring(endDateTime.indexOf("T") + 1,
                                    endDateTime.length() - 3) : "23:59";
                    calendarEventDetails.put("StartTime", startTime);
                    calendarEventDetails.put("EndTime", endTime);
                    // Keys are "BookedTime0", "BookedTime1" and so on, in node order. The HashMap
                    // itself keeps no order.
                    calendarEventMap.put("BookedTime" + i,
                            calendarEventDetails);
                }
                // When there are no events, or parsing throws before this point, the room keeps
                // whatever calendar detail it already had.
                if (calendarEventMap.size() > 0) {
                    room.setCalendarDetail(calendarEventMap);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String cancelMeetingParsing(Coffee coffeeId, String url,
                                              List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Returns the raw reply, or null if the post throws.
     */
    public static String confirmMeetingInvitationParsing(String url,
                                                         List<NameValuePair> paramsList) {
        String responseString = null;
        try {
            responseString = WSUtils.post(url, paramsList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return responseString;
    }

    /**
     * Never returns null. On an empty reply, no success flag or a JSON error, the fields stay
     * unset.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String url) {
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();
        String responce = WSUtils.get(url);
        if (!TextUtils.isEmpty(responce)) {
            try {
                JSONArray jsonArray = new JSONArray(responce);
                // Only the first element is read, even if the array holds more.
                if (jsonArray.length() > 0
                        && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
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

    public static String getStatusParsing(String baseUrl,
                                          String operationId, String tenant, String userName,
                                          String password) {
        String statusString = "";
        // The user name is sent in the form tenant/user.
        String responseString = WSUtils.get(baseUrl
                + "vendme-service/api/voucher/status?operationId="
                + operationId, tenant + "/" + userName, password);
        try {
            // A null or non-JSON reply throws here and the method returns "".
            JSONObject jsonObject = new JSONObject(responseString);
            statusString = jsonObject.getJSONObject("value").getString(
                    "status");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusString;
    }

    public static String[] getTotalPaidAmountParsing(String baseUrl,
                                                     String operationId, String tenant, String userName,
                                                     String password) {
        // The slots are totalPaid and salesEventTime. Both are assigned only after both reads
        // succeed, so on any failure both stay null.
        String[] returnString = new String[2];
        try {
            String responseString="";
                responseString = WSUtils.get(baseUrl
                        + "devicecontrol/operations/" + operationId, tenant + "/"
                        + userName, password);
            JSONObject jsonObject = new JSONObject(responseString);
            String totalPaid = jsonObject
                    .getJSONObject(
                            "com_nsn_startups_vendme_SubmitMachineVoucher")
                    .getJSONObject("salesReportInfo")
                    .getString("totalPaid");

            String time = jsonObject.getJSONObject(
                    "com_nsn_startups_vendme_SubmitMachineVoucher")
                    .getString("salesEventTime");

            returnString[0] = totalPaid;
            returnString[1] = time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    public static String getMachineInfoURLParsing(String machineURL,
                                                  String tenant, String userid, String password, String deviceId) {
        String baseUrl = "";
        try {
            String responseString = WSUtils
                    .get(machineURL
                            + "identity/externalIds/com_nsn_startups_vendme_Imei/"
                            + deviceId, tenant + "/" + userid, password);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                // Returns "" unless the reply has managedObject.self.
                if (jsonObject.has("managedObject")) {
                    jsonObject = jsonObject.getJSONObject("managedObject");
                    if (jsonObject.has("self")) {
                        baseUrl = jsonObject.getString("self");
                    }
                    if (jsonObject.has("id")) {
                        jsonObject.getString("id");
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * The result holds the machine name or model, then spot location, then availability status.
     */
    public static String[] getMachineInfoParsing(String baseUrl,
                                                 String tenant, String userName, String password) {
        String[] result = new String[3];
        String responseString = WSUtils.get(baseUrl, tenant + "/" + userName,
                password);
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // The three slots become "" only after the reply parses as JSON. An empty or
                // unparsable reply leaves all three null.
                result[0] = "";
                result[1] = "";
                result[2] = "";
                // "name" takes precedence. The model from the machine-type fragment is used next,
                // then the hardware fragment's model.
                if (jsonObject.has("name")) {
                    result[0] = jsonObject.getString("name");
                } else if (jsonObject
                        .has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                    result[0] = jsonObject
                            .getJSONObject(
                                    "com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")
                            .getString("model");
                } else if (jsonObject.has("c8y_Hardware")) {
                    result[0] = jsonObject.getJSONObject("c8y_Hardware")
                            .getString("model");
                }

                if (jsonObject
                        .has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    result[1] = jsonObject
                            .getJSONObject(
                                    "com_nsn_startups_vendme_fragments_VendingMachineInfo")
                            .getString("spotLocation");
                }

                if (jsonObject.has("c8y_Availability")) {
                    result[2] = jsonObject.getJSONObject("c8y_Availability")
                            .getString("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Submits a voucher and returns the operation id from value.operation. Returns null if the
     * reply is empty or anything fails.
     */
    public static String submitVoucherParsing(String baseUrl, String machine,
                                              String value, String tenant, String userName, String password) {
        String URL = baseUrl + "vendme-service/api/voucher?machine=" + machine
                + "&value=" + value;
        HttpPost post = null;
        HttpClient httpClient = new DefaultHttpClient();
        post = new HttpPost(URL);
        // The Basic credentials are base64 of "tenant/user:password". NO_WRAP keeps the value on
        // one line, since a line break would split the header.
        String base64EncodedCredentials = "Basic "
                + Base64.encodeToString((tenant + "/" + userName + ":" + password).getBytes(), Base64.NO_WRAP);
        post.setHeader("Authorization",
                base64EncodedCredentials);
        post.setHeader("X-Cumulocity-Application-Key", "vendme");
        String operationId = null;
        // machine and value are sent in the query string and again in the form body.
        List<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(2);
        namevaluepairs.add(new BasicNameValuePair("machine", machine));
        namevaluepairs.add(new BasicNameValuePair("value", value));
        try {
            // A UnsupportedEncodingException from here, like any network or JSON error, is caught
            // below and leaves operationId null.
            post.setEntity(new UrlEncodedFormEntity(namevaluepairs, "UTF-8"));
            String responseString = EntityUtils
                    .toString(httpClient.execute(post).getEntity());
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                operationId = jsonObject.getJSONObject("value").getString(
                        "operation");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return operationId;
    }
}
