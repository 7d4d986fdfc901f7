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
 * Static helpers that fetch a reply, decide success and copy the returned profile data into the
 * given Coffee. Parse failures are caught and logged, and the method then returns the outcome
 * decided so far.
 */
public class AteaFacilityParser {

	/**
	 * Calls the URL and expects a JSON array whose first object holds "success", "message" and the
	 * profile; returns true only when "success" is "1".
	 */
	public static boolean localLoginParsing(String url, String content,
			String password, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (strXmlBody == null) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				// An empty array throws here and ends in the outer catch, returning false.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject == null) {
					isLoginSuccessful = false;
				} else {
					// A missing "success" key throws, so the outer catch returns false with no
					// message set. The value is compared case-insensitively with "1".
					if (jsonObject.getString("success").equalsIgnoreCase("1")) {
						isLoginSuccessful = true;
						// Each field is copied only when its key is present, so values from an
						// earlier login remain on coffee for keys the reply omits.
						try {
							coffee.setPassword(password);

							if (jsonObject.has("vInitial"))
								coffee.setInitials(jsonObject
										.getString("vInitial"));
							if (jsonObject.has("vUserName"))
								coffee.setUserName(jsonObject
										.getString("vUserName"));
							if (jsonObject.has("vMobile"))
								coffee.setPhoneNumber(jsonObject
										.getString("vMobile"));
							if (jsonObject.has("vSalaryNumber"))
								coffee.setSalaryNumber(jsonObject
										.getString("vSalaryNumber"));
							if (jsonObject.has("comapny_name"))
								coffee.setCompanyName(jsonObject
										.getString("comapny_name"));
							if (jsonObject.has("user_id"))
								coffee.setUserId(jsonObject
										.getString("user_id"));
							if (jsonObject.has("verified"))
								coffee.setVarified(jsonObject
										.getString("verified"));
							if (jsonObject.has("eStatus"))
								coffee.seteStatus(jsonObject
										.getString("eStatus"));
							if (jsonObject.has("location_id"))
								coffee.setLocationId(jsonObject.getString("location_id"));
							if (jsonObject.has("location"))
								coffee.setLocation(jsonObject.getString("location"));
							if (jsonObject.has("department"))
								coffee.setDepartment(jsonObject
										.getString("department"));
							if (jsonObject.has("job_title"))
								coffee.setJobtitle(jsonObject
										.getString("job_title"));
							if (jsonObject.has("name"))
								coffee.setName(jsonObject.getString("name"));

							if (jsonObject.has("vEmail"))
								coffee.setEmail(jsonObject.getString("vEmail"));
							// "name" sets both the name and the display name.
							if (jsonObject.has("name"))
								coffee.setDisplayName(jsonObject
										.getString("name"));

							if (jsonObject.has("app_version"))
								coffee.setServerAppVersion(jsonObject
										.getString("app_version"));

							if (jsonObject.has("app_download_url"))
								coffee.setServerAppURL(jsonObject
										.getString("app_download_url"));
							if (jsonObject.has("car_charging_username"))
								coffee.setCarChargingUserName(jsonObject
										.getString("car_charging_username"));
							if (jsonObject.has("car_charging_password"))
								coffee.setCarChargingPassword(jsonObject
										.getString("car_charging_password"));
							if (jsonObject.has("car_charging_cost"))
								coffee.setCarChargingUnitCost(jsonObject
										.getString("car_charging_cost"));
							// Any value other than "Yes", in any case, means not a first login.
							if (jsonObject.has("isFirstTimeLogin")) {
								coffee.setFirstTimeLogin(jsonObject
										.getString("isFirstTimeLogin").toString()
										.equalsIgnoreCase("Yes"));
							}
							
							if (jsonObject.has("subscriptions")) {
								parseStoredCardList(coffee,
										jsonObject.getString("subscriptions"));
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The login itself succeeded; the message is left unset
							return isLoginSuccessful;
						}
					}

					else {
						isLoginSuccessful = false;
					}

					// The message is read for both outcomes; a missing message is only logged and
					// the result stays as decided.
					try {
						coffee.setMessage(jsonObject.getString("message"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Replaces the card list from a comma-separated string; a null or empty value leaves the
	 * current list in place. Example: "x,1|Cafe|1234|card,2|Shop" stores one subscription (id 1,
	 * name Cafe, card 1234, type card), since "2|Shop" has only two parts. A value with no entries
	 * after the first still stores an empty list.
	 */
	private static void parseStoredCardList(Coffee coffee, String val) {
		if (!TextUtils.isEmpty(val)) {
			String[] arrayList = val.split(",");
			List<CardSubscription> strList = new ArrayList<CardSubscription>();
			// The first entry is skipped; each further entry is "id|name|cardNo|paymentType"
			for (int k = 1; k < arrayList.length; k++) {
				CardSubscription subscription = new CardSubscription();
				String tempStr = arrayList[k];
				try {
					// On an unsupported charset the raw entry is kept; a malformed percent escape
					// throws IllegalArgumentException instead, which is caught by the caller and
					// ends reading there.
					tempStr = URLDecoder.decode(arrayList[k], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Commas are split before decoding and pipes after, so an encoded comma stays
				// inside a field while an encoded pipe becomes a separator.
				String[] tempList = tempStr.split("\\|");
				// String.split drops trailing empty parts, so "1|Visa|1234|" yields three parts
				// and the entry is skipped without notice.
				if (tempList != null && tempList.length == 4) {
					for (int j = 0; j < tempList.length; j++) {
						if (j == 0)
							subscription.setId(tempList[0]);
						if (j == 1)
							subscription.setName(tempList[1]);
						if (j == 2)
							subscription.setCardNo(tempList[2]);
						if (j == 3)
							subscription.setPaymentType(tempList[3]);
					}

					strList.add(subscription);
				}
			}
			coffee.setCardSubscriptions(strList);
		}
	}

	/**
	 * Logs in against an Exchange server with NTLM and fills the profile from the XML reply. The
	 * user name and password are stored only after the reply reports success.
	 */
	public static boolean exchangeLogin(String userName, String password,
			int port, String protocol, String host, String ldapServerHost,
			String path, String ntlmDomain, String content, Coffee coffee) {
		boolean isLoginSuccessful = false;

		try {
			String strResponse = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(coffee, userName, password,
							host, ldapServerHost, ntlmDomain, port, protocol, content, path);

			// The check is a case-sensitive substring test on the raw reply; a null or empty reply
			// counts as a failed login.
			if (strResponse == null || strResponse.equalsIgnoreCase("")
					|| !strResponse.contains("ResponseClass=\"Success\"")) {
				isLoginSuccessful = false;
			} else {
				// The server accepted the login, so a failure while reading the profile still returns true
				isLoginSuccessful = true;

				coffee.setUserName(userName);
				coffee.setPassword(password);

				String name = "", emailAddress = "";
				String displayName = "", culture = "", givenName = "", initials = "", companyName = "", department="", jobTitle = "",manager="", surname = "",officeLocation="";
				String mobilePhone = "", contactSource = ""; 

				String xmlString = ExchangeServerRequest.formatXml(strResponse);
				XMLParser parser = new XMLParser();
				org.w3c.dom.Document document = parser.getDomElement(xmlString);
				NodeList nlUserObject = document
						.getElementsByTagName("t:Mailbox");
				if ((nlUserObject != null)
						&& (nlUserObject.getLength() > 0)) {
					// Only the first Mailbox element is read; the same holds for Contact,
					// PhoneNumbers and PhysicalAddresses below.
					Element element = (Element) nlUserObject.item(0);
					name = parser.getValue(element, "t:Name");
					emailAddress = parser.getValue(element, "t:EmailAddress") ;
				}
				NodeList nlUserObject2 = document.getElementsByTagName("t:Contact");
				
				if ((nlUserObject2 != null) && (nlUserObject2.getLength() > 0)) {
					Element element2 = (Element) nlUserObject2.item(0);
					
					if(element2 == null){
						
					}else{
					
					
					displayName = parser.getValue(element2, "t:DisplayName");
					culture = parser.getValue(element2, "t:Culture");
					givenName = parser.getValue(element2, "t:GivenName");
					initials = parser.getValue(element2, "t:Initials");
					companyName = parser.getValue(element2, "t:CompanyName");
					contactSource = parser.getValue(element2, "t:ContactSource");
					try {
					department = parser.getValue(element2, "t:Department");
					} catch(Exception e) {
						e.printStackTrace();
						department = "test";
					}
					jobTitle = parser.getValue(element2, "t:JobTitle");
					try {
					manager = parser.getValue(element2, "t:Manager");
					}catch(Exception e) {
						e.printStackTrace();
						manager = "test";
					}
					surname = parser.getValue(element2, "t:Surname");
					officeLocation = parser.getValue(element2, "t:OfficeLocation");
					}
				}
				
				
				NodeList nlUserObject3 = document.getElementsByTagName("t:PhoneNumbers");
				
				// Takes the first child element whose Key attribute is MobilePhone in any case;
				// text nodes between entries are skipped, and the number stays "" when none
				// matches.
				if ((nlUserObject3 != null) && (nlUserObject3.getLength() > 0)) {
					NodeList nodeElement = nlUserObject3.item(0).getChildNodes();
					if((nodeElement != null) && (nodeElement.getLength() > 0)) {
						for (int c = 0; c < nodeElement.getLength(); c++) {
							if(nodeElement.item(c) instanceof Element) {
							Element element1 = (Element) nodeElement.item(c);
							if(element1.getAttribute("Key").equalsIgnoreCase("MobilePhone")) {
								mobilePhone = nodeElement.item(c).getTextContent();
								break;
							}
							}
						}
					}
				}
				
				String city = "", state = "", country = "", street = "", postalCode = "";
				// A failure while reading the address is only logged; the other profile fields are
				// still stored.
				try {
					NodeList nl = document.getElementsByTagName("t:PhysicalAddresses");
					
					if ((nl != null)
							&& (nl.getLength() > 0)) {
						Element e = (Element) nl.item(0);
						if (e == null)
						{
							
						}
						else
						{
						
						
							street = parser.getValue(e, "t:Street");
							city = parser.getValue(e, "t:City");
							state = parser.getValue(e, "t:State");
							country = parser.getValue(e, "t:CountryOrRegion");
							postalCode = parser.getValue(e, "t:PostalCode");
						}
							
						NodeList nodeElement = nl.item(0).getChildNodes();
						if((nodeElement != null) && (nodeElement.getLength() > 0)) {
							if((nodeElement.item(0)) instanceof Element) {
								Node node = nodeElement.item(0);
								if(node.hasAttributes()) {
									NamedNodeMap nodeMap = node.getAttributes();
									for(int k = 0; k < nodeMap.getLength();k++) {
										Attr attribute =  (Attr) nodeMap.item(0);
										String key = attribute.getName();
										String value = attribute.getValue();
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every profile field is overwritten, so an element missing from the reply clears
				// the stored value to "", unlike the JSON login which keeps earlier values.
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
			}
		} catch (Throwable e) {
			// Resets the profile fields but not the user name and password set above; the return
			// value keeps whatever was set before the failure.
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
		return isLoginSuccessful;
	}

	/**
	 * An empty array or a missing "success" leaves the result false and the message unchanged. If
	 * "success" is "1" but "message" is missing, the exception is caught after the flag is set, so
	 * true is returned with no message.
	 */
	public static boolean forgotPasswordParsing(String url, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isLoginSuccessful = true;
					else
						isLoginSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Same reply shape and outcomes as forgotPasswordParsing.
	 */
	public static boolean addRemoveFavoritesParsing(String url, Coffee coffee) {
		boolean isLoginSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isLoginSuccessful = true;
					else
						isLoginSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isLoginSuccessful;
	}

	/**
	 * Returns the raw reply unparsed; coffee is not touched.
	 */
	public static String getDocumentDataParsing(String url, Coffee coffee) {

		String strXmlBody = WSUtils.get(url);

		return strXmlBody;
	}

	public static boolean registerParsing(String url, Coffee coffee) {
		boolean isRegisterSuccessful = false;
		String strXmlBody = WSUtils.get(url);

		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject == null) {
						isRegisterSuccessful = false;
					} else {
						if (jsonObject.getString("success").equalsIgnoreCase(
								"1")) {
							isRegisterSuccessful = true;

							// Only present, non-empty values are copied, so a blank field in the
							// reply never clears a stored one.
							if (jsonObject.has("user_id")
									&& !TextUtils.isEmpty(jsonObject
											.getString("user_id")))
								coffee.setUserId(jsonObject
										.getString("user_id"));
							if (jsonObject.has("location_id")
									&& !TextUtils.isEmpty(jsonObject
											.getString("location_id")))
								coffee.setLocationId(jsonObject
										.getString("location_id"));
							if (jsonObject.has("department")
									&& !TextUtils.isEmpty(jsonObject
											.getString("department")))
								coffee.setDepartment(jsonObject
										.getString("department"));
							if (jsonObject.has("name")
									&& !TextUtils.isEmpty(jsonObject
											.getString("name")))
								coffee.setName(jsonObject.getString("name"));

							if (jsonObject.has("email")
									&& !TextUtils.isEmpty(jsonObject
											.getString("email")))
								coffee.setEmail(jsonObject.getString("email"));
							if (jsonObject.has("username")
									&& !TextUtils.isEmpty(jsonObject
											.getString("username")))
								coffee.setUserName(jsonObject
										.getString("username"));
							if (jsonObject.has("job_title")
									&& !TextUtils.isEmpty(jsonObject
											.getString("job_title")))
								coffee.setJobtitle(jsonObject
										.getString("job_title"));
						} else
							isRegisterSuccessful = false;

						coffee.setMessage(jsonObject.getString("message"));
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
				// A reply that cannot be parsed keeps the outcome read so far
				return isRegisterSuccessful;
			}
		}
		return isRegisterSuccessful;
	}

	/**
	 * Same reply shape and outcomes as forgotPasswordParsing.
	 */
	public static boolean saveProfileParsing(String url, Coffee coffee) {
		boolean isSuccessful = false;
		String strXmlBody = WSUtils.get(url);
		if (TextUtils.isEmpty(strXmlBody)) {

		} else {

			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(strXmlBody);
				if (jsonArray.length() > 0) {

					if (jsonArray.getJSONObject(0).getString("success")
							.equalsIgnoreCase("1"))
						isSuccessful = true;
					else
						isSuccessful = false;
					coffee.setMessage(jsonArray.getJSONObject(0).getString(
							"message"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isSuccessful;
	}

}
