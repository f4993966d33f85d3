/*
 * Stand-in of a classic-Bluetooth earphone, the Valvodex Inspire XP1 (not part of the app's build;
 * compiled with the start run). It stands on Robolectric's Bluetooth shadows: the phone's adapter
 * has it paired and connected as a headset under its model name, and its RFCOMM socket (the one
 * the shadowed BluetoothDevice hands out) answers the app's frames in the earphones' protocol, as
 * the app's own parsing reads it: a command is "BA", a code byte and its data; the answer is "AA",
 * the same code and its data. BA02 (battery) is answered with the left and right levels, BA19
 * (firmware) with the version, BA46 (quick-call number) with the number in ASCII; any other
 * command is answered as accepted (data 01).
 */
package devices.classic;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

public final class InspireXp1 {
    public static final String MODEL = "Valvodex Inspire XP1";
    public static final String ADDRESS = "5C:C6:E9:10:20:31";
    /** The serial port profile, which the app's RFCOMM socket asks for. */
    private static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";
    /** Audio and rendering service, major class audio/video, a wearable headset. */
    private static final int HEADSET_CLASS = 0x200000 | 0x040000 | BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;

    public final BluetoothDevice device;
    public volatile int leftBattery = 85;
    public volatile int rightBattery = 80;
    /** Firmware version: major, minor and patch digits as the app reads them (1.2.05). */
    public volatile int[] firmware = {0x12, 0x05};
    /** The quick-call number, none at first. */
    public volatile String callNumber = "";
    /** Each frame the app sent, in hex, in order. */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    private volatile BluetoothSocket socket;

    private InspireXp1(BluetoothDevice device) {
        this.device = device;
    }

    /** Pairs and connects the earphone to the phone (whose Bluetooth is on) and starts answering on its RFCOMM link. */
    public static InspireXp1 start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(MODEL);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, HEADSET_CLASS)));
        shadow.setUuids(new ParcelUuid[]{ParcelUuid.fromString(SPP)});
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setConnected(true);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) bonded.addAll(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);

        InspireXp1 earphone = new InspireXp1(device);
        earphone.listen();
        Thread thread = new Thread(earphone::serve, "inspire-xp1");
        thread.setDaemon(true);
        thread.start();
        System.out.println("[classic] " + MODEL + " paired and connected at " + ADDRESS);
        return earphone;
    }

    /** Puts a fresh RFCOMM socket in place, the one the next connect to this device opens. */
    private void listen() {
        socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
    }

    /** Waits for the app to connect, answers its frames until it closes the link, then listens again. */
    private void serve() {
        while (true) {
            BluetoothSocket link = socket;
            try {
                while (!link.isConnected()) Thread.sleep(20);
                System.out.println("[classic] " + MODEL + ": RFCOMM link opened");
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
                    for (byte[] frame : frames(buffer, read)) answer(frame, toApp);
                }
                System.out.println("[classic] " + MODEL + ": RFCOMM link closed");
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                System.out.println("[classic] " + MODEL + ": link broken: " + e.getMessage());
            }
            listen();
        }
    }

    /** Splits what was read at each "BA" header (the app may send several frames back to back). */
    private static List<byte[]> frames(byte[] buffer, int length) {
        List<byte[]> frames = new ArrayList<>();
        int start = 0;
        for (int i = 1; i <= length; i++) {
            if (i == length || (buffer[i] == (byte) 0xBA && i + 1 < length)) {
                byte[] frame = new byte[i - start];
                System.arraycopy(buffer, start, frame, 0, frame.length);
                frames.add(frame);
                start = i;
            }
        }
        return frames;
    }

    private void answer(byte[] frame, OutputStream toApp) throws IOException {
        String hex = hex(frame);
        heard.add(hex);
        if (frame.length < 2 || frame[0] != (byte) 0xBA) {
            System.out.println("[classic] " + MODEL + " <- " + hex + " (not a command)");
            return;
        }
        byte code = frame[1];
        byte[] reply;
        if (code == 0x02) {
            reply = new byte[]{(byte) 0xAA, code, (byte) leftBattery, (byte) rightBattery};
        } else if (code == 0x19) {
            reply = new byte[]{(byte) 0xAA, code, 0x00, (byte) firmware[0], (byte) firmware[1], (byte) firmware[0], (byte) firmware[1]};
        } else if (code == 0x46) {
            byte[] number = callNumber.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
            reply = new byte[2 + number.length];
            reply[0] = (byte) 0xAA;
            reply[1] = code;
            System.arraycopy(number, 0, reply, 2, number.length);
        } else {
            reply = new byte[]{(byte) 0xAA, code, 0x01};
        }
        System.out.println("[classic] " + MODEL + " <- " + hex + ", -> " + hex(reply));
        toApp.write(reply);
        toApp.flush();
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }
}
