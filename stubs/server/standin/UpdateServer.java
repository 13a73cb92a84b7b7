package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's app server, which can't be had: a small HTTP server on this machine's
 * loopback that does the work of the app's two calls (C.API) and serves the release files.
 * <ul>
 * <li>POST {base}app/count: records the install it is sent (its form fields); answers status 0.</li>
 * <li>POST {base}app/lastUpdate: answers, for the app id sent, the newest release it was given
 * (version, number, size in KB, notes, and the URL it serves the file at), or status 1 with none.</li>
 * <li>GET /files/{name}: the release file.</li>
 * </ul>
 * Start it alone with: java -cp target/test-classes standin.UpdateServer PORT [APP_ID VERSION
 * NUMBER NOTES FILE]; the app's base URL setting (C.SP.API_BASE_URL) is then
 * http://127.0.0.1:PORT/api/.
 */
public class UpdateServer {
    /** The installs recorded, each as the form fields the app posted. */
    public final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());
    /** The release files served, by name. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> releases = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;

    public UpdateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/app/count", exchange -> {
            installs.add(form(exchange));
            answer(exchange, 200, "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/app/lastUpdate", exchange -> {
            String release;
            synchronized (releases) {
                release = releases.get(form(exchange).get("app_id"));
            }
            answer(exchange, 200, (release == null ? "{\"status\":1}"
                    : "{\"status\":0,\"data\":" + release + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] file;
            synchronized (files) {
                file = files.get(name);
            }
            if (file != null) downloads.add(name);
            answer(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
        server.start();
    }

    /** The base URL of the app's calls. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Makes this the newest release of the app, served as the file named. */
    public void release(String appId, String version, int number, String notes, String fileName, byte[] file) {
        synchronized (files) {
            files.put(fileName, file);
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + fileName;
        synchronized (releases) {
            releases.put(appId, "{\"app_version\":\"" + version + "\",\"app_version_number\":" + number
                    + ",\"app_size\":" + Math.max(1, file.length / 1024) + ",\"app_update\":\"" + notes
                    + "\",\"app_url\":\"" + url + "\"}");
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(readAll(in), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]));
        if (args.length >= 6) {
            server.release(args[1], args[2], Integer.parseInt(args[3]), args[4],
                    Paths.get(args[5]).getFileName().toString(), Files.readAllBytes(Paths.get(args[5])));
        }
        System.out.println("Update server at " + server.baseUrl());
    }
}
