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
 * Static helpers that fetch a server reply and copy its fields into the given Coffee user. They
 * report the outcome through their boolean result and print parse errors instead of rethrowing
 * them.
 */
public class HEDParser {

	/**
	 * Returns true only when the first element of the JSON array has "success" equal to "1", in
	 * any case. Keys absent from the reply leave the existing fields on activeUser2 unchanged.
	 */
	public static boolean localLoginParsing(String url, String userName,
			String password, Coffee activeUser2) {
		String resultJson = WSUtils.get(url);
		JSONArray jsonArray = null;

		if (resultJson != null) {
			JSONObject jsonObject = null;
			boolean success = false;
			try {
				jsonArray = new JSONArray(resultJson);
				jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject == null)
					return false;
				// Success is fixed here, so a later failure (a bad field or a missing "message")
				// is caught and the method still returns true with only the fields read so far.
				success = jsonObject.getString("success").equalsIgnoreCase("1") ? true
						: false;
				if (success) {
					activeUser2.setPassword(password);

					if (jsonObject.has("vInitial"))
						activeUser2.setInitials(
								jsonObject.getString("vInitial"));
					if (jsonObject.has("vUserName"))
						activeUser2.setUserName(
								jsonObject.getString("vUserName"));
					if (jsonObject.has("vMobile"))
						activeUser2.setPhoneNumber(
								jsonObject.getString("vMobile"));
					if (jsonObject.has("vSalaryNumber"))
						activeUser2.setSalaryNumber(jsonObject
								.getString("vSalaryNumber"));
					if (jsonObject.has("comapny_name"))
						activeUser2.setCompanyName(
								jsonObject.getString("comapny_name"));
					if (jsonObject.has("user_id"))
						activeUser2.setUserId(
								jsonObject.getString("user_id"));
					if (jsonObject.has("verified"))
						activeUser2.setVarified(
								jsonObject.getString("verified"));
					if (jsonObject.has("eStatus"))
						activeUser2.seteStatus(
								jsonObject.getString("eStatus"));
					if (jsonObject.has("location_id"))
						activeUser2.setLocationId(
								jsonObject.getString("location_id"));
					if (jsonObject.has("location"))
						activeUser2.setLocation(
								jsonObject.getString("location"));
					if (jsonObject.has("department"))
						activeUser2.setDepartment(
								jsonObject.getString("department"));
					if (jsonObject.has("job_title"))
						activeUser2.setJobtitle(
								jsonObject.getString("job_title"));
					if (jsonObject.has("name"))
						activeUser2.setName(
								jsonObject.getString("name"));
					if (jsonObject.has("vEmail"))
						activeUser2.setEmail(
								jsonObject.getString("vEmail"));
					// "name" feeds both the name and the display name.
					if (jsonObject.has("name"))
						activeUser2.setDisplayName(
								jsonObject.getString("name"));

					if (jsonObject.has("app_version"))
						activeUser2.setServerAppVersion(
								jsonObject.getString("app_version"));
					if (jsonObject.has("app_download_url"))
						activeUser2.setServerAppURL(
								jsonObject.getString("app_download_url"));

					if (jsonObject.has("car_charging_username"))
						activeUser2.setCarChargingUserName(jsonObject
								.getString("car_charging_username"));
					if (jsonObject.has("car_charging_password"))
						activeUser2.setCarChargingPassword(jsonObject
								.getString("car_charging_password"));
					if (jsonObject.has("car_charging_cost"))
						activeUser2.setCarChargingUnitCost(jsonObject
								.getString("car_charging_cost"));
					// Only "Yes", in any case, marks a first-time login; any other value clears
					// it.
					if (jsonObject.has("isFirstTimeLogin"))
						activeUser2.setFirstTimeLogin(jsonObject
								.getString("isFirstTimeLogin")
								.toString().equalsIgnoreCase("Yes") ? true
										: false);
					if (jsonObject.has("subscriptions")) {
						String subscription = jsonObject.getString(
								"subscriptions");
						parseStoredCardList(activeUser2, subscription);
					}
				}
				// The message is read whether or not login succeeded. A missing "message" throws
				// and is caught after success has already been decided.
				activeUser2
				.setMessage(jsonObject.getString("message"));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		} else
			return false;
	}

