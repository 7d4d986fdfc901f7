/*
 * Stand-in for the app's backend servers: the server behind WSUtils.BASE_URL
 * (".../mobile/apps/index.php/user19/", called through TorviDexServer and read by TorviDexParser),
 * the meeting server that TorviDexServer names by a fixed IP (".../mobile/apps/index.php/officeMeeting14/"),
 * the vending purchase save (".../mobile/apps/index.php/VendingPurchase160916/saveAutomate_epay") and
 * the documents host ("/docs/TermsConditions.html", "/docs/PrivacyPolicy.html").
 * State lives in memory, seeded from stubs/standins/backend-data.json; every reply is computed from the
 * request and that state.
 */
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

public class Backend {

	private static final String APPS = "/mobile/apps/index.php/";
	private static final String DT = "yyyy-MM-dd HH:mm:ss";
	private static final String MD5_OF_EMPTY = "d41d8cd98f00b204e9800998ecf8427e";
	private static final Map<String, Function<Map<String, String>, JsonElement>> ROUTES = new HashMap<>();
	private static HttpServer server;
	private static String root;
	private static JsonObject db;

	static {
		ROUTES.put("user19/preLoginData", Backend::preLoginData);
		ROUTES.put("user19/appEntryPoint", Backend::appEntryPoint);
		ROUTES.put("user19/login", Backend::login);
		ROUTES.put("user19/sync", Backend::sync);
		ROUTES.put("user19/registration_fields", p -> rows(objs(list("registration_fields")), "", "No fields"));
		ROUTES.put("user19/registration", Backend::registration);
		ROUTES.put("user19/forgot", Backend::forgot);
		ROUTES.put("user19/profile_view", Backend::profileView);
		ROUTES.put("user19/update_user", Backend::updateUser);
		ROUTES.put("user19/company", Backend::company);
		ROUTES.put("user19/document_list", p -> rows(filter("documents", "document_id", g(p, "document_id")), "", "No document"));
		ROUTES.put("user19/location_list", Backend::locationList);
		ROUTES.put("user19/location_update", Backend::locationUpdate);
		ROUTES.put("user19/categories", Backend::categories);
		ROUTES.put("user19/favorite", Backend::favorite);
		ROUTES.put("user19/favoriteStatus", Backend::favoriteStatus);
		ROUTES.put("user19/product_listing", Backend::productListing);
		ROUTES.put("user19/pickuptime", Backend::pickupTime);
		ROUTES.put("user19/payment_methods", p -> rows(paymentMethods(user(g(p, "user_id"))), "", "No payment methods"));
		ROUTES.put("user19/removeCreditCard", Backend::removeCreditCard);
		ROUTES.put("user19/freezTheStock", Backend::freezTheStock);
		ROUTES.put("user19/releaseProduct", Backend::releaseProduct);
		ROUTES.put("user19/placeOrder", Backend::placeOrder);
		ROUTES.put("user19/confirmOrder", Backend::confirmOrder);
		ROUTES.put("user19/pickupOrder", Backend::pickupOrder);
		ROUTES.put("user19/gate_open", Backend::gateOpen);
		ROUTES.put("user19/orderHistory", Backend::orderHistory);
		ROUTES.put("user19/notification_list", p -> rows(notifications(g(p, "user_id")), "", "No notifications"));
		ROUTES.put("user19/readPushNotificationCount", Backend::readNotifications);
		ROUTES.put("user19/subscription", Backend::subscription);
		ROUTES.put("user19/buySubscription", Backend::buySubscription);
		ROUTES.put("user19/terminat_subscription", Backend::terminateSubscription);
		ROUTES.put("user19/automateConfig", Backend::automateConfig);
		ROUTES.put("user19/saveAutomate", Backend::saveAutomate);
		ROUTES.put("VendingPurchase160916/saveAutomate_epay", Backend::saveAutomate);
		ROUTES.put("user19/saveAutomateConfirm", Backend::saveAutomateConfirm);
		ROUTES.put("user19/beacon_scan_track", Backend::beaconScanTrack);
		ROUTES.put("user19/start_charging", Backend::startCharging);
		ROUTES.put("user19/stop_charging", Backend::stopCharging);
		ROUTES.put("officeMeeting14/getRoomList", Backend::roomList);
		ROUTES.put("officeMeeting14/createMeeting", Backend::createMeeting);
		ROUTES.put("officeMeeting14/myAppointments", Backend::myAppointments);
	}

