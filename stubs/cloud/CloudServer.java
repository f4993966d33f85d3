/*
 * Stand-in of the app's cloud (not part of the app's build; compiled with the start run). A small
 * HTTP server on this machine, written from the app's Retrofit interfaces in com/base/baseus/api:
 * each part (account, shop, devices, ...) registers the paths it answers; what a user sends is kept
 * in memory and answered from. Every answer is the envelope the app reads: status (0 is success),
 * message and Data. The address it listens on is the system property cloud.url, which the start
 * applies to the app's domains before the application starts.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudServer {
    /** Answers one path: returns the Data of a success, or throws {@link Refused}. */
    public interface Route {
        Object answer(Call call) throws Refused;
    }

    /** A refusal: the status and the message the app shows. */
    public static final class Refused extends Exception {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path, its parameters (query, form or JSON body) and the signed-in account's token. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String token;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public JsonObject json;
        private final Map<String, String> sessions;

        Call(Map<String, String> sessions, String method, String path, String token, String body) {
            this.sessions = sessions;
            this.method = method;
            this.path = path;
            this.token = token;
            this.body = body;
        }

        /** The parameter, or null. */
        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement value = json.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return null;
        }

        /** The signed-in account that the token names; a 401 (the app's sign-in prompt) when there is none. */
        public String account() throws Refused {
            String account = token == null ? null : sessions.get(token);
            if (account == null) throw new Refused(401, "Please log in");
            return account;
        }

        public String require(String name) throws Refused {
            String value = param(name);
            if (value == null || value.isEmpty()) throw new Refused(1, name + " is required");
            return value;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static CloudServer running;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** token -> the account signed in with it */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    public String url;

    /** Starts the cloud (once) on a free port of this machine and sets the property cloud.url to its address. */
    public static synchronized CloudServer start() throws IOException {
        if (running != null) return running;
        CloudServer cloud = new CloudServer();
        int port = Integer.getInteger("cloud.port", 0);
        cloud.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        cloud.http.createContext("/", cloud::handle);
        Devices.register(cloud);
        MqttBroker.register(cloud);
        cloud.http.start();
        cloud.url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + cloud.http.getAddress().getPort();
        System.setProperty("cloud.url", cloud.url);
        System.out.println("[cloud] listening on " + cloud.url);
        running = cloud;
        return cloud;
    }

    /** Registers the answer of one path. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Call call = new Call(sessions, exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("auth"), body);
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, call.params);
        } else if (body.trim().startsWith("{")) {
            try {
                call.json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the route reads the raw body
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        Route route = routes.get(path);
        try {
            Object data = route == null ? null : route.answer(call);
            envelope.put("status", 0);
            envelope.put("message", "ok");
            envelope.put("Data", data);
        } catch (Refused refused) {
            envelope.put("status", refused.status);
            envelope.put("message", refused.getMessage());
        } catch (RuntimeException e) {
            envelope.put("status", 500);
            envelope.put("message", String.valueOf(e));
        }
        System.out.println("[cloud] " + call.method + " " + path + (route == null ? " (no route)" : "") + " -> " + envelope.get("status"));
        byte[] reply = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
