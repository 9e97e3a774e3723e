// Stand-in for the game's data server (raw/data's DYNAMIC: link, or DATA_LINK in qaTestingConfigs.txt):
// serves on 127.0.0.1 a pack built from the files of a folder a run made: [int32 N][N bytes pack.info][zip blobs],
// honours Range requests and sends the version-probe headers x-gl-version / x-gl-generic.
package stubs.data;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DataServer {
    /** Range header of each request ("" when none), in arrival order. */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    public volatile String version = "1";
    public volatile String generic = "no";
    /** When >= 0, the next Range answer stops after this many bytes, waits while hold is set, then is cut (once). */
    public volatile int cutAfter = -1;
    public volatile boolean hold;
    private final byte[] pack;
    private final int infoLength;
    private final HttpServer server;

    /** Packs every file under dir; its sub-folder becomes the entry's folder (Windows style, e.g. .\data\). */
    public DataServer(File dir) throws IOException {
        TreeMap<String, List<File>> folders = new TreeMap<String, List<File>>();
        collect(dir, "", folders);
        ByteArrayOutputStream info = new ByteArrayOutputStream(), blobs = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(info);
        for (String folder : folders.keySet()) {
            out.writeUTF(".\\" + folder);
            out.writeInt(folders.get(folder).size());
            for (File f : folders.get(folder)) {
                byte[] data = Files.readAllBytes(f.toPath());
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                ZipOutputStream z = new ZipOutputStream(zip);
                z.putNextEntry(new ZipEntry(f.getName()));
                z.write(data);
                z.close();
                CRC32 crc = new CRC32();
                crc.update(data);
                out.writeInt(blobs.size());
                out.writeInt(data.length);
                out.writeLong(crc.getValue());
                out.writeUTF(f.getName());
                out.writeInt(zip.size());
                out.writeUTF(f.getName() + ".zip");
                zip.writeTo(blobs);
            }
        }
        infoLength = info.size();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        new DataOutputStream(all).writeInt(info.size());
        info.writeTo(all);
        blobs.writeTo(all);
        pack = all.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private static void collect(File dir, String folder, TreeMap<String, List<File>> folders) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory())
                collect(f, folder + f.getName() + "\\", folders);
            else
                folders.computeIfAbsent(folder, k -> new ArrayList<File>()).add(f);
        }
    }

    /** The pack.info part of the pack, as a device keeps it after a download. */
    public byte[] packInfo() {
        return Arrays.copyOfRange(pack, 4, 4 + infoLength);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pack";
    }

    public void stop() {
        server.stop(0);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        ex.getResponseHeaders().add("x-gl-version", version);
        ex.getResponseHeaders().add("x-gl-generic", generic);
        String query = ex.getRequestURI().getQuery();
        int from = 0, to = pack.length - 1;
        if (query != null && query.contains("head=1")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        if (range != null) {
            String[] r = range.substring("bytes=".length()).split("-");
            from = Integer.parseInt(r[0]);
            if (r.length > 1)
                to = Math.min(to, Integer.parseInt(r[1]));
        }
        int length = to - from + 1, cut = range == null ? -1 : cutAfter;
        ex.sendResponseHeaders(range == null ? 200 : 206, length);
        OutputStream body = ex.getResponseBody();
        try {
            if (cut >= 0) {
                cutAfter = -1;
                body.write(pack, from, Math.min(cut, length));
                body.flush();
                for (long end = System.currentTimeMillis() + 20000; hold && System.currentTimeMillis() < end;)
                    sleep();
            } else {
                body.write(pack, from, length);
            }
        } finally {
            ex.close();
        }
    }
}
