/* Stand-in for the billing server (shop profile, item images, the "b=" purchase requests) on 127.0.0.1.
   It serves the files a run puts in it and answers every other request with the answer set, by default an
   unpaid "failed" reply; its port is published as the system property iab.billing.port (read by the engine
   stand-in's profile URL). */
package stubs.billing;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<String> requests = new ArrayList<String>();
    private String answer = "failed|40";

    public BillingServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body;
            synchronized (this) {
                requests.add(query == null ? path : path + "?" + query);
                body = files.containsKey(path) ? files.get(path) : answer == null ? null : answer.getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(body == null ? 503 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("iab.billing.port", String.valueOf(port()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base address of this server, e.g. for the URLs in a shop profile. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void put(String path, byte[] content) {
        files.put(path, content);
    }

    /** The reply to requests for no file; null: no reply (HTTP 503). */
    public synchronized void setAnswer(String reply) {
        answer = reply;
    }

    /** The requests received, as path?query. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }
}
