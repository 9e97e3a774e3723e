/* Stand-in for the GLive portal's web server (GLiveMain.baseUrl): takes the forms the portal posts
   (messages, recommendations) on 127.0.0.1 and keeps each decoded one for the run to read. */
package stubs.glive;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PortalServer {
    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> forms = new LinkedBlockingQueue<Map<String, String>>();

    public PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new LinkedHashMap<String, String>();
            form.put("path", exchange.getRequestURI().getPath());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            forms.add(form);
        });
        server.start();
    }

    /** The portal's base address on this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    /** The next form posted (path under "path"), or null after 5 s. */
    public Map<String, String> next() throws InterruptedException {
        return forms.poll(5, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
