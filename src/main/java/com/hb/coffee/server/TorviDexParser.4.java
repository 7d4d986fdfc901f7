package com.hb.coffee.server;
import android.text.TextUtils;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.retrofit.WSClient;
import com.hb.coffee.serverutils.ExchangeServerRequest;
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
 * Turns server responses into data stored on a Coffee object.
 */
public class TorviDexParser {

    public static boolean localLoginParsing(String apiName, String username,
                                            String password, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;
        if (result != null) {

            try {
                JSONArray jsonResponse = new JSONArray(result);

                // An empty array throws here and is caught below, so the result is false and
                // coffee is unchanged.
                JSONObject jsonObject = jsonResponse.getJSONObject(0);
                if (jsonObject != null) {
                    // A missing "success" key throws and the method returns false. Once status is
                    // true, a later failure (for example a missing "message" key) leaves it true.
                    // Setters already applied stay applied.
                    status = jsonObject.getString("success").equalsIgnoreCase("1");
                    if (status) {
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
                            coffee.setLocation((jsonObject.getString("location")));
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
                        // Display name and name both come from the same "name" key.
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
                        // These keys are copied only when present, so absent keys keep whatever
                        // coffee held before.
                        if (jsonObject.has("isFirstTimeLogin")) {
                            // Only "Yes", in any letter case, means a first-time login; any other
                            // value means false.
                            coffee.setFirstTimeLogin(jsonObject.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false);
                        }
                        if (jsonObject.has("subscriptions")) {
                            // A malformed percent escape in the subscriptions text is not caught
                            // by parseStoredCardList, so it lands in the catch below. The method
                            // then still returns true, but the message is not set.
                            parseStoredCardList(coffee, jsonObject.getString("subscriptions"));
                        }
                        status = true;
                    } else {
                        status = false;
                    }

                    // The message is stored whether or not login succeeded.
                    coffee.setMessage(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return status;
    }

    private static void parseStoredCardList(Coffee coffee, String cardListResponse) {

        // A null or empty string leaves any stored subscriptions as they are. A non-empty string
        // with no valid entry replaces them with an empty list.
        if (!TextUtils.isEmpty(cardListResponse)) {
            String[] items = cardListResponse.split(",");

            List<CardSubscription> lstCardSubscription = new ArrayList<CardSubscription>();
            // The first comma-separated item is never parsed as a card; entries start at index 1.
            // Example: "x,1%7CVisa%7C4111%7Ccard" skips "x", decodes the rest to
            // "1|Visa|4111|card", and gives id 1, name Visa, cardNo 4111, paymentType card.
            for (int i = 1; i < items.length; i++) {
                CardSubscription cardSubscription = new CardSubscription();
                String cardItemObj = items[i];
                try {
                    // Decoding happens after the comma split, so an encoded comma (%2C) inside a
                    // field does not split the list. A "+" decodes to a space.
                    cardItemObj = URLDecoder.decode(cardItemObj, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] cardItems = cardItemObj.split("\\|");
                // Only entries with exactly four fields are kept; others are dropped without
                // notice. String.split drops trailing empty strings, so "1|Visa|4111|" yields
                // three fields and is dropped.
                if (cardItems != null && cardItems.length == 4) {

                    for (int j = 0; j < cardItems.length; j++) {
                        //id|name|cardNo|payment_type
                        if (j == 0) {
                            cardSubscription.setId(cardItems[0]);
                        }
                        if (j == 1) {
                            cardSubscription.setName(cardItems[1]);
                        }

                        if (j == 2) {
                            cardSubscription.setCardNo(cardItems[2]);
                        }
                        if (j == 3) {
                            cardSubscription.setPaymentType(cardItems[3]);
                        }
                    }
                    lstCardSubscription.add(cardSubscription);
                }
            }
            // The list replaces the previous subscriptions rather than adding to them.
            coffee.setCardSubscriptions(lstCardSubscription);
        }
    }

    public static boolean exchangeLogin(String username, String password, int port,
                                        String host, String serverAddress, String domain, String uRL,
                                        String passwordServer, String portCoffee, Coffee coffee) {
        String response = null;

        // Stays false when the request throws or the response lacks the success marker. In the
        // second case coffee is not modified.
        boolean success = false;
        try {
            response = ExchangeServerRequest
                    .sendRequestUsingNtlmAuthentication(coffee, username, password,
                            serverAddress, domain, passwordServer, port, host, portCoffee,
                            uRL);

            // Success is detected by a plain substring match on the raw response. No XML is parsed
            // for this check.
            if (response != null && !response.equalsIgnoreCase("")
                    && response.contains("ResponseClass=\"Success\"")) {

                // success is set before the XML is parsed. If parsing later throws, the method
                // still returns true, but the catch below blanks the profile fields. Username and
                // password stay set.
                success = true;
                coffee.setUserName(username);
                coffee.setPassword(password);

                String finalResult = ExchangeServerRequest.formatXml(response);

                XMLParser parser = new XMLParser();
                org.w3c.dom.Document doc = parser.getDomElement(finalResult); // getting
                // DOM
                // element

                String name = "", eMail = "";
                // Only the first t:Mailbox and the first t:Contact are read. Any further matches
                // are ignored.
                NodeList items = doc.getElementsByTagName("t:Mailbox");
                if (null != items && items.getLength() > 0) {
                    Element e = (Element) items.item(0);
                    name = parser.getValue(e, "t:Name");
                    eMail = parser.getValue(e, "t:EmailAddress");
                }

                String displayname = "",
                        culture = "",
                        firstname = "",
                        initials = "",
                        company = "",
                        contactsource = "",
                        department = "",
                        jobtitle = "",
                        manager = "",
                        lastname = "",
                        officelocation = "";

                NodeList nl = doc.getElementsByTagName("t:Contact");
                if (null != nl && nl.getLength() > 0) {
                    Element e = (Element) nl.item(0);
                    if (null != e) {
                        displayname = parser.getValue(e, "t:DisplayName");
                        culture = parser.getValue(e, "t:Culture");
                        firstname = parser.getValue(e, "t:GivenName");
                        initials = parser.getValue(e, "t:Initials");
                        company = parser.getValue(e, "t:CompanyName");
                        contactsource = parser.getValue(e,
                                "t:ContactSource");

                        try {
                            department = parser.getValue(e,
                                    "t:Department");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            department = "test";
                        }
                        jobtitle = parser.getValue(e, "t:JobTitle");

                        try {
                            manager = parser.getValue(e,
                                    "t:Manager");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            manager = "test";
                        }
                        lastname = parser.getValue(e, "t:Surname");
                        officelocation = parser.getValue(e,
                                "t:OfficeLocation");
                    }
                }

                String mobilePhone = "";

                NodeList phoneNumbers = doc
                        .getElementsByTagName("t:PhoneNumbers");

                if (null != phoneNumbers && phoneNumbers.getLength() > 0) {
                    NodeList phones = phoneNumbers.item(0).getChildNodes();
                    if (phones != null && phones.getLength() > 0) {

                        for (int k = 0; k < phones.getLength(); k++) {

                            if (phones.item(k) instanceof Element) {
                                Element e = (Element) phones.item(k);

                                // getAttribute returns an empty string when the attribute is
                                // absent, so elements without Key are skipped rather than failing.
                                // The first MobilePhone entry wins.
                                if (e.getAttribute("Key").equalsIgnoreCase(
                                        "MobilePhone")) {
                                    mobilePhone = phones.item(k)
                                            .getTextContent();
                                    break;
                                }
                            }
                        }
                    }
                }

                String street = "", city = "", state = "", country = "", postalcode = "";

                // Failures while reading the address are caught here, so they do not trigger the
                // outer reset. Address fields read before the failure keep their values; the rest
                // stay empty.
                try {
                    nl = doc.getElementsByTagName("t:PhysicalAddresses");
                    if (null != nl && nl.getLength() > 0) {
                        Element e = (Element) nl.item(0);
                        if (null != e) {
                            street = parser.getValue(e, "t:Street");
                            city = parser.getValue(e, "t:City");
                            state = parser.getValue(e, "t:State");
                            country = parser.getValue(e,
                                    "t:CountryOrRegion");
                            postalcode = parser.getValue(e,
                                    "t:PostalCode");

                            NodeList childnl = nl.item(0).getChildNodes();
                            if (childnl != null && childnl.getLength() > 0) {
                                Node child = childnl.item(0);
                                if (child instanceof Element && child.hasAttributes()) {
                                    NamedNodeMap attributes = child.getAttributes();
                                    for (int a = 0; a < attributes.getLength(); a++) {
                                        Attr attribute = (Attr) attributes.item(0);
                                        attribute.getName();
                                        attribute.getValue();
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every profile field is overwritten here, including with the initial empty string
                // when the response lacked that element.
                coffee.setName(name);
                coffee.setEmail(eMail);
                coffee.setDisplayName(displayname);
                coffee.setCulture(culture);
                coffee.setFirstname(firstname);
                coffee.setLastname(lastname);
                coffee.setInitials(initials);
                coffee.setCompanyName(company);
                coffee.setStreet(street);
                coffee.setCity(city);
                coffee.setState(state);
                coffee.setCountry(country);
                coffee.setPostalCode(postalcode);

                coffee.setOfficeLocation(officelocation);
                coffee.setManager(manager);
                coffee.setJobtitle(jobtitle);
                coffee.setDepartment(department);
                coffee.setContactSource(contactsource);
                coffee.setPhoneNumber(mobilePhone);
            }
        } catch (Throwable t) {
            // Runs when the request itself or any later step throws. The profile fields are
            // blanked so no stale profile from an earlier login survives.
            t.printStackTrace();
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

        return success;
    }

    public static boolean forgotPasswordParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;

    if(!TextUtils.isEmpty(result)){
        JSONArray jsonGroupArray = null;
        try {
            jsonGroupArray = new JSONArray(result);
            if(jsonGroupArray.length()>0){
                // An empty array leaves status false and the message unchanged. A missing
                // "message" key throws after status is set, so the returned status still holds.
                status = jsonGroupArray.getJSONObject(0)
                        .getString("success").equalsIgnoreCase("1");
                coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
        return status;

    }

    public static boolean addRemoveFavoritesParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean status = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){
                    // Same response shape as forgotPasswordParsing: the first object's "success"
                    // equal to "1" in any case means true.
                    status = jsonGroupArray.getJSONObject(0)
                            .getString("success").equalsIgnoreCase("1");
                    coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return status;

    }

    public static String getDocumentDataParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));


        // Returned unparsed; null or empty responses pass through unchanged.
        return result;

    }

    public static boolean registerParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean success = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){

                    JSONObject jsonObject = jsonGroupArray.getJSONObject(0);
                    if (jsonObject != null) {
                        success = jsonObject.getString("success")
                                .equalsIgnoreCase("1");
                        if(success){
                            // Unlike login, empty values never overwrite existing fields here. The
                            // key names also differ from login ("email", "username" rather than
                            // "vEmail", "vUserName").
                            if(jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))){
                                coffee.setUserId(jsonObject.getString("user_id"));
                            }
                            if(jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))){
                                coffee.setLocationId(jsonObject.getString("location_id"));
                            }
                            if(jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))){
                                coffee.setDepartment(jsonObject.getString("department"));
                            }
                            if(jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))){
                                coffee.setName(jsonObject.getString("name"));
                            }
                            if(jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))){
                                coffee.setEmail(jsonObject.getString("email"));
                            }
                            if(jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))){
                                coffee.setUserName(jsonObject.getString("username"));
                            }
                            if(jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))){
                                coffee.setJobtitle(jsonObject.getString("job_title"));
                            }
                        }
                        // Set on failure too. If the key is missing, the JSONException is caught,
                        // and success keeps the value already set.
                        coffee.setMessage(jsonObject.getString("message"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return success;

    }

    public static boolean saveProfileParsing(String apiName, Coffee coffee) {

        String result = WSClient.getInstance().request(
				WSClient.getRetroFitAPIListener().get(apiName));
        boolean success = false;

        if(!TextUtils.isEmpty(result)){
            JSONArray jsonGroupArray = null;
            try {
                jsonGroupArray = new JSONArray(result);
                if(jsonGroupArray.length()>0){
                    // Only the outcome and the message are read; no profile fields are updated
                    // from this response.
                    success = jsonGroupArray.getJSONObject(0)
                            .getString("success").equalsIgnoreCase("1");
                    coffee.setMessage(jsonGroupArray.getJSONObject(0).getString("message"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return success;

    }



}
