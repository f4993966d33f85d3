/*
 * Stand-in of the Valvodex X3 floor washer (not part of the app's build): a Wi-Fi device on the
 * device cloud (cloud.DeviceCloud). Online, it holds a TCP link to the cloud, logged in with its
 * heartbeat (AA 55, 8, 2, its 6-byte sn, the sum), and answers each query or order that the app
 * sends through the cloud (AA 55, length, 1, sn, 1 query or 2 order, the feature, data, the sum)
 * with its state of that feature (AA 55, length, 1, sn, 3, the feature, data, the sum), in the
 * values that the app's screens read: work mode (1 standby, 2 standard, 3 strong), faults (41: none),
 * battery (23 in use or 24 charging, and its level), voice (0 to 10), light, self-cleaning, usage,
 * manual water spray, consumables, reset and water volume. An order sets the feature to its data.
 * Its usage (times, all minutes, minutes not yet reported; two bytes each) is none until wash(minutes)
 * is called, as a person washing with it; a usage reply reports those minutes once.
 * It keeps its state across links. startSetUp() powers it on new (its address SN), in its set-up mode: over Bluetooth LE (the service BletoothManager picks for the model) it
 * answers in text what the app's set-up screens write: "#InitState:" -> "Init State", the Wi-Fi
 * "!%!%:ssid:<ssid>,pwd:<password>," and the cloud's address "!*!*:remoteip:<host>,remoteport:<port>,"
 * -> "BLE smtcn:ok" each, "#reboot:" -> it comes online on the cloud, then "WiFi Connected" and
 * "Server Connected", as "#ConState:" answers once online. The cloud it reaches is the one on this
 * machine (devicecloud.host, devicecloud.port): the host the app hands it stays unresolved here.
 * start(sn) runs one already set up; stop() drops its link: the cloud tells the app it went offline.
 */
package devices.ble;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WashingMachine extends GattPeripheral {
    public static final String SN = "58:D3:00:00:00:03";
    private static WashingMachine running;

    /** feature -> its state, as its reply's data */
    public final Map<Integer, byte[]> state = new ConcurrentHashMap<>();
    private volatile Socket link;

    private WashingMachine(String sn) {
        super("Valvodex X3", sn, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb");
        int[][] start = {{1, 2}, {2, 41, 2}, {3, 23, 80}, {4, 6}, {5, 1}, {9, 35}, {10, 0, 0, 0, 0, 0, 0}, {11, 0}, {12, 90}, {13, 0}, {15, 1}};
        for (int[] feature : start) {
            byte[] data = new byte[feature.length - 1];
            for (int i = 0; i < data.length; i++) data[i] = (byte) feature[i + 1];
            state.put(feature[0], data);
        }
    }

    /** An X3 (its Bluetooth address, the sn it is bound with) as it is once set up: online on the device cloud. */
    public static synchronized WashingMachine start(String sn) throws IOException {
        if (running == null || !running.address.equals(sn)) running = new WashingMachine(sn);
        running.goOnline();
        return running;
    }

    /** A new X3, powered on in its set-up mode: it advertises for the app's scan and waits off the cloud. */
    public static synchronized WashingMachine startSetUp() {
        if (running != null) running.stop();
        running = new WashingMachine(SN);
        return running.powerOn();
    }

    /** Powers the X3 off: its link to the cloud drops. */
    public static synchronized void stopRunning() {
        if (running != null) running.stop();
    }

    public void stop() {
        Socket socket = link;
        link = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    /** A person washes with it for the given minutes: one more use, and its minutes (all, and not yet reported) grow. */
    public void wash(int minutes) {
        byte[] use = state.get(10);
        int[] count = {uses(use, 0) + 1, uses(use, 2) + minutes, uses(use, 4) + minutes};
        byte[] now = new byte[6];
        for (int i = 0; i < 3; i++) {
            now[2 * i] = (byte) (count[i] >> 8);
            now[2 * i + 1] = (byte) count[i];
        }
        state.put(10, now);
    }

    private static int uses(byte[] use, int at) {
        return (use[at] & 0xFF) << 8 | use[at + 1] & 0xFF;
    }

    public boolean online() {
        return link != null;
    }

    private synchronized void goOnline() throws IOException {
        if (online()) return;
        Socket socket = new Socket(System.getProperty("devicecloud.host"), Integer.getInteger("devicecloud.port"));
        link = socket;
        byte[] heartbeat = {(byte) 0xAA, 0x55, 8, 2, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(bytes(address.replace(":", "")), 0, heartbeat, 4, 6);
        send(socket, heartbeat);
        Thread reader = new Thread(() -> serve(socket), "x3-link");
        reader.setDaemon(true);
        reader.start();
        System.out.println("[x3] " + address + " online on the device cloud");
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                if (in.readUnsignedShort() != 0xAA55) continue;
                byte[] frame = new byte[3 + in.readUnsignedByte()];
                in.readFully(frame, 3, frame.length - 3);
                if (frame.length < 13 || frame[3] != 1) continue;
                int feature = frame[11];
                byte[] data = Arrays.copyOfRange(frame, 12, frame.length - 1);
                if (!state.containsKey(feature)) continue;
                if (frame[10] == 2 && data.length > 0) {
                    byte[] now = state.get(feature).clone();
                    System.arraycopy(data, 0, now, 0, Math.min(data.length, now.length));
                    state.put(feature, now);
                    System.out.println("[x3] set feature " + feature + " to " + hex(now));
                }
                byte[] reply = state.get(feature);
                if (feature == 12 && data.length > 0) reply = new byte[]{data[0], reply[0]};
                send(socket, reply(frame, reply));
                if (feature == 10) state.computeIfPresent(10, (f, use) -> new byte[]{use[0], use[1], use[2], use[3], 0, 0}); // reported
            }
        } catch (IOException closed) {
            if (link == socket) link = null;
        }
    }

    /** The reply to a request: its sn and feature, state 3, the data, and the sum of all before it. */
    private static byte[] reply(byte[] request, byte[] data) {
        byte[] frame = new byte[13 + data.length];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) (10 + data.length);
        frame[3] = 1;
        System.arraycopy(request, 4, frame, 4, 6);
        frame[10] = 3;
        frame[11] = request[11];
        System.arraycopy(data, 0, frame, 12, data.length);
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        frame[frame.length - 1] = sum;
        return frame;
    }

    private static void send(Socket socket, byte[] frame) throws IOException {
        synchronized (socket) {
            socket.getOutputStream().write(frame);
            socket.getOutputStream().flush();
        }
    }

    @Override
    List<String> answer(String command) {
        String text = new String(bytes(command), StandardCharsets.UTF_8);
        List<String> replies = new ArrayList<>();
        if (text.equals("#InitState:")) {
            replies.add(online() ? "Already Configured" : "Init State");
        } else if (text.startsWith("!%!%:ssid:") || text.startsWith("!*!*:remoteip:")) {
            replies.add("BLE smtcn:ok");
        } else if (text.equals("#reboot:") || text.equals("#ConState:") && online()) {
            try {
                goOnline();
                replies.add("WiFi Connected");
                replies.add("Server Connected");
            } catch (IOException e) {
                System.out.println("[x3] can't reach the device cloud: " + e);
            }
        }
        List<String> hex = new ArrayList<>();
        for (String reply : replies) hex.add(hex(reply.getBytes(StandardCharsets.UTF_8)));
        return hex;
    }
}