	/** Loads the seed data (fresh state on every call), starts the server once and returns the BASE_URL it plays. */
	public static synchronized String start() {
		try {
			db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standins/backend-data.json")),
					StandardCharsets.UTF_8)).getAsJsonObject();
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				server.createContext("/", Backend::handle);
				server.start();
				root = "http://127.0.0.1:" + server.getAddress().getPort();
			}
			seed();
			return root + APPS + "user19/";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String meetingUrl() {
		return root + APPS;
	}

	public static String docsUrl() {
		return root + "/docs/";
	}

	/** The meeting bookings held for a room, as {startIso, endIso, subject}. */
	public static synchronized List<String[]> bookings(String roomEmail) {
		List<String[]> out = new ArrayList<>();
		for (JsonObject b : db == null ? new ArrayList<JsonObject>() : objs(list("bookings"))) {
			if (s(b, "room_email").equalsIgnoreCase(roomEmail)) {
				out.add(new String[] {s(b, "start").replace(' ', 'T'), s(b, "end").replace(' ', 'T'), s(b, "vSubject")});
			}
		}
		return out;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath(), type = "application/json; charset=UTF-8", body;
		int code = 200;
		synchronized (Backend.class) {
			try {
				if (path.startsWith("/docs/")) {
					JsonElement page = db.getAsJsonObject("pages").get(path.substring(6));
					type = "text/html; charset=UTF-8";
					code = page == null ? 404 : 200;
					body = page == null ? "<html><body>Not found</body></html>" : page.getAsString();
				} else {
					// buySubscription is requested as ".../buySubscription&app_for=..": the tail holds parameters
					String name = path.startsWith(APPS) ? path.substring(APPS.length()) : path;
					Map<String, String> p = new HashMap<>();
					if (name.indexOf('&') >= 0) {
						form(p, name.substring(name.indexOf('&') + 1));
						name = name.substring(0, name.indexOf('&'));
					}
					form(p, ex.getRequestURI().getRawQuery());
					form(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					Function<Map<String, String>, JsonElement> route = ROUTES.get(name);
					code = route == null ? 404 : 200;
					body = (route == null ? reply(false, "Unknown endpoint " + name) : route.apply(p)).toString();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				code = 500;
				body = reply(false, "Stand-in error: " + e).toString();
			}
		}
		StandIns.send(ex, code, type, body);
	}

	// ---- account ----

	private static JsonElement preLoginData(Map<String, String> p) {
		JsonArray out = reply(true, "OK");
		Map<String, String> settings = new LinkedHashMap<>();
		db.getAsJsonObject("settings").entrySet().forEach(e -> settings.put(e.getKey(), e.getValue().getAsString()));
		JsonObject vending = db.getAsJsonObject("vending");
		settings.put("APP_DOWNLOAD_URL", root + "/download/");
		settings.put("AUTOMATE_BASE_API", System.getProperty("standins.vending.url", ""));
		settings.put("AUTOMATE_TENANT", s(vending, "tenant"));
		settings.put("AUTOMATE_USERNAME", s(vending, "user"));
		settings.put("AUTOMATE_PASSWORD", s(vending, "password"));
		settings.put("EWS_URL", ewsBase());
		settings.forEach((k, v) -> out.add(obj("vName", k, "vValue", v)));
		JsonArray companies = new JsonArray();
		for (JsonObject c : objs(list("companies"))) {
			companies.add(obj("iBaseCompanyId", s(c, "iBaseCompanyId"), "vCompanyName", s(c, "vCompanyName"), "vEWSUrl", ewsBase(),
					"vOWAUrl", "", "dtAddedDate", "", "dtUpdatedDate", "", "eExchangeCompany", s(c, "eExchangeCompany")));
		}
		out.add(companies);
		return out;
	}

	// The app appends "EWS/Exchange.asmx" to the EWS URL it is given
	private static String ewsBase() {
		String url = System.getProperty("standins.ews.url", "");
		return url.contains("EWS/") ? url.substring(0, url.indexOf("EWS/")) : url;
	}

	private static JsonElement login(Map<String, String> p) {
		JsonObject u = byLogin(g(p, "vEmail").isEmpty() ? g(p, "vUserName") : g(p, "vEmail"));
		if (u == null || !s(u, "vPassword").equalsIgnoreCase(g(p, "vPassword"))) {
			return reply(false, "Incorrect username or password");
		}
		if (!s(u, "eStatus").equalsIgnoreCase("Active")) {
			return reply(false, "Din konto afventer godkendelse.");
		}
		boolean first = s(u, "dtLastLoginDateTime").isEmpty();
		u.addProperty("vToken", g(p, "vToken"));
		u.addProperty("dtLastLoginDateTime", now());
		JsonObject r = status(true, "Welcome " + s(u, "vName"));
		put(r, "user_id", s(u, "iUserId"), "vInitial", s(u, "vInitial"), "vUserName", s(u, "vUserName"), "vMobile", s(u, "vMobile"),
				"vSalaryNumber", s(u, "vSalaryNumber"), "comapny_name", s(u, "vCompany"), "verified", "1", "eStatus", s(u, "eStatus"),
				"location_id", s(u, "iLocationId"), "location", s(location(s(u, "iLocationId")), "name"), "department", s(u, "vDepartment"),
				"job_title", s(u, "vJobTitle"), "name", s(u, "vName"), "vEmail", s(u, "vEmail"), "app_version", setting("ANDROID_APP_VERSION"),
				"app_download_url", root + "/download/android.html", "car_charging_username", s(u, "car_charging_username"),
				"car_charging_password", s(u, "car_charging_password"), "car_charging_cost", setting("CAR_CHARGING_COST"),
				"isFirstTimeLogin", first ? "Yes" : "No", "subscriptions", cardList(u));
		return array(r);
	}

	private static JsonElement appEntryPoint(Map<String, String> p) {
		// the app URL-encodes these values before the form encoding
		Map<String, String> q = new HashMap<>();
		p.forEach((k, v) -> q.put(k, dec(v)));
		boolean owa = g(q, "login_type").equalsIgnoreCase("OWA");
		JsonObject u = byLogin(g(q, "vUserName"));
		if (u == null) {
			u = byLogin(g(q, "vEmail"));
		}
		if (u == null && !owa) {
			return reply(false, "Unknown user");
		}
		if (u != null && !owa && !g(q, "vPassword").isEmpty() && !g(q, "vPassword").equalsIgnoreCase(s(u, "vPassword"))) {
			return reply(false, "Incorrect username or password");
		}
		if (u == null) {
			u = newUser(q);
		}
		for (String k : new String[] {"vName", "vInitial", "vEmail", "vMobile", "vDepartment", "vCompany", "vJobTitle", "vSalaryNumber", "vToken"}) {
			if (!g(q, k).isEmpty()) {
				u.addProperty(k, g(q, k));
			}
		}
		if (location(g(q, "iLocationId")) != null) {
			u.addProperty("iLocationId", g(q, "iLocationId"));
		}
		u.addProperty("dtLastLoginDateTime", now());
		JsonObject r = status(true, "Welcome " + s(u, "vName"));
		for (String k : new String[] {"iUserId", "vInitial", "vName", "vUserName", "vDepartment", "vCompany", "vEmail", "vMobile",
				"vSalaryNumber", "iLocationId", "vJobTitle"}) {
			r.addProperty(k, enc(s(u, k)));
		}
		put(r, "location", enc(s(location(s(u, "iLocationId")), "name")), "vToken", s(u, "vToken"),
				"iUnreadPushNotificationCount", unread(s(u, "iUserId")), "dtLastLoginDateTime", s(u, "dtLastLoginDateTime"));
		return array(r);
	}

	private static JsonElement registration(Map<String, String> p) {
		if (g(p, "vEmail").isEmpty() || g(p, "vPassword").isEmpty()) {
			return reply(false, "E-mail and password are required");
		}
		if (byLogin(g(p, "vEmail")) != null || (!g(p, "vUserName").isEmpty() && byLogin(g(p, "vUserName")) != null)) {
			return reply(false, "The user name or e-mail is already registered");
		}
		if (location(g(p, "iLocationId")) == null) {
			return reply(false, "Please choose a location");
		}
		JsonObject u = newUser(p);
		JsonObject r = status(true, "Registration complete");
		put(r, "user_id", s(u, "iUserId"), "location_id", s(u, "iLocationId"), "department", s(u, "vDepartment"), "name", s(u, "vName"),
				"email", s(u, "vEmail"), "username", s(u, "vUserName"), "job_title", s(u, "vJobTitle"));
		return array(r);
	}

	private static JsonObject newUser(Map<String, String> p) {
		String userName = g(p, "vUserName").isEmpty() ? g(p, "vEmail") : g(p, "vUserName");
		JsonObject u = obj("iUserId", nextId("user"), "vUserName", userName, "vEmail", g(p, "vEmail"), "vPassword", g(p, "vPassword"),
				"vName", g(p, "vName").isEmpty() ? userName : g(p, "vName"), "vInitial", g(p, "vInitial"), "vMobile", g(p, "vMobile"),
				"vDepartment", g(p, "vDepartment"), "vCompany", g(p, "vCompany"), "vJobTitle", g(p, "vJobTitle"),
				"vSalaryNumber", g(p, "vSalaryNumber"), "iLocationId", location(g(p, "iLocationId")) == null ? "" : g(p, "iLocationId"),
				"iCompanyId", g(p, "base_cmp_id"), "eStatus", "Active", "is_company_payment", "Yes", "is_card_payment", "Yes",
				"car_charging_username", "", "car_charging_password", "", "dtLastLoginDateTime", "", "vToken", g(p, "vToken"),
				"cards", new JsonArray());
		list("users").add(u);
		return u;
	}

	private static JsonElement forgot(Map<String, String> p) {
		JsonObject u = find("users", "vEmail", g(p, "email"));
		if (u == null || g(p, "email").isEmpty()) {
			return reply(false, "The e-mail " + g(p, "email") + " was not found");
		}
		u.addProperty("dtPasswordResetRequested", now());
		return reply(true, "A new password has been sent to " + s(u, "vEmail"));
	}

	private static JsonElement profileView(Map<String, String> p) {
		JsonObject u = user(g(p, "iUserId"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		JsonObject loc = location(s(u, "iLocationId")), r = status(true, "");
		put(r, "name", s(u, "vName"), "vInitial", s(u, "vInitial"), "vUserName", s(u, "vUserName"), "vEmail", s(u, "vEmail"),
				"vMobile", s(u, "vMobile"), "vCompany", s(u, "vCompany"), "vDepartment", s(u, "vDepartment"), "vJobTitle", s(u, "vJobTitle"),
				"vSalaryNumber", s(u, "vSalaryNumber"), "vLocation", s(loc, "name"), "vPassword", "", "iLocationId", s(u, "iLocationId"),
				"postal_code", s(loc, "postal"), "Country", s(loc, "country"), "State", s(loc, "state"), "City", s(loc, "city"),
				"full_address", s(loc, "street") + ", " + s(loc, "postal") + " " + s(loc, "city"), "comapny_name", s(u, "vCompany"));
		return array(r);
	}

	private static JsonElement updateUser(Map<String, String> p) {
		JsonObject u = user(g(p, "iUserId"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		for (String k : new String[] {"vUserName", "vEmail"}) {
			JsonObject other = byLogin(g(p, k));
			if (other != null && other != u) {
				return reply(false, "The user name or e-mail is already in use");
			}
		}
		for (String k : new String[] {"vName", "vUserName", "vEmail", "vMobile", "vCompany", "vDepartment", "vJobTitle", "vSalaryNumber"}) {
			if (p.containsKey(k)) {
				u.addProperty(k, g(p, k));
			}
		}
		if (location(g(p, "iLocationId")) != null) {
			u.addProperty("iLocationId", g(p, "iLocationId"));
		}
		if (!g(p, "vPassword").isEmpty() && !g(p, "vPassword").equalsIgnoreCase(MD5_OF_EMPTY)) {
			u.addProperty("vPassword", g(p, "vPassword"));
		}
		return reply(true, "Your profile is saved");
	}

	private static JsonElement company(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : objs(list("companies"))) {
			if (g(p, "base_cmp_id").isEmpty() || g(p, "base_cmp_id").equals(s(c, "iBaseCompanyId"))) {
				rows.add(obj("iCompanyId", s(c, "iBaseCompanyId"), "vCompany", s(c, "vCompanyName"), "eStatus", "Active",
						"dtCompanyModifiedDate", "", "iBaseCompanyId", s(c, "iBaseCompanyId")));
			}
		}
		return rows(rows, "", "No companies");
	}

	// ---- sync ----

	private static JsonElement sync(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		String uid = s(u, "iUserId");
		JsonObject loc = location(g(p, "location_id"));
		JsonObject r = status(loc != null, loc != null ? "OK" : "Please choose a location");
		r.add("user_info", array(obj("iUserId", enc(uid), "iLocationId", enc(s(u, "iLocationId")), "vUserName", enc(s(u, "vUserName")),
				"vInitial", enc(s(u, "vInitial")), "vName", enc(s(u, "vName")), "vJobTitle", enc(s(u, "vJobTitle")),
				"vEmail", enc(s(u, "vEmail")), "vMobile", enc(s(u, "vMobile")), "vDepartment", enc(s(u, "vDepartment")),
				"vCompany", enc(s(u, "vCompany")), "vSalaryNumber", enc(s(u, "vSalaryNumber")), "vPassword", "", "tSubscription", cardList(u),
				"iUnreadPushNotificationCount", unread(uid), "iCompanyId", enc(s(u, "iCompanyId")), "vAddress", "",
				"is_company_payment", s(u, "is_company_payment"), "is_card_payment", s(u, "is_card_payment"),
				"app_version", setting("ANDROID_APP_VERSION"), "app_download_url", root + "/download/",
				"car_charging_username", s(u, "car_charging_username"), "car_charging_password", s(u, "car_charging_password"),
				"is_login_expired", s(u, "eStatus").equalsIgnoreCase("Active") ? "0" : "1")));
		r.add("bluetooth_device_info", new JsonArray());
		r.add("deleted_records", new JsonArray());
		r.add("notificarion_list", array(notifications(uid)));
		JsonArray locations = new JsonArray();
		for (JsonObject l : objs(list("locations"))) {
			locations.add(obj("iLocationIds", s(l, "id"), "vLocation", s(l, "name"), "vPhoneNo", s(l, "phone"), "iPostalCode", s(l, "postal"),
					"iCountryId", s(l, "country"), "iStateId", s(l, "state"), "iCityId", s(l, "city"), "vStreetName", s(l, "street"),
					"iAdminId", "1", "fLongitude", s(l, "lng"), "fLatitude", s(l, "lat"), "fAltitude", "0", "eStatus", "Active",
					"distance", distance(p, l)));
		}
		r.add("location_list", locations);
		JsonArray favourites = new JsonArray();
		for (JsonObject f : filter("favourites", "user", uid)) {
			favourites.add(obj("iFavouriteId", s(f, "id"), "iUserId", uid, "iProductId", s(f, "product"), "vSelectedOptions", s(f, "options")));
		}
		r.add("user_favourite_products", favourites);
		JsonArray allAreas = new JsonArray(), areas = new JsonArray(), locationAreas = new JsonArray();
		for (JsonObject a : loc == null ? new ArrayList<JsonObject>() : areasOf(loc)) {
			String aid = s(a, "id");
			allAreas.add(obj("area_id", aid, "area_name", s(a, "name"), "area_status", "Active", "area_image", ""));
			locationAreas.add(obj("iLocationAreaId", s(loc, "id") + aid, "iLocationId", s(loc, "id"), "iAreaId", aid, "iAdminId", "1",
					"vPostCode", s(loc, "postal"), "vTown", s(loc, "city"), "vCountry", s(loc, "country"), "vPhone", s(loc, "phone"),
					"vLatitude", s(loc, "lat"), "vLongitude", s(loc, "lng"), "vAltitude", "0", "iAreaAdminId", "1", "eStatus", "Active",
					"dtUpdatedDate", "", "vArea", s(a, "name"), "area_status", "Active"));
			JsonArray categories = new JsonArray(), options = new JsonArray();
			for (JsonObject c : filter("categories", "area", aid)) {
				JsonArray products = new JsonArray();
				for (JsonObject pr : filter("products", "category", s(c, "id"))) {
					products.add(obj("iProductId", s(pr, "id"), "iCategoryId", s(c, "id"), "iAreaId", aid, "vProductName", s(pr, "name"),
							"vImageURL", "", "tDescription", s(pr, "description"), "eTag", s(pr, "tag"), "eProductBranding", s(pr, "branded"),
							"eProductLabeling", s(pr, "label"), "eStatus", "Active", "dtDeliveryDate", "", "dtDeliveryTime", "",
							"dtExpiryDate", deadline(pr, "yyyy-MM-dd"), "dtExpiryTime", deadline(pr, "HH:mm:ss"), "delivery_time", "",
							"expire_date", deadline(pr, "dd-MM-yy HH:mm"), "iStock", s(pr, "stock"), "iSeqNo", s(pr, "seq"), "eShowProduct", "Yes",
							"is_deliverable", yes(deliverable(pr)), "is_fav", isFavourite(uid, s(pr, "id")), "vSelectedOptions", favouriteOptions(uid, s(pr, "id")),
							"is_expired", yes(expired(pr)), "fUserPrice", s(pr, "price"),
							"user_price", s(pr, "price"), "fBasePrice", s(pr, "price"), "vat_on_product", s(pr, "vat"), "fAreaVat", "0",
							"iMaxProductsPerDay", "0", "freezed_products_per_day", frozen(uid, s(pr, "id")),
							"user_product_payment_eDepartmentPaymentAllow", s(u, "is_company_payment"),
							"user_product_payment_eCreditCard", s(u, "is_card_payment"), "product_options", productOptions(pr)));
				}
				categories.add(obj("category_id", s(c, "id"), "category_name", s(c, "name"), "category_image_url", "",
						"product_counts", products.size(), "iSeqNo", s(c, "seq"), "products", products));
				for (JsonObject o : filter("options", "category", s(c, "id"))) {
					options.add(obj("iOptionId", s(o, "id"), "vOptionName", s(o, "name"), "fPrice", s(o, "price"), "iCategoryId", s(c, "id"),
							"iAreaId", aid, "vImageURL", "", "vStock", s(o, "stock"), "eStatus", "Active", "dtOptionsModifiedDate", "",
							"vProductNumber", ""));
				}
			}
			JsonObject row = obj("area_id", aid, "area_name", s(a, "name"), "status", "Active", "area_image", "",
					"is_breakfast", areaFlag(aid, "breakfast"), "is_lunch", areaFlag(aid, "lunch"), "is_takeaway", areaFlag(aid, "takeaway"),
					"shift_time", shifts(a), "categories", categories, "options", options);
			if (a.has("pickup")) {
				row.add("pickup_time", array(pickupRows(a)));
			}
			areas.add(row);
		}
		r.add("all_area", allAreas);
		r.add("area", areas);
		r.add("subscriptions", array(subscriptionRows(u, loc)));
		r.add("document", list("documents"));
		r.add("payment_methods", array(paymentMethods(u)));
		r.add("locationarea", locationAreas);
		return array(r);
	}

	// ---- locations, categories, products ----

	private static JsonElement locationList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject l : objs(list("locations"))) {
			JsonArray areas = new JsonArray();
			areasOf(l).forEach(a -> areas.add(obj("area_id", s(a, "id"), "area_name", s(a, "name"), "status", "Active")));
			rows.add(obj("location_id", s(l, "id"), "location", s(l, "name"), "StreetName", s(l, "street"), "mobile", s(l, "phone"),
					"postal_code", s(l, "postal"), "country_name", s(l, "country"), "state_name", s(l, "state"), "city_name", s(l, "city"),
					"full_address", s(l, "street") + ", " + s(l, "postal") + " " + s(l, "city"), "distance", distance(p, l),
					"eStatus", "Active", "area_list", areas));
		}
		if (num(g(p, "lat")) != 0 || num(g(p, "long")) != 0) {
			rows.sort(Comparator.comparingDouble(l -> num(s(l, "distance"))));
		}
		return rows(rows, "", "No locations");
	}

	private static JsonElement locationUpdate(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		if (u == null || location(g(p, "location_id")) == null) {
			return reply(false, "Unknown user or location");
		}
		u.addProperty("iLocationId", g(p, "location_id"));
		return reply(true, "Location changed to " + s(location(g(p, "location_id")), "name"));
	}

	private static JsonElement categories(Map<String, String> p) {
		JsonObject loc = location(g(p, "location_id")), a = area(g(p, "area_id"));
		boolean open = loc != null && a != null && areasOf(loc).contains(a);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : open ? filter("categories", "area", s(a, "id")) : new ArrayList<JsonObject>()) {
			if (s(c, "name").toLowerCase().contains(g(p, "keyword").toLowerCase())) {
				rows.add(obj("category_id", s(c, "id"), "category_name", s(c, "name"), "cover_category_image", "",
						"iCategoryLocationId", s(loc, "id") + s(c, "id"), "iSeqNo", s(c, "seq"), "area_id", s(a, "id"), "area_status", "Active",
						"category_image_url", "", "location_area_status", "Active", "is_breakfast", s(c, "breakfast"), "is_lunch", s(c, "lunch"),
						"is_takeaway", s(c, "takeaway"), "user_product_payment_eDepartmentPaymentAllow", "Yes",
						"user_product_payment_eCreditCard", "Yes", "shift_time", shifts(a)));
			}
		}
		JsonArray out = rows(rows, "", "No categories");
		out.get(0).getAsJsonObject().addProperty("location_area_status", open ? "Active" : "Inactive");
		return out;
	}

	private static JsonElement productListing(Map<String, String> p) {
		JsonObject loc = location(g(p, "location_id")), a = area(g(p, "area_id")), u = user(g(p, "logged_user_id"));
		boolean open = loc != null && a != null && areasOf(loc).contains(a);
		String keyword = g(p, "keyword").toLowerCase();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject pr : open ? objs(list("products")) : new ArrayList<JsonObject>()) {
			if (s(category(pr), "area").equals(s(a, "id"))
					&& (g(p, "product_category_id").isEmpty() || g(p, "product_category_id").equals(s(pr, "category")))
					&& (g(p, "product_id").isEmpty() || g(p, "product_id").equals(s(pr, "id")))
					&& (s(pr, "name") + " " + s(pr, "description")).toLowerCase().contains(keyword)) {
				rows.add(productRow(pr, u, "pickuptime"));
			}
		}
		rows.sort(Comparator.comparingDouble(r -> num(s(r, "iSeqNo"))));
		JsonArray out = rows(rows, "", "No products");
		out.get(0).getAsJsonObject().addProperty("location_area_status", open ? "Active" : "Inactive");
		return out;
	}

	private static JsonObject productRow(JsonObject pr, JsonObject u, String pickupKey) {
		JsonObject c = category(pr), a = area(s(c, "area"));
		String uid = s(u, "iUserId"), price = s(pr, "price");
		JsonObject r = obj("product_id", s(pr, "id"), "product_name", s(pr, "name"), "image_url", "", "cover_product_image", "",
				"description", s(pr, "description"), "product_tag", s(pr, "tag"), "price", price, "fUserPrice", price, "user_price", price,
				"fBasePrice", price, "vSelectedOptions", "", "area_id", s(a, "id"), "area_name", s(a, "name"), "category_id", s(c, "id"),
				"products_category", s(c, "id"), "category_name", s(c, "name"), "dtDeliveryDate", "", "dtDeliveryTime", "",
				"delivery_time", "", "Is_Branded", s(pr, "branded"), "product_label", s(pr, "label"), "product_stock", s(pr, "stock"),
				"expire_date", deadline(pr, "dd-MM-yy HH:mm"), "dtExpiryDate", deadline(pr, "yyyy-MM-dd"), "dtExpiryTime", deadline(pr, "HH:mm:ss"),
				"is_expired", yes(expired(pr)), "is_deliverable", yes(deliverable(pr)),
				"is_fav", isFavourite(uid, s(pr, "id")), "iSeqNo", s(pr, "seq"), "fAreaVat", "0", "vat_on_product", s(pr, "vat"),
				"iMaxProductsPerDay", "0", "freezed_products_per_day", frozen(uid, s(pr, "id")), "location_area_status", "Active",
				"is_company_payment", u == null ? "Yes" : s(u, "is_company_payment"), "is_card_payment", u == null ? "Yes" : s(u, "is_card_payment"),
				"user_product_payment_eDepartmentPaymentAllow", u == null ? "Yes" : s(u, "is_company_payment"),
				"user_product_payment_eCreditCard", u == null ? "Yes" : s(u, "is_card_payment"),
				"categories", array(obj("is_breakfast", s(c, "breakfast"), "is_lunch", s(c, "lunch"), "is_takeaway", s(c, "takeaway"))),
				"shift_time", shifts(a), "product_options", productOptions(pr));
		r.add(pickupKey, a.has("pickup") ? array(pickupRows(a)) : new JsonArray());
		return r;
	}

	private static JsonArray productOptions(JsonObject pr) {
		JsonArray out = new JsonArray();
		for (JsonElement id : pr.getAsJsonArray("options")) {
			JsonObject o = find("options", "id", id.getAsString());
			out.add(obj("option_id", s(o, "id"), "option_name", s(o, "name"), "price", s(o, "price"), "eStatus", "Active",
					"iProductOptionId", (long) num(s(pr, "id")) * 1000 + (long) num(s(o, "id")), "iAreaId", s(category(pr), "area"), "iOptionId", s(o, "id"),
					"vName", s(o, "name"), "vOptionName", s(o, "name"), "iProductId", s(pr, "id"), "dtProductoptionsModifiedDate", ""));
		}
		return out;
	}

	private static JsonElement favorite(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id")), loc = location(g(p, "location_id"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : filter("favourites", "user", s(u, "iUserId"))) {
			JsonObject pr = find("products", "id", s(f, "product"));
			if (pr != null && loc != null && areasOf(loc).contains(area(s(category(pr), "area")))) {
				JsonObject row = productRow(pr, u, "pickup_time");
				put(row, "iFavouriteId", s(f, "id"), "vSelectedOptions", s(f, "options"));
				rows.add(row);
			}
		}
		return rows(rows, "", "You have no favourites yet");
	}

	private static JsonElement favoriteStatus(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id")), pr = find("products", "id", g(p, "product_id"));
		if (u == null || pr == null) {
			return reply(false, "Unknown user or product");
		}
		String uid = s(u, "iUserId"), options = norm(g(p, "option_id"));
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject f : filter("favourites", "user", uid)) {
			if (s(f, "product").equals(s(pr, "id"))) {
				mine.add(f);
			}
		}
		if (g(p, "type").equalsIgnoreCase("Add")) {
			if (!mine.isEmpty()) {
				return reply(false, s(pr, "name") + " is already a favourite");
			}
			list("favourites").add(obj("id", nextId("favourite"), "user", uid, "product", s(pr, "id"), "options", options));
			return reply(true, s(pr, "name") + " is now added to your favourites");
		}
		mine.forEach(f -> list("favourites").remove(f));
		return reply(!mine.isEmpty(), mine.isEmpty() ? s(pr, "name") + " is not a favourite" : s(pr, "name") + " is now removed from your favourites");
	}

	private static JsonElement pickupTime(Map<String, String> p) {
		JsonObject a = area(g(p, "area_id"));
		return a == null || !a.has("pickup") ? reply(false, "No pick-up times") : rows(pickupRows(a), "", "");
	}

	// one row a weekday, Monday first (the app indexes the list by weekday); a day not in "days" (1 = Monday) is closed: 00:00:00
	private static List<JsonObject> pickupRows(JsonObject a) {
		JsonObject pu = a.getAsJsonObject("pickup");
		// a slot is full when as many orders as iMaxOrder are to be picked up in it (today and later)
		Map<String, TreeSet<String>> ordersBySlot = new java.util.TreeMap<>();
		String today = fmt("yyyy-MM-dd", new Date());
		for (JsonObject o : filter("orders", "iAreaId", s(a, "id"))) {
			for (JsonObject line : objs(o.getAsJsonArray("order_products"))) {
				String slot = s(line, "dDeliveryTime");
				if (slot.length() >= 16 && slot.substring(0, 10).compareTo(today) >= 0 && !s(line, "eOrderStatus").equals("Cancelled")) {
					ordersBySlot.computeIfAbsent(slot.substring(0, 16), k -> new TreeSet<>()).add(s(o, "iOrderId"));
				}
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (int day = 1; day <= 7; day++) {
			final String weekday = String.valueOf(day);
			JsonArray full = new JsonArray();
			ordersBySlot.forEach((slot, orders) -> {
				Date start = date("yyyy-MM-dd HH:mm", slot);
				if (orders.size() >= num(s(pu, "maxOrder")) && fmt("u", start).equals(weekday)) {
					Date end = new Date(start.getTime() + (long) num(s(pu, "slot")) * 60000);
					full.add(obj("dDate", slot.substring(0, 10), "org_date", slot.substring(0, 10), "tStartTime", slot.substring(11),
							"tEndTime", fmt("HH:mm", end), "placed_order", s(pu, "maxOrder"), "order_number", orders.size()));
				}
			});
			boolean open = Arrays.asList(s(pu, "days").split(",")).contains(weekday);
			rows.add(obj("iDaysAhead", s(pu, "daysAhead"), "iDelay", s(pu, "delay"), "iPickupTimingsId", s(pu, "id") + weekday,
					"iPickUpTimeId", s(pu, "id"), "tOpeningTime", open ? s(pu, "open") : "00:00:00", "tCloseTime", open ? s(pu, "close") : "00:00:00",
					"tSlot", s(pu, "slot"), "iMaxOrder", s(pu, "maxOrder"), "days", weekday, "not_available_slots", full));
		}
		return rows;
	}

	// ---- payment ----

	private static List<JsonObject> paymentMethods(JsonObject u) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : objs(list("payment_methods"))) {
			boolean card = m.has("card");
			if (u == null || s(u, card ? "is_card_payment" : "is_company_payment").equalsIgnoreCase("Yes")) {
				JsonObject row = obj("payment_id", s(m, "id"), "title", s(m, "title"));
				if (card) {
					row.add("secret", obj("vMerchantId", setting("EPAY_MERCHANT_ID"), "vSecretKey", setting("EPAY_SECRET_KEY")));
				}
				if (u != null) {
					row.add("user_info", obj("is_company_payment", s(u, "is_company_payment"), "is_card_payment", s(u, "is_card_payment")));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private static JsonElement removeCreditCard(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		String id = g(p, "subscription").split("\\|")[0];
		for (JsonObject c : u == null ? new ArrayList<JsonObject>() : objs(u.getAsJsonArray("cards"))) {
			if (s(c, "id").equals(id)) {
				u.getAsJsonArray("cards").remove(c);
				return reply(true, "The card is removed");
			}
		}
		return reply(false, "Card not found");
	}

	// keeps a card the app paid with ("id|name|cardNo|type"); "007|<method>" marks a non-card payment
	private static void saveCard(JsonObject u, String card) {
		String[] f = card.split("\\|");
		if (f.length == 4 && !f[0].equals("007") && filter2(u.getAsJsonArray("cards"), "id", f[0]).isEmpty()) {
			u.getAsJsonArray("cards").add(obj("id", f[0], "name", f[1], "cardNo", f[2], "paymentType", f[3]));
		}
	}

	private static String cardList(JsonObject u) {
		StringBuilder b = new StringBuilder("cards");
		for (JsonObject c : objs(u.getAsJsonArray("cards"))) {
			b.append(',').append(enc(s(c, "id") + "|" + s(c, "name") + "|" + s(c, "cardNo") + "|" + s(c, "paymentType")));
		}
		return b.toString();
	}

	// ---- stock and orders ----

	private static JsonElement freezTheStock(Map<String, String> p) {
		boolean freeze = g(p, "is_freeze").equalsIgnoreCase("Yes");
		String uid = g(p, "user_id");
		JsonObject u = user(uid);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject group : objs(JsonParser.parseString(dec(g(p, "input_json"))).getAsJsonArray())) {
			for (JsonObject in : objs(group.getAsJsonArray("products"))) {
				JsonObject pr = find("products", "id", s(in, "product_id"));
				if (pr == null) {
					continue;
				}
				String id = s(pr, "id"), missing = missingOptions(pr, norm(s(in, "vSelectedOptions_ids")));
				int qty = (int) num(s(in, "quantity")), stock = pr.get("stock").getAsInt(), mine = frozen(uid, id);
				String issue = "";
				if (!missing.isEmpty()) {
					issue = "option_not_available";
				} else if (!s(in, "price").isEmpty() && Math.abs(num(s(in, "price")) - num(s(pr, "price"))) > 0.005) {
					issue = "price";
				} else if (pr.has("oncePerDay") && (orderedToday(uid, id) || (freeze ? mine + qty : qty) > 1)) {
					issue = "employee_lunch_ticket_already_ordered";
				} else if (qty > stock + (freeze ? 0 : mine)) {
					issue = "stock";
				} else if (freeze) {
					pr.addProperty("stock", stock - qty);
					setFrozen(uid, id, mine + qty);
				}
				JsonObject row = in.deepCopy();
				JsonObject c = category(pr), a = area(s(c, "area"));
				put(row, "product_name", s(pr, "name"), "price", s(pr, "price"), "fUserPrice", s(pr, "price"), "user_price", s(pr, "price"),
						"fBasePrice", s(pr, "price"), "category_id", s(c, "id"), "category_name", s(c, "name"), "area_id", s(a, "id"),
						"area_name", s(a, "name"), "description", s(pr, "description"), "product_tag", s(pr, "tag"),
						"product_label", s(pr, "label"), "Is_Branded", s(pr, "branded"), "vat_on_product", s(pr, "vat"), "fAreaVat", "0",
						"is_fav", isFavourite(uid, id), "isDeliverable", yes(deliverable(pr)), "is_deliverable", yes(deliverable(pr)),
						"is_expired", yes(expired(pr)),
						"stock", s(pr, "stock"), "issue", issue, "option_not_available", missing, "iMaxProductsPerDay", "0",
						"freezed_products_per_day", frozen(uid, id), "user_product_payment_eDepartmentPaymentAllow", s(u, "is_company_payment"),
						"user_product_payment_eCreditCard", s(u, "is_card_payment"));
				rows.add(row);
			}
		}
		return rows(rows, freeze ? "Stock reserved" : "Basket checked", "No products");
	}

	private static JsonElement releaseProduct(Map<String, String> p) {
		String uid = g(p, "user_id");
		int released = 0;
		for (String item : g(p, "products").split(",")) {
			JsonObject pr = item.lastIndexOf('-') > 0 ? find("products", "id", item.substring(0, item.lastIndexOf('-'))) : null;
			if (pr != null) {
				int n = Math.min((int) num(item.substring(item.lastIndexOf('-') + 1)), frozen(uid, s(pr, "id")));
				setFrozen(uid, s(pr, "id"), frozen(uid, s(pr, "id")) - n);
				pr.addProperty("stock", pr.get("stock").getAsInt() + n);
				released += n;
			}
		}
		return reply(true, released + " released");
	}

	private static JsonElement placeOrder(Map<String, String> p) {
		JsonObject in = JsonParser.parseString(dec(g(p, "input_json"))).getAsJsonArray().get(0).getAsJsonObject();
		JsonObject u = user(s(in, "user_id").isEmpty() ? g(p, "user_id") : s(in, "user_id"));
		JsonObject loc = location(s(in, "location_id")), a = area(s(in, "area_id"));
		List<JsonObject> items = objs(in.getAsJsonArray("products"));
		if (u == null || loc == null || a == null || items.isEmpty()) {
			return reply(false, "The order could not be placed");
		}
		String uid = s(u, "iUserId");
		for (JsonObject it : items) {
			JsonObject pr = find("products", "id", s(it, "product_id"));
			int qty = (int) num(s(it, "quantity"));
			if (pr == null || qty - Math.min(qty, frozen(uid, s(pr, "id"))) > pr.get("stock").getAsInt()) {
				return reply(false, (pr == null ? "A product" : s(pr, "name")) + " is out of stock");
			}
		}
		boolean authorized = g(p, "status").equalsIgnoreCase("authorized");
		JsonObject order = newOrder(u, loc, a, new Date(), s(in, "payment_type"), "Product");
		put(order, "vTransactionID", s(in, "vTransactionID"), "vSubscriptionId", s(in, "vSubscriptionID"), "vComment", s(in, "vComment"),
				"vFee", s(in, "fee"), "vGatewayOrderCode", s(in, "vOrderID"), "cost_center", g(p, "cost_center"));
		JsonObject meeting = find("bookings", "iRoomAppointmentId", g(p, "owa_room_appointment_id"));
		if (meeting != null) {
			put(order, "iCustomerMeetingFlag", "1", "room_name", s(meeting, "vName"), "iNoOfAttendee", s(meeting, "no_of_attendee"),
					"eSeating", s(meeting, "seating_type"), "vStart", s(meeting, "start"),
					"vEnd", s(meeting, "end"));
		}
		for (JsonObject it : items) {
			JsonObject pr = find("products", "id", s(it, "product_id"));
			int qty = (int) num(s(it, "quantity")), fromFrozen = Math.min(qty, frozen(uid, s(pr, "id")));
			setFrozen(uid, s(pr, "id"), frozen(uid, s(pr, "id")) - fromFrozen);
			pr.addProperty("stock", pr.get("stock").getAsInt() - (qty - fromFrozen));
			addLine(order, pr, qty, norm(s(it, "vSelectedOptions_ids")), s(it, "pickupDateTime"), authorized ? "Pending" : "Ordered");
		}
		list("orders").add(order);
		notify(order, "Din ordre " + s(order, "vOrderCode") + " er modtaget", "No");
		saveCard(u, s(in, "vSubscriptionID"));
		return array(merge(status(true, "Your order " + s(order, "vOrderCode") + " is placed"), order));
	}

	private static JsonObject newOrder(JsonObject u, JsonObject loc, JsonObject a, Date when, String payment, String type) {
		String id = nextId("order"), area = a == null ? "" : s(a, "name");
		return obj("iOrderId", id, "vSubscriptionId", "", "iUserId", s(u, "iUserId"), "iLocationIds", s(loc, "id"), "vLocation", s(loc, "name"),
				"vOrderCode", (area.isEmpty() ? "O" : area.substring(0, 1).toUpperCase()) + id, "dOrderedDate", appDate(when),
				"dtOrderedDate", fmt(DT, when), "fTotalAmount", "0.00", "fTotalVat", "0.00", "vComment", "", "iCustomerMeetingFlag", "0",
				"vPaymentMethod", payment, "vTransactionID", "", "iAreaId", s(a, "id"), "vArea", area, "eType", type, "vGatewayOrderCode", "",
				"vFee", "0", "time_ago", "", "sync_time", fmt(DT, when), "room_name", "", "iNoOfAttendee", "", "eSeating", "", "vStart", "",
				"vEnd", "", "cost_center", "");
	}

	private static void addLine(JsonObject order, JsonObject pr, int qty, String options, String pickup, String state) {
		double unit = num(s(pr, "price"));
		List<String> names = new ArrayList<>(), prices = new ArrayList<>();
		for (String id : options.isEmpty() ? new String[0] : options.split(",")) {
			JsonObject o = find("options", "id", id);
			names.add(s(o, "name"));
			prices.add(s(o, "price"));
			unit += num(s(o, "price"));
		}
		double total = unit * qty, vat = total * num(s(pr, "vat")) / 100;
		if (!order.has("order_products")) {
			order.add("order_products", new JsonArray());
		}
		order.getAsJsonArray("order_products").add(obj("iOrderProductId", nextId("line"), "iOrderId", s(order, "iOrderId"),
				"iLocationIds", s(order, "iLocationIds"), "vSelectedOptions", options, "iQuantity", qty, "eOrderStatus", state,
				"iProductId", s(pr, "id"), "iUserId", s(order, "iUserId"), "dDeliveryTime", pickup, "fOrderPrice", s(pr, "price"),
				"fTotal", money(unit), "fVatOnProdcut", s(pr, "vat"), "fVatValue", money(vat), "vProductName", s(pr, "name"),
				"vSelectedOptionsNames", String.join(",", names), "vSelectedOptionsPrice", String.join(",", prices),
				"vDescription", s(pr, "description"), "vTag", s(pr, "tag"), "vProductBranding", s(pr, "branded"),
				"vProductLabeling", s(pr, "label"), "vCategoryName", s(category(pr), "name"), "iCategoryId", s(pr, "category"),
				"delivery_time", pickup.length() >= 16 ? pickup.substring(11, 16) : "", "eIsFixedDeliveryTime", "No",
				"iMaxProductsPerDay", "0", "freezed_products_per_day", "0", "dtShiftOpeningTime", "", "dtShiftCloseTime", ""));
		put(order, "fTotalAmount", money(num(s(order, "fTotalAmount")) + total), "fTotalVat", money(num(s(order, "fTotalVat")) + vat));
	}

	private static void notify(JsonObject order, String message, String read) {
		JsonArray details = new JsonArray();
		for (JsonObject line : objs(order.getAsJsonArray("order_products"))) {
			details.add(obj("iProductId", s(line, "iProductId"), "vProductName", s(line, "vProductName"), "iQuantity", s(line, "iQuantity"),
					"eOrderStatus", s(line, "eOrderStatus"), "vArea", s(order, "vArea"), "iAreaId", s(order, "iAreaId"),
					"vOrderCode", s(order, "vOrderCode")));
		}
		list("notifications").add(obj("iPushnotificationId", nextId("notification"), "iUserId", s(order, "iUserId"), "vMessage", message,
				"vOrderCode", s(order, "vOrderCode"), "eRead", read, "tData", "", "dtDateTime", s(order, "dtOrderedDate"), "vType", "order",
				"iLocationIds", s(order, "iLocationIds"), "iOrderProductId", details.size() > 0 ? s(objs(order.getAsJsonArray("order_products")).get(0), "iOrderProductId") : "",
				"time_ago", "", "details", details));
	}

	private static JsonElement confirmOrder(Map<String, String> p) {
		JsonObject o = find("orders", "iOrderId", g(p, "order_id"));
		if (o == null) {
			return reply(false, "Unknown order");
		}
		boolean failed = (g(p, "transaction_status") + g(p, "order_status")).equalsIgnoreCase("failed");
		for (JsonObject line : objs(o.getAsJsonArray("order_products"))) {
			if (failed && !s(line, "eOrderStatus").equals("Cancelled")) {
				JsonObject pr = find("products", "id", s(line, "iProductId"));
				pr.addProperty("stock", pr.get("stock").getAsInt() + (int) num(s(line, "iQuantity")));
			}
			line.addProperty("eOrderStatus", failed ? "Cancelled" : "Ordered");
		}
		return reply(true, failed ? "The order is cancelled" : "The order is confirmed");
	}

	private static JsonElement pickupOrder(Map<String, String> p) {
		List<String> ids = Arrays.asList(g(p, "order_product_ids").split(","));
		int n = 0;
		for (JsonObject o : filter("orders", "iUserId", g(p, "user_id"))) {
			for (JsonObject line : objs(o.getAsJsonArray("order_products"))) {
				if (ids.contains(s(line, "iOrderProductId")) && s(line, "eOrderStatus").equals("Ordered")) {
					line.addProperty("eOrderStatus", "Picked up");
					n++;
				}
			}
		}
		return reply(n > 0, n > 0 ? n + " picked up" : "Nothing to pick up");
	}

	private static JsonElement gateOpen(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id")), loc = location(g(p, "location_id")), a = area(g(p, "area_id"));
		if (u == null || loc == null || a == null || !areasOf(loc).contains(a)) {
			return reply(false, "Unknown user or area");
		}
		String uid = s(u, "iUserId"), today = fmt("yyyy-MM-dd", new Date());
		List<String> ready = new ArrayList<>();
		for (JsonObject o : filter("orders", "iUserId", uid)) {
			for (JsonObject line : s(o, "iAreaId").equals(s(a, "id")) && s(o, "dtOrderedDate").startsWith(today)
					? objs(o.getAsJsonArray("order_products")) : new ArrayList<JsonObject>()) {
				if (s(line, "eOrderStatus").equals("Ordered")) {
					ready.add(s(line, "iOrderProductId"));
				}
			}
		}
		JsonObject r = status(true, ready.isEmpty() ? "Order a product to get access" : "Welcome");
		r.addProperty("order_product_id", String.join(",", ready));
		for (JsonObject pr : ready.isEmpty() ? objs(list("products")) : new ArrayList<JsonObject>()) {
			if (pr.has("oncePerDay") && s(category(pr), "area").equals(s(a, "id")) && pr.get("stock").getAsInt() > 0 && !orderedToday(uid, s(pr, "id"))) {
				r = merge(status(true, "Buy a lunch ticket to get access"), productRow(pr, u, "pickuptime"));
				r.addProperty("success", "2");
				break;
			}
		}
		return array(r);
	}

	private static JsonElement orderHistory(Map<String, String> p) {
		String prefix = g(p, "year") + (g(p, "month").isEmpty() ? "" : String.format(Locale.US, "-%02d", (int) num(g(p, "month"))));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : filter("orders", "iUserId", g(p, "user_id"))) {
			if (s(o, "dtOrderedDate").startsWith(prefix)) {
				JsonObject row = o.deepCopy();
				row.addProperty("time_ago", ago(s(o, "dtOrderedDate")));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> s(o, "dtOrderedDate")).reversed());
		return rows(rows, "", "No orders");
	}

	// ---- notifications ----

	private static List<JsonObject> notifications(String uid) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : filter("notifications", "iUserId", uid)) {
			JsonObject row = n.deepCopy();
			row.addProperty("time_ago", ago(s(n, "dtDateTime")));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject n) -> s(n, "dtDateTime")).reversed());
		return rows;
	}

	private static String unread(String uid) {
		return String.valueOf(filter("notifications", "iUserId", uid).stream().filter(n -> s(n, "eRead").equals("No")).count());
	}

	private static JsonElement readNotifications(Map<String, String> p) {
		for (JsonObject n : filter("notifications", "iUserId", g(p, "user_id"))) {
			if (g(p, "read_count").isEmpty() || g(p, "read_count").equals(s(n, "iPushnotificationId"))) {
				n.addProperty("eRead", "Yes");
			}
		}
		return reply(true, unread(g(p, "user_id")) + " unread");
	}

	// ---- subscriptions ----

	private static JsonElement subscription(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		JsonArray inactive = new JsonArray(), active = new JsonArray();
		for (JsonObject row : subscriptionRows(u, location(g(p, "location_id")))) {
			(s(row, "user_subscribed_status1").equals("Ikke tilmeldt") ? inactive : active).add(row);
		}
		JsonObject r = status(true, "");
		r.add("Ikke aktive", inactive);
		r.add("Aktive", active);
		return array(r);
	}

	private static List<JsonObject> subscriptionRows(JsonObject u, JsonObject loc) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject sub : objs(list("subscriptions"))) {
			if (loc != null && !s(sub, "location").equals(s(loc, "id"))) {
				continue;
			}
			JsonObject us = userSubscription(s(u, "iUserId"), s(sub, "id"));
			Date start = us == null ? today() : date("yyyy-MM-dd", s(us, "start"));
			Date end = us == null ? endOf(start, (int) num(s(sub, "months"))) : date("yyyy-MM-dd", s(us, "end"));
			rows.add(obj("iSubscriptionId", s(sub, "id"), "vName", s(sub, "name"), "iPrice", s(sub, "price"), "tContent", s(sub, "content"),
					"iBanDays", s(sub, "banDays"), "eStatus", "Active", "iMonth", s(sub, "months"), "dtSubscriptionsModifiedDate", "",
					"iLocationId", s(sub, "location"), "vSubscription", s(us, "code"), "vLocation", s(location(s(sub, "location")), "name"),
					"user_subscribed_status", us == null ? "Ikke aktive" : "Aktive",
					"user_subscribed_status1", us == null ? "Ikke tilmeldt" : s(us, "status"),
					"start_date", fmt("dd-MM-yy", start), "end_date", fmt("dd-MM-yy", end)));
		}
		return rows;
	}

	// the user's subscription to sub that has not ended yet
	private static JsonObject userSubscription(String uid, String sub) {
		for (JsonObject us : filter("user_subscriptions", "user", uid)) {
			if (s(us, "subscription").equals(sub) && s(us, "end").compareTo(fmt("yyyy-MM-dd", new Date())) >= 0) {
				return us;
			}
		}
		return null;
	}

	private static JsonObject addUserSubscription(String uid, JsonObject sub, Date start, Date end, String state) {
		String id = nextId("user_subscription");
		JsonObject us = obj("iUserSubscriptionId", id, "user", uid, "subscription", s(sub, "id"), "start", fmt("yyyy-MM-dd", start),
				"end", fmt("yyyy-MM-dd", end == null ? endOf(start, (int) num(s(sub, "months"))) : end), "status", state, "code", "S" + id);
		list("user_subscriptions").add(us);
		return us;
	}

	private static JsonElement buySubscription(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id")), sub = find("subscriptions", "id", g(p, "iSubscriptionId"));
		if (u == null || sub == null) {
			return reply(false, "Unknown subscription");
		}
		if (userSubscription(s(u, "iUserId"), s(sub, "id")) != null) {
			return reply(false, "You already have " + s(sub, "name"));
		}
		Date start = date("dd-MM-yy", g(p, "start_date"));
		JsonObject us = addUserSubscription(s(u, "iUserId"), sub, start == null ? today() : start, date("dd-MM-yy", g(p, "end_date")), "Tilmeldt");
		JsonObject loc = location(g(p, "location_id")) == null ? location(s(sub, "location")) : location(g(p, "location_id"));
		JsonObject order = newOrder(u, loc, find("areas", "name", "Abonnementer"), new Date(), g(p, "payment_type"), "Subscription");
		put(order, "fTotalAmount", money(num(s(sub, "price"))), "vTransactionID", g(p, "vTransactionID"), "vGatewayOrderCode", g(p, "vOrderID"),
				"vSubscriptionId", g(p, "vSubscriptionID"), "vComment", g(p, "vComment"), "vFee", money(num(g(p, "fee"))));
		JsonObject row = obj("iUserSubscriptionId", s(us, "iUserSubscriptionId"), "iOrderId", s(order, "iOrderId"),
				"iSubscriptionId", s(sub, "id"), "iUserId", s(u, "iUserId"), "dStartDate", fmt("dd-MM-yy", date("yyyy-MM-dd", s(us, "start"))),
				"dEndDate", fmt("dd-MM-yy", date("yyyy-MM-dd", s(us, "end"))), "dTerminatedDate", "", "dBanFor", "",
				"iLocationIds", s(loc, "id"), "vLocation", s(loc, "name"), "vSubscription", s(sub, "name"), "vPrice", s(sub, "price"),
				"eStatus", "Active", "user_subscribed_status", "Tilmeldt", "vSubscriptionCode", s(us, "code"),
				"vOrderCode", s(order, "vOrderCode"), "dtUpdatedDate", now());
		order.add("order_subscription", array(row));
		us.addProperty("order", s(order, "iOrderId"));
		list("orders").add(order);
		JsonObject r = status(true, "You are now subscribed to " + s(sub, "name"));
		put(r, "order_id", s(order, "iOrderId"), "buySubscriptionData", array(row), "order_history", array(order));
		return array(r);
	}

	private static JsonElement terminateSubscription(Map<String, String> p) {
		JsonObject us = userSubscription(g(p, "user_id"), g(p, "subscription_id"));
		if (us == null || !s(us, "status").equals("Tilmeldt")) {
			return reply(false, "You have no running subscription to terminate");
		}
		if (s(us, "start").compareTo(fmt("yyyy-MM-dd", new Date())) > 0) {
			return reply(false, "The subscription has not started yet and cannot be terminated");
		}
		put(us, "status", "Opsagt", "terminated", now());
		return reply(true, "The subscription is terminated and ends " + fmt("dd-MM-yy", date("yyyy-MM-dd", s(us, "end"))));
	}

	// ---- vending machines ----

	private static JsonElement automateConfig(Map<String, String> p) {
		JsonObject vending = db.getAsJsonObject("vending"), r = status(true, "");
		put(r, "vTenant", s(vending, "tenant"), "vUsername", s(vending, "user"), "vPassword", s(vending, "password"),
				"vBaseAPI", System.getProperty("standins.vending.url", ""));
		return array(r);
	}

	// saveAutomate_epay records a new purchase (PENDING); saveAutomate updates the user's pending one for that machine
	private static JsonElement saveAutomate(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		JsonObject order = null;
		for (JsonObject o : p.containsKey("vOperationId") ? new ArrayList<JsonObject>() : filter("orders", "iUserId", s(u, "iUserId"))) {
			JsonObject m = o.has("order_automater") ? objs(o.getAsJsonArray("order_automater")).get(0) : null;
			if (m != null && s(m, "vStatus").equals("PENDING") && s(m, "vDeviceName").equals(g(p, "vDeviceName"))) {
				order = o;
			}
		}
		if (order == null) {
			JsonObject loc = location(g(p, "location_id")) == null ? location(s(u, "iLocationId")) : location(g(p, "location_id"));
			order = newOrder(u, loc, find("areas", "name", "Automater"), new Date(), g(p, "vPaymentMethod"), "Automat");
			String price = money(num(g(p, "price")));
			put(order, "fTotalAmount", price, "vTransactionID", g(p, "vTransactionID"), "vSubscriptionId", g(p, "vSubscriptionID"),
					"vGatewayOrderCode", g(p, "vOperationId").isEmpty() ? g(p, "epayOrderId") : g(p, "vOperationId"));
			order.add("order_automater", array(obj("iAutomaterId", nextId("automater"), "vDeviceName", g(p, "vDeviceName"), "vStatus", "",
					"vAddress", g(p, "vAddress"), "iLocationId", s(loc, "id"), "dPaymentDate", now(), "fPrice", price, "vTitle", g(p, "vDeviceName"),
					"iOrderId", s(order, "iOrderId"), "iUserId", s(u, "iUserId"), "iOrderProductId", nextId("line"), "iLocationIds", s(loc, "id"),
					"vSelectedOptions", "", "iQuantity", "1", "eOrderStatus", "", "iProductId", "", "dDeliveryTime", "", "fOrderPrice", price,
					"fTotal", price, "vProductName", g(p, "vDeviceName"), "vSelectedOptionsNames", "", "vSelectedOptionsPrice", "",
					"vDescription", g(p, "vAddress"), "vTag", "", "vProductBranding", "", "vProductLabeling", "", "vCategoryName", "Automater",
					"iCategoryId", "", "delivery_time", "", "eIsFixedDeliveryTime", "No")));
			list("orders").add(order);
		}
		put(objs(order.getAsJsonArray("order_automater")).get(0), "vStatus", g(p, "vStatus"), "eOrderStatus", g(p, "vStatus"));
		JsonObject r = status(true, "The purchase is saved (" + g(p, "vStatus") + ")");
		r.add("order_history", array(order));
		return array(r);
	}

	private static JsonElement saveAutomateConfirm(Map<String, String> p) {
		JsonObject o = find("orders", "iOrderId", g(p, "order_id"));
		if (o == null || !o.has("order_automater")) {
			return reply(false, "Unknown order");
		}
		put(o, "fTotalAmount", money(num(g(p, "price"))), "vFee", g(p, "vFee"));
		if (g(p, "status").equalsIgnoreCase("confirm")) {
			put(objs(o.getAsJsonArray("order_automater")).get(0), "vStatus", "SUCCESSFUL", "eOrderStatus", "SUCCESSFUL", "dPaymentDate", g(p, "order_date"));
		}
		return reply(true, "Confirmed");
	}

	private static JsonElement beaconScanTrack(Map<String, String> p) {
		list("beacon_scans").add(obj("user", g(p, "user_id"), "location", g(p, "location_id"), "area", g(p, "area_id"),
				"in_canteen", g(p, "is_in_canteen"), "time", now()));
		return reply(user(g(p, "user_id")) != null, "Tracked");
	}

	// ---- car charging ----

	private static JsonElement startCharging(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id"));
		if (u == null) {
			return reply(false, "Unknown user");
		}
		for (JsonObject c : filter("charging", "iUserId", s(u, "iUserId"))) {
			if (s(c, "dtEndTime").isEmpty()) {
				return reply(false, "A charge is already running at " + s(c, "vChargerName"));
			}
		}
		JsonObject c = obj("iCarChargingId", nextId("charging"), "iOrderId", "", "iUserId", s(u, "iUserId"), "dtStartTime", now(), "dtEndTime", "",
				"fDuration", "", "fUsedKW", "", "fUnitPrice", setting("CAR_CHARGING_COST"), "fTotalPrice", "", "dtAddedDateTime", now(),
				"dModifiedDate", now());
		for (String k : new String[] {"vChargerName", "vHouse", "vStreet", "vPostcod", "vLatitude", "vLongitude", "vCity", "vSocketCode",
				"iSocketNumber", "vVoltage", "vModel", "vCurrent", "vAmperage"}) {
			c.addProperty(k, g(p, k));
		}
		list("charging").add(c);
		JsonObject r = status(true, "Charging started");
		put(r, "dtStartTime", s(c, "dtStartTime"), "iCarChargingId", s(c, "iCarChargingId"), "car_charging_cost", s(c, "fUnitPrice"));
		return array(r);
	}

	private static JsonElement stopCharging(Map<String, String> p) {
		JsonObject u = user(g(p, "user_id")), c = find("charging", "iCarChargingId", g(p, "iCarChargingId"));
		if (u == null || c == null || !s(c, "iUserId").equals(s(u, "iUserId")) || !s(c, "dtEndTime").isEmpty()) {
			return reply(false, "No running charge");
		}
		double kw = num(g(p, "fUsedKW")), unit = g(p, "fUnitPrice").isEmpty() ? num(s(c, "fUnitPrice")) : num(g(p, "fUnitPrice"));
		double total = g(p, "fTotalPrice").isEmpty() ? kw * unit : num(g(p, "fTotalPrice"));
		JsonObject loc = location(g(p, "location_id")) == null ? location(s(u, "iLocationId")) : location(g(p, "location_id"));
		JsonObject order = newOrder(u, loc, find("areas", "name", "Ladestander"), new Date(), g(p, "vPaymentMethod"), "Ladestander");
		put(order, "fTotalAmount", money(total), "vTransactionID", g(p, "vTransactionID"));
		put(c, "iOrderId", s(order, "iOrderId"), "dtEndTime", now(), "fDuration", g(p, "fDuration"), "fUsedKW", money(kw),
				"fUnitPrice", money(unit), "fTotalPrice", money(total), "dModifiedDate", now());
		order.add("order_car_charging", array(c.deepCopy()));
		list("orders").add(order);
		JsonObject r = status(true, "Charging stopped");
		r.add("order_history", array(order));
		return array(r);
	}

	// ---- meeting server ----

	private static JsonElement roomList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject room : filter("rooms", "location", g(p, "location_id"))) {
			rows.add(obj("iRoomId", s(room, "id"), "vName", s(room, "name"), "vEmailAddress", s(room, "email"), "vRoutingType", "SMTP",
					"vMailboxType", "Mailbox", "iLocationId", s(room, "location"), "seating_type", room.get("seating")));
		}
		return rows(rows, "", "No meeting rooms");
	}

	private static JsonElement createMeeting(Map<String, String> p) {
		JsonObject room = find("rooms", "id", g(p, "room_id"));
		Date start = date(DT, g(p, "start_time")), end = date(DT, g(p, "end_time"));
		if (room == null || start == null || end == null || !end.after(start)) {
			return reply(false, "Unknown room or invalid meeting time");
		}
		if (!g(p, "username").equals(setting("EWS_USERNAME")) || !g(p, "password").equals(setting("EWS_PASSWORD"))) {
			return reply(false, "Exchange refused the booking account");
		}
		for (JsonObject b : filter("bookings", "iRoomId", s(room, "id"))) {
			if (date(DT, s(b, "start")).before(end) && date(DT, s(b, "end")).after(start)) {
				return reply(false, s(room, "name") + " is already booked " + s(b, "start") + " - " + s(b, "end"));
			}
		}
		JsonObject b = booking(room, start, end, dec(g(p, "subject")), g(p, "user_id"), g(p, "required_attendees"), g(p, "seating_type"),
				g(p, "no_of_attendee"));
		put(b, "description", dec(g(p, "description")), "sensitivity", g(p, "sensitivity"), "cost_center", g(p, "cost_center"));
		return array(merge(status(true, "The meeting room is booked"), appointment(b)));
	}

	private static JsonObject booking(JsonObject room, Date start, Date end, String subject, String owner, String attendees, String seating, String count) {
		JsonObject b = obj("iRoomAppointmentId", nextId("booking"), "iRoomId", s(room, "id"), "room_email", s(room, "email"), "vName", s(room, "name"),
				"location_id", s(room, "location"), "vSubject", subject, "start", fmt(DT, start), "end", fmt(DT, end), "owner_id", owner,
				"attendees", attendees, "seating_type", seating, "no_of_attendee", count, "created_date", now());
		list("bookings").add(b);
		return b;
	}

	private static JsonObject appointment(JsonObject b) {
		Date start = date(DT, s(b, "start")), end = date(DT, s(b, "end"));
		return obj("location_id", s(b, "location_id"), "iRoomAppointmentId", s(b, "iRoomAppointmentId"), "seating_type", s(b, "seating_type"),
				"iRoomId", s(b, "iRoomId"), "vName", s(b, "vName"), "vSubject", s(b, "vSubject"), "vStart", appDate(start), "vEnd", appDate(end),
				"created_date", s(b, "created_date"), "meeting_duration", (end.getTime() - start.getTime()) / 60000, "owner_id", s(b, "owner_id"));
	}

	private static JsonElement myAppointments(Map<String, String> p) {
		Date from = date(DT, g(p, "from_date"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : objs(list("bookings"))) {
			boolean mine = s(b, "owner_id").equals(g(p, "user_id"))
					|| (!g(p, "email_id").isEmpty() && s(b, "attendees").toLowerCase().contains(g(p, "email_id").toLowerCase()));
			if (mine && (g(p, "location_id").isEmpty() || s(b, "location_id").equals(g(p, "location_id")))
					&& date(DT, s(b, "end")).after(from == null ? new Date() : from)) {
				rows.add(b);
			}
		}
		rows.sort(Comparator.comparing(b -> s(b, "start")));
		List<JsonObject> out = new ArrayList<>();
		rows.forEach(b -> out.add(appointment(b)));
		return rows(out, "", "No appointments");
	}

	// ---- the backend's admin side, for test code ----

	/** Sets a setting, e.g. ANDROID_APP_VERSION when a new app version is published. */
	public static synchronized void setSetting(String name, String value) {
		db.getAsJsonObject("settings").addProperty(name, value);
	}

	/** Sets a user's eStatus: a user no longer Active can't log in, and a sync tells that the login has expired. */
	public static synchronized void setUserStatus(String userName, String status) {
		byLogin(userName).addProperty("eStatus", status);
	}

	/** Closes a location: it is no longer listed, and a sync for it fails. */
	public static synchronized void removeLocation(String id) {
		list("locations").remove(location(id));
	}

	/** Sets a product's ordering deadline ("yyyy-MM-dd HH:mm"); once it has passed, the product is expired. */
	public static synchronized void setProductDeadline(String productId, String deadline) {
		find("products", "id", productId).addProperty("deadline", deadline);
	}

	/** Sets the last time a product can be picked up ("yyyy-MM-dd HH:mm"); after it, the product can't be delivered. */
	public static synchronized void setProductPickUpBy(String productId, String time) {
		find("products", "id", productId).addProperty("pickUpBy", time);
	}

	// ---- seed ----

	private static void seed() {
		db.add("frozen", new JsonObject());
		JsonArray subscriptions = list("user_subscriptions"), orders = list("orders"), meetings = list("meetings");
		db.add("user_subscriptions", new JsonArray());
		for (JsonObject us : objs(subscriptions)) {
			addUserSubscription(s(us, "user"), find("subscriptions", "id", s(us, "subscription")),
					plusDays(today(), (int) num(s(us, "startDays"))), null, s(us, "status"));
		}
		db.add("orders", new JsonArray());
		for (JsonObject o : objs(orders)) {
			Calendar c = Calendar.getInstance();
			int month = c.get(Calendar.MONTH) - (int) num(s(o, "monthsAgo"));
			// stay in this year: the app asks for the order history of the current year
			c.set(c.get(Calendar.YEAR), month < 0 ? c.get(Calendar.MONTH) + (int) num(s(o, "monthsAgo")) : month, (int) num(s(o, "day")),
					(int) num(s(o, "time").substring(0, 2)), (int) num(s(o, "time").substring(3)), 0);
			JsonObject order = newOrder(user(s(o, "user")), location(s(o, "location")), area(s(o, "area")), c.getTime(), s(o, "payment"), "Product");
			for (JsonObject item : objs(o.getAsJsonArray("items"))) {
				addLine(order, find("products", "id", s(item, "product")), (int) num(s(item, "qty")), norm(s(item, "options")),
						fmt("yyyy-MM-dd HH:mm:00", c.getTime()), s(o, "status"));
			}
			list("orders").add(order);
			notify(order, s(o, "notify"), s(o, "read"));
		}
		db.add("bookings", new JsonArray());
		for (JsonObject m : objs(meetings)) {
			String day = fmt("yyyy-MM-dd ", plusDays(today(), (int) num(s(m, "dayOffset"))));
			booking(find("rooms", "id", s(m, "room")), date("yyyy-MM-dd HH:mm", day + s(m, "start")), date("yyyy-MM-dd HH:mm", day + s(m, "end")),
					s(m, "subject"), s(m, "owner"), s(m, "attendees"), s(m, "seating"), s(m, "attendeesCount"));
		}
	}

	// ---- state helpers ----

	private static JsonArray list(String table) {
		if (!db.has(table)) {
			db.add(table, new JsonArray());
		}
		return db.getAsJsonArray(table);
	}

	private static List<JsonObject> objs(JsonArray array) {
		List<JsonObject> out = new ArrayList<>();
		if (array != null) {
			array.forEach(e -> out.add(e.getAsJsonObject()));
		}
		return out;
	}

	private static List<JsonObject> filter(String table, String key, String value) {
		return filter2(list(table), key, value);
	}

	private static List<JsonObject> filter2(JsonArray array, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : objs(array)) {
			if (s(o, key).equalsIgnoreCase(value)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonObject find(String table, String key, String value) {
		List<JsonObject> found = filter(table, key, value);
		return value == null || value.isEmpty() || found.isEmpty() ? null : found.get(0);
	}

	private static JsonObject user(String id) {
		return find("users", "iUserId", id);
	}

	private static JsonObject byLogin(String name) {
		JsonObject u = find("users", "vUserName", name);
		return u != null ? u : find("users", "vEmail", name);
	}

	private static JsonObject location(String id) {
		return find("locations", "id", id);
	}

	private static JsonObject area(String id) {
		return find("areas", "id", id);
	}

	private static JsonObject category(JsonObject product) {
		return find("categories", "id", s(product, "category"));
	}

	private static List<JsonObject> areasOf(JsonObject loc) {
		List<JsonObject> out = new ArrayList<>();
		loc.getAsJsonArray("areas").forEach(id -> out.add(area(id.getAsString())));
		return out;
	}

	private static String areaFlag(String areaId, String flag) {
		return filter("categories", "area", areaId).stream().anyMatch(c -> s(c, flag).equalsIgnoreCase("Yes")) ? "Yes" : "No";
	}

	private static JsonArray shifts(JsonObject a) {
		return a != null && a.has("shifts") ? a.getAsJsonArray("shifts") : new JsonArray();
	}

	private static String setting(String name) {
		return s(db.getAsJsonObject("settings"), name);
	}

	private static String isFavourite(String uid, String productId) {
		return filter("favourites", "user", uid).stream().anyMatch(f -> s(f, "product").equals(productId)) ? "Yes" : "No";
	}

	// a product's ordering deadline and last pick-up time ("yyyy-MM-dd HH:mm") are set by test code (setProductDeadline, setProductPickUpBy)
	private static boolean expired(JsonObject pr) {
		return pr.has("deadline") && date("yyyy-MM-dd HH:mm", s(pr, "deadline")).before(new Date());
	}

	private static String deadline(JsonObject pr, String pattern) {
		return pr.has("deadline") ? fmt(pattern, date("yyyy-MM-dd HH:mm", s(pr, "deadline"))) : "";
	}

	private static boolean deliverable(JsonObject pr) {
		return !pr.has("pickUpBy") || date("yyyy-MM-dd HH:mm", s(pr, "pickUpBy")).after(new Date());
	}

	private static String yes(boolean b) {
		return b ? "Yes" : "No";
	}

	// the options saved with the user's favourite of the product ("" when it is none)
	private static String favouriteOptions(String uid, String productId) {
		return filter("favourites", "user", uid).stream().filter(f -> s(f, "product").equals(productId)).map(f -> s(f, "options"))
				.findFirst().orElse("");
	}

	private static int frozen(String uid, String productId) {
		JsonObject mine = db.getAsJsonObject("frozen").getAsJsonObject(uid);
		return mine == null || !mine.has(productId) ? 0 : mine.get(productId).getAsInt();
	}

	private static void setFrozen(String uid, String productId, int n) {
		if (!db.getAsJsonObject("frozen").has(uid)) {
			db.getAsJsonObject("frozen").add(uid, new JsonObject());
		}
		db.getAsJsonObject("frozen").getAsJsonObject(uid).addProperty(productId, n);
	}

	private static boolean orderedToday(String uid, String productId) {
		for (JsonObject o : filter("orders", "iUserId", uid)) {
			for (JsonObject line : s(o, "dtOrderedDate").startsWith(fmt("yyyy-MM-dd", new Date())) ? objs(o.getAsJsonArray("order_products")) : new ArrayList<JsonObject>()) {
				if (s(line, "iProductId").equals(productId) && !s(line, "eOrderStatus").equals("Cancelled")) {
					return true;
				}
			}
		}
		return false;
	}

	// the selected option ids that the product does not offer
	private static String missingOptions(JsonObject pr, String ids) {
		List<String> offered = new ArrayList<>();
		pr.getAsJsonArray("options").forEach(e -> offered.add(e.getAsString()));
		List<String> missing = new ArrayList<>();
		for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
			if (!offered.contains(id)) {
				missing.add(id);
			}
		}
		return String.join(",", missing);
	}

	private static String nextId(String kind) {
		JsonObject ids = db.has("ids") ? db.getAsJsonObject("ids") : new JsonObject();
		db.add("ids", ids);
		int next = ids.has(kind) ? ids.get(kind).getAsInt() + 1 : 1001;
		ids.addProperty(kind, next);
		return String.valueOf(next);
	}

	// ---- JSON and text helpers ----

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String g(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static JsonObject obj(Object... kv) {
		return put(new JsonObject(), kv);
	}

	private static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) kv[i + 1]);
			} else {
				o.addProperty((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
			}
		}
		return o;
	}

	private static JsonObject merge(JsonObject first, JsonObject row) {
		row.entrySet().forEach(e -> first.add(e.getKey(), e.getValue()));
		return first;
	}

	private static JsonArray array(Object... items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			if (item instanceof List) {
				((List<?>) item).forEach(e -> a.add((JsonElement) e));
			} else {
				a.add((JsonElement) item);
			}
		}
		return a;
	}

	private static JsonObject status(boolean ok, String message) {
		return obj("success", ok ? "1" : "0", "message", message, "sync_time", now());
	}

	private static JsonArray reply(boolean ok, String message) {
		return array(status(ok, message));
	}

	// list replies: the status record is also the first data row
	private static JsonArray rows(List<JsonObject> rows, String message, String empty) {
		if (rows.isEmpty()) {
			return reply(false, empty);
		}
		JsonArray out = array(merge(status(true, message), rows.get(0)));
		rows.subList(1, rows.size()).forEach(out::add);
		return out;
	}

	private static void form(Map<String, String> p, String text) {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				p.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
			}
		}
	}

	private static String dec(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static String enc(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private static String norm(String ids) {
		TreeSet<String> set = new TreeSet<>();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				set.add(id.trim());
			}
		}
		return String.join(",", set);
	}

	private static double num(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static String distance(Map<String, String> p, JsonObject l) {
		double lat1 = Math.toRadians(num(g(p, "lat"))), lat2 = Math.toRadians(num(s(l, "lat")));
		double dLat = lat2 - lat1, dLng = Math.toRadians(num(s(l, "lng")) - num(g(p, "long")));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.format(Locale.US, "%.1f", 12742 * Math.asin(Math.sqrt(h)));
	}

	private static String fmt(String pattern, Date d) {
		return new SimpleDateFormat(pattern, Locale.US).format(d);
	}

	private static Date date(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String now() {
		return fmt(DT, new Date());
	}

	private static Date today() {
		return date("yyyy-MM-dd", fmt("yyyy-MM-dd", new Date()));
	}

	private static Date plusDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	// last day of a period of the given months that starts on start
	private static Date endOf(Date start, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.MONTH, Math.max(months, 1));
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTime();
	}

	// the app reads order and meeting times as "<time> | dd-MM-yy"
	private static String appDate(Date d) {
		return d == null ? "" : fmt("'kl.' HH:mm | dd-MM-yy", d);
	}

	private static String ago(String when) {
		Date d = date(DT, when);
		long minutes = d == null ? 0 : Math.max(0, (System.currentTimeMillis() - d.getTime()) / 60000);
		return minutes < 60 ? minutes + " min. siden" : minutes < 1440 ? minutes / 60 + " timer siden" : minutes / 1440 + " dage siden";
	}
}