	/**
	 * A null or empty subscription string leaves the stored card list unchanged. Otherwise the
	 * list is replaced, possibly with an empty one.
	 */
	private static void parseStoredCardList(Coffee activeUser2,
			String subscription) {

		if (!TextUtils.isEmpty(subscription)) {
			String delims = ",";
			// The list is split on commas before URL-decoding, so an encoded comma (%2C) stays
			// inside one record, while an encoded pipe (%7C) becomes a field separator once
			// decoded. For example, "x,7%7CVisa%7C1234%7Ccard" gives the record "7|Visa|1234|card"
			// with four fields.
			String[] cardsValueArray = subscription.split(delims);

			List<CardSubscription> cardList = new ArrayList<CardSubscription>();

			// Each entry after the first is a URL-encoded "id|name|cardNo|paymentType" record.
			for (int n = 1; n < cardsValueArray.length; n++) {
				CardSubscription card = new CardSubscription();
				String cardValue = cardsValueArray[n];

				try {
					// URLDecoder also turns "+" into a space. If decoding throws, the raw text is
					// split as it is.
					cardValue = URLDecoder.decode(cardValue, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String delims1 = "\\|";
				// The pipe is escaped because split takes a regex. Split also drops trailing empty
				// strings, so "7|Visa|1234|" yields only 3 parts and that card is skipped.
				String[] cardValueStringArray = cardValue.split(delims1);

				// Records with any field count other than 4 are dropped without notice.
				if (cardValueStringArray != null
						&& cardValueStringArray.length == 4) {
					for (int x = 0; x < (cardValueStringArray.length); x++) {
						if (x == 0)
							card.setId(cardValueStringArray[0]);
						if (x == 1)
							card.setName(cardValueStringArray[1]);
						if (x == 2)
							card.setCardNo(cardValueStringArray[2]);
						if (x == 3)
							card.setPaymentType(cardValueStringArray[3]);
					}
					cardList.add(card);
				}
			}
			activeUser2.setCardSubscriptions(cardList);
		}
	}

	/**
	 * Logs in against Exchange with NTLM and fills the user profile from the first mailbox,
	 * contact, phone list and address found in the reply.
	 */
	public static boolean exchangeLogin(String userName, String password,
			int port, String hurl, String domain, String workstation,
			String mailboxUser, String url, String requestBody,
			Coffee activeUser2) {

		String responseString = "";
		String outputString = "";
		boolean success = false;
		XMLParser parser;
		org.w3c.dom.Document doc;

		String sName = "";
		String sEmail = "";
		String sDisplayName = "";

		String sCulture = "";
		String sFirstname = "";
		String sLastname = "";
		String sInitials = "";
		String sCompanyName = "";
		String sManager = "";

		String sStreet = "";
		String sCity = "";
		String sState = "";
		String sCountry = "";
		String sPostalCode = "";
		String sOfficeLocation = "";
		String sJobTitle = "";
		String sDepartment = "";
		String sContactSource = "";
		String sPhoneNumber = "";

		try {

			responseString = ExchangeServerRequest
					.sendRequestUsingNtlmAuthentication(activeUser2,
							userName,
							password,
							domain,
							workstation,
							url,
							port,
							hurl,
							requestBody,
							mailboxUser);

			// Success is detected by the literal attribute text in the raw reply, before any XML
			// parsing. Any other spelling or quoting counts as failure.
			if (responseString == null
					|| responseString.equalsIgnoreCase("")
					|| !responseString
					.contains("ResponseClass=\"Success\""))
				return false;

			// From here on the login counts as successful, even if reading the reply fails.
			success = true;

			// These are set before the reply is parsed, and the catch below does not clear them.
			activeUser2.setUserName(userName);
			activeUser2.setPassword(password);

			outputString = ExchangeServerRequest
					.formatXml(responseString);

			parser = new XMLParser();
			doc = parser.getDomElement(outputString);

			// Tag names include the "t:" prefix, and getElementsByTagName matches the qualified
			// name. A reply using another prefix finds nothing, and the fields stay empty. Only
			// the first mailbox is read.
			NodeList mailBoxNodeList = doc
					.getElementsByTagName("t:Mailbox");

			if (mailBoxNodeList != null && mailBoxNodeList.getLength() > 0) {
				Element mailBox = (Element) mailBoxNodeList.item(0);

				sName = parser.getValue(mailBox, "t:Name");
				sEmail = parser.getValue(mailBox, "t:EmailAddress");

			}

			NodeList contactNodeList = doc
					.getElementsByTagName("t:Contact");
			if (contactNodeList != null && contactNodeList.getLength() > 0) {
				Element contactElement = (Element) contactNodeList
						.item(0);

				if (contactElement != null) {
					sDisplayName = parser.getValue(contactElement,
							"t:DisplayName");
					sCulture = parser.getValue(contactElement,
							"t:Culture");
					sFirstname = parser.getValue(contactElement,
							"t:GivenName");
					sInitials = parser.getValue(contactElement,
							"t:Initials");
					sCompanyName = parser.getValue(contactElement,
							"t:CompanyName");
					sContactSource = parser.getValue(contactElement,
							"t:ContactSource");
					// Department and Manager fall back to "test" if reading them throws, instead
					// of aborting the whole profile.
					try {
						sDepartment = parser.getValue(contactElement,
								"t:Department");
					} catch (Exception ex) {
						ex.printStackTrace();
						sDepartment = "test";
					}
					sJobTitle = parser.getValue(contactElement,
							"t:JobTitle");
					try {
						sManager = parser.getValue(contactElement,
								"t:Manager");
					} catch (Exception ex) {
						ex.printStackTrace();
						sManager = "test";
					}
					sLastname = parser.getValue(contactElement,
							"t:Surname");
					sOfficeLocation = parser.getValue(contactElement,
							"t:OfficeLocation");
				}

			}

			NodeList phoneNumberNodeList = doc
					.getElementsByTagName("t:PhoneNumbers");
			if (phoneNumberNodeList != null
					&& phoneNumberNodeList.getLength() > 0) {
				Node phoneNumberParentNode = phoneNumberNodeList
						.item(0);

				NodeList phoneNumberNodes = phoneNumberParentNode
						.getChildNodes();

				if (phoneNumberNodes != null
						&& phoneNumberNodes.getLength() > 0) {
					// This takes the text of the first child element whose Key is "MobilePhone",
					// in any case. Non-element children such as whitespace are skipped.
					for (int i = 0; i < phoneNumberNodes
							.getLength(); i++) {
						if (phoneNumberNodes.item(i) instanceof Element) {
							Element phoneNumberElement = (Element) phoneNumberNodes
									.item(i);
							if (phoneNumberElement.getAttribute("Key")
									.equalsIgnoreCase("MobilePhone")) {
								sPhoneNumber = phoneNumberNodes.item(i)
										.getTextContent();
								break;
							}
						}
					}

				}
			}

			// The address block has its own try, so a failure here keeps the contact and phone
			// values already read. Address fields not reached stay empty.
			try {
				NodeList physicalAddressNodes = doc
						.getElementsByTagName("t:PhysicalAddresses");
				if (physicalAddressNodes != null
						&& physicalAddressNodes.getLength() > 0) {
					Element physicalAddressNode = (Element) physicalAddressNodes
							.item(0);
					if (physicalAddressNode != null) {
						sStreet = parser.getValue(physicalAddressNode,
								"t:Street");
						sCity = parser.getValue(physicalAddressNode,
								"t:City");
						sState = parser.getValue(physicalAddressNode,
								"t:State");
						sCountry = parser.getValue(physicalAddressNode,
								"t:CountryOrRegion");
						sPostalCode = parser.getValue(
								physicalAddressNode, "t:PostalCode");
					}

					NodeList childNodes = physicalAddressNodes.item(0)
							.getChildNodes();
					if (childNodes != null && childNodes.getLength() > 0) {
						String fieldLabel = "";
						String fieldName = "";
						Node mainNode = childNodes.item(0);

						if (mainNode instanceof Element) {
							if (mainNode.hasAttributes()) {
								NamedNodeMap attributes = mainNode
										.getAttributes();
								for (int i = 0; i < attributes.getLength(); i++) {
									Attr attr = (Attr) attributes.item(0);
									fieldLabel = attr.getName();
									fieldName = attr.getValue();
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			activeUser2.setName(sName);
			activeUser2.setEmail(sEmail);
			activeUser2.setDisplayName(sDisplayName);
			activeUser2.setCulture(sCulture);
			activeUser2.setFirstname(sFirstname);
			activeUser2.setLastname(sLastname);
			activeUser2.setInitials(sInitials);
			activeUser2.setCompanyName(sCompanyName);
			activeUser2.setStreet(sStreet);
			activeUser2.setCity(sCity);
			activeUser2.setState(sState);
			activeUser2.setCountry(sCountry);
			activeUser2.setPostalCode(sPostalCode);
			activeUser2.setOfficeLocation(sOfficeLocation);
			activeUser2.setManager(sManager);

			activeUser2.setJobtitle(sJobTitle);
			activeUser2.setDepartment(sDepartment);
			activeUser2.setContactSource(sContactSource);
			activeUser2.setPhoneNumber(sPhoneNumber);

		} catch (Throwable e) {
			e.printStackTrace();

			activeUser2.setName("");
			activeUser2.setEmail("");
			activeUser2.setDisplayName("");
			activeUser2.setCulture("");
			activeUser2.setFirstname("");
			activeUser2.setLastname("");
			activeUser2.setInitials("");
			activeUser2.setCompanyName("");
			activeUser2.setStreet("");
			activeUser2.setCity("");
			activeUser2.setState("");
			activeUser2.setCountry("");
			activeUser2.setPostalCode("");
			activeUser2.setOfficeLocation("");
			activeUser2.setManager("");

			activeUser2.setJobtitle("");
			activeUser2.setDepartment("");
			activeUser2.setContactSource("");
			activeUser2.setPhoneNumber("");
		}
		return success;
	}
	
	public static boolean forgotPasswordParsing(String url, Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		// A null or empty reply returns false and leaves the message unchanged.
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public static boolean addRemoveFavoritesParsing(String url,Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	
	/**
	 * Returns the reply text unparsed.
	 */
	public static String getDocumentDataParsing(String url,Coffee activeUser2) {
		return WSUtils.get(url);
	}
	
	public static boolean registerParsing(String url, Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					if (jsonObject != null) {
						success = jsonObject.getString("success").equalsIgnoreCase("1") ? true : false;
						if (success) {
							// Only non-empty values overwrite, so blank reply fields keep what the
							// user already had. localLoginParsing, by contrast, copies any present
							// string, even an empty one.
							if (jsonObject.has("user_id") && !TextUtils.isEmpty(jsonObject.getString("user_id"))) {
								activeUser2.setUserId(jsonObject.getString("user_id"));
							}
							if (jsonObject.has("location_id") && !TextUtils.isEmpty(jsonObject.getString("location_id"))) {
								activeUser2.setLocationId(jsonObject.getString("location_id"));
							}
							if (jsonObject.has("department") && !TextUtils.isEmpty(jsonObject.getString("department"))) {
								activeUser2.setDepartment(jsonObject.getString("department"));
							}
							if (jsonObject.has("name") && !TextUtils.isEmpty(jsonObject.getString("name"))) {
								activeUser2.setName(jsonObject.getString("name"));
							}
							if (jsonObject.has("email") && !TextUtils.isEmpty(jsonObject.getString("email"))) {
								activeUser2.setEmail(jsonObject.getString("email"));
							}
							if (jsonObject.has("username") && !TextUtils.isEmpty(jsonObject.getString("username"))) {
								activeUser2.setUserName(jsonObject.getString("username"));
							}
							if (jsonObject.has("job_title") && !TextUtils.isEmpty(jsonObject.getString("job_title"))) {
								activeUser2.setJobtitle(jsonObject.getString("job_title"));
							}
						}
						activeUser2.setMessage(jsonObject.getString("message"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	public static boolean saveProfileParsing(String url,Coffee activeUser2) {
		boolean success = false;
		String resultJson = WSUtils.get(url);
		if (!TextUtils.isEmpty(resultJson)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultJson);
				if (jsonArray.length() > 0) {
					success = jsonArray.getJSONObject(0).getString("success").equalsIgnoreCase("1") ? true : false;
					activeUser2.setMessage(jsonArray.getJSONObject(0).getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

}
