/*
 * Answers ePay's SOAP calls from local state rather than from the payment service. handle parses
 * the envelope and picks the operation by its local name and by the .asmx path. It then writes
 * each reply pair as a child element of an <operation>Response that reuses the request's
 * namespace. Whether a payment is approved depends only on the static paid flag and an in-memory
 * transaction map, never on a card issuer.
 */
package standins;

/*
 * Stand-in for ePay's remote SOAP services (.../remote/payment.asmx and subscription.asmx):
 * authorize, capture, delete, getcardinfo and getEpayError. Billing: every authorize, capture and
 * delete is declined with an ePay response code that getEpayError turns into text, unless test code
 * sets paid to true. The card fee lookup answers
 * from the card number prefix.
 */

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpayStandIn {

    /** Only test code sets this; while false every payment is declined. */
    public static volatile boolean paid;

    static final String DECLINED = "-1001";
    static final String UNKNOWN_TRANSACTION = "-1002";
    static final String ALREADY_CAPTURED = "-1003";
    static final String AMOUNT_TOO_HIGH = "-1004";
    static final String UNKNOWN_CARD = "-1005";
    static final String MISSING_FIELD = "-1006";

    /** code, Danish text (language 1), English text (language 2). */
    static final String[][] ERRORS = {
            {DECLINED, "Betalingen blev afvist.", "The payment was declined."},
            {UNKNOWN_TRANSACTION, "Transaktionen findes ikke.", "The transaction does not exist."},
            {ALREADY_CAPTURED, "Transaktionen er allerede hævet eller slettet.", "The transaction is already captured or deleted."},
            {AMOUNT_TOO_HIGH, "Beløbet er større end det godkendte beløb.", "The amount exceeds the authorized amount."},
            {UNKNOWN_CARD, "Korttypen kendes ikke.", "The card type is not known."},
            {MISSING_FIELD, "Et felt mangler eller er ugyldigt.", "A field is missing or invalid."},
    };

    static final AtomicLong NEXT_TRANSACTION = new AtomicLong(70000001);
    /** Authorized transactions while paid: id -> {amount, state "authorized"/"captured"/"deleted"}. */
    static final Map<String, String[]> TRANSACTIONS = new ConcurrentHashMap<>();

    public static String start() {
        return StandIns.serve("/remote/", EpayStandIn::handle);
    }

    static void handle(HttpExchange ex) throws IOException {
        String service = ex.getRequestURI().getPath().endsWith("subscription.asmx") ? "subscription" : "payment";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
            Element operation = firstChildElement((Element) root.getElementsByTagNameNS("*", "Body").item(0));
            String name = operation.getLocalName();
            String[] reply;
            if (name.equals("authorize") && service.equals("subscription")) {
                reply = authorize(field(operation, "subscriptionid"), field(operation, "amount"), field(operation, "instantcapture"));
            } else if (name.equals("capture") && service.equals("payment")) {
                reply = capture(field(operation, "transactionid"), field(operation, "amount"));
            } else if (name.equals("delete") && service.equals("payment")) {
                reply = delete(field(operation, "transactionid"));
            } else if (name.equals("getcardinfo") && service.equals("payment")) {
                reply = cardInfo(field(operation, "cardno_prefix"), field(operation, "amount"));
            } else if (name.equals("getEpayError")) {
                reply = errorText(field(operation, "epayresponsecode"), field(operation, "language"));
            } else {
                StandIns.sendXml(ex, 500, fault("Server did not recognize the operation " + name + " of " + service + ".asmx."));
                return;
            }
            String namespace = operation.getNamespaceURI() == null ? "" : " xmlns=\"" + esc(operation.getNamespaceURI()) + "\"";
            StringBuilder xml = new StringBuilder("<").append(name).append("Response").append(namespace).append('>');
            for (int i = 0; i < reply.length; i += 2) {
                xml.append('<').append(reply[i]).append('>').append(esc(reply[i + 1])).append("</").append(reply[i]).append('>');
            }
            StandIns.sendXml(ex, 200, envelope(xml.append("</").append(name).append("Response>").toString()));
        } catch (Exception e) {
            StandIns.sendXml(ex, 500, fault("The request could not be read: " + e));
        }
    }

    static String[] authorize(String subscriptionId, String amount, String instantCapture) {
        if (subscriptionId.isEmpty() || !amount.matches("\\d+")) {
            return new String[] {"authorizeResult", "false", "transactionid", "0", "pbsresponse", "-1", "epayresponse", MISSING_FIELD};
        }
        // ePay's own service decides approval through the card acquirer, but here the static paid
        // flag alone decides. A valid request is declined with DECLINED and pbsresponse -1 until
        // test code sets paid.
        if (!paid) {
            return new String[] {"authorizeResult", "false", "transactionid", "0", "pbsresponse", "-1", "epayresponse", DECLINED};
        }
        String id = String.valueOf(NEXT_TRANSACTION.getAndIncrement());
        TRANSACTIONS.put(id, new String[] {amount, "1".equals(instantCapture) ? "captured" : "authorized"});
        return new String[] {"authorizeResult", "true", "transactionid", id, "pbsresponse", "0", "epayresponse", "-1"};
    }

    static String[] capture(String transactionId, String amount) {
        String[] transaction = transaction(transactionId, amount);
        String code = !paid ? DECLINED : transaction == null ? UNKNOWN_TRANSACTION : !amount.matches("\\d+") ? MISSING_FIELD
                : !transaction[1].equals("authorized") ? ALREADY_CAPTURED : Long.parseLong(amount) > Long.parseLong(transaction[0]) ? AMOUNT_TOO_HIGH : null;
        if (code != null) {
            return new String[] {"captureResult", "false", "pbsResponse", "-1", "epayresponse", code};
        }
        transaction[1] = "captured";
        return new String[] {"captureResult", "true", "pbsResponse", "0", "epayresponse", "-1"};
    }

    static String[] delete(String transactionId) {
        String[] transaction = transaction(transactionId, "0");
        if (transaction != null && transaction[1].equals("authorized")) {
            transaction[1] = "deleted";
            return new String[] {"deleteResult", "true", "epayresponse", "-1"};
        }
        return new String[] {"deleteResult", "false", "epayresponse", !paid ? DECLINED : transaction == null ? UNKNOWN_TRANSACTION : ALREADY_CAPTURED};
    }

    /**
     * The transaction with this id while paid, else null. A numeric id this stand-in did not
     * authorize (one from the payment window) is taken as authorized for the amount given.
     */
    static String[] transaction(String transactionId, String amount) {
        if (!paid) {
            return null;
        }
        return TRANSACTIONS.computeIfAbsent(transactionId, id -> id.matches("\\d+") ? new String[] {amount, "authorized"} : null);
    }

    /** Fee in minor units from the card type that the prefix names: 4 Visa 2.50 %, 51-55 Mastercard 2.75 %. */
    static String[] cardInfo(String prefix, String amount) {
        double rate = prefix.matches("4\\d{5}") ? 0.025 : prefix.matches("5[1-5]\\d{4}") ? 0.0275 : -1;
        if (rate < 0 || !amount.matches("\\d+")) {
            return new String[] {"getcardinfoResult", "false", "fee", "0", "epayresponse", rate < 0 ? UNKNOWN_CARD : MISSING_FIELD};
        }
        return new String[] {"getcardinfoResult", "true", "fee", String.valueOf(Math.round(Long.parseLong(amount) * rate)),
                "cardtypeid", prefix.startsWith("4") ? "3" : "4", "epayresponse", "-1"};
    }

    static String[] errorText(String code, String language) {
        for (String[] error : ERRORS) {
            if (error[0].equals(code)) {
                return new String[] {"getEpayErrorResult", "true", "epayresponsestring", "1".equals(language) ? error[1] : error[2], "epayresponse", "-1"};
            }
        }
        return new String[] {"getEpayErrorResult", "false", "epayresponsestring", "", "epayresponse", MISSING_FIELD};
    }

    static Element firstChildElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("empty soap:Body");
    }

    static String field(Element operation, String name) {
        NodeList nodes = operation.getElementsByTagNameNS("*", name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(message) + "</faultstring></soap:Fault>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
