/*
 * Stand-in of a Bluetooth LE earphone (not part of the app's build; compiled with the start run),
 * standing on Robolectric's Bluetooth shadows. It advertises under one of the app's earphone models,
 * takes the GATT connection that BletoothManager makes, offers the service with the write and
 * notify characteristics that BletoothManager picks for that model, and answers the commands that
 * the app writes in the model's own frames (read from the app's parsers): battery (BA02 -> AA02
 * left right), firmware version (BA19 -> AA19 00 vvvv vvvv), EQ query (BA30 -> AA30 mode), EQ
 * set (BA31 mode ... -> AA31 01, accepted), its in-ear detection, queried (BA25 -> AA25 state) and
 * set (BA26 state -> AA26 01, kept), and its sleep helper, queried (BA78 -> AA78 state) and set
 * (BA79 state 00 -> AA79 01, kept). Other commands get no answer.
 * Devices of other models on the same link and frames extend it with their own answers.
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

public class BleEarphone {
    public static final String MODEL = "Valvodex BowieE8";
    public static final String ADDRESS = "E8:B0:E8:00:00:01";
    static final UUID SERVICE = UUID.fromString("EDFEC62E-9910-0BAC-5241-D8BDA6932A2F");
    static final UUID WRITE = UUID.fromString("2D86686A-53DC-25B3-0C4A-F0E10C8AEC21");
    static final UUID NOTIFY = UUID.fromString("15005991-B131-3396-014C-664C9867B917");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the earphone reports: battery of each bud in percent, firmware version (its four decimal digits), EQ mode, in-ear detection and sleep helper (1 on). */
    public int left = 85, right = 80, eq = 1, inEar, sleepHelper;
    public String version = "1308";
    /** The commands it heard, as hex. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    /** The model it advertises as, and its address. */
    protected final String model;
    protected final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final ScanResult advertisement;

    protected BleEarphone(String model, String address) {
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

    /** Switches on the phone's Bluetooth (as on a phone that uses earphones) and powers the earphone on: it advertises from now on. */
    public static BleEarphone start() {
        return start(new BleEarphone(MODEL, ADDRESS));
    }

    /** Powers on an earphone or headphone of another model, at its own address: it advertises from now on. */
    public static BleEarphone start(String model, String address) {
        return start(new BleEarphone(model, address));
    }

    /** Holds it in pairing mode, as a guided model's pairing guide asks: a bond that the phone asks for is made. */
    public BleEarphone pairingMode() {
        shadowOf(device).setCreatedBond(true);
        return this;
    }

    /** Powers on a device of another model that speaks over the same link (see its subclass). */
    protected static <T extends BleEarphone> T start(T device) {
        BleEarphone powered = device;
        shadowOf(powered.adapter).setEnabled(true);
        powered.advertise();
        System.out.println("[ble] " + powered.model + " advertising as " + powered.address);
        return device;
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

    /** A phone opens a GATT link: the earphone offers its service and accepts the link a moment later. */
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

    /** The earphone's side of one link: passes each event on to the app and hears what the app writes. */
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
            if (WRITE.equals(characteristic.getUuid()) && value != null) {
                String command = hex(value);
                heard.add(command);
                System.out.println("[ble] " + model + " heard " + command);
                String reply = answer(command);
                if (reply != null && notifying) main.postDelayed(() -> send(gatt, reply), 30);
            }
        }

        private void send(BluetoothGatt gatt, String reply) {
            byte[] bytes = bytes(reply);
            notify.setValue(bytes);
            app.onCharacteristicChanged(gatt, notify, bytes);
        }
    }

    /** The earphone's answer to one command, or null. */
    String answer(String command) {
        if (command.equals("BA02")) return String.format(Locale.ROOT, "AA02%02X%02X", left, right);
        if (command.equals("BA19")) return "AA1900" + version + version;
        if (command.equals("BA30")) return String.format(Locale.ROOT, "AA30%02X", eq);
        if (command.startsWith("BA31") && command.length() >= 6) {
            eq = Integer.parseInt(command.substring(4, 6), 16);
            return "AA3101";
        }
        if (command.equals("BA25")) return String.format(Locale.ROOT, "AA25%02X", inEar);
        if (command.startsWith("BA26") && command.length() >= 6) {
            inEar = Integer.parseInt(command.substring(4, 6), 16);
            return "AA2601";
        }
        if (command.equals("BA78")) return String.format(Locale.ROOT, "AA78%02X", sleepHelper);
        if (command.startsWith("BA79") && command.length() >= 6) {
            sleepHelper = Integer.parseInt(command.substring(4, 6), 16);
            return "AA7901";
        }
        return null;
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
