// Stand-in for the app's web server: keeps gigs, videos, mixes and users in memory, lists them on GET,
// adds a posted form on POST, and serves the files of its data folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final Map<String, String> PATHS = new LinkedHashMap<>();

    static {
        PATHS.put("/gigs/api/gig", "gigs");
        PATHS.put("/videos/api/video", "videos");
        PATHS.put("/mix/api/mix", "mixes");
        PATHS.put("/accounts/api/users", "users");
    }

    private final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();
    private final List<String> requested = new ArrayList<>();
    private final File dataDir;
    private final HttpServer http;

    private StubServer(int port, File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir.getCanonicalFile();
        for (String name : PATHS.values()) {
            List<JSONObject> items = new ArrayList<>();
            File file = new File(dataDir, name + ".json");
            if (file.isFile()) {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getJSONObject(i));
                }
            }
            collections.put(name, items);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port, File dataDir) throws IOException, JSONException {
        return new StubServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void add(String collection, JSONObject item) {
        collections.get(collection).add(item);
    }

    public synchronized JSONArray list(String collection) {
        return new JSONArray(collections.get(collection));
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String collection = PATHS.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
            String method = exchange.getRequestMethod();
            synchronized (this) {
                requested.add(path);
            }
            if (collection != null && method.equals("GET")) {
                send(exchange, 200, "application/json; charset=utf-8", list(collection).toString().getBytes(StandardCharsets.UTF_8));
            } else if (collection != null && method.equals("POST")) {
                JSONObject item = new JSONObject();
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    if (!pair.isEmpty()) {
                        String[] kv = pair.split("=", 2);
                        item.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                add(collection, item);
                send(exchange, 201, "application/json; charset=utf-8", item.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                File file = new File(dataDir, path).getCanonicalFile();
                if (file.isFile() && file.toPath().startsWith(dataDir.toPath())) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 405, "text/plain", ("Method not allowed: " + method).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "json": return "application/json";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + "/ serving " + server.dataDir);
    }
}
