/*
 * A classic-Bluetooth device as Robolectric's Bluetooth shadows carry it (not part of the app's
 * build; compiled with the start run): the part that the classic stand-ins here share. The phone's
 * adapter has it paired and connected under its model name, and its RFCOMM socket (the one the
 * shadowed BluetoothDevice hands out) answers each frame the app writes with its device's answer.
 * Robolectric's ShadowBluetoothDevice hands every device one static socket, so only one classic
 * device can be online at a time; OwnSockets, a shadow that the start registers, hands each device
 * its own. A dual-mode one also advertises its name and classic address over LE (advertise).
 */
package devices.classic;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import devices.ble.GattPeripheral;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

public abstract class ClassicPeripheral {
    /** Audio and rendering service, major class audio/video, a wearable headset. */
    static final int HEADSET_CLASS = 0x200000 | 0x040000 | BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
    /** The serial port profile, which the app's RFCOMM socket asks for. */
    private static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";
    /** Each device's socket, the one the next connect to it opens (handed out by OwnSockets). */
    private static final Map<String, BluetoothSocket> SOCKETS = new ConcurrentHashMap<>();

    public final String model;
    public final BluetoothDevice device;
    /** Each frame the app sent, in hex, in order. */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    private volatile BluetoothSocket socket;

    /** Pairs and connects the device (of the given Bluetooth class) to the phone, whose Bluetooth is on. */
    ClassicPeripheral(String model, String address, int bluetoothClass) {
        this.model = model;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(model);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, bluetoothClass)));
        shadow.setUuids(new ParcelUuid[]{ParcelUuid.fromString(SPP)});
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setConnected(true);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) bonded.addAll(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
    }

    /** Starts answering on its RFCOMM link. */
    void serveLink() {
        listen();
        Thread thread = new Thread(this::serve, model);
        thread.setDaemon(true);
        thread.start();
        System.out.println("[classic] " + model + " paired and connected at " + device.getAddress());
    }

    /**
     * Advertises over LE at its own address (a dual-mode device), every half second to each running
     * scan that lets it through: its name, and as manufacturer data its classic address twice (the
     * app reads a pair), by which the add screen's scan list finds it.
     */
    void advertise(String leAddress) {
        BluetoothDevice le = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(leAddress);
        shadowOf(le).setName(model);
        byte[] name = model.getBytes(StandardCharsets.UTF_8);
        byte[] address = new java.math.BigInteger(device.getAddress().replace(":", ""), 16).toByteArray();
        ByteBuffer data = ByteBuffer.allocate(19 + name.length);
        data.put(new byte[]{2, 0x01, 0x06, (byte) (name.length + 1), 0x09}).put(name); // flags, complete local name
        data.put(new byte[]{13, (byte) 0xFF}).put(address, address.length - 6, 6).put(address, address.length - 6, 6); // manufacturer data
        ScanResult advertisement = new ScanResult(le, ScanRecord.parseFromBytes(data.array()), -55, SystemClock.elapsedRealtimeNanos());
        Handler main = new Handler(Looper.getMainLooper());
        new Runnable() {
            @Override
            public void run() {
                GattPeripheral.reach(advertisement);
                main.postDelayed(this, 500);
            }
        }.run();
    }

    /** The frames in what was read (the app may send several back to back). */
    abstract List<byte[]> frames(byte[] buffer, int length);

    /** The device's answer to one frame, or null for none. */
    abstract byte[] answer(byte[] frame);

    /** Puts a fresh RFCOMM socket in place, the one the next connect to this device opens. */
    private void listen() {
        socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
        SOCKETS.put(device.getAddress(), socket);
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
    }

    /** Waits for the app to connect, answers its frames until it closes the link, then listens again. */
    private void serve() {
        while (true) {
            BluetoothSocket link = socket;
            try {
                while (!link.isConnected()) Thread.sleep(20);
                System.out.println("[classic] " + model + ": RFCOMM link opened");
                InputStream fromApp = shadowOf(link).getOutputStreamSink();
                OutputStream toApp = shadowOf(link).getInputStreamFeeder();
                byte[] buffer = new byte[1024];
                while (link.isConnected()) {
                    int read;
                    try {
                        read = fromApp.available() > 0 ? fromApp.read(buffer) : 0;
                    } catch (IOException writerGone) {
                        read = 0; // the app's writing thread ended; its next write opens the pipe again
                    }
                    if (read <= 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    for (byte[] frame : frames(buffer, read)) {
                        String hex = hex(frame);
                        heard.add(hex);
                        byte[] reply = answer(frame);
                        System.out.println("[classic] " + model + " <- " + hex + (reply == null ? " (no answer)" : ", -> " + hex(reply)));
                        if (reply == null) continue;
                        toApp.write(reply);
                        toApp.flush();
                    }
                }
                System.out.println("[classic] " + model + ": RFCOMM link closed");
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                System.out.println("[classic] " + model + ": link broken: " + e.getMessage());
            }
            listen();
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    /** Hands each classic stand-in's device its own RFCOMM socket; other devices get Robolectric's shared one. */
    @Implements(BluetoothDevice.class)
    public static class OwnSockets extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket own = SOCKETS.get(real.getAddress());
            return own != null ? own : super.createRfcommSocketToServiceRecord(uuid);
        }
    }
}
