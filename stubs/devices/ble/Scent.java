/*
 * Stand-in of the Bluetooth LE scent machines (not part of the app's build; compiled with the start
 * run), standing on Robolectric's Bluetooth shadows: the scent IPBM82-26, the double scent
 * IPBM82-26S and the cup scent BS-CX007 share the link and the frame shape (BA + command + hex
 * fields out, AA + command + hex fields back), so one class serves each model, one device each.
 * It advertises under its model, takes the GATT connection that BletoothManager makes, offers the
 * write and notify characteristics that BletoothManager uses for the scents, and answers from the
 * state it keeps, in the model's own frames (read from the app's parsers):
 * scent and double scent: status (BA0B -> AA0B battery level spray pause), version (BA07 -> AA07
 * length text), timing set (BA0C level spray pause -> AA0C01, then the new status);
 * the double scent also its fragrance (BA10 -> AA10 mouth; BA11 mouth -> AA1101, then AA10);
 * cup scent: battery (BA03 -> AA03), fragrance (BA04 -> AA04; BA05 mouth -> AA0501, then AA04),
 * timing (BA0A -> AA0A spray pause; BA0B spray pause -> AA0B01, then AA0A).
 * Spray and pause are in tenths of a second, the level in steps of five percent. Other commands get
 * no answer.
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

public final class Scent {
    public static final String SCENT = "IPBM82-26", DOUBLE = "IPBM82-26S", CUP = "BS-CX007";
    static final UUID SERVICE = UUID.fromString("EDFEC62E-9910-0BAC-5241-D8BDA6932A2F");
    static final UUID WRITE = UUID.fromString("2D86686A-53DC-25B3-0C4A-F0E10C8AEC21");
    static final UUID NOTIFY = UUID.fromString("15005991-B131-3396-014C-664C9867B917");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String model;
    public final String address;
    /** What the machine reports: battery in percent, mist level (in steps of 5%), spray and pause (tenths of a second), fragrance (1-based), firmware version. */
    public int battery = 90, level = 6, spray = 18, pause = 6000, mouth = 1;
    public String version = "V1.0.3";
    /** The commands it heard, as hex. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final ScanResult advertisement;

    private Scent(String model, String address) {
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

    /** Switches on the phone's Bluetooth and powers the machine of this model on at this address: it advertises from now on. */
    public static Scent start(String model, String address) {
        Scent scent = new Scent(model, address);
        shadowOf(scent.adapter).setEnabled(true);
        scent.advertise();
        System.out.println("[ble] " + model + " advertising as " + address);
        return scent;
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

    /** A phone opens a GATT link: the machine offers its service and accepts the link a moment later. */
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

    /** The machine's side of one link: passes each event on to the app and hears what the app writes. */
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
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (WRITE.equals(characteristic.getUuid()) && value != null && notifying) {
                long delay = 30;
                for (String reply : answer(hex(value))) {
                    main.postDelayed(() -> send(gatt, reply), delay);
                    delay += 30;
                }
            }
        }

        private void send(BluetoothGatt gatt, String reply) {
            byte[] bytes = bytes(reply);
            notify.setValue(bytes);
            app.onCharacteristicChanged(gatt, notify, bytes);
        }
    }

    /** The machine's answers to one command, in order (none to a command it doesn't know). */
    List<String> answer(String command) {
        heard.add(command);
        System.out.println("[ble] " + model + " heard " + command);
        List<String> replies = new ArrayList<>();
        if (model.equals(CUP)) {
            if (command.equals("BA03")) replies.add(String.format(Locale.ROOT, "AA03%02X", battery));
            if (command.equals("BA04")) replies.add(String.format(Locale.ROOT, "AA04%02X", mouth));
            if (command.startsWith("BA05") && command.length() >= 6) {
                mouth = Integer.parseInt(command.substring(4, 6), 16);
                replies.add("AA0501");
                replies.add(String.format(Locale.ROOT, "AA04%02X", mouth));
            }
            if (command.startsWith("BA0B") && command.length() >= 12) {
                spray = Integer.parseInt(command.substring(4, 8), 16);
                pause = Integer.parseInt(command.substring(8, 12), 16);
                replies.add("AA0B01");
            }
            if (command.equals("BA0A") || command.startsWith("BA0B") && !replies.isEmpty()) {
                replies.add(String.format(Locale.ROOT, "AA0A%04X%04X", spray, pause));
            }
            return replies;
        }
        if (command.startsWith("BA0C") && command.length() >= 14) {
            level = Integer.parseInt(command.substring(4, 6), 16);
            spray = Integer.parseInt(command.substring(6, 10), 16);
            pause = Integer.parseInt(command.substring(10, 14), 16);
            replies.add("AA0C01");
        }
        if (command.equals("BA0B") || !replies.isEmpty()) {
            replies.add(String.format(Locale.ROOT, "AA0B%02X%02X%04X%04X", battery, level, spray, pause));
        }
        if (command.equals("BA07")) {
            byte[] text = version.getBytes(StandardCharsets.UTF_8);
            replies.add(String.format(Locale.ROOT, "AA07%02X", text.length) + hex(text));
        }
        if (model.equals(DOUBLE)) {
            if (command.startsWith("BA11") && command.length() >= 6) {
                mouth = Integer.parseInt(command.substring(4, 6), 16);
                replies.add("AA1101");
            }
            if (command.equals("BA10") || command.startsWith("BA11")) replies.add(String.format(Locale.ROOT, "AA10%02X", mouth));
        }
        return replies;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        return text.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
