/*
 * Serves the charger API's paths from one handler that holds the SOCKETS lock for each request, so
 * ticket checks, socket state and meter readings never interleave. A ticket call checks the user
 * and password hash against ACCOUNTS and stores a random code with its expiry in TICKETS. Any
 * other call resolves its ticket to a user before it reaches the post listing, a post's sockets,
 * or a socket's status, permit and watt reads. The static block seeds two sockets for each post. A
 * socket's meter is its stored kWh plus its power times the time since the charge started, so 16 A
 * × 230 V × 3 gives 11.04 kW. Stopping a charge adds the energy used so far to the stored meter.
 */
package standins;

/*
 * Stand-in for the car-charger API (.../ws/) that com.hb.coffee.serverutils.CarChargerRequest
 * calls: charge posts with sockets. A ticket is issued for a user and the MD5 of the password, and
 * every other call needs it in the X-EVG-Ticket header. A permit set to true starts a charge on a
 * free socket and false stops it; the socket's meter grows with its power while it charges. Reads
 * change nothing, so the client's repeated calls get the same answers.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChargerStandIn {

    /** Car-charging accounts (the backend stand-in's car_charging_username/password): user, password; the API compares its MD5. */
    static final String[][] ACCOUNTS = {{"anna.ev", "evpass1"}};

    /** postCode, title, latitude, longitude, street, house, city, zip. */
    static final String[][] POSTS = {
            {"TVX-P1", "Torvidex P-basement", "55.6761", "12.5683", "Gammel Torv", "1", "Copenhagen", "2100"},
            {"TVX-P2", "Torvidex visitor parking", "55.6765", "12.5690", "Torvet", "3", "Copenhagen", "2100"},
    };
    static final long TICKET_SECONDS = 3600;
    static final Map<String, Object[]> TICKETS = new ConcurrentHashMap<>();
    static final Map<String, Socket> SOCKETS = new LinkedHashMap<>();

    static class Socket {
        String code, post, number;
        int amperage = 16, voltage = 230;
        double meterKWh;
        String chargedBy;
        long chargeStart;
        double lastChargeKWh;

        double kW() {
            return amperage * voltage * 3 / 1000.0;
        }

        double meter(long now) {
            return meterKWh + (chargedBy == null ? 0 : kW() * (now - chargeStart) / 3600000.0);
        }
    }

    static {
        for (int p = 0; p < POSTS.length; p++) {
            for (int n = 1; n <= 2; n++) {
                Socket socket = new Socket();
                socket.code = POSTS[p][0] + "-S" + n;
                socket.post = POSTS[p][0];
                socket.number = String.valueOf(n);
                socket.meterKWh = 1000 * (p + 1) + 100 * n;
                SOCKETS.put(socket.code, socket);
            }
        }
    }

    public static String start() {
        return StandIns.serve("/ws/", ChargerStandIn::handle);
    }

    static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] path = ex.getRequestURI().getPath().substring("/ws/".length()).split("/");
        String method = ex.getRequestMethod();
        synchronized (SOCKETS) {
            if (method.equals("POST") && path.length == 2 && path[0].equals("auth") && path[1].equals("ticket")) {
                ticket(ex, body);
                return;
            }
            String user = ticketUser(ex.getRequestHeaders().getFirst("X-EVG-Ticket"));
            if (user == null) {
                StandIns.sendJson(ex, 401, error("The ticket is missing or has expired."));
                return;
            }
            if (method.equals("GET") && path.length == 2 && path[0].equals("station") && path[1].equals("post")) {
                JsonArray posts = new JsonArray();
                for (String[] p : POSTS) {
                    JsonObject post = new JsonObject();
                    post.addProperty("postCode", p[0]);
                    post.addProperty("title", p[1]);
                    post.addProperty("created", "2016-09-01 08:00:00");
                    post.addProperty("created_s", "1472709600");
                    post.addProperty("latitude", p[2]);
                    post.addProperty("longitude", p[3]);
                    post.addProperty("street", p[4]);
                    post.addProperty("house", p[5]);
                    post.addProperty("city", p[6]);
                    posts.add(post);
                }
                JsonObject reply = new JsonObject();
                reply.add("posts", posts);
                StandIns.sendJson(ex, 200, reply);
            } else if (method.equals("GET") && path.length == 3 && path[0].equals("station") && path[1].equals("post") && post(path[2]) != null) {
                JsonArray sockets = new JsonArray();
                for (Socket s : SOCKETS.values()) {
                    if (s.post.equals(path[2])) {
                        JsonObject socket = new JsonObject();
                        socket.addProperty("socketCode", s.code);
                        socket.addProperty("amperage", String.valueOf(s.amperage));
                        socket.addProperty("voltage", String.valueOf(s.voltage));
                        socket.addProperty("current", "AC");
                        socket.addProperty("mode", "3");
                        socket.addProperty("number", s.number);
                        sockets.add(socket);
                    }
                }
                JsonObject post = new JsonObject();
                post.addProperty("postCode", path[2]);
                post.addProperty("zip", post(path[2])[7]);
                post.add("sockets", sockets);
                JsonObject reply = new JsonObject();
                reply.add("post", post);
                StandIns.sendJson(ex, 200, reply);
            } else if (path.length >= 4 && path[0].equals("energy") && path[1].equals("socket") && SOCKETS.containsKey(path[2])) {
                socket(ex, method, SOCKETS.get(path[2]), path, user, body);
            } else {
                StandIns.sendJson(ex, 404, error("Unknown resource " + ex.getRequestURI().getPath()));
            }
        }
    }

    static void ticket(HttpExchange ex, String body) throws IOException {
        JsonObject request;
        try {
            request = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            StandIns.sendJson(ex, 400, error("The request is not JSON."));
            return;
        }
        String user = request.has("user") ? request.get("user").getAsString() : "";
        String password = request.has("password") ? request.get("password").getAsString() : "";
        if (!passwordMatches(user, password)) {
            StandIns.sendJson(ex, 200, error("Wrong user name or password."));
            return;
        }
        long now = System.currentTimeMillis();
        String code = UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(code, new Object[] {user, now + TICKET_SECONDS * 1000});
        JsonObject ticket = new JsonObject();
        ticket.addProperty("code", code);
        ticket.addProperty("from", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        ticket.addProperty("from_s", String.valueOf(now / 1000));
        ticket.addProperty("ttl", String.valueOf(TICKET_SECONDS));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.add("ticket", ticket);
        StandIns.sendJson(ex, 200, reply);
    }

    static void socket(HttpExchange ex, String method, Socket socket, String[] path, String user, String body) throws IOException {
        long now = System.currentTimeMillis();
        JsonObject state = new JsonObject();
        state.addProperty("socketCode", socket.code);
        if (method.equals("GET") && path.length == 4 && path[3].equals("status")) {
            // 1/1: started manually; 3/1: stopped, charging finished (free)
            state.addProperty("status", socket.chargedBy != null ? "1" : "3");
            state.addProperty("statusLevel", "1");
        } else if (method.equals("GET") && path.length == 4 && path[3].equals("permit")) {
            state.addProperty("allow", socket.chargedBy == null || socket.chargedBy.equals(user));
        } else if (method.equals("GET") && path.length == 4 && path[3].equals("watt")) {
            boolean charging = socket.chargedBy != null;
            state.addProperty("kW", String.format(Locale.US, "%.2f", charging ? socket.kW() : 0));
            state.addProperty("kWh", String.format(Locale.US, "%.4f", charging ? socket.meter(now) - socket.meterKWh : 0));
            state.addProperty("kWhTotal", String.format(Locale.US, "%.4f", socket.meter(now)));
        } else if (method.equals("PUT") && path.length == 5 && path[3].equals("permit") && path[4].matches("true|false")) {
            Map<String, String> form = form(body);
            if (!user.equals(form.get("user")) || !passwordMatches(user, form.get("password"))) {
                StandIns.sendJson(ex, 401, error("Wrong user name or password."));
                return;
            }
            if (socket.chargedBy != null && !socket.chargedBy.equals(user)) {
                StandIns.sendJson(ex, 409, error("The socket is in use by another user."));
                return;
            }
            if (path[4].equals("true") && socket.chargedBy == null) {
                socket.chargedBy = user;
                socket.chargeStart = now;
            } else if (path[4].equals("false") && socket.chargedBy != null) {
                socket.lastChargeKWh = socket.meter(now) - socket.meterKWh;
                socket.meterKWh = socket.meter(now);
                socket.chargedBy = null;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "OK");
            reply.addProperty("message", socket.chargedBy != null ? "Charging has started on socket " + socket.number + "."
                    : String.format(Locale.US, "Charging has stopped on socket %s: %.3f kWh used.", socket.number, socket.lastChargeKWh));
            StandIns.sendJson(ex, 200, reply);
            return;
        } else {
            StandIns.sendJson(ex, 404, error("Unknown resource " + ex.getRequestURI().getPath()));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("socket", state);
        StandIns.sendJson(ex, 200, reply);
    }

    static String[] post(String code) {
        for (String[] p : POSTS) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        return null;
    }

    static String ticketUser(String code) {
        Object[] ticket = code == null ? null : TICKETS.get(code);
        return ticket != null && (Long) ticket[1] > System.currentTimeMillis() ? (String) ticket[0] : null;
    }

    static boolean passwordMatches(String user, String md5) {
        for (String[] account : ACCOUNTS) {
            if (account[0].equals(user) && md5(account[1]).equalsIgnoreCase(md5)) {
                return true;
            }
        }
        return false;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static JsonObject error(String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ERR");
        reply.addProperty("info", info);
        return reply;
    }
}
