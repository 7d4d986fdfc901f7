/*
 * Fakes the EWS endpoint locally. handle reads the body, runs the NTLM handshake in authenticate,
 * and then routes by the first ResolveNames or GetUserAvailabilityRequest element found anywhere
 * in the document. Accounts come from a fixed table and room calendars from Backend.bookings, so
 * no real directory or mailbox is consulted.
 */
package standins;

/*
 * Stand-in for the Exchange Web Services server (POST .../EWS/Exchange.asmx) that
 * com.hb.coffee.serverutils.ExchangeServerRequest calls: SOAP 1.1 over HTTP behind an NTLM
 * challenge. It answers 401 "WWW-Authenticate: NTLM", then a type-2 challenge, and checks the user
 * and NT response of the type-3 message against its own accounts. ResolveNames resolves its
 * directory; GetUserAvailabilityRequest answers a room's calendar events from Backend.bookings.
 */

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EwsStandIn {

    static final String DOMAIN = "company.example";
    static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";
    static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";

    /**
     * user, password, given name, surname, department, job title, mobile, office, manager; a null
     * given name marks a service account, which is not in the directory. The people are the
     * backend stand-in's users; roombooker is its EWS_USERNAME/EWS_PASSWORD.
     */
    static final String[][] ACCOUNTS = {
            {"anna", "secret1", "Anna", "Holm", "Finans", "Controller", "20304050", "Tower 1, floor 12", "Bo Lund"},
            {"bo", "secret2", "Bo", "Lund", "IT", "Udvikler", "30405060", "Tower 2, floor 3", ""},
            {"roombooker", "RoomPass1", null, null, null, null, null, null, null},
    };

    static final SecureRandom RANDOM = new SecureRandom();
    /** Type-2 challenge sent on each connection, keyed by the client's address and port. */
    static final Map<String, Type2Message> CHALLENGES = new ConcurrentHashMap<>();

    public static String start() {
        return StandIns.serve("/EWS/Exchange.asmx", EwsStandIn::handle);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (authenticate(ex) == null) {
                return;
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            if (first(doc.getDocumentElement(), "ResolveNames") != null) {
                StandIns.sendXml(ex, 200, resolveNames(text(doc.getDocumentElement(), "UnresolvedEntry")));
            } else if (first(doc.getDocumentElement(), "GetUserAvailabilityRequest") != null) {
                Element root = doc.getDocumentElement();
                // Only the first Address, StartTime and EndTime in the request are read, and the
                // reply holds a single FreeBusyResponse. Exchange returns one FreeBusyResponse for
                // each mailbox listed in the request.
                StandIns.sendXml(ex, 200, availability(text(root, "Address"), text(root, "StartTime"), text(root, "EndTime")));
            } else {
                StandIns.sendXml(ex, 500, fault("The request is not a supported EWS operation."));
            }
        } catch (Exception e) {
            StandIns.sendXml(ex, 500, fault("The request failed schema validation: " + e.getMessage()));
        }
    }

    /** Returns the authenticated user, or null after answering 401 with the next NTLM step. */
    static String authenticate(HttpExchange ex) throws IOException {
        String key = ex.getRemoteAddress().toString();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("NTLM ")) {
            byte[] message = Base64.getDecoder().decode(auth.substring(5).trim());
            if (message.length > 8 && message[8] == 1) {
                byte[] challenge = new byte[8];
                RANDOM.nextBytes(challenge);
                Type2Message type2 = new Type2Message(new Type1Message(message), challenge, null);
                CHALLENGES.put(key, type2);
                unauthorized(ex, "NTLM " + Base64.getEncoder().encodeToString(type2.toByteArray()));
                return null;
            }
            Type2Message type2 = CHALLENGES.remove(key);
            if (message.length > 8 && message[8] == 3 && type2 != null) {
                Type3Message type3 = new Type3Message(message);
                // Only the user name is matched, case-insensitively, and the domain in the type-3
                // message is ignored. The NT response must equal the one jcifs derives from the
                // stored challenge and the table's password, whereas Exchange validates
                // credentials against its Windows domain.
                String[] account = account(type3.getUser());
                if (account != null && Arrays.equals(type3.getNTResponse(), Type3Message.getNTResponse(type2, account[1]))) {
                    return account[0];
                }
            }
        }
        unauthorized(ex, "NTLM");
        return null;
    }

    static String[] account(String user) {
        for (String[] account : ACCOUNTS) {
            if (account[0].equalsIgnoreCase(user)) {
                return account;
            }
        }
        return null;
    }

    static String resolveNames(String entry) {
        String query = entry.trim().toLowerCase();
        if (query.startsWith("smtp:")) {
            query = query.substring(5);
        }
        List<String[]> found = new ArrayList<>();
        for (String[] a : ACCOUNTS) {
            String email = (a[0] + "@" + DOMAIN).toLowerCase();
            if (a[2] != null && !query.isEmpty()
                    && (email.startsWith(query) || (a[2] + " " + a[3]).toLowerCase().contains(query))) {
                found.add(a);
            }
        }
        String responseClass = found.isEmpty() ? "Error" : found.size() == 1 ? "Success" : "Warning";
        String code = found.isEmpty() ? "ErrorNameResolutionNoResults" : found.size() == 1 ? "NoError" : "ErrorNameResolutionMultipleResults";
        StringBuilder xml = new StringBuilder();
        xml.append("<m:ResolveNamesResponse xmlns:m=\"").append(MESSAGES).append("\" xmlns:t=\"").append(TYPES).append("\">")
                .append("<m:ResponseMessages><m:ResolveNamesResponseMessage ResponseClass=\"").append(responseClass).append("\">");
        if (found.isEmpty()) {
            xml.append("<m:MessageText>No results were found.</m:MessageText>");
        }
        xml.append("<m:ResponseCode>").append(code).append("</m:ResponseCode>");
        if (!found.isEmpty()) {
            xml.append("<m:ResolutionSet TotalItemsInView=\"").append(found.size()).append("\" IncludesLastItemInRange=\"true\">");
            for (String[] a : found) {
                String name = a[2] + " " + a[3];
                xml.append("<t:Resolution><t:Mailbox><t:Name>").append(esc(name)).append("</t:Name>")
                        .append("<t:EmailAddress>").append(a[0]).append('@').append(DOMAIN).append("</t:EmailAddress>")
                        .append("<t:RoutingType>SMTP</t:RoutingType><t:MailboxType>Mailbox</t:MailboxType></t:Mailbox>")
                        .append("<t:Contact><t:Culture>da-DK</t:Culture><t:DisplayName>").append(esc(name)).append("</t:DisplayName>")
                        .append("<t:GivenName>").append(esc(a[2])).append("</t:GivenName>")
                        .append("<t:Initials>").append(a[2].charAt(0)).append(a[3].charAt(0)).append("</t:Initials>")
                        .append("<t:CompanyName>Copenhagen Towers</t:CompanyName>")
                        .append("<t:PhoneNumbers><t:Entry Key=\"MobilePhone\">").append(a[6]).append("</t:Entry></t:PhoneNumbers>")
                        .append("<t:PhysicalAddresses><t:Entry Key=\"Business\"><t:Street>Arne Jacobsens Alle 7</t:Street><t:City>Kobenhavn S</t:City>")
                        .append("<t:State></t:State><t:CountryOrRegion>Denmark</t:CountryOrRegion><t:PostalCode>2300</t:PostalCode></t:Entry></t:PhysicalAddresses>")
                        .append("<t:ContactSource>ActiveDirectory</t:ContactSource>")
                        .append("<t:Department>").append(esc(a[4])).append("</t:Department>")
                        .append("<t:JobTitle>").append(esc(a[5])).append("</t:JobTitle>")
                        .append("<t:Manager>").append(esc(a[8])).append("</t:Manager>")
                        .append("<t:OfficeLocation>").append(esc(a[7])).append("</t:OfficeLocation>")
                        .append("<t:Surname>").append(esc(a[3])).append("</t:Surname></t:Contact></t:Resolution>");
            }
            xml.append("</m:ResolutionSet>");
        }
        xml.append("</m:ResolveNamesResponseMessage></m:ResponseMessages></m:ResolveNamesResponse>");
        return envelope(xml.toString());
    }

    /** The room's bookings that overlap the time window, as DetailedMerged calendar events. */
    static String availability(String roomEmail, String windowStart, String windowEnd) {
        String from = iso(windowStart);
        String to = iso(windowEnd);
        StringBuilder events = new StringBuilder();
        for (String[] booking : Backend.bookings(roomEmail.trim())) {
            String start = iso(booking[0]);
            String end = iso(booking[1]);
            if (start.compareTo(to) < 0 && end.compareTo(from) > 0) {
                events.append("<CalendarEvent><StartTime>").append(start).append("</StartTime><EndTime>").append(end)
                        .append("</EndTime><BusyType>Busy</BusyType><CalendarEventDetails><Subject>")
                        .append(esc(booking.length > 2 && booking[2] != null ? booking[2] : ""))
                        .append("</Subject><IsMeeting>true</IsMeeting></CalendarEventDetails></CalendarEvent>");
            }
        }
        return envelope("<GetUserAvailabilityResponse xmlns=\"" + MESSAGES + "\"><FreeBusyResponseArray><FreeBusyResponse>"
                + "<ResponseMessage ResponseClass=\"Success\"><ResponseCode>NoError</ResponseCode></ResponseMessage>"
                + "<FreeBusyView><FreeBusyViewType xmlns=\"" + TYPES + "\">DetailedMerged</FreeBusyViewType>"
                + "<CalendarEventArray xmlns=\"" + TYPES + "\">" + events + "</CalendarEventArray></FreeBusyView>"
                + "</FreeBusyResponse></FreeBusyResponseArray></GetUserAvailabilityResponse>");
    }

    /** "yyyy-MM-dd HH:mm[:ss]..." or "yyyy-MM-ddTHH:mm[:ss]..." as "yyyy-MM-ddTHH:mm:ss". */
    static String iso(String value) {
        String s = value.trim().replace(' ', 'T');
        if (s.length() == 16) {
            s += ":00";
        }
        return s.length() > 19 ? s.substring(0, 19) : s;
    }

    static Element first(Element root, String localName) {
        NodeList nodes = root.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    static String text(Element root, String localName) {
        Element e = first(root, localName);
        return e == null ? "" : e.getTextContent();
    }

    static String envelope(String body) {
        // The server version header is a fixed value here, while a real Exchange server reports
        // its own build.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Header><h:ServerVersionInfo xmlns:h=\"" + TYPES + "\" MajorVersion=\"14\" MinorVersion=\"3\" Version=\"Exchange2010_SP2\"/></s:Header>"
                + "<s:Body>" + body + "</s:Body></s:Envelope>";
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(message) + "</faultstring></s:Fault></s:Body></s:Envelope>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void unauthorized(HttpExchange ex, String challenge) throws IOException {
        ex.getResponseHeaders().set("WWW-Authenticate", challenge);
        StandIns.send(ex, 401, "text/plain", "401 - Unauthorized: Access is denied due to invalid credentials.");
    }
}
