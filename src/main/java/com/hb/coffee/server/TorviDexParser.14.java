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
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.retrofit.WSClientListener;
import com.hb.coffee.retrofit.WSUtils;
import com.hb.coffee.serverutils.ExchangeServerRequest;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.Log;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TorviDexParser {
    /**
     * Fetches notifications as a JSON array, stores each parsed one in the local database and
     * returns them. The result is empty on any failure before the first stored item.
     */
    public static List<PushNotification> getNotificationsParsing(Coffee coffee, Activity activity, String strURL) {
        List<PushNotification> pushNotificationList = new ArrayList<>();
        PushNotification pushNotification;
        String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // Only the first element carries the success flag, but every element, including
                // the first, is then parsed as a notification. A missing flag throws, and the
                // method returns an empty list.
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            pushNotification = new PushNotification();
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
                                // The pattern matches one literal backslash, and every one is
                                // removed. For example, {\"a\":1} becomes {"a":1}.
                                pushNotification.setData(jsonObject.getString("tData").replaceAll("\\\\", ""));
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
                                // The raw details array is kept as JSON text alongside the parsed
                                // product list.
                                pushNotification.setDetails(jsonObject.getJSONArray("details").toString());
                                List<PushNotificationProduct> notificationProducts = new ArrayList<>();
                                JSONArray productArray = jsonObject.getJSONArray("details");
                                // A notification is added to the list and stored only when its
                                // details array is present and non-empty; otherwise it is dropped.
                                if (productArray != null && productArray.length() > 0) {
                                    for (int j = 0; j < productArray.length(); j++) {
                                        JSONObject productObject = productArray.getJSONObject(j);
                                        PushNotificationProduct notificationProduct = new PushNotificationProduct();
                                        if (productObject != null) {
                                            if (productObject.has("iProductId")) {
                                                notificationProduct.setId(productObject.getString("iProductId"));
                                            }
                                            if (productObject.has("vProductName")) {
                                                notificationProduct.setName(productObject.getString("vProductName"));
                                            }
                                            if (productObject.has("iQuantity")) {
                                                notificationProduct.setQuantity(productObject.getString("iQuantity"));
                                            }
                                            if (productObject.has("eOrderStatus")) {
                                                notificationProduct.setOrderStatus(productObject.getString("eOrderStatus"));
                                            }
                                            if (productObject.has("vArea")) {
                                                notificationProduct.setArea(productObject.getString("vArea"));
                                            }
                                            if (productObject.has("iAreaId")) {
                                                notificationProduct.setAreaId(productObject.getString("iAreaId"));
                                            }
                                            if (productObject.has("vOrderCode")) {
                                                notificationProduct.setOrderCode(productObject.getString("vOrderCode"));
                                            }
                                            notificationProducts.add(notificationProduct);
                                        }
                                    }
                                    pushNotification.setProducts(notificationProducts);
                                    pushNotificationList.add(pushNotification);
                                    // Each notification is stored as soon as it is built. If a
                                    // later element throws, the rows already stored stay, and the
                                    // partial list built so far is returned.
                                    coffee.getMySQLiteHelper(activity).insertNotification(pushNotification);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return pushNotificationList;
    }

    /**
     * True only when the first element of the reply has success == 1. Any error gives false.
     */
    public static boolean readNotificationsParsing(Coffee coffee, String strURL) {
        boolean success = false;
        String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        try {
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // An empty array makes getJSONObject(0) throw. The throw is caught and false is
                // returned.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getInt("success") == 1) {
                    success = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the raw reply body, or null if the request throws.
     */
    public static String getRoomListParsing(Coffee coffee, String strURL) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Resolves contacts through an NTLM-authenticated Exchange request. Each "t:Resolution" node
     * becomes one contact with its name and email.
     */
    public static List<MeetingContact> getContactListParsing(final int iTimeoutMilliSeconds, final String strToServer, final String strExchangeServerURL, final String strMailbox, final String strUserName, final String strPassword, final String strDomain, final String strVersion, final String strHost, final Coffee coffee) {
        List<MeetingContact> meetingContactList = new ArrayList<>();
        try {
            String strFromServer = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, strUserName, strPassword, strExchangeServerURL, strMailbox, strDomain, iTimeoutMilliSeconds, strToServer, strVersion, strHost);

            // A null or empty reply yields an empty list.
            if (strFromServer != null && !strFromServer.equalsIgnoreCase("")) {
                strFromServer = ExchangeServerRequest.formatXml(strFromServer);
                XMLParser xmlParser = new XMLParser();
                // The tag is matched literally, including its "t:" prefix, so the reply must use
                // that prefix.
                NodeList nodeList = xmlParser.getDomElement(strFromServer).getElementsByTagName("t:Resolution");
                for (int temp = 0; temp < nodeList.getLength(); temp++) {
                        Element element = (Element) nodeList.item(temp);
                        String strName = xmlParser.getValue(element, "t:Name");
                        String strEmail = xmlParser.getValue(element, "t:EmailAddress");
                        MeetingContact meetingContact = new MeetingContact();
                        meetingContact.setName(strName);
                        meetingContact.setEmail(strEmail);
                        meetingContactList.add(meetingContact);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return meetingContactList;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String bookMeetingRoomParsing(Coffee coffee, String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    public static String canteenGateOpenParsing(String strURL) {

        String order_product_id = "";
        try {
            Log.e("canteenGateOpenParsing url", "" + strURL);
            String strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
            Log.e("canteenGateOpenParsing result", "" + strResult);
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                // No length check here. An empty array throws, is caught, and "" is returned.
                if (jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // optString yields "" when the key is absent, so a success without an id looks
                    // the same as a failure.
                    order_product_id = jsonArray.getJSONObject(0).optString("order_product_id");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order_product_id;
    }

    /**
     * Posts the request, saves the server's sync time, and stores and returns the booking rows.
     */
    public static List<MeetingRoomBookingHistory> getMeetingRoomAppointmentListingParsing(Coffee coffee, Context context, String strURL, List<NameValuePair> nameValuePairList) {
        List<MeetingRoomBookingHistory> meetingRoomBookingHistoryList = new ArrayList<>();
        try {
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListener();
            String strResult = wsClient.request(wsClientListener.post(strURL, WSUtils.getHasMap(nameValuePairList)));
            MeetingRoomBookingHistory meetingRoomBookingHistory;
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
                    // The sync time is saved before any row is parsed. It therefore persists even
                    // if a later row throws, and a missing "sync_time" makes this throw so nothing
                    // at all is parsed.
                    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    e.putString("meeting_booking_history_sync_time", jsonArray.getJSONObject(0).getString("sync_time"));
                    // commit() writes synchronously, so the time is on disk before parsing starts.
                    e.commit();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            meetingRoomBookingHistory = new MeetingRoomBookingHistory();
                            if (jsonObject.has("location_id")) {
                                meetingRoomBookingHistory.setLocationId(jsonObject.getString("location_id"));
                            }
                            if (jsonObject.has("iRoomAppointmentId")) {
                                meetingRoomBookingHistory.setRoomAppointmentId(jsonObject.getString("iRoomAppointmentId"));
                            }
                            if (jsonObject.has("iAttendeeId")) {
                                meetingRoomBookingHistory.setAttendeeId(jsonObject.getString("iAttendeeId"));
                            }
                            if (jsonObject.has("iRoomId")) {
                                meetingRoomBookingHistory.setRoomId(jsonObject.getString("iRoomId"));
                            }
                            if (jsonObject.has("vName")) {
                                meetingRoomBookingHistory.setName(jsonObject.getString("vName"));
                            }
                            if (jsonObject.has("vSubject")) {
                                meetingRoomBookingHistory.setSubject(jsonObject.getString("vSubject"));
                            }
                            if (jsonObject.has("vStart")) {
                                meetingRoomBookingHistory.setStart(jsonObject.getString("vStart"));
                            }
                            if (jsonObject.has("vEnd")) {
                                meetingRoomBookingHistory.setEnd(jsonObject.getString("vEnd"));
                            }
                            if (jsonObject.has("created_date")) {
                                meetingRoomBookingHistory.setCreatedDate(jsonObject.getString("created_date"));
                            }
                            if (jsonObject.has("join_date")) {
                                meetingRoomBookingHistory.setJoinDate(jsonObject.getString("join_date"));
                            }
                            if (jsonObject.has("meeting_duration")) {
                                meetingRoomBookingHistory.setMeetingDuration(jsonObject.getString("meeting_duration"));
                            }
                            if (jsonObject.has("owner_id")) {
                                meetingRoomBookingHistory.setOwnerId(jsonObject.getString("owner_id"));
                            }
                            meetingRoomBookingHistoryList.add(meetingRoomBookingHistory);
                        }
                    }
                    // All rows are stored in one call after the loop. If the loop throws, nothing
                    // is stored, but the rows parsed so far are still returned.
                    coffee.getMySQLiteHelper(context).insertMeetingRoomBookingHistory(meetingRoomBookingHistoryList);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return meetingRoomBookingHistoryList;
    }

    /**
     * Sends the calendar request and stores the room's booked intervals of the day on dept.
     * Returns whether any non-empty reply arrived.
     */
    public static boolean getMeetingRoomBookingDetailParsing(final int iTimeoutMilliSeconds, final String strToServer, final String strExchangeServerURL, final String strMailbox, final String strDomain, final String strVersion, final String strHost, final String strUserName, final String strPassword, final String strServerDate, final String strTenant, final String strTimeZoneOffset, final Coffee coffee, final Room dept) {
        // true once the server has answered, even when its reply cannot be parsed
        boolean isResponseReceived = false;
        try {
            String strFromServer = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, strUserName, strPassword, strExchangeServerURL, strMailbox, strDomain, iTimeoutMilliSeconds, strToServer, strVersion, strHost);
            if (strFromServer != null && !strFromServer.equalsIgnoreCase("")) {
                isResponseReceived = true;
                strFromServer = ExchangeServerRequest.formatXml(strFromServer);
                XMLParser xmlParser = new XMLParser();
                NodeList nodeList = xmlParser.getDomElement(strFromServer).getElementsByTagName("CalendarEvent");
                HashMap bookedTimeMapList = new HashMap<>();
                for (int temp = 0; temp < nodeList.getLength(); temp++) {
                    HashMap<String, String> bookedTimeMap = new HashMap<>();
                    Element element = (Element) nodeList.item(temp);
                    String strStartTime = xmlParser.getValue(element, "StartTime");
                    String strEndTime = xmlParser.getValue(element, "EndTime");
                    // Takes the two characters just before the 'T' of an ISO-style timestamp, that
                    // is, the day of the month. For a value ending in "17T09:30:00" this gives
                    // "17".
                    String strBookedDate = strStartTime.trim().substring(strStartTime.indexOf("T") - 2, strStartTime.indexOf("T"));
                    String strEndDate = strEndTime.trim().substring(strEndTime.indexOf("T") - 2, strEndTime.indexOf("T"));
                    String strBookedStartTime = "";
                    String strBookedEndTime = "";
                    // Only the day numbers are compared, so the month is ignored. A non-numeric
                    // day makes parseInt throw; the throw is caught, the room's calendar is left
                    // as it was, and the method still returns true.
                    if (Integer.parseInt(strBookedDate) == Integer.parseInt(strEndDate)) {
                        // Cuts from after the 'T' up to the last three characters, dropping ":ss".
                        // For "…17T09:30:00" this gives "09:30".
                        strBookedStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") + 1, strStartTime.length() - 3);
                        strBookedEndTime = strEndTime.trim().substring(strEndTime.indexOf("T") + 1, strEndTime.length() - 3);
                    } else {
                        // the booking runs past the day: it is shown up to the end of the day
                        strBookedStartTime = strStartTime.trim().substring(strStartTime.indexOf("T") + 1, strStartTime.length() - 3);
                        strBookedEndTime = "23:59";
                    }
                    bookedTimeMap.put("StartTime", strBookedStartTime);
                    bookedTimeMap.put("EndTime", strBookedEndTime);
                    // Keys follow the event's position in the reply: "BookedTime0", "BookedTime1",
                    // and so on. Each value holds a "StartTime"/"EndTime" pair in HH:mm.
                    bookedTimeMapList.put("BookedTime" + temp, bookedTimeMap);
                }
                // With no CalendarEvent nodes the room's existing calendar detail is left
                // untouched rather than cleared.
                if (bookedTimeMapList.size() > 0) {
                    dept.setCalendarDetail(bookedTimeMapList);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isResponseReceived;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String cancelMeetingParsing(Coffee coffee, String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Posts the pairs as a map and returns the raw reply, or null on failure.
     */
    public static String confirmMeetingInvitationParsing(String serviceUrl, List<NameValuePair> nameValuePairList) {
        String strResult = null;
        try {
            strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().post(serviceUrl, WSUtils.getHasMap(nameValuePairList)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return strResult;
    }

    /**
     * Never returns null. If the request fails or the reply is not a success, the fields stay
     * unset.
     */
    public static AuthenticationInfo getAuthenticationInfoParsing(String strURL) {
        AuthenticationInfo authenticationInfo;
        String strResult = null;
        strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListener().get(strURL));
        authenticationInfo = new AuthenticationInfo();
        try {
            // Only JSONException is caught here. The request above runs outside the try block.
            if (!TextUtils.isEmpty(strResult)) {
                JSONArray jsonArray = new JSONArray(strResult);
                if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getInt("success") == 1) {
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
        return authenticationInfo;

    }

    public static String getStatusParsing(String vBaseAPI, String operation, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // vBaseAPI must end with "/", because the path is appended with no separator.
        String strURL = vBaseAPI + "vendme-service/api/voucher/status?operationId=" + operation;
        // The tenant-qualified user name "tenant/user" is passed with the password to build the
        // auth header.
        String greacredentials = vTenant + "/" + vUsername;
        WSClient wsClient = WSClient.getInstance();
        WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
        strResult = wsClient.request(wsClientListener.get(strURL));
        String status = "";
        try {
            // Any failure, including an empty or missing reply, leaves the status as "".
            JSONObject jsonObject = new JSONObject(strResult);
            status = jsonObject.getJSONObject("value").getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static String[] getTotalPaidAmountParsing(String vBaseAPI, String operation, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // Element 0 holds totalPaid and element 1 salesEventTime. On any failure the unfilled
        // elements stay null.
        String[] strings = new String[2];
        try {
            String strURL = vBaseAPI + "devicecontrol/operations/" + operation;
            String greacredentials = vTenant + "/" + vUsername;
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
            strResult = wsClient.request(wsClientListener.get(strURL));
            JSONObject jsonObject = new JSONObject(strResult);
            String totalPaid = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getJSONObject("salesReportInfo").getString("totalPaid");
            String salesEventTime = jsonObject.getJSONObject("com_nsn_startups_vendme_SubmitMachineVoucher").getString("salesEventTime");
            strings[0] = totalPaid;
            strings[1] = salesEventTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strings;
    }

    public static String getMachineInfoURLParsing(String vBaseAPI, String vTenant, String vUsername, String vPassword, String vIMEI) {
        // Stays "" unless the reply has managedObject.self. The returned URL is meant to be passed
        // as vMachineURL to getMachineInfoParsing.
        String machineUrl = "";
        String strResult = null;
        try {
            String strURL = vBaseAPI + "identity/externalIds/com_nsn_startups_vendme_Imei/" + vIMEI;
            String greacredentials = vTenant + "/" + vUsername;
            WSClient wsClient = WSClient.getInstance();
            WSClientListener wsClientListener = WSClient.getRetroFitAPIListenerWithHeader(greacredentials, vPassword);
            strResult = wsClient.request(wsClientListener.get(strURL));

            if (!TextUtils.isEmpty(strResult)) {
                JSONObject jsonObject = new JSONObject(strResult);
                if (jsonObject.has("managedObject")) {
                    JSONObject managedObject = jsonObject.getJSONObject("managedObject");
                    if (managedObject.has("self"))
                        machineUrl = managedObject.getString("self");
                    if (managedObject.has("id"))
                        managedObject.getString("id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return machineUrl;
    }

    public static String[] getMachineInfoParsing(String vMachineURL, String vTenant, String vUsername, String vPassword) {
        String strResult = null;
        // If the reply is empty all three elements stay null. Once a reply arrives they default to
        // "" instead.
        String[] strings = new String[3];
        strResult = WSClient.getInstance().request(WSClient.getRetroFitAPIListenerWithHeader(vTenant + "/" + vUsername, vPassword).get(vMachineURL));
        if (!TextUtils.isEmpty(strResult)) {
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                strings[0] = "";
                strings[1] = "";
                strings[2] = "";
                // The display name falls back in order: "name", then the vending machine type
                // model, then the hardware model.
                if (jsonObject.has("name")) {
                    strings[0] = jsonObject.getString("name");
                } else if (jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo")) {
                    strings[0] = jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineTypeInfo").getString("model");
                } else if (jsonObject.has("c8y_Hardware")) {
                    strings[0] = jsonObject.getJSONObject("c8y_Hardware").getString("model");
                }
                if (jsonObject.has("com_nsn_startups_vendme_fragments_VendingMachineInfo")) {
                    strings[1] = jsonObject.getJSONObject("com_nsn_startups_vendme_fragments_VendingMachineInfo").getString("spotLocation");
                }
                if (jsonObject.has("c8y_Availability")) {
                    strings[2] = jsonObject.getJSONObject("c8y_Availability").getString("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strings;
    }

    public static String submitVoucherParsing(String vBaseAPI, String vMachineId, String vCoupon, String vTenant, String vUsername, String vPassword) {
        String operation = null;
        // The same machine id and coupon value are sent both in the query string and in the form
        // body.
        String strURL = vBaseAPI + "vendme-service/api/voucher?machine=" + vMachineId + "&value=" + vCoupon;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strURL);
        // Basic auth over "tenant/user:password". Here the tenant-qualified name is the user part.
        String greacredentials = vTenant + "/" + vUsername + ":" + vPassword;
        // NO_WRAP keeps the encoded credentials on one line. Android's default flags would append
        // a line break and corrupt the header.
        String basiccredentials = Base64.encodeToString(greacredentials.getBytes(), Base64.NO_WRAP);
        httpPost.setHeader("Authorization", "Basic " + basiccredentials);
        httpPost.setHeader("X-Cumulocity-Application-Key", "vendme");
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("machine", vMachineId));
        nameValuePairs.add(new BasicNameValuePair("value", vCoupon));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity responseHttpEntity = httpResponse.getEntity();
            String strResult = EntityUtils.toString(responseHttpEntity);
            if (!TextUtils.isEmpty(strResult)) {
                JSONObject jsonObject = new JSONObject(strResult);
                // Returns null when the reply is empty or lacks value.operation. This id is what
                // getStatusParsing and getTotalPaidAmountParsing query with.
                operation = jsonObject.getJSONObject("value").getString("operation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operation;
    }

}
