/*
 * Stand-in of the device cloud that the Wi-Fi X3 washing machine and the app meet at (not part of
 * the app's build): a TCP relay on this machine. A device logs in with its heartbeat (AA 55, 8,
 * type 2, its 6-byte sn, the sum, as HeartBeatNettyReqHandler's device role sends it) and is online
 * while its link stays; the app logs in with the serials it watches (SocketManager's type 0 JSON)
 * and is told when each of them comes online or goes offline, and its heartbeats are answered. An
 * app's query or order for a device goes to that device, and the device's reply to each app that
 * watches it (frames as ShadowCommandFactory lays them out). Beside it, over HTTP, the write lock
 * that LockOperateManager asks for: one account at a time may change a device, until it lets go.
 * Its addresses are the properties devicecloud.host and devicecloud.port (the TCP link) and
 * devicecloud.lock.url (the lock), which it sets when it starts.
 */
package cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceCloud {
    private static DeviceCloud running;

    private final ServerSocket server;
    private final HttpServer lock;
    /** sn (12 hex digits) -> the online device's link */
    private final Map<String, Link> devices = new ConcurrentHashMap<>();
    /** each app's link -> the serials it watches */
    private final Map<Link, Set<String>> apps = new ConcurrentHashMap<>();
    /** sn -> the account that holds its write lock */
    private final Map<String, String> locks = new ConcurrentHashMap<>();

    private DeviceCloud() throws IOException {
        InetAddress host = InetAddress.getLoopbackAddress();
        server = new ServerSocket(0, 50, host);
        lock = HttpServer.create(new InetSocketAddress(host, 0), 0);
        lock.createContext("/", this::lock);
        lock.start();
        Thread accept = new Thread(this::accept, "device-cloud");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("devicecloud.host", host.getHostAddress());
        System.setProperty("devicecloud.port", String.valueOf(server.getLocalPort()));
        System.setProperty("devicecloud.lock.url", "http://" + host.getHostAddress() + ":" + lock.getAddress().getPort());
        System.out.println("[device cloud] listening on " + host.getHostAddress() + ":" + server.getLocalPort());
    }

    /** Starts the device cloud (once) on free ports of this machine and sets its properties. */
    public static synchronized void start() throws IOException {
        if (running == null) running = new DeviceCloud();
    }

    /** Stops it and clears its properties. */
    public static synchronized void stop() throws IOException {
        if (running == null) return;
        running.lock.stop(0);
        running.server.close();
        for (Link link : running.devices.values()) link.close();
        for (Link link : running.apps.keySet()) link.close();
        running = null;
        System.clearProperty("devicecloud.host");
        System.clearProperty("devicecloud.port");
        System.clearProperty("devicecloud.lock.url");
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Link link = new Link(server.accept());
                Thread reader = new Thread(() -> serve(link), "device-cloud-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Link link) {
        String device = null;
        try {
            DataInputStream in = new DataInputStream(link.socket.getInputStream());
            while (true) {
                int head = in.readUnsignedShort();
                byte[] frame;
                if (head == 0xBB55) {
                    frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    JsonObject json = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.get("type").getAsInt() == 0) login(link, json.get("devicesSn").getAsString());
                    else link.send(new byte[]{(byte) 0xAA, 0x55, 1, 2});
                    continue;
                }
                if (head != 0xAA55) continue;
                frame = new byte[3 + in.readUnsignedByte()];
                in.readFully(frame, 3, frame.length - 3);
                frame[0] = (byte) 0xAA;
                frame[1] = 0x55;
                frame[2] = (byte) (frame.length - 3);
                if (frame.length < 10) continue;
                String sn = serial(Arrays.copyOfRange(frame, 4, 10));
                if (frame[3] == 2 && device == null) {
                    device = sn;
                    devices.put(sn, link);
                    System.out.println("[device cloud] device " + sn + " online");
                    tell(sn, 0);
                } else if (frame[3] == 1 && frame.length > 11 && frame[10] == 3) {
                    for (Map.Entry<Link, Set<String>> app : apps.entrySet()) if (app.getValue().contains(sn)) app.getKey().send(frame);
                } else if (frame[3] == 1 && devices.containsKey(sn)) {
                    devices.get(sn).send(frame);
                }
            }
        } catch (IOException closed) {
            link.close();
            apps.remove(link);
            if (device != null && devices.remove(device, link)) {
                System.out.println("[device cloud] device " + device + " offline");
                tell(device, 4);
            }
        }
    }

    private void login(Link app, String serials) {
        Set<String> watched = ConcurrentHashMap.newKeySet();
        for (String sn : serials.split(",")) if (!sn.isEmpty()) watched.add(serial(sn));
        apps.put(app, watched);
        System.out.println("[device cloud] app logs in, watching " + watched);
        for (String sn : watched) if (devices.containsKey(sn)) app.send(status(sn, 0));
    }

    /** Tells each app that watches the device that it came online (type 0) or went offline (type 4). */
    private void tell(String sn, int type) {
        for (Map.Entry<Link, Set<String>> app : apps.entrySet()) if (app.getValue().contains(sn)) app.getKey().send(status(sn, type));
    }

    private static byte[] status(String sn, int type) {
        byte[] frame = {(byte) 0xAA, 0x55, 8, (byte) type, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++) frame[4 + i] = (byte) Integer.parseInt(sn.substring(2 * i, 2 * i + 2), 16);
        return frame;
    }

    private static String serial(byte[] sn) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sn) hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }

    private static String serial(String sn) {
        return sn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
    }

    /** /checkWriteLock and /releaseWriteLock (userName, deviceSn): code 0 when the account holds the lock, or let it go. */
    private void lock(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String user = query.getOrDefault("userName", "");
        String sn = serial(query.getOrDefault("deviceSn", ""));
        boolean held;
        if (exchange.getRequestURI().getPath().endsWith("/releaseWriteLock")) {
            held = locks.remove(sn, user) || !locks.containsKey(sn);
        } else {
            held = user.equals(locks.computeIfAbsent(sn, k -> user));
        }
        byte[] body = (held ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"locked by another account\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Link {
        final Socket socket;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] frame) {
            try {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
