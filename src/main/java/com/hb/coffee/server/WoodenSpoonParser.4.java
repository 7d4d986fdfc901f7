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

public class WoodenSpoonParser {

    /**
     * Fetches the login URL and expects a JSON array whose first object carries "success" and the
     * user's details, which are copied onto coffee. The password stored is the one passed in, not
     * one from the server.
     */
    public static boolean localLoginParsing(String urlToGet,
                                            String username,
                                            final String password,
                                            Coffee coffee) {
        // A null response returns false. An empty one fails JSON parsing and also returns false.
        String text = WSUtils.get(urlToGet);
        if (text != null) {
            boolean loginStatus = true;
            JSONObject xObj;
            try {
                JSONArray xArray = new JSONArray(text);
                // An empty array, or a first element that isn't an object, throws and ends in
                // false below.
                xObj  = xArray.getJSONObject(0);
                if (xObj == null) {
                    return false;
                }
                // Only "1", in any case, means success. A missing "success" key throws and returns
                // false.
                loginStatus = xObj.getString("success").equalsIgnoreCase("1");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            //parsing of logged in user details
            if (loginStatus) {
                try {
                    coffee.setPassword(password);
                    if (xObj.has("vInitial")){
                        coffee.setInitials(xObj.getString("vInitial"));
                    }
                    if (xObj.has("vUserName")){
                        coffee.setUserName(xObj.getString("vUserName"));
                    }
                    if (xObj.has("vMobile")){
                        coffee.setPhoneNumber(xObj.getString("vMobile"));
                    }
                    if (xObj.has("vSalaryNumber")){
                        coffee.setSalaryNumber(xObj.getString("vSalaryNumber"));
                    }
                    if (xObj.has("comapny_name")){
                        coffee.setCompanyName(xObj.getString("comapny_name"));
                    }
                    if (xObj.has("user_id")){
                        coffee.setUserId(xObj.getString("user_id"));
                    }
                    if (xObj.has("verified")){
                        coffee.setVarified(xObj.getString("verified"));
                    }
                    if (xObj.has("eStatus")){
                        coffee.seteStatus(xObj.getString("eStatus"));
                    }
                    if (xObj.has("location_id")){
                        coffee.setLocationId(xObj.getString("location_id"));
                    }
                    if (xObj.has("location")){
                        coffee.setLocation(xObj.getString("location"));
                    }
                    if (xObj.has("department")){
                        coffee.setDepartment(xObj.getString("department"));
                    }
                    if (xObj.has("job_title")){
                        coffee.setJobtitle(xObj.getString("job_title"));
                    }
                    if (xObj.has("name")){
                        coffee.setName(xObj.getString("name"));
                    }
                    if (xObj.has("vEmail")){
                        coffee.setEmail(xObj.getString("vEmail"));
                    }
                    // The display name comes from the same "name" key as the name above.
                    if (xObj.has("name")){
                        coffee.setDisplayName(xObj.getString("name"));
                    }
                    if (xObj.has("app_version")){
                        coffee.setServerAppVersion(xObj.getString("app_version"));
                    }
                    if (xObj.has("app_download_url")){
                        coffee.setServerAppURL(xObj.getString("app_download_url"));
                    }
                    if (xObj.has("car_charging_username")){
                        coffee.setCarChargingUserName(xObj.getString("car_charging_username"));
                    }
                    if (xObj.has("car_charging_password")){
                        coffee.setCarChargingPassword(xObj.getString("car_charging_password"));
                    }
                    if (xObj.has("car_charging_cost")){
                        coffee.setCarChargingUnitCost(xObj.getString("car_charging_cost"));
                    }
                    if (xObj.has("isFirstTimeLogin")){
                        // Any value other than "Yes" (in any case) stores false. The flag is left
                        // unchanged only when the key is absent.
                        coffee.setFirstTimeLogin(xObj.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes"));
                    }
                    if (xObj.has("subscriptions")){
                        parseStoredCardList(coffee, xObj.getString("subscriptions"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips reading the message. Fields assigned before the failure
                    // stay on coffee.
                    return loginStatus;
                }
            }
            //parsing message
            try{
                // The message is read on failure as well. A missing message is logged and does not
                // change the returned status.
                coffee.setMessage(xObj.getString("message"));
            }catch(Exception e){e.printStackTrace();}
            return loginStatus;
        }
        return false;
    }


    private static void parseStoredCardList(Coffee coffee, String jsonString){

        if (!TextUtils.isEmpty(jsonString)){
            // The comma split runs before URL decoding, so a comma encoded as %2C stays inside its
            // entry, while a decoded "|" does split fields. Example: "x,1|Gold|1234|visa,2|Silver"
            // keeps only the card with id 1, since index 0 is skipped and "2|Silver" has two
            // fields.
            String[] cardsArray = jsonString.split(",");
            List<CardSubscription> cardSubscriptionList = new ArrayList<CardSubscription>();
            // skips the first entry
            for (int i = 1; i < cardsArray.length; i++) {
                CardSubscription cardSubscription = new CardSubscription();
                String cardString = cardsArray[i];
                try {
                    // URLDecoder also turns "+" into a space. UTF-8 is always available, so the
                    // catch that leaves the text undecoded is not expected to run.
                    cardString = URLDecoder.decode(cardString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String[] cardParamsArray = cardString.split("\\|");
                // Only entries with exactly four pipe-separated fields are kept, and others are
                // dropped silently. Because split drops trailing empty strings, "1|Gold|1234|"
                // yields three fields and is discarded.
                if (cardParamsArray != null && cardParamsArray.length == 4) {
                    for (int j = 0; j < cardParamsArray.length; j++) {
                        if (j == 0)
                            cardSubscription.setId(cardParamsArray[j]);
                        if (j == 1)
                            cardSubscription.setName(cardParamsArray[j]);
                        if (j == 2)
                            cardSubscription.setCardNo(cardParamsArray[j]);
                        if (j == 3)
                            cardSubscription.setPaymentType(cardParamsArray[j]);
                    }
                    cardSubscriptionList.add(cardSubscription);
                }

            }
            // Replaces any earlier list, even with an empty one. An empty or null input string
            // leaves the earlier list untouched.
            coffee.setCardSubscriptions(cardSubscriptionList);

        }
    }

    /**
     * Sends the NTLM-authenticated request. When the response contains ResponseClass="Success", it
     * fills coffee from the first Mailbox, Contact, PhoneNumbers and PhysicalAddresses elements.
     * Returns false when the marker is missing.
     */
    public static boolean exchangeLogin(String userName,
                                        String password,
                                        final int serverPort,
                                        String serverDomain,
                                        String token,
                                        String authString,
                                        String request,
                                        String serviceUrl,
                                        String workstation,
                                        final Coffee coffee) {
        String contents = "";
        // true once the server has answered with success
        boolean responseSuccess = false;

        try {
            contents = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee,
                        userName,
                        password,
                        token,
                        authString,
                        serviceUrl,
                        serverPort,
                        serverDomain,
                        workstation,
                        request);

            // Success is a plain substring match on the raw response, checked before any XML
            // parsing. A response carrying the marker counts as success even if its XML later
            // fails to parse.
            if(contents!=null && !contents.equalsIgnoreCase("") &&
                    contents.contains("ResponseClass=\"Success\"")) {
                responseSuccess = true;

                // setting the user entered credentials in the coffee
                coffee.setUserName(userName);
                coffee.setPassword(password);

                String xmlFormat = ExchangeServerRequest.formatXml(contents);

                XMLParser xmlParser = new XMLParser();
                org.w3c.dom.Document document = xmlParser.getDomElement(xmlFormat); // getting DOM element

                String name = "";
                String emailAddress = "";
                // Only the first Mailbox element is used. If there is none, name and e-mail stay
                // empty.
                NodeList nl = document.getElementsByTagName("t:Mailbox");
                if(nl!=null && nl.getLength()>0) {
                    Element e = (Element) nl.item(0);

                    name = xmlParser.getValue(e, "t:Name");
                    emailAddress = xmlParser.getValue(e, "t:EmailAddress");
                }

                String givenName = "";
                String surname = "";
                String officeLocation = "";
                String displayName = "";
                String culture = "";
                String initials = "";
                String companyName = "";
                String manager = "";
                String contactSource = "";
                String department = "";
                String jobTitle = "";
                nl = document.getElementsByTagName("t:Contact");
                if(nl!=null && nl.getLength()>0) {
                    Element e = (Element) nl.item(0);
                    if(e!=null) {
                        displayName = xmlParser.getValue(e, "t:DisplayName");
                        culture = xmlParser.getValue(e, "t:Culture");
                        givenName = xmlParser.getValue(e, "t:GivenName");
                        initials = xmlParser.getValue(e, "t:Initials");
                        companyName = xmlParser.getValue(e, "t:CompanyName");
                        contactSource = xmlParser.getValue(e, "t:ContactSource");
                        try{
                            department = xmlParser.getValue(e, "t:Department");}
                        catch(Exception ex){
                            ex.printStackTrace();
                            // If reading the department throws, the literal "test" is stored
                            // instead and parsing continues. The manager below behaves the same
                            // way.
                            department = "test";
                        }
                        jobTitle = xmlParser.getValue(e, "t:JobTitle");
                        try{
                            manager = xmlParser.getValue(e, "t:Manager");}
                        catch(Exception ex){
                            ex.printStackTrace();
                            manager = "test";
                        }
                        surname = xmlParser.getValue(e, "t:Surname");
                        officeLocation = xmlParser.getValue(e, "t:OfficeLocation");
                    }
                }

                String mobilePhone = "";
                nl = document.getElementsByTagName("t:PhoneNumbers");
                if(nl!=null && nl.getLength()>0) {
                    NodeList nList = nl.item(0).getChildNodes();
                    if(nList!=null && nList.getLength()>0) {
                        for (int i = 0; i < nList.getLength(); i++) {
                            if(nList.item(i) instanceof Element) {
                                Element e= (Element) nList.item(i);
                                // getAttribute yields an empty string when Key is absent, so the
                                // comparison never sees null. The first matching number wins.
                                if(e.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
                                    mobilePhone = nList.item(i).getTextContent();
                                    break;
                                }
                            }
                        }
                    }
                }


                String street = "";
                String city = "";
                String state = "";
                String country = "";
                String postalCode = "";
                // Address errors are caught here, so they leave the address fields empty without
                // aborting the login.
                try {
                    nl = document.getElementsByTagName("t:PhysicalAddresses");
                    if(nl!=null && nl.getLength()>0) {
                        Element el = (Element) nl.item(0);
                        if(el!=null) {
                            street = xmlParser.getValue(el, "t:Street");
                            city = xmlParser.getValue(el, "t:City");
                            state = xmlParser.getValue(el, "t:State");
                            country = xmlParser.getValue(el, "t:CountryOrRegion");
                            postalCode = xmlParser.getValue(el, "t:PostalCode");
                        }
                        NodeList nList = nl.item(0).getChildNodes();
                        if(nList!=null && nList.getLength()>0) {
                            Node n = nList.item(0);
                            if(n instanceof Element) {
                                if(n.hasAttributes()) {
                                    NamedNodeMap nodeMap = n.getAttributes();
                                    for(int i=0;i<nodeMap.getLength();i++) {
                                        Attr a = (Attr) nodeMap.item(0);
                                        a.getName();
                                        a.getValue();
                                    }

                                }
                            }

                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }


                // Every field is overwritten, so a value the response lacks replaces the earlier
                // one with an empty string.
                coffee.setName(name);
                coffee.setEmail(emailAddress);
                coffee.setDisplayName(displayName);
                coffee.setCulture(culture);
                coffee.setFirstname(givenName);
                coffee.setLastname(surname);
                coffee.setInitials(initials);
                coffee.setCompanyName(companyName);
                coffee.setStreet(street);
                coffee.setCity(city);
                coffee.setState(state);
                coffee.setCountry(country);
                coffee.setPostalCode(postalCode);
                coffee.setOfficeLocation(officeLocation);
                coffee.setManager(manager);
                coffee.setJobtitle(jobTitle);
                coffee.setDepartment(department);
                coffee.setContactSource(contactSource);
                coffee.setPhoneNumber(mobilePhone);

                return true;
            }

            return false;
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
            // Returns true when the success marker was already seen but later parsing threw. The
            // profile fields are blanked, while the user name and password set before parsing stay
            // in place.
            return responseSuccess;
        }

    }

    public static boolean forgotPasswordParsing(String urlToGet, final Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean forgotPasswordStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONArray xArray = new JSONArray(text);

                if(xArray.length()>0) {

                    // The status is assigned before the message is read, so a missing "message"
                    // still returns the parsed status. An empty array or response keeps false and
                    // leaves the message unchanged.
                    forgotPasswordStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                                                                                        "1") ? true:false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return forgotPasswordStatus;
    }

    public static boolean addRemoveFavoritesParsing(String urlToGet, Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean favouritesStatus = false;
        if (!TextUtils.isEmpty(text)) {

            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {

                    // Same order as in forgotPasswordParsing: status first, then message, so a
                    // missing message keeps the status.
                    favouritesStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                            "1") ? true : false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return favouritesStatus;
    }

    public static String getDocumentDataParsing(String text, Coffee coffee) {
        return WSUtils.get(text);
    }

    public static boolean registerParsing(String urlToGet, Coffee coffee) {
        String text = WSUtils.get(urlToGet);
        boolean registrationStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {
                    JSONObject xObj  = xArray.getJSONObject(0);
                    if(xObj != null) {
                        if(xObj.getString("success").equalsIgnoreCase("1")) {
                            registrationStatus = true;
                            // Only non-empty values are copied, so earlier values on coffee are
                            // kept when the server sends blanks.
                            if(xObj.has("user_id") && !TextUtils.isEmpty(xObj.getString("user_id"))) {
                                coffee.setUserId(xObj.getString("user_id"));
                            }
                            if(xObj.has("location_id") && !TextUtils.isEmpty(xObj.getString("location_id"))) {
                                coffee.setLocationId(xObj.getString("location_id"));
                            }
                            if(xObj.has("department") && !TextUtils.isEmpty(xObj.getString("department"))) {
                                coffee.setDepartment(xObj.getString("department"));
                            }
                            if(xObj.has("name") && !TextUtils.isEmpty(xObj.getString("name"))) {
                                coffee.setName(xObj.getString("name"));
                            }
                            if(xObj.has("email") && !TextUtils.isEmpty(xObj.getString("email"))) {
                                coffee.setEmail(xObj.getString("email"));
                            }
                            if(xObj.has("username") && !TextUtils.isEmpty(xObj.getString("username"))) {
                                coffee.setUserName(xObj.getString("username"));
                            }
                            if(xObj.has("job_title") && !TextUtils.isEmpty(xObj.getString("job_title"))) {
                                coffee.setJobtitle(xObj.getString("job_title"));
                            }

                        }
                        // The message is read whether or not registration succeeded. If it is
                        // missing, the catch returns the status already set.
                        coffee.setMessage(xObj.getString("message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return registrationStatus;
            }
        }

        return registrationStatus;
    }

    public static boolean saveProfileParsing(String text, Coffee coffee) {
        // The argument is the URL to fetch, and it is replaced with the response text.
        text = WSUtils.get(text);
        boolean saveStatus = false;
        if (!TextUtils.isEmpty(text)) {
            try {

                JSONArray xArray = new JSONArray(text);
                if (xArray.length() > 0) {
                    saveStatus = xArray.getJSONObject(0).getString("success").equalsIgnoreCase(
                            "1") ? true : false;
                    coffee.setMessage(xArray.getJSONObject(0).getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return saveStatus;
    }


}
