/*
 * Stand-in of the app's cloud: its MQTT broker (not part of the app's build), the served Moquette
 * broker on this machine. Like the cloud's broker, it delivers a point-to-point message
 * (<topic>/p2p/<client id>) to that client without a subscription: the app publishes its commands
 * to the device's client id and hears the replies that are published to its own. The cloud hands
 * out its address: to the app through /uac/acc/mqtt (MqttReceiptDto, with the app's client id and
 * keys), to a device through /uac/device/mqtt (the address NetWorkApi.getMqttUrl gives a device
 * while it is set up), and tells which clients are online through /uac/acc/querySession.
 * It keeps the energy that a device reports in its status frames (function 04 of a BB55 frame), so
 * that /app/electricityReport/electricityToday answers what the device used since the day began.
 * It listens on the loopback address, on a free port or -Dmqtt.port, and sets the property
 * mqtt.url to its address.
 */
package cloud;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.subscriptions.ISubscriptionsDirectory;
import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBufUtil;
import io.netty.handler.codec.mqtt.MqttQoS;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MqttBroker {
    /** The topic that point-to-point messages go under, as the cloud hands it out. */
    public static final String TOPIC = "valvodex_topic";
    private static Server server;
    private static ISubscriptionsDirectory subscriptions;
    private static int port;
    private static final String KEY_ID = UUID.randomUUID().toString();
    private static final String KEY_SECRET = UUID.randomUUID().toString();
    /** A device's client id, before its serial. */
    private static final String DEVICE_ID = "GID_valvodex_group@@@";
    /** device client id -> {the day (epoch day), the energy it had reported when the day began, the last it reported}, in kWh */
    private static final Map<String, double[]> ENERGY = new ConcurrentHashMap<>();

    private MqttBroker() {
    }

    /** Starts the broker (once) and sets the property mqtt.url to its address. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        Properties settings = new Properties();
        settings.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        // a free port is picked here: the broker's own getPort reads its acceptors while they are still being bound
        port = Integer.getInteger("mqtt.port", 0);
        if (port == 0) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        settings.setProperty("port", String.valueOf(port));
        settings.setProperty("websocket_port", "disabled");
        settings.setProperty("allow_anonymous", "true");
        settings.setProperty("persistence_enabled", "false");
        settings.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(settings), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "p2p";
            }

            @Override
            public void onConnect(InterceptConnectMessage message) {
                // each client hears what is sent to its own client id, under any topic
                subscriptions.add(new Subscription(message.getClientID(), new Topic("+/p2p/" + message.getClientID()), MqttQoS.AT_MOST_ONCE));
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                try {
                    heard(ByteBufUtil.getBytes(message.getPayload()));
                } finally {
                    super.onPublish(message);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.out.println("[mqtt] " + error);
            }
        }));
        try {
            Object postOffice = field(broker, Server.class, "dispatcher");
            subscriptions = (ISubscriptionsDirectory) field(postOffice, postOffice.getClass(), "subscriptions");
        } catch (ReflectiveOperationException e) {
            broker.stopServer();
            throw new IOException("the broker's subscriptions can't be reached", e);
        }
        server = broker;
        System.setProperty("mqtt.url", "tcp://" + host() + ":" + port);
        System.out.println("[mqtt] listening on " + System.getProperty("mqtt.url"));
    }

    static void register(CloudServer cloud) {
        // the app's own MQTT settings: a client id of its account's, and the keys it signs in with
        cloud.on("/uac/acc/mqtt", call -> settings("GID_valvodex_app@@@" + UUID.nameUUIDFromBytes(call.account().getBytes())));
        // a device's, asked with the serial it was given: its client id is the one the app sends to
        cloud.on("/uac/device/mqtt", call -> settings(DEVICE_ID + call.require("serial")));
        // what the device bound with this sn used today, from the energy it reported
        cloud.on("/app/electricityReport/electricityToday", call -> {
            double[] day = ENERGY.get(DEVICE_ID + Devices.reachable(call).get("serial"));
            double used = day == null || day[0] != LocalDate.now().toEpochDay() ? 0 : day[2] - day[1];
            return Map.of("dayElectricity", Math.round(used * 100) / 100.0);
        });
        cloud.on("/uac/acc/querySession", call -> {
            call.account();
            List<String> online = new ArrayList<>();
            if (server != null) {
                for (ClientDescriptor client : server.listConnectedClients()) online.add(client.getClientID());
            }
            List<Map<String, Object>> statuses = new ArrayList<>();
            if (call.json != null && call.json.has("clientIds")) {
                for (JsonElement id : call.json.getAsJsonArray("clientIds")) {
                    statuses.add(Map.of("clientId", id.getAsString(), "onlineStatus", online.contains(id.getAsString())));
                }
            }
            return Map.of("onlineStatuses", statuses);
        });
    }

    /** Keeps the energy (module 04: action, state 1, scale, value) of a device's status frame, under the client id of its FF module. */
    private static void heard(byte[] frame) {
        if (frame.length < 7 || (frame[0] & 0xFF) != 0xBB || frame[1] != 0x55) return;
        String sender = null;
        double kwh = -1;
        for (int at = 5, count = 0; count < (frame[4] & 0xFF) && at < frame.length - 2; count++) {
            int length = frame[at] & 0xFF;
            if (length == 6 && frame[at + 1] == 4 && frame[at + 3] == 1) kwh = ((frame[at + 5] & 0xFF) << 8 | (frame[at + 6] & 0xFF)) / (double) (frame[at + 4] & 0xFF);
            if (length > 1 && (frame[at + 1] & 0xFF) == 0xFF) sender = new String(frame, at + 2, length - 1, StandardCharsets.UTF_8);
            at += length + 1;
        }
        if (sender == null || kwh < 0) return;
        double reported = kwh;
        long today = LocalDate.now().toEpochDay();
        // on a new day, what was reported last before it is where the day's use counts from
        ENERGY.merge(sender, new double[]{today, 0, reported}, (last, now) -> new double[]{today, last[0] == today ? last[1] : last[2], reported});
    }

    private static Map<String, Object> settings(String clientId) throws CloudServer.Refused {
        if (server == null) throw new CloudServer.Refused(1, "No MQTT broker is running");
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("clientId", clientId);
        receipt.put("deviceAccessKeyId", KEY_ID);
        receipt.put("deviceAccessKeySecret", KEY_SECRET);
        receipt.put("host", host());
        receipt.put("instanceId", "local");
        receipt.put("port", String.valueOf(port));
        receipt.put("protocol", "tcp");
        receipt.put("topic", TOPIC);
        return receipt;
    }

    private static String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
