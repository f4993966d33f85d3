/*
 * A Bluetooth LE peripheral on Robolectric's Bluetooth shadows, the part that the appliance
 * stand-ins of stubs/devices/ble share (not part of the app's build; compiled with the start run):
 * it advertises its model, takes the GATT connection that BletoothManager makes, offers the service
 * with the write and notify characteristics that the cloud's BLE configuration names (FFF0, FFF2,
 * FFF1), and notifies the app of the answer that the appliance gives to each command written.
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

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public abstract class BlePeripheral {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String model;
    public final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final ScanResult advertisement;

    BlePeripheral(String model, String address) {
        this.model = model;
        this.address = address;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(model);
        byte[] name = model.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[5 + name.length];
        data[0] = 2;
        data[1] = 0x01; // flags: LE general discoverable, no classic
        data[2] = 0x06;
        data[3] = (byte) (name.length + 1);
        data[4] = 0x09; // complete local name
        System.arraycopy(name, 0, data, 5, name.length);
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(data), -50, SystemClock.elapsedRealtimeNanos());
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Switches on the phone's Bluetooth and powers the appliance on: it advertises from now on. */
    void powerOn() {
        shadowOf(adapter).setEnabled(true);
        advertise();
        System.out.println("[ble] " + model + " advertising as " + address);
    }

    /** Every half second the advertisement reaches each running scan whose filters let it through. */
    private void advertise() {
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
        main.postDelayed(this::advertise, 500);
    }

    /** A phone opens a GATT link: the appliance offers its service and accepts the link a moment later. */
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

    /** The appliance's side of one link: passes each event on to the app and hears what the app writes. */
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
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (WRITE.equals(characteristic.getUuid()) && value != null) {
                System.out.println("[ble] " + model + " heard " + hex(value));
                List<byte[]> replies = answers(value);
                for (int i = 0; i < replies.size() && notifying; i++) {
                    byte[] reply = replies.get(i);
                    main.postDelayed(() -> {
                        notify.setValue(reply);
                        app.onCharacteristicChanged(gatt, notify, reply);
                    }, 30L * (i + 1));
                }
            }
        }
    }

    /** The appliance's answer to one command, or null. */
    abstract byte[] answer(byte[] command);

    /** The frames it notifies in answer to one command, in order: its answer, if it has one. */
    List<byte[]> answers(byte[] command) {
        byte[] reply = answer(command);
        return reply == null ? List.of() : List.of(reply);
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        return text.toString();
    }

    /** The frame (hex) with its CRC-16 (Modbus: reflected 0xA001, from 0xFFFF) after it, high byte first. */
    static byte[] withCrc(String frame) {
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
