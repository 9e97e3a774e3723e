/*
 * Stand-in for the carrier billing service the payment panel talks to (<service url>/request?action=...).
 * It sets up transactions (prepare), takes their opt-in and PIN calls, and answers verify UNPAID: no payment
 * ever reaches it, so an opted-in transaction is FAILED (or INPROGRESS while a test's own call keeps it pending);
 * it never asks for a premium SMS. Price points are the ones a test gives, answered unsigned.
 */
package stubs.panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStandIn {

    private final HttpServer server;
    private final Map<String, String> items = new ConcurrentHashMap<>();
    private final List<String> optedIn = new CopyOnWriteArrayList<>();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private volatile boolean pending;
    private volatile String pinPattern;
    private volatile String currency;
    private volatile int[] prices = {};

    public BillingStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/billing/request", this::handle);
        server.start();
    }

    /** The service url to set in the client's settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/billing";
    }

    public void stop() {
        server.stop(0);
    }

    /** Verify answers stay INPROGRESS. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Opt-in also waits for a PIN SMS matching the pattern and sends it back. */
    public void requirePin(String pattern) {
        pinPattern = pattern;
    }

    public void setPrices(String currency, int... minorUnits) {
        this.currency = currency;
        prices = minorUnits;
    }

    public List<String> optedIn() {
        return optedIn;
    }

    public String pin(String trxId) {
        return pins.get(trxId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nv = pair.split("=", 2);
            q.put(nv[0], URLDecoder.decode(nv.length > 1 ? nv[1] : "", StandardCharsets.UTF_8));
        }
        String trx = q.get("trx-id");
        String body;
        switch (q.get("action")) {
            case "prepare":
                trx = "trx-" + (items.size() + 1);
                items.put(trx, String.valueOf(q.get("item")));
                String target = url() + "/request?action=";
                body = result(0) + "<trx-id>" + trx + "</trx-id>"
                    + "<optin verify-retry-count=\"3\" verify-delay-seconds=\"1\">"
                    + "<step type=\"HTTP\" target=\"" + target + "optin&amp;trx-id=" + trx + "\"/>"
                    + (pinPattern == null ? "" : "<step type=\"WAIT_FOR_MT_PIN\" content=\"" + pinPattern + "\"/>"
                        + "<step type=\"SEND_PIN\" target=\"" + target + "pin&amp;trx-id=" + trx + "&amp;pin=${MT_PIN_TEXT}\"/>")
                    + "<step type=\"START_PROGRESS_CHECK\"/></optin>"
                    + "<message key=\"SENDING_ORDER\">Sending your order</message>";
                break;
            case "optin":
                body = result(items.containsKey(trx) && optedIn.add(trx) ? 0 : 1);
                break;
            case "pin":
                body = result(items.containsKey(trx) && pins.put(trx, q.get("pin")) == null ? 0 : 1);
                break;
            case "verify-trx-id":
                if (!items.containsKey(trx)) {
                    body = result(1);
                } else if (!optedIn.contains(trx)) {
                    body = result(0) + "<state>NOTSTARTED</state>";
                } else if (pending) {
                    body = result(0) + "<state>INPROGRESS</state><message key=\"INPROGRESS\">Waiting for your carrier</message>";
                } else {
                    body = result(0) + "<state>FAILED</state><message key=\"DIALOG_HEADER\">Not paid</message>"
                        + "<message key=\"DIALOG_BODY\">Your carrier did not confirm the payment.</message>"
                        + "<message key=\"DIALOG_BUTTON1\">OK</message>";
                }
                break;
            case "service-prices":
                StringBuilder rows = new StringBuilder();
                for (int price : prices) {
                    rows.append("<pricing amount=\"").append(price).append("\" price-inc-salestax=\"").append(price)
                        .append("\" currency=\"").append(currency).append("\" currency-decimal-places=\"2\" currency-symbol-orientation=\"l\"/>");
                }
                body = result(0) + "<service id=\"" + q.get("service-id") + "\" reference-currency=\"" + currency + "\">" + rows + "</service>";
                break;
            default:
                body = result(1);
        }
        byte[] bytes = ("<response>" + body + "</response>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String result(int code) {
        return "<result-code>" + code + "</result-code><result-msg>" + (code == 0 ? "OK" : "Failed") + "</result-msg>";
    }
}
