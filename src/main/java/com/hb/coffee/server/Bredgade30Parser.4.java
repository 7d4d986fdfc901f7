package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.serverutils.ExchangeServerRequest;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.lib.coffee.Coffee;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns web service responses into updates on the shared Coffee object. Each method reports
 * success as a boolean and logs exceptions instead of throwing them.
 */
public class Bredgade30Parser {


    /**
     * Logs in against the local JSON service. Only the first element of the returned array is
     * read. Fields absent from the response keep their earlier values on the Coffee.
     */
    public static boolean localLoginParsing(String url, String userName, String password, Coffee coffee) {
        String responseAsString = WSUtils.get(url);
        if (responseAsString != null) {
            boolean flag = false;
            try {
                JSONArray responseAsJSONArray = new JSONArray(responseAsString);
                JSONObject jsonObject = null;
                jsonObject = responseAsJSONArray.getJSONObject(0);
                if (jsonObject != null) {
                    boolean success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
                    if (success) {
                        flag = true;
                        // The password is stored only when the server reports success.
                        coffee.setPassword(password);
                        if (jsonObject.has("vInitial")) {
                            coffee.setInitials(jsonObject.getString("vInitial"));
                        }
                        if (jsonObject.has("vUserName")) {
                            coffee.setUserName(jsonObject.getString("vUserName"));
                        }
                        if (jsonObject.has("vMobile")) {
                            coffee.setPhoneNumber(jsonObject.getString("vMobile"));
                        }
                        if (jsonObject.has("vSalaryNumber")) {
                            coffee.setSalaryNumber(jsonObject.getString("vSalaryNumber"));
                        }
                        if (jsonObject.has("comapny_name")) {
                            coffee.setCompanyName(jsonObject.getString("comapny_name"));
                        }
                        if (jsonObject.has("user_id")) {
                            coffee.setUserId(jsonObject.getString("user_id"));
                        }
                        if (jsonObject.has("verified")) {
                            coffee.setVarified(jsonObject.getString("verified"));
                        }
                        if (jsonObject.has("eStatus")) {
                            coffee.seteStatus(jsonObject.getString("eStatus"));
                        }
                        if (jsonObject.has("location_id")) {
                            coffee.setLocationId(jsonObject.getString("location_id"));
                        }
                        if (jsonObject.has("location")) {
                            coffee.setLocation(jsonObject.getString("location"));
                        }
                        if (jsonObject.has("department")) {
                            coffee.setDepartment(jsonObject.getString("department"));
                        }
                        if (jsonObject.has("job_title")) {
                            coffee.setJobtitle(jsonObject.getString("job_title"));
                        }
                        if (jsonObject.has("name")) {
                            coffee.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("vEmail")) {
                            coffee.setEmail(jsonObject.getString("vEmail"));
                        }
                        // "name" feeds both the name and the display name.
                        if (jsonObject.has("name")) {
                            coffee.setDisplayName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("app_version")) {
                            coffee.setServerAppVersion(jsonObject.getString("app_version"));
                        }
                        if (jsonObject.has("app_download_url")) {
                            coffee.setServerAppURL(jsonObject.getString("app_download_url"));
                        }
                        if (jsonObject.has("car_charging_username")) {
                            coffee.setCarChargingUserName(jsonObject.getString("car_charging_username"));
                        }
                        if (jsonObject.has("car_charging_password")) {
                            coffee.setCarChargingPassword(jsonObject.getString("car_charging_password"));
                        }
                        if (jsonObject.has("car_charging_cost")) {
                            coffee.setCarChargingUnitCost(jsonObject.getString("car_charging_cost"));
                        }
                        if (jsonObject.has("isFirstTimeLogin")) {
                            // Only "Yes", in any case, counts as a first login. Any other value
                            // sets false.
                            coffee.setFirstTimeLogin(jsonObject.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false);
                        }
                        if (jsonObject.has("subscriptions")) {
                            parseStoredCardList(coffee, jsonObject.getString("subscriptions"));
                        }
                    }
                    // The message is read on both success and failure. If it is missing, the
                    // exception is caught after flag has already been set, so the method still
                    // returns true with the profile fields already written.
                    coffee.setMessage(jsonObject.getString("message"));
                }
                return flag;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }
        return false;
    }
    /**
     * The Method Parse the String of Cards into a List of Cards
     * @param coffee The Coffee Object to be Updated
     * @param stringCardList The String Contains the Cards Details
     */
    private static void parseStoredCardList(Coffee coffee , String stringCardList){

        if(!TextUtils.isEmpty(stringCardList)){
            String cardsArray[] = stringCardList.split(",");
            List<CardSubscription> cardSubscriptions = new ArrayList<>();

            // Parsing starts at index 1, so the first comma-separated entry is always ignored. For
            // example, "x,7|Main|1234|VISA" yields one card with id 7.
            for(int i = 1 ; i < cardsArray.length ; i++){
                CardSubscription cardSubscription = new CardSubscription();
                String cardData = cardsArray[i];

                try {
                    // Decoding happens after the comma split, so an encoded comma (%2C) inside a
                    // card stays part of that card. UTF-8 is a charset every Java runtime must
                    // support.
                    cardData = URLDecoder.decode(cardData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The pipe is escaped because split takes a regex, where a bare | would split
                // between every character. split also drops trailing empty fields, so
                // "7|Main|1234|" gives three parts and is rejected below.
                String[] cardArray = cardData.split("\\|");

                // Entries without exactly four fields (id, name, card number, payment type) are
                // dropped silently.
                if(cardArray != null && cardArray.length == 4){
                    for(int j = 0 ; j < cardArray.length ; j++){
                        if(j == 0){
                            cardSubscription.setId(cardArray[0]);
                        }else if(j==1){
                            cardSubscription.setName(cardArray[1]);
                        }else if(j ==2){
                            cardSubscription.setCardNo(cardArray[2]);
                        }else if(j==3){
                            cardSubscription.setPaymentType(cardArray[3]);
                        }
                    }
                    cardSubscriptions.add(cardSubscription);
                }
            }
            // This replaces the stored list even when no entry was valid. An empty subscriptions
            // string skips this and keeps the previous list.
            coffee.setCardSubscriptions(cardSubscriptions);
        }
    }

    /**
     * Logs in through Exchange with NTLM and copies the mailbox and contact details from the XML
     * response into the Coffee.
     */
    public static boolean exchangeLogin(String domainNameValue, String userNameValue, int port, String serviceUrl, String domain,
                                        String workstation, String userEmail, String password, String mainUrl, Coffee coffee) {
        boolean isLoginSucceed = false;
        try {
            String responseAsString = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, domainNameValue, userNameValue, domain,
                    workstation, password, port, serviceUrl, mainUrl, userEmail);
            // Success is detected by a plain substring match on the raw response, before any XML
            // parsing. An empty or null response counts as failure, and the Coffee is left
            // unchanged.
            if (responseAsString != null && !(responseAsString.equalsIgnoreCase(""))
                    && responseAsString.contains("ResponseClass=\"Success\"")) {
                isLoginSucceed = true;
                coffee.setUserName(domainNameValue);
                coffee.setPassword(userNameValue);
                XMLParser parser = new XMLParser();
                String stringforxml = ExchangeServerRequest.formatXml(responseAsString);
                org.w3c.dom.Document doc = parser.getDomElement(stringforxml);

                String strName = "";
                String strEmail = "";
                String phoneNo = "";

                // Only the first Mailbox element is used for name and email.
                NodeList nodeList = doc.getElementsByTagName("t:Mailbox");
                if (nodeList != null && nodeList.getLength() > 0) {
                    Element mailBox = (Element) nodeList.item(0);
                    strName = parser.getValue(mailBox, "t:Name");
                    strEmail = parser.getValue(mailBox, "t:EmailAddress");
                }

                NodeList contacts = doc.getElementsByTagName("t:Contact");

                String getDisplayName = "";
                String getCulture = "";
                String getGivenName = "";
                String getInitials = "";
                String getCompanyName = "";
                String getContactSource = "";
                String getDepartment = "";
                String getJobtitle = "";
                String getManager = "";
                String getSurname = "";
                String getOfficeLocation = "";

                if (contacts != null && contacts.getLength() > 0) {
                    Element contact = (Element) contacts.item(0);// get values of only one record.
                    if (contact != null) {
                        getDisplayName = parser.getValue(contact, "t:DisplayName");
                        getCulture = parser.getValue(contact, "t:Culture");
                        getGivenName = parser.getValue(contact, "t:GivenName");
                        getInitials = parser.getValue(contact, "t:Initials");
                        getCompanyName = parser.getValue(contact, "t:CompanyName");
                        getContactSource = parser.getValue(contact, "t:ContactSource");
                        try {
                            getDepartment = parser.getValue(contact, "t:Department");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getDepartment = "test";
                        }
                        getJobtitle = parser.getValue(contact, "t:JobTitle");
                        try {
                            getManager = parser.getValue(contact, "t:Manager");
                        } catch (Exception e1) {
                            getManager = "test";
                            e1.printStackTrace();
                        }
                        getSurname = parser.getValue(contact, "t:Surname");
                        getOfficeLocation = parser.getValue(contact, "t:OfficeLocation");
                    }
                }

                // Scans the children of the first PhoneNumbers element and keeps the first entry
                // whose Key is MobilePhone, in any case. The instanceof check skips whitespace
                // text nodes. If there is no match, the phone number stays empty.
                NodeList phoneNumbers = doc.getElementsByTagName("t:PhoneNumbers");
                if (phoneNumbers != null && phoneNumbers.getLength() > 0) {
                    Node node = phoneNumbers.item(0);
                    NodeList childNodes = node.getChildNodes();
                    if (childNodes != null && childNodes.getLength() > 0) {
                        int i = 0;
                        while (i < childNodes.getLength()) {
                            if (childNodes.item(i) instanceof Element) {
                                Element key = (Element) childNodes.item(i);
                                if (key.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
                                    phoneNo = childNodes.item(i).getTextContent();
                                    break;
                                }
                            }
                            i++;
                        }
                    }
                }

                String Street = "";
                String City = "";
                String State = "";
                String CountryOrRegion = "";
                String PostalCode = "";

                // Address parsing is isolated so that a malformed address block leaves the
                // remaining address fields empty without aborting the login.
                try {
                    NodeList conPhysicalAddresses = doc.getElementsByTagName("t:PhysicalAddresses");
                    if (conPhysicalAddresses != null && conPhysicalAddresses.getLength() > 0) {
                        Element contact2 = (Element) conPhysicalAddresses.item(0);
                        if (contact2 != null) {
                            Street = parser.getValue(contact2, "t:Street");
                            City = parser.getValue(contact2, "t:City");
                            State = parser.getValue(contact2, "t:State");
                            CountryOrRegion = parser.getValue(contact2, "t:CountryOrRegion");
                            PostalCode = parser.getValue(contact2, "t:PostalCode");
                            Node node = conPhysicalAddresses.item(0);
                            NodeList childNodes = node.getChildNodes();
                            if (childNodes != null && childNodes.getLength() > 0) {
                                Node thenode1 = childNodes.item(0);
                                if (thenode1 instanceof Element) {
                                    if (thenode1.hasAttributes()) {
                                        NamedNodeMap map = thenode1.getAttributes();
                                        for (int i = 0; i < map.getLength(); i++) {
                                            Attr attribute = (Attr) map.item(0);
                                            String name = attribute.getName();
                                            String value = attribute.getValue();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Every field is overwritten, so anything missing from the response replaces the
                // earlier value with an empty string.
                coffee.setName(strName);
                coffee.setEmail(strEmail);
                coffee.setDisplayName(getDisplayName);
                coffee.setCulture(getCulture);
                coffee.setFirstname(getGivenName);
                coffee.setLastname(getSurname);
                coffee.setInitials(getInitials);
                coffee.setCompanyName(getCompanyName);
                coffee.setStreet(Street);
                coffee.setCity(City);
                coffee.setState(State);
                coffee.setCountry(CountryOrRegion);
                coffee.setPostalCode(PostalCode);
                coffee.setOfficeLocation(getOfficeLocation);
                coffee.setManager(getManager);
                coffee.setJobtitle(getJobtitle);
                coffee.setDepartment(getDepartment);
                coffee.setContactSource(getContactSource);
                coffee.setPhoneNumber(phoneNo);

            }
        } catch (Throwable e) {
            e.printStackTrace();
            coffee.setName("");
            coffee.setEmail("");
            coffee.setDisplayName("");
            coffee.setCulture("");
            coffee.setFirstname("");
            coffee.setLastname("");
            coffee.setInitials("");
            coffee.setCompanyName("");
            coffee.setStreet("");
            coffee.setCity("");
            coffee.setState("");
            coffee.setCountry("");
            coffee.setPostalCode("");
            coffee.setOfficeLocation("");
            coffee.setManager("");
            coffee.setJobtitle("");
            coffee.setDepartment("");
            coffee.setContactSource("");
            coffee.setPhoneNumber("");
        }
        return isLoginSucceed;
    }


    public static boolean forgotPasswordParsing(String url, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(url);
        // A null or empty response returns false and leaves the message unchanged.
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    // If "message" is missing, isSuccess has already been assigned, so the method
                    // can return true while throwing away the exception.
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static boolean addRemoveFavoritesParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    // Same response shape as forgotPasswordParsing: the first element's "success"
                    // and "message".
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Returns the raw response body, or whatever WSUtils.get returns on failure. The Coffee is not
     * touched.
     */
    public static String getDocumentDataParsing(String URL, Coffee coffee) {
        return WSUtils.get(URL);
    }

    public static boolean registerParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject != null) {
                        boolean success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
                        if (success) {
                            // Unlike the login parser, registration skips empty strings, so a
                            // blank value never overwrites a stored one.
                            if (jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))) {
                                coffee.setUserId(jsonObject.getString("user_id"));
                            }
                            if (jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))) {
                                coffee.setLocationId(jsonObject.getString("location_id"));
                            }
                            if (jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))) {
                                coffee.setDepartment(jsonObject.getString("department"));
                            }
                            if (jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))) {
                                coffee.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))) {
                                coffee.setEmail(jsonObject.getString("email"));
                            }
                            if (jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))) {
                                coffee.setUserName(jsonObject.getString("username"));
                            }
                            if (jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))) {
                                coffee.setJobtitle(jsonObject.getString("job_title"));
                            }
                            // Set only after every optional field is copied. Each getString is
                            // guarded by has(), so none of them can throw here.
                            isSuccess = true;
                        }
                        // A missing message throws after isSuccess is set, so a successful
                        // registration still returns true.
                        coffee.setMessage(jsonObject.getString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static boolean saveProfileParsing(String URL, Coffee coffee) {
        boolean isSuccess = false;
        String responseString = WSUtils.get(URL);
        if (TextUtils.isEmpty(responseString) == false) {
            try {
                JSONArray jsonArray = new JSONArray(responseString);

                if (jsonArray.length() > 0) {
                    // Same shape as the other simple parsers: success is "1" in the first element,
                    // and the message is copied whatever the outcome.
                    isSuccess = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
                    coffee.setMessage(jsonArray.getJSONObject(0).getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
