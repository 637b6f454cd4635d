/*
 * Stand-in for the school's server, for tests and for running the app here. It loads one school
 * (stubs/server/school.json) into memory and answers every request the app sends, by path (the
 * host is ignored): a school-wide GET json/<name>/<appId>, a per-student POST
 * userControlJson/<name>, or a path of its own such as /files/<name>. Answers are computed from
 * the request and the state; posts change the state that later answers show.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SchoolServer {

    /** One route's work: the answer's body (JSON text, or bytes for a file). */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    /** What a route reads of a request. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A query or form field; "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    public static final Path HOME = findHome();
    /** Stands in seed data and answers for this server's own address (its files' URLs). */
    public static final String SERVER = "{server}";
    public final JsonObject school;
    /** The path of every request served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The path of every request answered, in order. */
    public final List<String> answered = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;

    public SchoolServer(int port) throws IOException {
        school = JsonParser.parseString(Files.readString(HOME.resolve("school.json"))).getAsJsonObject();
        AccountRoutes.register(this);
        DashboardRoutes.register(this);
        HomeworkRoutes.register(this);
        RoutineAlbumNoteRoutes.register(this);
        AssignmentRoutes.register(this);
        ReadingRoutes.register(this);
        OnlineClassRoutes.register(this);
        CoursePlanRoutes.register(this);
        ComplainRoutes.register(this);
        SchoolInfoRoutes.register(this);
        ExamRoutes.register(this);
        FeeRoutes.register(this);
        RecordRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The handler a name routes to (one route may be wrapped by another). */
    public Handler handler(String name) {
        return routes.get(name);
    }

    /**
     * A name routes json/&lt;name&gt;/... and userControlJson/&lt;name&gt;/...; a name that begins
     * with "/" routes every path that begins with it.
     */
    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** The seed student whose app_user_id the request's user_id names, or null. */
    public JsonObject student(Request request) {
        for (JsonElement student : school.getAsJsonArray("students")) {
            if (student.getAsJsonObject().get("app_user_id").getAsString().equals(request.param("user_id"))) {
                return student.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray array(String name) {
        return school.getAsJsonArray(name);
    }

    public static String answer(boolean status, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("status", String.valueOf(status));
        object.addProperty("message", message);
        return object.toString();
    }

    public static String answer(boolean status, String message, JsonElement data) {
        JsonObject object = JsonParser.parseString(answer(status, message)).getAsJsonObject();
        object.add("data", data);
        return object.toString();
    }

    private Handler find(String path) {
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String name = route.getKey();
            if (name.startsWith("/") ? path.startsWith(name)
                    : path.matches(".*/(json|userControlJson)/" + name + "(/.*)?")) {
                return route.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            Request request = new Request(exchange.getRequestMethod(), path, body);
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Handler handler = find(path);
            Object result = null;
            // One request at a time; a handler may wait() on the server to let others through.
            synchronized (this) {
                if (handler != null) {
                    result = handler.handle(request);
                }
            }
            byte[] bytes = result == null ? new byte[0] : result instanceof byte[] ? (byte[]) result
                    : result.toString().replace(SERVER, baseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? contentType(path)
                    : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(result == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            answered.add(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String contentType(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Path findHome() {
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null && !Files.exists(dir.resolve("stubs/server/school.json"))) {
            dir = dir.getParent();
        }
        return (dir == null ? Paths.get("") : dir).resolve("stubs/server");
    }

    /** Runs the server alone: java schoolserver.SchoolServer [port]. */
    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server at " + server.baseUrl());
    }
}
