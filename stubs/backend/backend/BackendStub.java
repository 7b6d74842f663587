/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement on
 * 127.0.0.1 that answers every endpoint of http_client.HttpService and keeps its users, tokens
 * and screening records in memory. Start it from code with BackendStub.start(port) (0 takes a
 * free port), or from the command line with the port as the only argument.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    /** An answer: the HTTP status and a body that is JSON, or plain text where it is a String. */
    static class Answer {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Endpoint {
        Answer handle(HttpExchange exchange, String body) throws IOException;
    }

    static final String DENIED = "Authorization has been denied for this request.";

    public final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Users by email, tokens to the email they were given to, and each user's records. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();

    private final List<String> roles = Arrays.asList("Government Hospital", "Private Hospital", "Rehabilitation Center");
    private final List<String> diseases = Arrays.asList("Select Disease", "Hepatitis B", "Hepatitis C", "HIV", "Tuberculosis", "Other");
    private final List<String> addictions = Arrays.asList("Select Addiction", "Heroin", "Cannabis", "Methamphetamine", "Alcohol", "Other");
    private final List<String> tests = Arrays.asList("Urine Drug Screen", "Blood Alcohol", "Hepatitis Panel");
    private final String version = "1.0";

    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    private BackendStub(int port) throws IOException {
        endpoints.put("POST /RegisterUser", (ex, body) -> registerUser(gson.fromJson(body, JsonObject.class)));
        endpoints.put("POST /Token", (ex, body) -> token(form(body)));
        endpoints.put("GET /GetRoles", (ex, body) -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String role : roles)
                list.add(Map.of("Id", role, "Name", role));
            return new Answer(200, list);
        });
        endpoints.put("GET /api/Common/GetSuspecteddiseases", (ex, body) -> new Answer(200, named(diseases)));
        endpoints.put("GET /api/Common/GetSuspectedAddtiction", (ex, body) -> new Answer(200, named(addictions)));
        endpoints.put("GET /api/MedicalTest/GetAllTest", (ex, body) -> new Answer(200, named(tests)));
        endpoints.put("GET /GetAppVersion", (ex, body) -> new Answer(200, Map.of("Version", version)));
        endpoints.put("POST /Register", (ex, body) -> saveRecord(user(ex), gson.fromJson(body, JsonObject.class)));
        endpoints.put("GET /AppDashbordCount", (ex, body) -> {
            String user = user(ex);
            if (user == null)
                return new Answer(401, DENIED);
            return new Answer(200, Map.of("Err", "N", "Res", String.valueOf(records.getOrDefault(user, List.of()).size())));
        });
        endpoints.put("GET /ForgotPassword", (ex, body) -> {
            String id = query(ex).get("id");
            if (id == null || !users.containsKey(id))
                return new Answer(200, Map.of("Err", "No user is registered with this email"));
            return new Answer(200, Map.of("Err", "N", "Res", "A password reset link has been sent to " + id));
        });

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The base URL to point the app at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Endpoint endpoint = endpoints.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            answer = endpoint == null ? new Answer(404, "No such endpoint") : endpoint.handle(exchange, body);
        } catch (RuntimeException e) {
            answer = new Answer(400, "Bad request: " + e.getMessage());
        }
        boolean text = answer.body instanceof String;
        byte[] bytes = (text ? (String) answer.body : gson.toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer registerUser(JsonObject user) {
        String email = text(user, "Email");
        if (email == null || text(user, "Password") == null || text(user, "Role") == null)
            return new Answer(200, Map.of("Err", "Email, password and role are required"));
        if (users.putIfAbsent(email, user) != null)
            return new Answer(200, Map.of("Err", "This email is already registered"));
        return new Answer(200, Map.of("Err", "N"));
    }

    private Answer token(Map<String, String> form) {
        if (!"password".equals(form.get("grant_type")))
            return new Answer(400, "The grant type is not supported.");
        JsonObject user = users.get(String.valueOf(form.get("Username")));
        if (user == null || !text(user, "Password").equals(form.get("Password")))
            return new Answer(400, "The user name or password is incorrect.");
        String token = UUID.randomUUID().toString();
        tokens.put(token, form.get("Username"));
        return new Answer(200, Map.of("access_token", token, "token_type", "bearer"));
    }

    private Answer saveRecord(String user, JsonObject record) {
        if (user == null)
            return new Answer(401, DENIED);
        if (text(record, "FullName") == null)
            return new Answer(200, Map.of("Err", "The patient's full name is required"));
        String photo = text(record, "PatientPhoto");
        if (photo == null)
            return new Answer(200, Map.of("Err", "The patient's photo is required"));
        try {
            Base64.getMimeDecoder().decode(photo);
        } catch (IllegalArgumentException e) {
            return new Answer(200, Map.of("Err", "The patient's photo is not valid Base64"));
        }
        records.computeIfAbsent(user, u -> new ArrayList<>()).add(record);
        return new Answer(200, Map.of("Err", "N"));
    }

    /** The user whose bearer token the request carries, or null. */
    private String user(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
    }

    /** A member's text, or null where it is missing, null or blank. */
    private static String text(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull())
            return null;
        String value = object.get(name).getAsString();
        return value.trim().isEmpty() ? null : value;
    }

    private static List<Map<String, String>> named(List<String> names) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String name : names)
            list.add(Map.of("Name", name));
        return list;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** Decodes a form-encoded body or query string. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty())
            return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in listening on " + stub.url());
    }
}
