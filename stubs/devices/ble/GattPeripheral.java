/*
 * A Bluetooth LE device as Robolectric's Bluetooth shadows carry it (not part of the app's build;
 * compiled with the start run): the part that the BLE stand-ins here share. It advertises its
 * model, takes the GATT link that BletoothManager opens on one service with a write and a notify
 * characteristic, and sends the answers that its device gives to each written command, each in its
 * own notification, and what its device reports unasked. Out of the phone's range its link drops and it is heard no more.
 */
package devices.ble;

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
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public abstract class GattPeripheral {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String model;
    public final String address;
    /** The commands it heard, as hex. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    private final UUID service, write, notify;
    final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final ScanResult advertisement;
    private volatile BluetoothGatt link;
    private volatile boolean inRange = true;

    GattPeripheral(String model, String address, String service, String write, String notify) {
        this.model = model;
        this.address = address;
        this.service = UUID.fromString(service);
        this.write = UUID.fromString(write);
        this.notify = UUID.fromString(notify);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(model);
        byte[] name = model.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[5 + name.length];
        data[0] = 2;
        data[1] = 0x01; // flags: LE general discoverable
        data[2] = 0x06;
        data[3] = (byte) (name.length + 1);
        data[4] = 0x09; // complete local name
        System.arraycopy(name, 0, data, 5, name.length);
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(data), -55, SystemClock.elapsedRealtimeNanos());
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The device's answers to one command (hex), each sent as its own notification; none for a command it ignores. */
    List<String> answer(String command) {
        byte[] reply = answer(bytes(command));
        return reply == null ? List.of() : List.of(hex(reply));
    }

    /** For a device that reads its frames as bytes: its one answer to a command, or null. */
    byte[] answer(byte[] command) {
        return null;
    }

    /** Switches on the phone's Bluetooth and powers the device on: it advertises from now on. */
    <T extends GattPeripheral> T powerOn() {
        shadowOf(adapter).setEnabled(true);
        advertise();
        System.out.println("[ble] " + model + " advertising as " + address);
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    /** The device leaves the phone's range: its link drops and the phone hears it no more. */
    public void outOfRange() {
        inRange = false;
        BluetoothGatt gatt = link;
        if (gatt != null) main.post(() -> shadowOf(gatt).notifyDisconnection(address));
    }

    /** The device reports something unasked (hex), as its own notification on its link, if the phone listens. */
    void tell(String frame) {
        BluetoothGatt gatt = link;
        if (gatt != null && shadowOf(gatt).getGattCallback() instanceof Link heard && heard.notifying) main.post(() -> heard.send(gatt, frame));
    }

    /** Every half second the advertisement reaches each running scan whose filters let it through. */
    private void advertise() {
        if (inRange) reach(advertisement);
        main.postDelayed(this::advertise, 500);
    }

    /** An advertisement reaches each running scan whose filters let it through. */
    public static void reach(ScanResult advertisement) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = adapter.getBluetoothLeScanner() == null ? null : shadowOf(adapter.getBluetoothLeScanner());
        if (scanner != null) {
            try {
                for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                    List<ScanFilter> filters = scan.scanFilters();
                    ScanCallback callback = scan.scanCallback();
                    if (callback != null && (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(advertisement)))) {
                        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                    }
                }
            } catch (ConcurrentModificationException ignored) {
                // a scan started meanwhile: it hears the next advertisement
            }
        }
    }

    /** A phone opens a GATT link: the device in range offers its service and accepts the link a moment later. */
    private void accept(BluetoothGatt gatt) {
        if (!inRange) return;
        link = gatt;
        BluetoothGattService offered = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writes = new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifies = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifies.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        offered.addCharacteristic(writes);
        offered.addCharacteristic(notifies);
        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(offered);
        link.allowCharacteristicNotification(notifies);
        link.setGattCallback(new Link(link.getGattCallback(), notifies));
        main.postDelayed(gatt::connect, 100);
    }

    /** The device's side of one link: passes each event on to the app and hears what the app writes. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notifies;
        private volatile boolean notifying;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic notifies) {
            this.app = app;
            this.notifies = notifies;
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
            if (notify.equals(descriptor.getCharacteristic().getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (write.equals(characteristic.getUuid()) && value != null) {
                String command = hex(value);
                heard.add(command);
                System.out.println("[ble] " + model + " heard " + command);
                List<String> replies = answer(command);
                for (int i = 0; i < replies.size() && notifying; i++) {
                    String reply = replies.get(i);
                    main.postDelayed(() -> send(gatt, reply), 30L * (i + 1));
                }
            }
        }

        private void send(BluetoothGatt gatt, String reply) {
            if (!inRange) return; // an answer not yet sent when it left is lost
            byte[] bytes = bytes(reply);
            notifies.setValue(bytes);
            app.onCharacteristicChanged(gatt, notifies, bytes);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        return text.toString();
    }

    static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** The frame (hex) with its CRC-16 (Modbus: reflected 0xA001, from 0xFFFF) after it, high byte first. */
    public static byte[] withCrc(String frame) {
        byte[] bytes = new byte[frame.length() / 2 + 2];
        int crc = 0xFFFF;
        for (int i = 0; i < bytes.length - 2; i++) {
            bytes[i] = (byte) Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        bytes[bytes.length - 2] = (byte) (crc >> 8);
        bytes[bytes.length - 1] = (byte) crc;
        return bytes;
    }
}
