/*
 * Stand-in for the product's backend (a server, not rebuilt here), on the JDK's HTTP server on a
 * loopback port. GET /config?lan=xx answers, as a JSON array, the cloud-config items of its JSON
 * file whose "lan" is xx or absent; POST /report prints and keeps each report body; GET /files/NAME
 * serves a file from its folder. It answers only with what it was given.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BackendServer {
    private final HttpServer server;
    private final File configFile;
    private final File filesDir;
    /** Each report body, in the order received. */
    public final List<String> reports = new ArrayList<String>();

    /** Starts on a free loopback port, serving the items of configFile and the files of filesDir. */
    public BackendServer(File configFile, File filesDir) throws IOException {
        this.configFile = configFile;
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String lan = query(exchange, "lan");
                JSONArray answer = new JSONArray();
                try {
                    JSONArray items = new JSONArray(new String(Files.readAllBytes(BackendServer.this.configFile.toPath()), "UTF-8"));
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (!item.has("lan") || item.getString("lan").equals(lan)) {
                            answer.put(item);
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                send(exchange, 200, answer.toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                System.out.println("backend report: " + body);
                synchronized (reports) {
                    reports.add(body);
                    reports.notifyAll();
                }
                send(exchange, 200, new byte[0]);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(BackendServer.this.filesDir, exchange.getRequestURI().getPath().substring("/files/".length()));
                if (file.isFile() && file.getParentFile().equals(BackendServer.this.filesDir)) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    /** The full URL of a path on this server, such as "/config". */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits up to timeoutMs for a report that contains text, and returns it, or null. */
    public String awaitReport(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (reports) {
            while (true) {
                for (String report : reports) {
                    if (report.contains(text)) {
                        return report;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                reports.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
