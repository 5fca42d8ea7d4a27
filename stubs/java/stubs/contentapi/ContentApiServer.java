// Stand-in for the app's content API (ServiceAPI.BASE_URL): a loopback HTTP server answering visible, category and video list requests from stubs/content-api.json.
package stubs.contentapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes proxy-style requests too ("POST http://host/visible"), so a run can keep the app's URLs and
 * set http.proxyHost=127.0.0.1 and http.proxyPort to the port start returns.
 */
public class ContentApiServer {
    private static final int PAGE_SIZE = 10;
    private static HttpServer server;

    public static synchronized int start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/content-api.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, JsonObject data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        JsonElement result;
        if (path.equals("/visible")) {
            result = data.get("visible");
        } else if (path.equals("/app/v100/category/getList")) {
            result = data.get("categories");
        } else if (path.equals("/app/v100/video/getList")) {
            result = videoPage(data.getAsJsonArray("videos"), form.get("categoryId"), form.get("pageNum"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", "00");
        body.addProperty("msg", "success");
        body.add("data", result);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Videos of the category (all when none is given), page 1 being the first ten. */
    private static JsonArray videoPage(JsonArray videos, String categoryId, String pageNum) {
        int page = pageNum == null ? 1 : Integer.parseInt(pageNum);
        JsonArray matching = new JsonArray();
        for (JsonElement video : videos) {
            if (categoryId == null || categoryId.equals(video.getAsJsonObject().get("categoryId").getAsString())) {
                matching.add(video);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < matching.size() && i < page * PAGE_SIZE; i++) {
            JsonObject video = matching.get(i).deepCopy().getAsJsonObject();
            video.addProperty("page", String.valueOf(page));
            result.add(video);
        }
        return result;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("content API stand-in on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
