/*
 * Stand-in of the app's cloud (not part of the app's build; compiled with the start run). A small
 * HTTP server on this machine, written from the app's Retrofit interfaces in com/base/baseus/api:
 * each part (account, shop, devices, ...) registers the paths it answers; what a user sends is kept
 * in memory and answered from. Every answer is the envelope the app reads: status (0 is success),
 * message and Data. A path that no part registers answers success with the empty Data of the shape
 * that its Retrofit method expects ([] for a list, {} for an object, "" for a text, 0 for a number),
 * read from the app's interfaces when the cloud starts. The address it listens on is the system
 * property cloud.url, which the start applies to the app's domains before the application starts.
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
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        /** The body as sent, and the files of a multipart body (form name -> bytes). */
        public final byte[] bytes;
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject json;
        private final Map<String, String> sessions;

        Call(Map<String, String> sessions, String method, String path, String token, byte[] bytes) {
            this.sessions = sessions;
            this.method = method;
            this.path = path;
            this.token = token;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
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
    /** pattern of "METHOD path" (a {name} part stands for any segment) -> the empty Data of the bean its Retrofit method reads */
    private final Map<String, Object> shapes = new LinkedHashMap<>();
    /** The app's Retrofit interfaces that go through its NetWorkManager. */
    private static final String[] INTERFACES = {"com.base.baseus.api.BsAiApi", "com.base.baseus.api.ControlApi",
            "com.base.baseus.api.DeviceShareApi", "com.base.baseus.api.FeedBackApi", "com.base.baseus.api.MallApi",
            "com.base.baseus.api.MessageApi", "com.base.baseus.api.MineApi", "com.base.baseus.api.StatSDKApi",
            "com.base.baseus.api.UpgradeApi", "com.zenlanex.smart.gzlminiapp.smart.adapter.NetworkAdapter$MiniAppApiService"};
    /** token -> the account signed in with it */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    public String url;

    /** Starts the cloud (once) on a free port of this machine and sets the property cloud.url to its address. */
    public static synchronized CloudServer start() throws IOException {
        if (running != null) {
            System.setProperty("cloud.url", running.url);
            return running;
        }
        CloudServer cloud = new CloudServer();
        int port = Integer.getInteger("cloud.port", 0);
        cloud.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        cloud.readShapes();
        Accounts.register(cloud);
        AiRecords.register(cloud);
        cloud.http.createContext("/", cloud::handle);
        Mall.register(cloud);
        Devices.register(cloud);
        WashReport.register(cloud);
        Catalogue.register(cloud);
        MqttBroker.register(cloud);
        cloud.http.start();
        cloud.url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + cloud.http.getAddress().getPort();
        System.setProperty("cloud.url", cloud.url);
        System.out.println("[cloud] listening on " + cloud.url);
        running = cloud;
        return cloud;
    }

    /** Registers the answer of one path; a {name} part of the path stands for any one segment. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private Route route(String path) {
        Route route = routes.get(path);
        if (route != null) return route;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (entry.getKey().contains("{") && path.matches(pattern("", entry.getKey()))) return entry.getValue();
        }
        return null;
    }

    /** Reads each Retrofit method of the app's interfaces: its HTTP method, its path and the shape of the Data it reads. */
    private void readShapes() {
        for (String name : INTERFACES) {
            Class<?> type;
            try {
                type = Class.forName(name, false, CloudServer.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    String verb = annotation.annotationType().getSimpleName();
                    if (!annotation.annotationType().getName().startsWith("retrofit2.http.") || !verb.matches("GET|POST|PUT|PATCH|DELETE|HTTP")) continue;
                    try {
                        boolean custom = verb.equals("HTTP");
                        String path = (String) annotation.annotationType().getMethod(custom ? "path" : "value").invoke(annotation);
                        if (custom) verb = (String) annotation.annotationType().getMethod("method").invoke(annotation);
                        shapes.putIfAbsent(pattern(verb + " ", path.startsWith("/") ? path : "/" + path), empty(method.getGenericReturnType()));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private static String pattern(String prefix, String path) {
        StringBuilder regex = new StringBuilder(Pattern.quote(prefix));
        Matcher part = Pattern.compile("\\{[^}]*}").matcher(path);
        int at = 0;
        while (part.find()) {
            regex.append(Pattern.quote(path.substring(at, part.start()))).append("[^/]+");
            at = part.end();
        }
        return regex.append(Pattern.quote(path.substring(at))).toString();
    }

    /** The empty value of a return type, looking through Flowable<...>, Call<...> and HttpResponse<...> to the bean. */
    private static Object empty(Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : type instanceof Class ? (Class<?>) type : Object.class;
        String name = raw.getSimpleName();
        if (type instanceof ParameterizedType && name.matches("Flowable|Observable|Single|Maybe|Call|HttpResponse")) {
            return empty(((ParameterizedType) type).getActualTypeArguments()[0]);
        }
        if (raw == String.class) return "";
        if (raw == Boolean.class || raw == boolean.class) return false;
        if (Number.class.isAssignableFrom(raw) || raw.isPrimitive()) return 0;
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) return new ArrayList<>();
        return new LinkedHashMap<>();
    }

    private Object emptyShape(String method, String path) {
        for (Map.Entry<String, Object> shape : shapes.entrySet()) {
            if ((method + " " + path).matches(shape.getKey())) return shape.getValue();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(sessions, exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("auth"), readAll(exchange.getRequestBody()));
        String body = call.body;
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, call.params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(call, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.trim().startsWith("{")) {
            try {
                call.json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the route reads the raw body
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        Route route = route(path);
        Object data = null;
        try {
            data = route == null ? emptyShape(call.method, path) : route.answer(call);
            envelope.put("status", 0);
            envelope.put("message", "ok");
            envelope.put("Data", data);
            if (path.endsWith("/api.json")) {
                // the mini-app container's gateway reads success and result
                envelope.put("success", true);
                envelope.put("result", route == null ? new LinkedHashMap<>() : data);
            }
        } catch (Refused refused) {
            envelope.put("status", refused.status);
            envelope.put("message", refused.getMessage());
        } catch (RuntimeException e) {
            envelope.put("status", 500);
            envelope.put("message", String.valueOf(e));
        }
        System.out.println("[cloud] " + call.method + " " + path + (route == null ? " (no route)" : "") + " -> " + envelope.get("status"));
        // a file that the cloud keeps (an uploaded avatar) goes out as it is
        boolean file = data instanceof byte[];
        byte[] reply = file ? (byte[]) data : GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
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

    /** Text parts go to the parameters, file parts to the files. */
    private static void parseMultipart(Call call, String boundary) {
        String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) call.files.put(name.group(1), bytes);
            else call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
