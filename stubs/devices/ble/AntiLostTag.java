/*
 * Stand-in of the Bluetooth LE anti-lost tag Valvodex T1 (not part of the app's build; compiled with
 * the start run), standing on Robolectric's Bluetooth shadows as the LE earphone does. It advertises
 * its model's name, takes the GATT connection that BletoothManager makes, offers the service with the
 * write and notify characteristics that BletoothManager picks for the T models, and answers the
 * commands that the tag's screens write: battery (BA02 -> AA02 percent) and its alarm (BA0400 arms
 * it, BA0401 quiets it, as in a no-disturb area; each answered AA04 00/01). The ring (BA0301 on,
 * BA0300 off) and power-off (BA0500 stays on, BA0501 turns off when unbound) are kept, unanswered.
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
import android.bluetooth.le.ScanSettings;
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

public final class AntiLostTag {
    public static final String MODEL = "Valvodex T1";
    public static final String ADDRESS = "C7:71:7A:00:00:01";
    static final UUID SERVICE = UUID.fromString("EDFEC62E-9910-0BAC-5241-D8BDA6932A2F");
    static final UUID WRITE = UUID.fromString("2D86686A-53DC-25B3-0C4A-F0E10C8AEC21");
    static final UUID NOTIFY = UUID.fromString("15005991-B131-3396-014C-664C9867B917");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Battery in percent. */
    public int battery = 90;
    /** Whether its alarm sounds when the phone goes out of reach (off while the app says it is in a no-disturb area), whether it rings now, whether it powers off when idle. */
    public volatile boolean alarm = true, ringing, autoOff = true;
    /** The commands it heard, as hex. */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
    private final ScanResult advertisement;

    private AntiLostTag() {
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

    /** Switches on the phone's Bluetooth and powers the tag on: it advertises from now on. */
    public static AntiLostTag start() {
        AntiLostTag tag = new AntiLostTag();
        shadowOf(tag.adapter).setEnabled(true);
        tag.advertise();
        System.out.println("[ble] " + MODEL + " advertising as " + ADDRESS);
        return tag;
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
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                    }
                }
            } catch (ConcurrentModificationException ignored) {
                // a scan started meanwhile: it hears the next advertisement
            }
        }
        main.postDelayed(this::advertise, 500);
    }

    /** A phone opens a GATT link: the tag offers its service and accepts the link a moment later. */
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

    /** The tag's side of one link: passes each event on to the app and hears what the app writes. */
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
                String reply = answer(hex(value));
                if (reply != null && notifying) main.postDelayed(() -> send(gatt, reply), 30);
            }
        }

        private void send(BluetoothGatt gatt, String reply) {
            byte[] bytes = bytes(reply);
            notify.setValue(bytes);
            app.onCharacteristicChanged(gatt, notify, bytes);
        }
    }

    /** The tag's answer to one command, or null. */
    String answer(String command) {
        heard.add(command);
        System.out.println("[ble] " + MODEL + " heard " + command);
        switch (command) {
            case "BA02":
                return String.format(Locale.ROOT, "AA02%02X", battery);
            case "BA0400":
            case "BA0401":
                alarm = command.endsWith("00");
                System.out.println("[ble] " + MODEL + (alarm ? " alarm on: sounds if the phone goes out of reach" : " alarm quiet (no-disturb area)"));
                return "AA04" + command.substring(4);
            case "BA0300":
            case "BA0301":
                ringing = command.endsWith("01");
                return null;
            case "BA0500":
            case "BA0501":
                autoOff = command.endsWith("01");
                return null;
            default:
                return null;
        }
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
