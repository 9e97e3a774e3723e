/* Stand-in for the push service: its locator (plain HTTP, "/locate?service=") and its "auth" and
   "message" services (HTTPS), on 127.0.0.1 with ephemeral ports. start() points the code's
   setting push.locator.url at the locator, and adds to the JVM trust store (and to the default socket
   factory of HTTPS connections) a certificate for 127.0.0.1 made for this run with the JDK's keytool.
   It issues tokens for the credentials it is given, binds device endpoints to tokens, and keeps the
   messages it is sent until they are deleted. */
package stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.TestCertificate;

public final class PushServer {
    private static File keyStore;

    private final HttpServer locator;
    private final HttpsServer services;
    private final Map<String, String> users = new HashMap<String, String>();          // token -> username
    private final Map<String, String> endpoints = new HashMap<String, String>();      // registration id -> username
    private final Map<String, Map<String, String>> messages = new LinkedHashMap<String, Map<String, String>>();

    private PushServer() throws Exception {
        SSLContext ssl = TestCertificate.serverContext(keyStore);
        services = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        services.setHttpsConfigurator(new HttpsConfigurator(ssl));
        services.createContext("/", this::service);
        locator = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        locator.createContext("/locate", this::locate);
        services.start();
        locator.start();
    }

    public static synchronized PushServer start() throws Exception {
        if (keyStore == null) {
            keyStore = TestCertificate.make("-alias", "push", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2");
        }
        TestCertificate.trust(keyStore);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null); // the trust store as it is now, whenever the default one was loaded
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        PushServer server = new PushServer();
        System.setProperty("push.locator.url", "http://127.0.0.1:" + server.locator.getAddress().getPort());
        return server;
    }

    public void stop() {
        locator.stop(0);
        services.stop(0);
    }

    /** Device endpoints registered so far: registration id -> username of the token that registered it. */
    public synchronized Map<String, String> endpoints() {
        return new HashMap<String, String>(endpoints);
    }

    /** Messages held (sent and not deleted), by id: fields "to", "from" and the posted form fields. */
    public synchronized Map<String, Map<String, String>> messages() {
        return new LinkedHashMap<String, Map<String, String>>(messages);
    }

    private void locate(HttpExchange exchange) throws java.io.IOException {
        String service = parse(exchange.getRequestURI().getRawQuery()).get("service");
        if ("auth".equals(service) || "message".equals(service)) {
            reply(exchange, 200, "127.0.0.1:" + services.getAddress().getPort());
        } else {
            reply(exchange, 404, "");
        }
    }

    private synchronized void service(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/authorize")) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String username = query.get("username");
            if (username == null || username.isEmpty() || query.get("password") == null || query.get("password").isEmpty()) {
                reply(exchange, 401, "");
                return;
            }
            String token = UUID.randomUUID().toString();
            users.put(token, username);
            reply(exchange, 200, token);
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String user = users.get(form.get("access_token"));
        if (!exchange.getRequestMethod().equals("POST") || user == null) {
            reply(exchange, 401, "");
        } else if (path.startsWith("/transports/c2dm/endpoints/")) {
            endpoints.put(path.substring("/transports/c2dm/endpoints/".length()), user);
            reply(exchange, 200, "");
        } else if (path.startsWith("/messages/c2dm/me/")) {
            String id = path.substring("/messages/c2dm/me/".length());
            boolean own = messages.containsKey(id) && user.equals(messages.get(id).get("from"));
            if (own) {
                messages.remove(id);
            }
            reply(exchange, own ? 200 : 404, "");
        } else if (path.startsWith("/messages/c2dm/")) {
            String id = UUID.randomUUID().toString();
            form.remove("access_token");
            form.put("to", path.substring("/messages/c2dm/".length()));
            form.put("from", user);
            messages.put(id, form);
            reply(exchange, 200, "{\"id\": \"" + id + "\"}");
        } else {
            reply(exchange, 404, "");
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
