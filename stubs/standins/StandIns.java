package standins;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in launcher: starts every stand-in server of this folder on 127.0.0.1 once and points the
 * app's host settings (Java system properties) at them.
 */
public class StandIns {

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        // the app appends EWS/Exchange.asmx to the EWS URL it is handed
        System.setProperty("standins.ews.url", EwsStandIn.start().replace("EWS/Exchange.asmx", ""));
        System.setProperty("standins.vending.url", VendingStandIn.start());
        System.setProperty("torvidex.epay.url", EpayStandIn.start());
        System.setProperty("torvidex.charger.url", ChargerStandIn.start());
        System.setProperty("torvidex.base.url", Backend.start());
        System.setProperty("torvidex.meeting.url", Backend.meetingUrl());
        System.setProperty("torvidex.docs.url", Backend.docsUrl());
        started = true;
    }

    /** Starts a server on 127.0.0.1 (a free port) that hands the requests under path to handler; returns its URL. */
    static String serve(String path, HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext(path, handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers with the body, of the given content type. */
    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json", json.toString());
    }

    static void sendXml(HttpExchange ex, int status, String xml) throws IOException {
        send(ex, status, "text/xml; charset=utf-8", xml);
    }
}
