/*
 * Stand-in for the school's web service that the app talks to (the PHP paths under the school's address).
 * A small HTTP server on a loopback port: its data lives in memory, loaded at start from the seed files in
 * stubs/data, and each path answers from that data and the request, keeping what the app changes.
 * Start: java -cp ... schoolstandin.SchoolServer [port] [data folder]
 */
package schoolstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class SchoolServer {

    /** One path's answer, computed from the request and the data. */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    public final Data data;

    public SchoolServer(int port, String dataFolder) throws IOException, JSONException {
        data = Data.load(dataFolder);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        route("/CheckUrlWs.php", request -> new JSONObject()
                .put("success", "1")
                .put("host", "http://" + stripSlash(request.param("url").isEmpty() ? request.hostHeader : request.param("url"))));
        registerServices();
    }

    /** The services that answer the app's webservice/ paths; each registers its own paths. */
    private void registerServices() throws JSONException {
        new TeacherAttendanceService(this);
        new TeacherScheduleService(this);
        new CourseManagerService(this);
        new MessagingService(this);
        new GradebookService(this);
        new CalendarService(this);
        new StudentScheduleService(this);
        new StudentAttendanceService(this);
        new StudentGradesService(this);
        new ParentService(this);
        new LoginService(this);
        new NavigationService(this);
        new StudentRecordsService(this);
        new TeacherInfoService(this);
        new StudentInfoService(this);
    }

    /** Registers a path; the services call this for each path that they answer. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public SchoolServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address a user types on the app's first screen. */
    public String address() {
        return "localhost:" + port();
    }

    private static String stripSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(path);
        int status = 200;
        Object answer;
        if (handler == null) {
            status = 404;
            answer = "{\"success\":\"0\",\"err_msg\":\"Not found\"}";
        } else {
            try {
                Request request = new Request(exchange);
                synchronized (data) {
                    answer = handler.answer(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = "{\"success\":\"0\",\"err_msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
        }
        // a file's bytes go out as they are; every other answer is JSON text
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's and the form body's parameters of one request. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final String method;
        public final String hostHeader;
        /** The request's body as sent (an uploaded file's multipart form, say). */
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException, JSONException {
            method = exchange.getRequestMethod();
            hostHeader = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            parse(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(text);
            } else if (text.trim().startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A parameter's value, or "" where the request has none. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        SchoolServer server = new SchoolServer(port, args.length > 1 ? args[1] : "stubs/data").start();
        System.out.println("School web service stand-in: type " + server.address() + " on the app's first screen");
    }
}
