/* Stand-in for the billing server (shop profile, item images, the "b=" purchase requests) on 127.0.0.1.
   It serves the files a run puts in it, answers the other purchase requests unpaid ("failed") and
   anything else 404; its port is
   published as the system property iab.billing.port, which the engine stand-in's profile URL reads.
   A plain socket server: the game's queries carry raw '|' and spaces. */
package stubs.billing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingServer implements Runnable {
    private final ServerSocket socket;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<String> requests = new ArrayList<String>();
    private static final String UNPAID = "failed|40";

    public BillingServer() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "billing stand-in");
        thread.setDaemon(true);
        thread.start();
        System.setProperty("iab.billing.port", String.valueOf(socket.getLocalPort()));
    }

    /** Base address of this server, e.g. for the URLs in a shop profile. */
    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized void put(String path, byte[] content) {
        files.put(path, content);
    }

    /** The requests received, as path?query. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void run() {
        while (true) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                String target = in.readLine().split(" ", 2)[1];
                target = target.substring(0, target.lastIndexOf(" HTTP/"));
                while (in.readLine().length() > 0) {
                }
                byte[] body;
                synchronized (this) {
                    requests.add(target);
                    String path = target.split("\\?")[0];
                    body = files.containsKey(path) ? files.get(path) : target.contains("?b=") ? UNPAID.getBytes("UTF-8") : null;
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\nContent-Length: " + (body == null ? 0 : body.length)
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                if (body != null)
                    out.write(body);
                out.flush();
            } catch (Exception e) {
                if (socket.isClosed())
                    return;
            }
        }
    }
}
