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

public class NIFParser {

	public static boolean localLoginParsing(String url, String username, String password, Coffee coffee) {
		String response = WSUtils.get(url);

		if(response == null)
			return false;

		boolean res = false;
		try {

			JSONArray records = new JSONArray(response);
			JSONObject record = records.getJSONObject(0);
			if (record != null) {
				if (record.getString("success").equalsIgnoreCase("1")) {
					res = true;
					coffee.setPassword(password);

					if(record.has("vInitial"))
						coffee.setInitials(record.getString("vInitial"));

					if(record.has("vUserName"))
						coffee.setUserName(record.getString("vUserName"));
					
					if(record.has("vMobile"))
						coffee.setPhoneNumber(record.getString("vMobile"));
					
					if(record.has("vSalaryNumber"))
						coffee.setSalaryNumber(record.getString("vSalaryNumber"));
					
					if(record.has("comapny_name"))
						coffee.setCompanyName(record.getString("comapny_name"));
					
					if(record.has("user_id"))
						coffee.setUserId(record.getString("user_id"));
					
					if(record.has("verified"))
						coffee.setVarified(record.getString("verified"));
					
					if(record.has("eStatus"))
						coffee.seteStatus(record.getString("eStatus"));
					
					if(record.has("location_id"))
						coffee.setLocationId(record.getString("location_id"));
					
					if(record.has("location"))
						coffee.setLocation(record.getString("location"));
					
					if(record.has("department"))
						coffee.setDepartment(record.getString("department"));
					
					if(record.has("job_title"))
						coffee.setJobtitle(record.getString("job_title"));
					
					if(record.has("name"))
						coffee.setName(record.getString("name"));
					
					if(record.has("vEmail"))
						coffee.setEmail(record.getString("vEmail"));
					
					if(record.has("name"))
						coffee.setDisplayName(record.getString("name"));
					
					if(record.has("app_version"))
						coffee.setServerAppVersion(record.getString("app_version"));

					if(record.has("app_download_url"))
						coffee.setServerAppURL(record.getString("app_download_url"));

					if(record.has("car_charging_username"))
						coffee.setCarChargingUserName(record.getString("car_charging_username"));

					if(record.has("car_charging_password"))
						coffee.setCarChargingPassword(record.getString("car_charging_password"));

					if(record.has("car_charging_cost"))
						coffee.setCarChargingUnitCost(record.getString("car_charging_cost"));

					if(record.has("isFirstTimeLogin")){
						boolean isFirstTimeLogin = record.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes") ? true : false;
						coffee.setFirstTimeLogin(isFirstTimeLogin);
					}
					
					if(record.has("subscriptions")){
						String subscriptions = record.getString("subscriptions");
						parseStoredCardList(coffee, subscriptions);
					}
					
				} else {
					res = false;
				}
				coffee.setMessage(record.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}



	private static void parseStoredCardList(Coffee coffee, String subscriptions) {
		if(!TextUtils.isEmpty(subscriptions)){
			String[] cardSubscriptions= subscriptions.split(",");
			
			List<CardSubscription> cardSubscriptionList = new ArrayList<CardSubscription>();
			
			// the first comma-separated entry is skipped; each other entry is id|name|cardNo|paymentType
			for(int i = 1; i < cardSubscriptions.length; i++){
				final CardSubscription cardSubscription = new CardSubscription();

				String card = cardSubscriptions[i];

				try {
					card = URLDecoder.decode(card, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String[] values = card.split("\\|");
				if(values != null && values.length == 4){
					for(int j = 0; j < values.length; j++){
						if(j == 0)
							cardSubscription.setId(values[0]);
						if(j == 1)
							cardSubscription.setName(values[1]);
						if(j == 2)
							cardSubscription.setCardNo(values[2]);
						if(j == 3)
							cardSubscription.setPaymentType(values[3]);
					}
					cardSubscriptionList.add(cardSubscription);
				}
			}
			coffee.setCardSubscriptions(cardSubscriptionList);
		}
	}
	
	
	
	public static boolean exchangeLogin(String emailAddress, String password, int httpSupportValue,
			String exchangeServerPath, String initialUrl, String portNumberHttps, String exchangeVersion, String newDomain, String exchangeServer, Coffee coffee) {

		String name = "";
		String email = "";
		String displayName = "";
		String culture = "";
		String firstname = "";
		String lastname = "";
		String initials = "";
		String companyName = "";
		String streetAddress = "";
		String city = "";
		String state = "";
		String country = "";
		String postalCode = "";
		String officeLocation = "";
		String manager = "";
		String jobTitle = "";
		String department = "";
		String contactSouce = "";
		String mobileNumber = "";

		boolean result = false;
		try{

			String response = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffee, emailAddress, password, initialUrl, portNumberHttps, newDomain, httpSupportValue, exchangeServerPath, exchangeServer, exchangeVersion);

			if(response == null || response.equalsIgnoreCase("") || !response.contains("ResponseClass=\"Success\"")){
				result = false;
				return result;
			}

			// once the request succeeded, later failures clear the profile but still report success
			result = true;

			coffee.setUserName(emailAddress);
			coffee.setPassword(password);

			final String formatXml = ExchangeServerRequest.formatXml(response);

			XMLParser parser = new XMLParser();
			org.w3c.dom.Document xmlDoc = parser.getDomElement(formatXml);

			final NodeList mailboxs = xmlDoc.getElementsByTagName("t:Mailbox");
			if(mailboxs != null && mailboxs.getLength() > 0){
				final Element mailboxElement = (Element)mailboxs.item(0);
				email = parser.getValue(mailboxElement, "t:Name");
				name = parser.getValue(mailboxElement, "t:EmailAddress");
			}

			final NodeList persons = xmlDoc.getElementsByTagName("t:Contact");
			if(persons != null && persons.getLength() > 0){
				final Element contactElement = (Element)persons.item(0);

				if(contactElement != null){
					displayName = parser.getValue(contactElement, "t:DisplayName");
					culture = parser.getValue(contactElement, "t:Culture");
					firstname = parser.getValue(contactElement, "t:GivenName");
					initials = parser.getValue(contactElement, "t:Initials");
					companyName = parser.getValue(contactElement, "t:CompanyName");
					contactSouce = parser.getValue(contactElement, "t:ContactSource");
					try{
						department = parser.getValue(contactElement, "t:Department");
					}catch(Exception e){
						e.printStackTrace();
						department = "test";
					}
					jobTitle = parser.getValue(contactElement, "t:JobTitle");
					try{
						manager = parser.getValue(contactElement, "t:Manager");
					}catch(Exception e){
						e.printStackTrace();
						manager = "test";
					} 

					lastname = parser.getValue(contactElement, "t:Surname");
					officeLocation = parser.getValue(contactElement, "t:OfficeLocation");

				}			
			}


			final NodeList phoneNumbers = xmlDoc.getElementsByTagName("t:PhoneNumbers");
			if(phoneNumbers != null && phoneNumbers.getLength() > 0){
				final Node phoneNumberNode = phoneNumbers.item(0);
				final NodeList numberNodes = phoneNumberNode.getChildNodes();
				if(numberNodes != null && numberNodes.getLength() > 0){
					for(int i = 0; i < numberNodes.getLength(); i++){
						final Node node = numberNodes.item(i);
						if(node instanceof Element){
							final Element ele = (Element)node;
							String key = ele.getAttribute("Key");
							if(key.equalsIgnoreCase("MobilePhone")){
								mobileNumber = numberNodes.item(i).getTextContent();
								break;
							}
						}
					}
				}
			}

			try{
				final NodeList positions = xmlDoc.getElementsByTagName("t:PhysicalAddresses");
				if(positions != null && positions.getLength() > 0){
					final Element locationElement = (Element)positions.item(0);
					if(locationElement != null){
						streetAddress = parser.getValue(locationElement, "t:Street");
						city = parser.getValue(locationElement, "t:City");
						state = parser.getValue(locationElement, "t:State");
						country = parser.getValue(locationElement, "t:CountryOrRegion");
						postalCode = parser.getValue(locationElement, "t:PostalCode");
					}

					final NodeList entryNodes = positions.item(0).getChildNodes();
					if(entryNodes != null && entryNodes.getLength() > 0){
						final Node node = entryNodes.item(0);
						if(node instanceof Element && node.hasAttributes()){

							final NamedNodeMap attributes = node.getAttributes();
							for(int j = 0; j < attributes.getLength(); j++){
								final Attr attr = (Attr) attributes.item(0);
								final String attrName = attr.getName();
								final String attrValue = attr.getValue();
							}
						}
					}

				}
			}catch(Exception e){
				e.printStackTrace();
			}


			coffee.setName(email);
			coffee.setEmail(name);
			coffee.setDisplayName(displayName);
			coffee.setCulture(culture);
			coffee.setFirstname(firstname);
			coffee.setLastname(lastname);
			coffee.setInitials(initials);
			coffee.setCompanyName(companyName);
			coffee.setStreet(streetAddress);
			coffee.setCity(city);
			coffee.setState(state );
			coffee.setCountry(country );
			coffee.setPostalCode(postalCode);
			coffee.setOfficeLocation(officeLocation);
			coffee.setManager(manager);
			coffee.setJobtitle(jobTitle);
			coffee.setDepartment(department);
			coffee.setContactSource(contactSouce);
			coffee.setPhoneNumber(mobileNumber);

		}catch(Throwable e){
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

		return result;
	}



	public static boolean forgotPasswordParsing(String url, Coffee coffee) {
		
		boolean res = false;
		String response = WSUtils.get(url);
		
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static boolean addRemoveFavoritesParsing(String url, Coffee coffee) {
		boolean res = false;
		String response = WSUtils.get(url);
		
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static String getDocumentDataParsing(String url, Coffee coffee) {
		return WSUtils.get(url);
	}

	public static boolean registerParsing(String url, Coffee coffee) {
		
		boolean res = false;
		String response = WSUtils.get(url);
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					JSONObject jobject = records.getJSONObject(0);
					if (jobject != null) {
						if (jobject.getString("success").equalsIgnoreCase("1")) {
				
							if(jobject.has("user_id") && !TextUtils.isEmpty(jobject.getString("user_id"))){
								 coffee.setUserId(jobject.getString("user_id"));
							}
				
							if(jobject.has("location_id")  && !TextUtils.isEmpty(jobject.getString("location_id")))
								coffee.setLocationId(
										jobject.getString("location_id"));
				
				
							if(jobject.has("department")  && !TextUtils.isEmpty(jobject.getString("department"))){
								
								String department = jobject.getString("department");
								coffee.setDepartment(department);
							}
				
				
							if(jobject.has("name")  && !TextUtils.isEmpty(jobject.getString("name")))
								coffee.setName(
										jobject.getString("name"));
				
							if(jobject.has("email")  && !TextUtils.isEmpty(jobject.getString("email"))){
								coffee.setEmail(
										jobject.getString("email"));
							}
				
				
				
							if(jobject.has("username")  && !TextUtils.isEmpty(jobject.getString("username")))
								coffee.setUserName(
										jobject.getString("username"));
				
				
							if(jobject.has("job_title")  && !TextUtils.isEmpty(jobject.getString("job_title")))
								coffee.setJobtitle(
										jobject.getString("job_title"));
				
							res = true;
						} else {
							res = false;
						}
				
						coffee.setMessage(jobject.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// a response that cannot be parsed is reported as success
				res = true;
			}
		}
		return res;
	}
	
	
	public static boolean saveProfileParsing(String url, Coffee coffee) {
		boolean res = false;
		String response = WSUtils.get(url);
		if(!TextUtils.isEmpty(response)){
			try {
				JSONArray records = new JSONArray(response);
				if (records.length() > 0) {
					if (records.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
						res = true;
					else
						res = false;
					coffee.setMessage(records.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}




	

}
