/*
 * Stand-in for the game's server (not in the sources), reached by XPlayer and the launch tracking:
 * https://secure.example (update check, 3g_carrier.php, tryandbuy notifications, the billing URLs a
 * shop profile names) and http://ingameads.example (launch tracking redirect). stubs/hosts maps both
 * names to 127.0.0.1, where this listens on port 443 (TLS, a self-signed certificate made at start by
 * the JDK's keytool, naming secure.example and trusted by this JVM; TLS by the default provider, Conscrypt under Robolectric, as on the client side) and port 80. A plain socket server: the code sends raw '|' in its queries, which
 * com.sun.net.httpserver refuses. It records each request (path?query) and answers from what a run
 * gives it: the reply a test set for the path; else 3g_carrier.php answers the Wi-Fi mode set for the
 * request's network_operator, update_check.php the release set (none: "Error: No live release"), and a
 * billing request (query "b=...") is answered unpaid; anything else gets 404.
 * Started once per JVM; its state sits in the system properties, shared by all Robolectric sandboxes.
 */
package stubs.gameserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import stubs.TestCertificate;

@SuppressWarnings("unchecked")
public final class GameServer {
    public static final String UNPAID = "ERROR|UNPAID";
    private static final List<String> requests;
    private static final Map<String, String> replies;

    static {
        Object[] state = { Collections.synchronizedList(new ArrayList<String>()), new ConcurrentHashMap<String, String>() };
        Object shared = System.getProperties().putIfAbsent("stubs.gameserver", state);
        requests = (List<String>) (shared == null ? state : (Object[]) shared)[0];
        replies = (Map<String, String>) (shared == null ? state : (Object[]) shared)[1];
        if (shared == null) {
            start();
        }
    }

    /** Forgets the requests and every reply, mode and release set so far. */
    public static void reset() {
        requests.clear();
        replies.clear();
    }

    public static void reply(String path, String body) {
        replies.put(path, body);
    }

    public static void wifiMode(String networkOperator, String mode) {
        replies.put("wifi:" + networkOperator, mode);
    }

    public static void release(String version, String url) {
        replies.put("release", "VERSION_AVAILABLE: " + version + "\r\nDOWNLOAD_URL: " + url);
    }

    /** The requests so far, once there are at least n of them (waits up to 20 s). */
    public static List<String> requests(int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; requests.size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private static String answer(String path, String query) {
        String body = replies.get(path);
        if (body != null) {
            return body;
        }
        if (path.endsWith("/3g_carrier.php")) {
            for (String p : query.split("&")) {
                if (p.startsWith("network_operator=")) {
                    return replies.get("wifi:" + p.substring(17));
                }
            }
        }
        if (path.endsWith("/update_check.php")) {
            return replies.getOrDefault("release", "Error: No live release");
        }
        return query.startsWith("b=") ? UNPAID : null;
    }

    private static void handle(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line = in.readLine();
            for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine()) {
            }
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            int q = target.indexOf('?');
            requests.add(target);
            String body = answer(q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1));
            byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.write(b);
            out.flush();
        } catch (Throwable e) {
        }
    }

    private static void start() {
        try {
            File keyStore = TestCertificate.make("-alias", "server", "-dname", "CN=secure.example", "-ext", "SAN=dns:secure.example");
            TestCertificate.trust(keyStore);
            SSLContext ssl = TestCertificate.serverContext(keyStore);
            listen(ssl.getServerSocketFactory().createServerSocket(), 443);
            listen(new ServerSocket(), 80);
        } catch (Exception e) {
            throw new IllegalStateException("game server stand-in could not start", e);
        }
    }

    private static void listen(ServerSocket server, int port) throws Exception {
        server.setReuseAddress(true);
        for (int i = 1; ; i++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", port), 50);
                break;
            } catch (BindException e) {
                if (i == 10) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> handle(s)).start();
                } catch (Throwable e) {
                }
            }
        }, "game-server-stand-in:" + port);
        t.setDaemon(true);
        t.start();
    }
}
