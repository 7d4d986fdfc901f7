/*
 * Turns server responses into state on a shared Coffee object plus a boolean result. The JSON
 * handlers take the body returned by WSUtils.get, read the first object of a JSON array, treat a
 * "success" value of "1" as success, and copy "message" and profile fields into Coffee. The local
 * login also rebuilds the stored card subscriptions from one packed string. exchangeLogin sends
 * its own request through ExchangeServerRequest and judges success from the raw XML text. It then
 * reads mailbox, contact, phone and address values from the DOM and stores them together in one
 * pass. No method throws: failures show up only as a false return or a printed stack trace.
 */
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
import org.w3c.dom.NodeList;

/**
 * Only static methods; callers read their results from the Coffee instance they pass in, after
 * checking the returned flag.
 */
public class WSParser
{

	/*
		Local Login
	*/
	
	public static boolean localLoginParsing(String response, String username, String password, Coffee coffeeApp)
	{

		// Returns false when there is no body, the text is not a JSON array, the array is empty,
		// or "success" is missing. Otherwise it returns true exactly when "success" equals "1",
		// ignoring case. The password argument is stored only on success.
		boolean isSuccess = true;

		String json = WSUtils.get(response);

		if(json == null)
		{
			return false;
		}

		JSONObject objIterate;

		try
		{
			JSONArray jArray = new JSONArray(json);
			// getJSONObject(0) throws JSONException on an empty array, and the catch below turns
			// that into false.
			objIterate = jArray.getJSONObject(0);

			if(objIterate == null)
			{
				return false;
			}

			isSuccess = objIterate.getString("success").equalsIgnoreCase("1");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		// Each field is copied only when its key is present, so keys the server leaves out keep
		// whatever Coffee already held from earlier calls.
		if(isSuccess)
		{
			try
			{
				coffeeApp.setPassword(password);
				
				if(objIterate.has("vInitial"))
				{
					coffeeApp.setInitials(objIterate.getString("vInitial"));
				}

				if(objIterate.has("vUserName"))
				{
					coffeeApp.setUserName(objIterate.getString("vUserName"));
				}

				if(objIterate.has("vMobile"))
				{
					coffeeApp.setPhoneNumber(objIterate.getString("vMobile"));
				}

				if(objIterate.has("vSalaryNumber"))
				{
					coffeeApp.setSalaryNumber(objIterate.getString("vSalaryNumber"));
				}

				if(objIterate.has("comapny_name"))
				{
					coffeeApp.setCompanyName(objIterate.getString("comapny_name"));
				}

				if(objIterate.has("user_id"))
				{
					coffeeApp.setUserId(objIterate.getString("user_id"));
				}

				if(objIterate.has("verified"))
				{
					coffeeApp.setVarified(objIterate.getString("verified"));
				}

				if(objIterate.has("eStatus"))
				{
					coffeeApp.seteStatus(objIterate.getString("eStatus"));
				}

				if(objIterate.has("location_id"))
				{
					coffeeApp.setLocationId(objIterate.getString("location_id"));
				}

				if(objIterate.has("location"))
				{
					coffeeApp.setLocation(objIterate.getString("location"));
				}

				if(objIterate.has("department"))
				{
					coffeeApp.setDepartment(objIterate.getString("department"));
				}

				if(objIterate.has("job_title"))
				{
					coffeeApp.setJobtitle(objIterate.getString("job_title"));
				}

				if(objIterate.has("name"))
				{
					coffeeApp.setName(objIterate.getString("name"));
				}

				if(objIterate.has("vEmail"))
				{
					coffeeApp.setEmail(objIterate.getString("vEmail"));
				}

				// The same "name" value feeds both the name and the display name.
				if(objIterate.has("name"))
				{
					coffeeApp.setDisplayName(objIterate.getString("name"));
				}


				if(objIterate.has("app_version"))
				{
					coffeeApp.setServerAppVersion(objIterate.getString("app_version"));
				}


				if(objIterate.has("app_download_url"))
				{
					coffeeApp.setServerAppURL(objIterate.getString("app_download_url"));
				}

				if(objIterate.has("car_charging_username"))
				{
					coffeeApp.setCarChargingUserName(objIterate.getString("car_charging_username"));
				}

				if(objIterate.has("car_charging_password"))
				{
					coffeeApp.setCarChargingPassword(objIterate.getString("car_charging_password"));
				}

				if(objIterate.has("car_charging_cost"))
				{
					coffeeApp.setCarChargingUnitCost(objIterate.getString("car_charging_cost"));
				}

				if(objIterate.has("isFirstTimeLogin"))
				{
					// "Yes", "yes" or "YES" gives true; any other value, including "1", gives
					// false.
					coffeeApp.setFirstTimeLogin(objIterate.getString("isFirstTimeLogin").toString().equalsIgnoreCase("Yes"));
				}
				
				if(objIterate.has("subscriptions"))
				{
					// Replaces the stored subscriptions only when this key exists; an empty string
					// leaves the old list in place.
					parseStoredCardList(coffeeApp, objIterate.getString("subscriptions"));
				}
			}
			catch(Exception e)
			{
				// A failure part-way keeps the fields already stored and returns true, but skips
				// the message below.
				e.printStackTrace();
				return isSuccess;
			}
		}

		// The message is stored for both outcomes; if it is missing, the error is only printed and
		// the result is unchanged.
		try
		{
			coffeeApp.setMessage(objIterate.getString("message"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isSuccess;
	}

	
	/**
	 * Entries are comma-separated and each entry is URL-encoded. A decoded entry holds id, name,
	 * card number and payment type separated by "|".
	 */
	private static void parseStoredCardList(Coffee coffeeApp, String strSubscriptions) {		
		if (!TextUtils.isEmpty(strSubscriptions))
		{
			String[] cardArr=strSubscriptions.split(",");
			List<CardSubscription> cardLst = new ArrayList<CardSubscription>();
			// Starts at index 1, so the first comma piece never becomes a card. For example,
			// "a,7|Latte|1234|card" yields one subscription: id 7, name Latte, card number 1234,
			// payment type card.
			for(int i=1;i<cardArr.length;i++)
			{
				CardSubscription cardSubscription = new CardSubscription();
				String data = cardArr[i];
				try
				{
					// Decoding happens before the split, so "%7C" becomes a separator and "+"
					// becomes a space. If decoding throws, the raw text is split instead.
					data =  URLDecoder.decode(data, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				String[] dataArr= data.split("\\|");
				// Only entries with exactly four parts are kept. String.split drops trailing empty
				// parts, so "7|Latte|1234|" has three parts and is skipped.
				if(dataArr!=null && dataArr.length == 4)
				{
					for (int j = 0; j < dataArr.length; j++)
					{
						if(j == 0)
						{
							cardSubscription.setId(dataArr[0]);
						}
						if(j == 1)
						{
							cardSubscription.setName(dataArr[1]);
						}
						if(j == 2)
						{
							cardSubscription.setCardNo(dataArr[2]);
						}
						if(j == 3)
						{
							cardSubscription.setPaymentType(dataArr[3]);
						}
					}
					cardLst.add(cardSubscription);
				}
			}
			// The new list always replaces the old one, even when every entry was rejected and the
			// list is empty.
			coffeeApp.setCardSubscriptions(cardLst);
		}
	}

	
	

	/*
		Exchange Server Login
	*/

	public static boolean exchangeLogin(String serverUsername, String serverPassword, int authType, String domainname, String hostName, String exchangeVersion, String emailAddress, String schemaType, String port, Coffee coffeeApp)
	{
		// Stays false if the request throws or the reply lacks the success marker. In both cases
		// nothing is read from the reply.
		boolean isSuccess = false;

		try
		{
			// This call performs the network exchange. If it throws, control goes to the Throwable
			// catch, which blanks the profile fields and returns false.
			String response = ExchangeServerRequest.sendRequestUsingNtlmAuthentication(coffeeApp, serverUsername, serverPassword, hostName, exchangeVersion, schemaType, authType, domainname, port, emailAddress);

			// Success is a plain text search for ResponseClass="Success" in the unparsed reply; an
			// empty or null reply counts as failure.
			if(response == null || response.equalsIgnoreCase("") || !response.contains("ResponseClass=\"Success\""))
			{
				return isSuccess;
			}

			// the server accepted the login; later parsing failures only clear the profile details
			isSuccess = true;

			// Credentials are stored before any XML parsing, so they stay set even when the
			// profile parse fails afterwards.
			coffeeApp.setUserName(serverUsername);
				
			coffeeApp.setPassword(serverPassword);

			String finalxml = ExchangeServerRequest.formatXml(response);

			XMLParser xmlParser = new XMLParser();

			org.w3c.dom.Document doc = xmlParser.getDomElement(finalxml);

			// Every value starts empty, so a missing element or child tag is stored as an empty
			// string rather than left at its previous value.
			String email = "";
			String name = "";
			String surname = "";
			String displayName = "";
			String culture = "";
			String firstName = "";
			String initials = "";
			String companyname = "";
			String manager = "";
			String officelocation = "";
			String contactsource = "";
			String department = "";
			String jobtitle = "";
			String postalCode = "";
			String city = "";
			String state = "";
			String country = "";
			String street = "";
			String mobile = "";

			// Tag lookup uses the prefixed name "t:Mailbox", and only the first match is read.
			NodeList mailbox = doc.getElementsByTagName("t:Mailbox");

			if(mailbox != null && mailbox.getLength() > 0)
			{
				Element elementEventArr = (Element) mailbox.item(0);

				name = xmlParser.getValue(elementEventArr, "t:Name");

				email = xmlParser.getValue(elementEventArr, "t:EmailAddress");
			}
			else
			{
				name = "";

				email = "";
			}

			NodeList contact = doc.getElementsByTagName("t:Contact");

			if(contact != null && contact.getLength() > 0)
			{
				Element elementEventArr = (Element) contact.item(0);

				// Only the first t:Contact element is read; later contacts in the reply are
				// ignored.
				if(elementEventArr != null)
				{
					displayName = xmlParser.getValue(elementEventArr, "t:DisplayName");

					culture = xmlParser.getValue(elementEventArr, "t:Culture");

					firstName = xmlParser.getValue(elementEventArr, "t:GivenName");

					initials = xmlParser.getValue(elementEventArr, "t:Initials");

					companyname = xmlParser.getValue(elementEventArr, "t:CompanyName");

					contactsource = xmlParser.getValue(elementEventArr, "t:ContactSource");

					try
					{
						department = xmlParser.getValue(elementEventArr, "t:Department");
					}
					catch(Exception e)
					{
						e.printStackTrace();

						department = "test";
					}

					jobtitle = xmlParser.getValue(elementEventArr, "t:JobTitle");

					try
					{
						manager = xmlParser.getValue(elementEventArr, "t:Manager");
					}
					catch(Exception e)
					{
						e.printStackTrace();

						manager = "test";
					}

					surname = xmlParser.getValue(elementEventArr, "t:Surname");

					officelocation = xmlParser.getValue(elementEventArr, "t:OfficeLocation");
				}

			}
			else
			{
				displayName = "";

				culture = "";

				firstName = "";

				surname = "";

				initials = "";

				companyname = "";

				manager = "";

				officelocation = "";

				contactsource = "";

				department = "";

				jobtitle = "";
			}


			// Only the first t:PhoneNumbers block is searched for a mobile entry.
			NodeList phonenumbers = doc.getElementsByTagName("t:PhoneNumbers");

			if(phonenumbers != null && phonenumbers.getLength() > 0)
			{
				NodeList childNodes = phonenumbers.item(0).getChildNodes();

				if(childNodes != null && childNodes.getLength() > 0)
				{

					for(int i=0; i<childNodes.getLength(); i++)
					{	
						// Child nodes include whitespace text between entries, so only Element
						// children are inspected.
						if(childNodes.item(i) instanceof Element)
						{
							Element childElement = (Element) childNodes.item(i);

							// The first entry whose Key attribute is MobilePhone (any case) wins.
							// A missing attribute reads as an empty string under DOM rules, so it
							// never matches.
							if(childElement.getAttribute("Key").equalsIgnoreCase("MobilePhone"))
							{
								mobile = childNodes.item(i).getTextContent();

								break;
							}
							
						}
					}
				}
				else
				{
					mobile = "";
				}
			}
			else
			{
				mobile = "";
			}


			// the first failing address field leaves it and the following ones empty
			try
			{
				// Only the first t:PhysicalAddresses block supplies street, city, state, country
				// and postal code.
				NodeList physicaladdressNode = doc.getElementsByTagName("t:PhysicalAddresses");

				if(physicaladdressNode != null && physicaladdressNode.getLength() > 0)
				{
					Element elementEventArr = (Element) physicaladdressNode.item(0);

					if(elementEventArr != null)
					{
						street = xmlParser.getValue(elementEventArr, "t:Street");

						city = xmlParser.getValue(elementEventArr, "t:City");

						state = xmlParser.getValue(elementEventArr, "t:State");

						country = xmlParser.getValue(elementEventArr, "t:CountryOrRegion");
						
						postalCode = xmlParser.getValue(elementEventArr, "t:PostalCode");
					}

					NodeList childNodes = physicaladdressNode.item(0).getChildNodes();

					if(childNodes != null && childNodes.getLength() > 0)
					{

						if(childNodes.item(0) instanceof Element)
						{
							Element childElement = (Element) childNodes.item(0);
							
							if(childElement.hasAttributes())
							{
								NamedNodeMap attributes = childNodes.item(0).getAttributes();
								
								for(int i=0; i<attributes.getLength(); i++)
								{
									Attr element = (Attr) attributes.item(0);
									
									element.getName();
									
									element.getValue();
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			/*
				Store the parsed details
			 */

			coffeeApp.setName(name);

			// All values are written together only after every lookup has finished. A throw before
			// this point skips every write here and goes to the catch, which blanks these same
			// fields.
			coffeeApp.setEmail(email);

			coffeeApp.setDisplayName(displayName);

			coffeeApp.setCulture(culture);

			coffeeApp.setFirstname(firstName);

			coffeeApp.setLastname(surname);

			coffeeApp.setInitials(initials);

			coffeeApp.setCompanyName(companyname);

			coffeeApp.setStreet(street);

			coffeeApp.setCity(city);

			coffeeApp.setState(state);

			coffeeApp.setCountry(country);

			coffeeApp.setPostalCode(postalCode);

			coffeeApp.setOfficeLocation(officelocation);

			coffeeApp.setManager(manager);

			coffeeApp.setJobtitle(jobtitle);

			coffeeApp.setDepartment(department);

			coffeeApp.setContactSource(contactsource);

			coffeeApp.setPhoneNumber(mobile);
		}
		catch(Throwable e)
		{
			// Catches Throwable, so parser errors and runtime errors both end here. The return
			// value still reflects whether the success marker had been seen.
			e.printStackTrace();

			coffeeApp.setName("");

			coffeeApp.setEmail("");

			coffeeApp.setDisplayName("");

			coffeeApp.setCulture("");

			coffeeApp.setFirstname("");

			coffeeApp.setLastname("");

			coffeeApp.setInitials("");

			coffeeApp.setCompanyName("");

			coffeeApp.setStreet("");

			coffeeApp.setCity("");

			coffeeApp.setState("");

			coffeeApp.setCountry("");

			coffeeApp.setPostalCode("");

			coffeeApp.setOfficeLocation("");

			coffeeApp.setManager("");

			coffeeApp.setJobtitle("");

			coffeeApp.setDepartment("");

			coffeeApp.setContactSource("");

			coffeeApp.setPhoneNumber("");
		}

		// True means the server accepted the credentials, even if the profile details were then
		// blanked.
		return isSuccess;
	}

	public static boolean forgotPasswordParsing(String response, Coffee coffeeApp)
	{

		// An empty body or empty array returns false and leaves the stored message untouched.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					// "1" in any case means success; any other value means failure, but the
					// message is still stored.
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					// The message is read after the flag is set. If "message" is missing, the
					// exception is caught and the method can still return true without storing any
					// message.
					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	public static boolean addRemoveFavoritesParsing(String response, Coffee coffeeApp)
	{

		// Same contract as the forgot-password handler: "success" equal to "1" gives true, and the
		// message is stored whenever the array has a first object.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}

	public static String getDocumentDataParsing(String response, Coffee coffeeApp)
	{
			// Returns whatever WSUtils.get produced, with no parsing; a null result is passed
			// straight back.
			String data = WSUtils.get(response);

		return data;
	}

	public static boolean registerParsing(String response, Coffee coffeeApp)
	{

		// Returns false for an empty body, an empty array, or any "success" value other than "1".
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{

					JSONObject objIterate = jArray.getJSONObject(0);


					if(objIterate != null)
					{
						if(objIterate.getString("success").equalsIgnoreCase("1"))
						{
							isSuccess = true;

							// On success only non-empty values overwrite Coffee, so a blank field
							// from the server keeps the value already stored.
							if(objIterate.has("user_id") && !TextUtils.isEmpty(objIterate.getString("user_id")))
							{
								coffeeApp.setUserId(objIterate.getString("user_id"));
							}

							if(objIterate.has("location_id") && !TextUtils.isEmpty(objIterate.getString("location_id")))
							{
								coffeeApp.setLocationId(objIterate.getString("location_id"));
							}

							if(objIterate.has("department") && !TextUtils.isEmpty(objIterate.getString("department")))
							{
								coffeeApp.setDepartment(objIterate.getString("department"));
							}

							if(objIterate.has("name") && !TextUtils.isEmpty(objIterate.getString("name")))
							{
								coffeeApp.setName(objIterate.getString("name"));
							}

							if(objIterate.has("email") && !TextUtils.isEmpty(objIterate.getString("email")))
							{
								coffeeApp.setEmail(objIterate.getString("email"));
							}

							if(objIterate.has("username") && !TextUtils.isEmpty(objIterate.getString("username")))
							{
								coffeeApp.setUserName(objIterate.getString("username"));
							}

							if(objIterate.has("job_title") && !TextUtils.isEmpty(objIterate.getString("job_title")))
							{
								coffeeApp.setJobtitle(objIterate.getString("job_title"));
							}
						}
						else
						{
							isSuccess = false;
						}

						// The message is stored on both outcomes, after all profile fields have
						// been applied.
						coffeeApp.setMessage(objIterate.getString("message"));
					}
				}
			}
			catch(JSONException e)
			{
				// Returns the flag as it stood when the error happened. A failure after "success"
				// was read as "1" therefore still returns true, keeping any fields already stored.
				e.printStackTrace();

				return isSuccess;
			}

		}

		return isSuccess;
	}

	public static boolean saveProfileParsing(String response, Coffee coffeeApp)
	{
		// Same rules as the other status handlers: the first array object's "success" gives the
		// flag, and its "message" is stored when present.
		boolean isSuccess = false;

		String json = WSUtils.get(response);

		if(!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jArray = new JSONArray(json);

				if(jArray.length() > 0)
				{
					if(jArray.getJSONObject(0).getString("success").equalsIgnoreCase("1"))
					{
						isSuccess = true;
					}
					else
					{
						isSuccess = false;
					}

					coffeeApp.setMessage(jArray.getJSONObject(0).getString("message"));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		}

		return isSuccess;
	}
}
