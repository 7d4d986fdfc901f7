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

/**
 * Response-parsing methods for facility features: notifications, room lists and bookings,
 * meeting contacts, authentication details, vouchers and machine information.
 */
public class AteaFacilityParser {

    /**
     * Fetches notifications as a JSON array, stores each parsed one locally and returns them.
     * Returns an empty list on an empty response or any parse error.
     */
    public static List<PushNotification> getNotificationsParsing(Coffee coffee, Activity activity, String url){
        List<PushNotification> notificationList = new ArrayList<PushNotification>();

        String result = WSUtils.get(url);

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    // The first array element carries the success flag for the whole response and
                    // is also read as a notification in the loop.
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");
                    if (responseCode == 1) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                PushNotification pushNotification = new PushNotification();
                                if (jsonObject.has("iPushnotificationId")) {
                                    pushNotification.setId(jsonObject.getString("iPushnotificationId"));
                                }
                                if (jsonObject.has("iUserId")) {
                                    pushNotification.setUserId(jsonObject.getString("iUserId"));
                                }
                                if (jsonObject.has("vMessage")) {
                                    pushNotification.setMessage(jsonObject.getString("vMessage"));
                                }
                                if (jsonObject.has("vOrderCode")) {
                                    pushNotification.setOrderCode(jsonObject.getString("vOrderCode"));
                                }
                                if (jsonObject.has("eRead")) {
                                    pushNotification.setRead(jsonObject.getString("eRead"));
                                }
                                if (jsonObject.has("tData")) {
                                    // The regex matches a single backslash, so every backslash is
                                    // removed from the data string.
                                    pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\",""));
                                }
                                if (jsonObject.has("dtDateTime")) {
                                    pushNotification.setDateTime(jsonObject.getString("dtDateTime"));
                                }
                                if (jsonObject.has("vType")) {
                                    pushNotification.setType(jsonObject.getString("vType"));
                                }
                                if (jsonObject.has("iLocationIds")) {
                                    pushNotification.setLocationId(jsonObject.getString("iLocationIds"));
                                }
                                if (jsonObject.has("time_ago")) {
                                    pushNotification.setTimeAgo(jsonObject.getString("time_ago"));
                                }
                                if (jsonObject.has("details")) {
                                    // The raw details array is kept as JSON text besides being
                                    // parsed into product objects.
                                    pushNotification.setDetails(jsonObject.getJSONArray("details").toString());

                                    List<PushNotificationProduct> pushNotificationProductList = new ArrayList<PushNotificationProduct>();
                                    JSONArray productJsonArray = jsonObject.getJSONArray("details");
                                    if (productJsonArray != null && productJsonArray.length() > 0) {
                                        for (int j = 0; j < productJsonArray.length(); j++) {
                                            JSONObject productJsonObject = productJsonArray.getJSONObject(j);
                                            PushNotificationProduct pushNotificationProduct = new PushNotificationProduct();
                                            if (productJsonObject != null) {
                                                if (productJsonObject.has("iProductId")) {
                                                    pushNotificationProduct.setId(productJsonObject.getString("iProductId"));
                                                }
                                                if (productJsonObject.has("vProductName")) {
                                                    pushNotificationProduct.setName(productJsonObject.getString("vProductName"));
                                                }
                                                if (productJsonObject.has("iQuantity")) {
                                                    pushNotificationProduct.setQuantity(productJsonObject.getString("iQuantity"));
                                                }
                                                if (productJsonObject.has("eOrderStatus")) {
                                                    pushNotificationProduct.setOrderStatus(productJsonObject.getString("eOrderStatus"));
                                                }
                                                if (productJsonObject.has("vArea")) {
                                                    pushNotificationProduct.setArea(productJsonObject.getString("vArea"));
                                                }
                                                if (productJsonObject.has("iAreaId")) {
                                                    pushNotificationProduct.setAreaId(productJsonObject.getString("iAreaId"));
                                                }
                                                if (productJsonObject.has("vOrderCode")) {
                                                    pushNotificationProduct.setOrderCode(productJsonObject.getString("vOrderCode"));
                                                }
                                                pushNotificationProductList.add(pushNotificationProduct);
                                            }
                                        }

                                        pushNotification.setProducts(pushNotificationProductList);

                                        notificationList.add(pushNotification);

                                        // Each notification is written to the local database as
                                        // soon as it is added to the returned list.
                                        coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return notificationList;
    }

    /**
     * True only when the first element of a non-empty array has success equal to 1.
     */
    public static boolean readNotificationsParsing(Coffee coffee, String url){
        boolean status = false;
        String result = WSUtils.get(url);

        if(!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");
                    if(responseCode == 1)
                        status = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Returns the raw response body, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffee, String url) {
        String s = null;
        try {
            s = WSUtils.get(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Resolves meeting contacts over NTLM. Any error is caught as a Throwable, so the result may
     * be empty or hold the contacts parsed before the failure.
     */
    public static List<MeetingContact> getContactListParsing(int port, String hostName, String serverURL, String emailAddress, String username, String password, String domain, String workstation, String strSoapMessage, Coffee coffee){
        List<MeetingContact> meetingContactList = new ArrayList<MeetingContact>();
        try {

            String result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, username, password, serverURL, emailAddress, domain, port, hostName, workstation, strSoapMessage);

            if (result != null && !result.equalsIgnoreCase("")) {
                String formattedXML="";
                formattedXML = ExchangeServerRequest.formatXml(result);
                XMLParser xmlParser = new XMLParser();
                // Only t:Resolution elements become contacts, each taking its name and email from
                // child tags.
                NodeList nl = xmlParser.getDomElement(formattedXML).getElementsByTagName("t:Resolution");
                MeetingContact meetingContact;
                String name = "";
                String accountName = "";

                for (int i = 0; i < nl.getLength(); i++) {
                    name = "";
                    accountName = "";

                    meetingContact = new MeetingContact();
                    Element e = (Element) nl.item(i);
                    name = xmlParser.getValue(e, "t:Name");
                    accountName = xmlParser.getValue(e, "t:EmailAddress");

                    meetingContact.setName(name);
                    meetingContact.setEmail(accountName);

                    meetingContactList.add(meetingContact);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return meetingContactList;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String bookMeetingRoomParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairList) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the order product id on success, or "" otherwise.
     */
    public static String canteenGateOpenParsing(String url){
        String orderProductId="";
        try {
            com.hb.coffee.utils.Log.e("canteenGateOpenParsing url", "" + url);
            String result = WSUtils.get(url);
            com.hb.coffee.utils.Log.e("canteenGateOpenParsing result", "" + result);

            if(!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                // There is no length check here, so an empty array throws and is caught, and the
                // method returns "".
                int responseCode = jsonArray.getJSONObject(0).getInt("success");
                if (responseCode == 1) {
                    // optString gives "" when the key is absent, so a success without an id also
                    // returns "".
                    orderProductId = jsonArray.getJSONObject(0).optString("order_product_id");
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return orderProductId;
    }

    /**
     * Posts the request, stores the returned sync time in default SharedPreferences and returns
     * the parsed bookings. Returns an empty list on an empty or failed response.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context,String url, List<NameValuePair> nameValuePairs) {
        List<MeetingRoomBookingHistory> meetingRoomAppointmentList = new ArrayList<MeetingRoomBookingHistory>();
        try {

            String result = WSUtils.post(url, nameValuePairs);

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    if (jsonArray.length() > 0) {
                        // The first array element carries the success flag and is also parsed as a
                        // booking record in the loop below.
                        int status = jsonArray.getJSONObject(0).getInt("success");
                        if (status == 1) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The sync time is read from the first element and committed before
                            // the records are parsed, so it is saved even if a later record fails.
                            String sync_time = jsonArray.getJSONObject(0).getString("sync_time");
                            editor.putString("meeting_booking_history_sync_time", sync_time);
                            editor.commit();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    MeetingRoomBookingHistory meetingRoomAppointment = new MeetingRoomBookingHistory();
                                    if (jsonObject.has("location_id")) {
                                        meetingRoomAppointment.setLocationId(jsonObject.getString("location_id"));
                                    }
                                    if (jsonObject.has("iRoomAppointmentId")) {
                                        meetingRoomAppointment.setRoomAppointmentId(jsonObject.getString("iRoomAppointmentId"));
                                    }
                                    if (jsonObject.has("iAttendeeId")) {
                                        meetingRoomAppointment.setAttendeeId(jsonObject.getString("iAttendeeId"));
                                    }
                                    if (jsonObject.has("iRoomId")) {
                                        meetingRoomAppointment.setRoomId(jsonObject.getString("iRoomId"));
                                    }
                                    if (jsonObject.has("vName")) {
                                        meetingRoomAppointment.setName(jsonObject.getString("vName"));
                                    }
                                    if (jsonObject.has("vSubject")) {
                                        meetingRoomAppointment.setSubject(jsonObject.getString("vSubject"));
                                    }
                                    if (jsonObject.has("vStart")) {
                                        meetingRoomAppointment.setStart(jsonObject.getString("vStart"));
                                    }
                                    if (jsonObject.has("vEnd")) {
                                        meetingRoomAppointment.setEnd(jsonObject.getString("vEnd"));
                                    }
                                    if (jsonObject.has("created_date")) {
                                        meetingRoomAppointment.setCreatedDate(jsonObject.getString("created_date"));
                                    }
                                    if (jsonObject.has("join_date")) {
                                        meetingRoomAppointment.setJoinDate(jsonObject.getString("join_date"));
                                    }
                                    if (jsonObject.has("meeting_duration")) {
                                        meetingRoomAppointment.setMeetingDuration(jsonObject.getString("meeting_duration"));
                                    }
                                    if (jsonObject.has("owner_id")) {
                                        meetingRoomAppointment.setOwnerId(jsonObject.getString("owner_id"));
                                    }
                                    meetingRoomAppointmentList.add(meetingRoomAppointment);
                                }
                            }
                            // The whole list is inserted in one call, only after every element has
                            // been parsed.
                            coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(meetingRoomAppointmentList);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meetingRoomAppointmentList;
    }

    /**
     * Fetches a room's calendar over NTLM and stores each booked slot on the room as a map of
     * "HH:mm" start and end times. Returns true for any non-empty response, and any error is
     * caught as a Throwable.
     */
    public static boolean getMeetingRoomBookingDetailParsing(int port, String hostName, String serverURL, String emailAddress, String domain, String workstation, String strSoapMessage, String username, String password, String startDate, String endDate, String interval, Coffee coffee, Room room) {
        boolean status = false;
        try {

            String result = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, username, password, serverURL, emailAddress, domain, port, hostName, workstation, strSoapMessage);

            if (result != null && !result.equalsIgnoreCase("")) {
                // A non-empty response counts as success, even if parsing it fails below
                status = true;
                String formattedXML="";
                formattedXML = ExchangeServerRequest.formatXml(result);
                XMLParser xmlParser = new XMLParser();
                NodeList nl = xmlParser.getDomElement(formattedXML).getElementsByTagName("CalendarEvent");
                HashMap bookedHashmap = new HashMap();

                for (int i = 0; i < nl.getLength(); i++) {

                    HashMap<String, String> bookedHashmap1 = new HashMap<String, String>();

                    Element e = (Element) nl.item(i);
                    String startTime = xmlParser.getValue(e, "StartTime");
                    String endTime = xmlParser.getValue(e, "EndTime");
                    String newStrTime = "";
                    String newEndTime = "";

                    // The two characters just before "T" are read as a day of month, so an event
                    // is same-day only when both days match. For example, a start ending in
                    // "03T09:30:00" and an end ending in "03T10:15:00" give day 3 for both.
                    int strDate = Integer.parseInt(startTime.trim().substring(startTime.indexOf("T") - 2, startTime.indexOf("T")));
                    int endDate1 = Integer.parseInt(endTime.trim().substring(endTime.indexOf("T") - 2, endTime.indexOf("T")));

                    if (strDate == endDate1) {
                        // Strips the date part and the last three characters. A value ending in
                        // "T09:30:00" becomes "09:30", so times are kept as hours and minutes.
                        newStrTime = startTime.trim().substring(startTime.indexOf("T") + 1, startTime.length() - 3);
                        newEndTime = endTime.trim().substring(endTime.indexOf("T") + 1, endTime.length() - 3);
                    } else {
                        // Event runs past midnight: cap it at the end of the start day
                        newStrTime = startTime.trim().substring(startTime.indexOf("T") + 1, startTime.length() - 3);
                        newEndTime = "23:59";
                    }

                    bookedHashmap1.put("StartTime", newStrTime);
                    bookedHashmap1.put("EndTime", newEndTime);
                    // Keys run "BookedTime0", "BookedTime1" and so on in the order the
                    // CalendarEvent elements appear, each holding a StartTime/EndTime pair.
                    bookedHashmap.put("BookedTime" + i, bookedHashmap1);

                }
                // When no events are found, the room keeps whatever calendar detail it already
                // had.
                if(bookedHashmap.size() > 0)
                    room.setCalendarDetail(bookedHashmap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return status;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String cancelMeetingParsing(Coffee coffee, String url, List<NameValuePair> nameValuePairs) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the raw POST response, or null if the request throws.
     */
    public static String confirmMeetingInvitationParsing(String url, List<NameValuePair> nameValuePairs) {
        String s = null;
        try {
            s = WSUtils.post(url, nameValuePairs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Reads tenant, user name, password and base API from the first element of the response.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String url) {

        String result1 = WSUtils.get(url);

        // A non-null object is always returned. Its fields are set only when the first element
        // reports success and holds them.
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();

        if(!TextUtils.isEmpty(result1)) {
            try {
                JSONArray jsonArray = new JSONArray(result1);
                if (jsonArray.length() > 0) {
                    int responseCode = jsonArray.getJSONObject(0).getInt("success");

                    if (responseCode == 1) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject != null) {

                            if (jsonObject.has("vTenant")) {
                                authenticationInfo.setTenant(jsonObject.getString("vTenant"));
                            }
                            if (jsonObject.has("vUsername")) {
                                authenticationInfo.setUserName(jsonObject.getString("vUsername"));
                            }
                            if (jsonObject.has("vPassword")) {
                                authenticationInfo.setPassword(jsonObject.getString("vPassword"));
                            }
                            if (jsonObject.has("vBaseAPI")) {
                                authenticationInfo.setBaseAPI(jsonObject.getString("vBaseAPI"));
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authenticationInfo;

    }

    /**
     * Returns the voucher operation's status, or "" if the response is missing or not in the
     * expected shape.
     */
    public static String getStatusParsing(String baseAPI, String operationId, String userName, String password, String tenant){
        String status="";
        String url = baseAPI + "vendme-service/api/voucher/status?operationId=" + operationId;

        // The credential is passed as "user/password" with the tenant separately, the same
        // combination the voucher POST encodes by hand.
        String result1 = WSUtils.get(url, userName + "/" + password, tenant);
        try {

            JSONObject jsonObject = new JSONObject(result1);
            status = jsonObject.getJSONObject("value").getString("status");

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return status;
    }

    /**
     * Returns the total paid amount at index 0 and the sales event time at index 1.
     */
    public static String[] getTotalPaidAmountParsing(String baseAPI, String operationId, String userName, String password, String tenant) {
        String response = "";
        // Both slots stay null unless the whole path to totalPaid and salesEventTime parses.
        String[] tempResponse = new String[2];

        String url = baseAPI + "devicecontrol/operations/" + operationId;

        try {
            String result = WSUtils.get(url, userName + "/" + password, tenant);
            JSONObject jsonObject = new JSONObject(result);

            response = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
            String salesEventTime = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");

            tempResponse[0] = response;
            tempResponse[1] = salesEventTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempResponse;
    }

    /**
     * Looks up a machine by its IMEI external id and returns the managed object's "self" URL, or
     * "" when it is absent.
     */
    public static String getMachineInfoURLParsing(String baseAPI, String userName, String password, String tenant, String imei){
        String machineSelfUrl="";
        String machineId;

        String url = baseAPI + "identity/externalIds/com_nsn_startups_vendme_Imei/" + imei;

        try {
            String result = WSUtils.get(url, userName + "/" + password, tenant);

            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("managedObject")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("managedObject");
                    if (jsonObject1.has("self")) {
                        machineSelfUrl = jsonObject1.getString("self");
                    }
                    if (jsonObject1.has("id")) {
                        machineId = jsonObject1.getString("id");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return machineSelfUrl;
    }

    /**
     * Returns name, spot location and availability status, at indices 0, 1 and 2.
     */
    public static String[] getMachineInfoParsing(String url, String userName, String password, String tenant) {
        String[] machineInfo = new String[3];

        String result = WSUtils.get(url, userName + "/" + password, tenant);
        try {
            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject1 = new JSONObject(result);
                // All three slots become "" only once a non-empty body arrives. On an empty body
                // they stay null, and a failure partway keeps the slots already filled.
                machineInfo[0] = "";
                machineInfo[1] = "";
                machineInfo[2] = "";
                // The display name falls back in order: top-level "name", then the model in
                // VendingMachineTypeInfo, then the model in c8y_Hardware. If none is present it
                // stays "".
                if (jsonObject1.has("name")) {
                    machineInfo[0] = jsonObject1.getString("name");
                } else {
                    if (jsonObject1.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo");
                        machineInfo[0] = jsonObject2.getString("model");
                    } else {
                        if (jsonObject1.has("c8y_Hardware")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("c8y_Hardware");
                            machineInfo[0] = jsonObject2.getString("model");
                        }
                    }
                }

                if (jsonObject1.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo");
                    machineInfo[1] = jsonObject2.getString("spotLocation");
                }

                if (jsonObject1.has("c8y_Availability")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("c8y_Availability");
                    machineInfo[2] = jsonObject2.getString("status");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return machineInfo;
    }

    /**
     * Submits a voucher and returns the operation id from "value.operation". Returns null when the
     * body is empty or anything fails.
     */
    public static String submitVoucherParsing(String baseAPI, String machineSelfUrl, String machineId, String userName, String password, String tenant){
        String operationId=null;
        // The machine URL and value go both in the query string and in the form body below.
        String url = baseAPI + "vendme-service/api/voucher?machine=" + machineSelfUrl + "&value=" + machineId;

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        // The Basic credential is "user/password:tenant". NO_WRAP keeps the Base64 text on one
        // line, since a line break inside a header value would corrupt the request.
        byte[] encodedPassword = (userName + "/" + password + ":" + tenant).getBytes();
        httpPost.setHeader("Authorization", "Basic " + Base64.encodeToString(encodedPassword, Base64.NO_WRAP));
        httpPost.setHeader("X-Cumulocity-Application-Key","vendme");

        List<NameValuePair> parameter = new ArrayList<NameValuePair>(2);

        parameter.add(new BasicNameValuePair("machine", machineSelfUrl));

        parameter.add(new BasicNameValuePair("value", machineId));

        try {

            httpPost.setEntity(new UrlEncodedFormEntity(parameter, "UTF-8"));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String result = EntityUtils.toString(httpEntity);

            if(!TextUtils.isEmpty(result)) {

                JSONObject jsonObject = new JSONObject(result);

                operationId = jsonObject.getJSONObject("value").getString("operation");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return operationId;
    }

}
