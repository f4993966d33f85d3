/*
 * Stand-in of a Wi-Fi device (not part of the app's build): a Valvodex-PS1 Pro power strip on the
 * cloud's MQTT broker. As a set-up device would, it asks the cloud for its MQTT settings
 * (/uac/device/mqtt, with its serial), connects as GID_valvodex_group@@@<serial>, and answers each
 * command frame the app sends it (AA55 frames: modules of function id, action and data, then the
 * sender's client id, then a CRC-16/MODBUS) with a status frame in the same protocol (BB55),
 * published to the sender: power on/off and the load it draws, energy used, child lock, energy
 * saving mode, indicator do-not-disturb hours, the power-off countdown and timed tasks. It keeps
 * what it is set to; the countdown runs on the clock and switches the power off when it ends.
 * Its load draws only while its power is on; the energy it has used since the day began it reports
 * to the cloud on coming online and after each command frame.
 * Its serial is the setting device.strip.serial, and its Bluetooth address (the sn it is bound
 * with) device.strip.sn. start() runs it as it is once set up; startSetUp() takes it off the broker
 * into its set-up mode, where the app finds it over Bluetooth LE and hands it the Wi-Fi and the
 * cloud's address for its MQTT settings, with which it comes online (SetUpLink below).
 */
package devices.mqtt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public final class PowerStrip implements MqttCallback {
    public static final String MODEL = "Valvodex-PS1 Pro";
    /** The load plugged into the strip, in watts, while its power is on. */
    private static final double LOAD_WATTS = 36.5;
    private static final String VERSION = "1.0.05";
    private static PowerStrip running;

    public final String serial = System.getProperty("device.strip.serial", "PS1PRO000001");
    public final String sn = System.getProperty("device.strip.sn", "A4:C1:38:5A:00:01");
    private MqttAsyncClient client;
    private String topic;

    private boolean on = true;
    /** Its load has been on since the day began: the energy it reports counts from then. */
    private long lastTick = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    private double energyWh;
    private int childLock;
    private int[] energySaving = {0, 0, 0};        // open, power W, minutes
    private int[] doNotDisturb = {0, 22, 0, 7, 0};  // open, start hour, minute, end hour, minute
    private boolean countdownOpen;
    private int countdownMinutes;
    private long countdownEnd;
    /** index -> {index, type (0 off, 1 on), hour, minute, week mask, status (1 enabled)} */
    private final TreeMap<Integer, int[]> tasks = new TreeMap<>();

    private PowerStrip() {
    }

    /** Starts the strip (once) as it is once set up, or sets it up again: takes its MQTT settings from the cloud (property cloud.url) and connects to the broker. */
    public static synchronized PowerStrip start() throws IOException, MqttException {
        if (running == null) running = new PowerStrip();
        if (!running.online()) running.goOnline(System.getProperty("cloud.url") + "/uac/device/mqtt");
        return running;
    }

    /**
     * Puts the strip in its set-up mode, as a strip fresh from its box is (or one whose button is
     * held): off the broker, it advertises over Bluetooth LE until the app sets it up (SetUpLink).
     * Runs inside the Robolectric sandbox, whose Bluetooth it stands on.
     */
    public static synchronized PowerStrip startSetUp() throws MqttException {
        if (running == null) running = new PowerStrip();
        running.goOffline();
        new SetUpLink(running).advertise();
        System.out.println("[strip] " + MODEL + " " + running.serial + " advertising for its set-up as " + running.sn);
        return running;
    }

    /** Takes its MQTT settings from the cloud's address it was given, with its serial, and connects to the broker. */
    private void goOnline(String settingsUrl) throws IOException, MqttException {
        JsonObject settings;
        try (InputStream in = new URL(settingsUrl + "?serial=" + URLEncoder.encode(serial, "UTF-8")).openStream()) {
            settings = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("Data");
        }
        topic = settings.get("topic").getAsString();
        String server = settings.get("protocol").getAsString() + "://" + settings.get("host").getAsString() + ":" + settings.get("port").getAsString();
        MqttAsyncClient link = new MqttAsyncClient(server, settings.get("clientId").getAsString(), new MemoryPersistence());
        link.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setMaxInflight(1000); // its replies to a burst of the app's queries must not outrun the broker's acks
        link.connect(options).waitForCompletion(10_000);
        client = link;
        report();
        System.out.println("[strip] " + MODEL + " " + serial + " online at " + server);
    }

    private void goOffline() throws MqttException {
        if (client == null) return;
        if (client.isConnected()) client.disconnect().waitForCompletion(5_000);
        client.close();
        client = null;
    }

    boolean online() {
        return client != null && client.isConnected();
    }

    @Override
    public synchronized void messageArrived(String topic, MqttMessage message) throws MqttException {
        byte[] frame = message.getPayload();
        int end = frame.length - 2;
        if (frame.length < 8 || (frame[0] & 0xFF) != 0xAA || frame[1] != 0x55 || crc(frame, end) != ((frame[end] & 0xFF) << 8 | (frame[end + 1] & 0xFF))) {
            return; // not a command frame, or damaged on the way
        }
        tick();
        String sender = null;
        List<byte[]> replies = new ArrayList<>();
        for (int at = 5, count = 0; count < (frame[4] & 0xFF) && at < end; count++) {
            int length = frame[at] & 0xFF;
            byte[] module = new byte[length];
            System.arraycopy(frame, at + 1, module, 0, length);
            at += length + 1;
            if ((module[0] & 0xFF) == 0xFF) {
                sender = new String(module, 1, length - 1, StandardCharsets.UTF_8);
            } else {
                byte[] reply = answer(module);
                if (reply != null) replies.add(reply);
            }
        }
        if (sender == null || replies.isEmpty()) return;
        replies.add(self());
        client.publish(this.topic + "/p2p/" + sender, new MqttMessage(frame(replies)));
        report();
    }

    /** Reports the energy it has used (module 04) to the cloud, on its topic's report channel. */
    private synchronized void report() throws MqttException {
        tick();
        client.publish(topic + "/report", new MqttMessage(frame(List.of(answer(new byte[]{4}), self()))));
    }

    /** The module that names it, the sender: FF and its client id. */
    private byte[] self() {
        byte[] self = client.getClientId().getBytes(StandardCharsets.UTF_8);
        byte[] senderModule = new byte[self.length + 1];
        senderModule[0] = (byte) 0xFF;
        System.arraycopy(self, 0, senderModule, 1, self.length);
        return senderModule;
    }

    /** The reply module to one command module (function id, action, data), or null for a function it doesn't have. */
    private byte[] answer(byte[] module) {
        int function = module[0] & 0xFF;
        int action = module.length > 1 ? module[1] & 0xFF : 1;
        boolean set = action == 2;
        switch (function) {
            case 0x01: // version x.y.zz
                String[] v = VERSION.split("\\.");
                return bytes(1, 1, 1, Integer.parseInt(v[0]) << 4 | Integer.parseInt(v[1]), Integer.parseInt(v[2]));
            case 0x02: // error bits: none
                return bytes(2, 1, 1, 0, 0);
            case 0x03: { // load, tenths of a watt
                int tenths = (int) Math.round(watts() * 10);
                return bytes(3, 1, 1, 10, tenths >> 16, tenths >> 8, tenths);
            }
            case 0x04: { // energy used, hundredths of a kWh
                int hundredths = (int) Math.round(energyWh / 10);
                return bytes(4, 1, 1, 100, hundredths >> 8, hundredths);
            }
            case 0x06:
                return timedTasks(action, module);
            case 0x07:
                if (set) {
                    countdownOpen = module[2] == 1;
                    countdownMinutes = (module[3] & 0xFF) << 8 | (module[4] & 0xFF);
                    countdownEnd = System.currentTimeMillis() + countdownMinutes * 60_000L;
                    return bytes(7, 2, 1, countdownOpen ? 1 : 0, countdownMinutes >> 8, countdownMinutes);
                }
                int left = countdownOpen ? (int) Math.ceil((countdownEnd - System.currentTimeMillis()) / 60_000.0) : 0;
                return bytes(7, 1, 1, countdownOpen ? 1 : 0, countdownMinutes >> 8, countdownMinutes, left >> 8, left);
            case 0x09:
                if (set) on = module[2] == 1;
                return bytes(9, action, 1, on ? 1 : 0);
            case 0x0B:
                if (set) for (int i = 0; i < 5; i++) doNotDisturb[i] = module[2 + i] & 0xFF;
                return bytes(0x0B, action, 1, doNotDisturb[0], doNotDisturb[1], doNotDisturb[2], doNotDisturb[3], doNotDisturb[4]);
            case 0x0C:
                if (set) childLock = module[2];
                return bytes(0x0C, action, 1, childLock);
            case 0x0D:
                if (set) {
                    energySaving = new int[]{module[2], (module[3] & 0xFF) << 8 | (module[4] & 0xFF), (module[5] & 0xFF) << 8 | (module[6] & 0xFF)};
                }
                return bytes(0x0D, action, 1, energySaving[0], energySaving[1] >> 8, energySaving[1], energySaving[2] >> 8, energySaving[2]);
            case 0x0E: // an upgrade address: there is no firmware to fetch here
                return bytes(0x0E, 1, 0);
            case 0x0F: // online
                return bytes(0x0F, 1, 1);
            case 0x10: { // the next timed task, if any
                int[] next = null;
                for (int[] task : tasks.values()) if (task[5] == 1) { next = task; break; }
                return next == null ? bytes(0x10, 1, 0, 0, 0, 0, 0, 0, 0) : bytes(0x10, 1, 1, next[0], next[1], next[2], next[3], next[4], next[5]);
            }
            default:
                return null;
        }
    }

    /** Timed tasks: 1 lists them, 2 adds or changes one (index, type, hour, minute, week mask, status), 3 deletes the listed indexes. */
    private byte[] timedTasks(int action, byte[] module) {
        if (action == 2) {
            int[] task = new int[6];
            for (int i = 0; i < 6 && 2 + i < module.length; i++) task[i] = module[2 + i] & 0xFF;
            tasks.put(task[0], task);
            return bytes(6, 2, 1, task[0], task[1], task[2], task[3], task[4], task[5]);
        }
        if (action == 3) {
            int count = module[2] & 0xFF;
            int[] reply = new int[4 + 2 * count];
            reply[0] = 6;
            reply[1] = 3;
            reply[2] = 1;
            reply[3] = count;
            for (int i = 0; i < count; i++) {
                tasks.remove(module[3 + 2 * i] & 0xFF);
                reply[4 + 2 * i] = module[3 + 2 * i];
                reply[5 + 2 * i] = module[4 + 2 * i];
            }
            return bytes(reply);
        }
        int[] reply = new int[4 + 6 * tasks.size()];
        reply[0] = 6;
        reply[1] = 1;
        reply[2] = 1;
        reply[3] = tasks.size();
        int at = 4;
        for (int[] task : tasks.values()) {
            System.arraycopy(task, 0, reply, at, 6);
            at += 6;
        }
        return bytes(reply);
    }

    /** Counts the energy used since the last look, and ends a countdown that has run out. */
    private void tick() {
        long now = System.currentTimeMillis();
        if (countdownOpen && now >= countdownEnd) {
            energyWh += watts() * (countdownEnd - lastTick) / 3_600_000.0;
            lastTick = countdownEnd;
            on = false;
            countdownOpen = false;
        }
        energyWh += watts() * (now - lastTick) / 3_600_000.0;
        lastTick = now;
    }

    private double watts() {
        return on ? LOAD_WATTS : 0;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    /** BB55, the length (itself, the count and the modules with their length bytes), the module count, the modules, the CRC. */
    private static byte[] frame(List<byte[]> modules) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 3;
        for (byte[] module : modules) length += module.length + 1;
        out.write(0xBB);
        out.write(0x55);
        out.write(length >> 8);
        out.write(length);
        out.write(modules.size());
        for (byte[] module : modules) {
            out.write(module.length);
            out.write(module, 0, module.length);
        }
        byte[] body = out.toByteArray();
        int crc = crc(body, body.length);
        out.write(crc >> 8);
        out.write(crc);
        return out.toByteArray();
    }

    /** CRC-16/MODBUS of the first n bytes. */
    private static int crc(byte[] data, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("[strip] connection lost: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * The strip's Bluetooth LE side in its set-up mode: it advertises its model name at its address
     * (sn), takes the GATT link, offers the service with the write and notify characteristics that
     * the cloud's BLE config gives the model, and answers in text what the app's set-up screens write:
     * "#InitState:" -> "Init State" (or "Already Configured" while it is on the broker), the Wi-Fi
     * "!%!%:ssid:<ssid>,pwd:<password>," -> "WiFi Connected", then the cloud's address for its MQTT
     * settings "url:<address>," -> it comes online on the broker with them, and answers
     * "#sn:<serial>," and "BLE smtcn:ok". It stops advertising once online.
     */
    private static final class SetUpLink {
        static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
        static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        static final Pattern WIFI = Pattern.compile("!%!%:ssid:(.+),pwd:(.*),");

        private final PowerStrip strip;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        private final ScanResult advertisement;
        private String wifi;

        SetUpLink(PowerStrip strip) {
            this.strip = strip;
            BluetoothDevice device = adapter.getRemoteDevice(strip.sn);
            shadowOf(device).setName(MODEL);
            byte[] name = MODEL.getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[5 + name.length];
            data[0] = 2;
            data[1] = 0x01; // flags: LE general discoverable, no classic
            data[2] = 0x06;
            data[3] = (byte) (name.length + 1);
            data[4] = 0x09; // complete local name
            System.arraycopy(name, 0, data, 5, name.length);
            advertisement = new ScanResult(device, ScanRecord.parseFromBytes(data), -55, SystemClock.elapsedRealtimeNanos());
            shadowOf(device).setGattConnectionInterceptor(this::accept);
        }

        /** Every half second, until the strip is online, the advertisement reaches each running scan whose filters let it through. */
        void advertise() {
            if (strip.online()) return;
            ShadowBluetoothLeScanner scanner = adapter.getBluetoothLeScanner() == null ? null : shadowOf(adapter.getBluetoothLeScanner());
            if (scanner != null) {
                try {
                    for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                        List<ScanFilter> filters = scan.scanFilters();
                        ScanCallback callback = scan.scanCallback();
                        if (callback != null && (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(advertisement)))) {
                            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                        }
                    }
                } catch (ConcurrentModificationException ignored) {
                    // a scan started meanwhile: it hears the next advertisement
                }
            }
            main.postDelayed(this::advertise, 500);
        }

        /** A phone opens a GATT link: the strip offers its service and accepts the link a moment later. */
        private void accept(BluetoothGatt gatt) {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
            ShadowBluetoothGatt link = shadowOf(gatt);
            link.addDiscoverableService(service);
            link.allowCharacteristicNotification(notify);
            link.setGattCallback(new Link(link.getGattCallback(), notify));
            main.postDelayed(gatt::connect, 100);
        }

        /** The strip's answers to one text the app wrote. */
        private void heard(Link link, BluetoothGatt gatt, String text) {
            System.out.println("[strip] heard over Bluetooth: " + text);
            Matcher wifiInfo = WIFI.matcher(text);
            if (text.equals("#InitState:")) {
                link.send(gatt, strip.online() ? "Already Configured" : "Init State");
            } else if (wifiInfo.matches()) {
                wifi = wifiInfo.group(1);
                link.send(gatt, "WiFi Connected");
            } else if (text.startsWith("url:") && wifi != null) {
                String url = text.substring(4, text.endsWith(",") ? text.length() - 1 : text.length());
                new Thread(() -> {
                    try {
                        strip.goOnline(url);
                        System.out.println("[strip] on the Wi-Fi " + wifi);
                        link.send(gatt, "#sn:" + strip.serial + ",");
                        link.send(gatt, "BLE smtcn:ok");
                    } catch (IOException | MqttException e) {
                        System.out.println("[strip] could not come online: " + e);
                    }
                }).start();
            }
        }

        /** The strip's side of one link: passes each event on to the app and hears what the app writes. */
        private final class Link extends BluetoothGattCallback {
            private final BluetoothGattCallback app;
            private final BluetoothGattCharacteristic notify;
            private volatile boolean notifying;

            Link(BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
                this.app = app;
                this.notify = notify;
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                if (NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                    notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue();
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (WRITE.equals(characteristic.getUuid()) && value != null) {
                    String text = new String(value, StandardCharsets.UTF_8);
                    main.post(() -> heard(this, gatt, text));
                }
            }

            /** Notifies the app of one answer, a moment later and after those before it. */
            void send(BluetoothGatt gatt, String reply) {
                if (!notifying) return;
                main.postDelayed(() -> {
                    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                    notify.setValue(bytes);
                    app.onCharacteristicChanged(gatt, notify, bytes);
                }, 30);
            }
        }
    }
}
