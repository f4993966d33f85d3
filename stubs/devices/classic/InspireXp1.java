/*
 * Stand-in of a classic-Bluetooth earphone, the Valvodex Inspire XP1 (not part of the app's build;
 * compiled with the start run). It stands on Robolectric's Bluetooth shadows (ClassicPeripheral):
 * the phone has it paired and connected as a headset, and its RFCOMM socket answers the app's
 * frames in the earphones' protocol, as the app's own parsing reads it: a command is "BA", a code
 * byte and its data; the answer is "AA", the same code and its data. BA02 (battery) is answered
 * with the left and right levels, BA19 (firmware) with the version, BA46 (quick-call number) with
 * the number in ASCII; any other command is answered as accepted (data 01). Like the SK1 it is
 * dual-mode: at its own LE address it advertises its name and its classic address, by which the
 * add screen's scan list finds it.
 */
package devices.classic;

import java.util.ArrayList;
import java.util.List;

public final class InspireXp1 extends ClassicPeripheral {
    public static final String MODEL = "Valvodex Inspire XP1";
    public static final String ADDRESS = "5C:C6:E9:10:20:31";
    public static final String LE_ADDRESS = "5C:C6:E9:10:20:32";

    public volatile int leftBattery = 85;
    public volatile int rightBattery = 80;
    /** Firmware version: major, minor and patch digits as the app reads them (1.2.05). */
    public volatile int[] firmware = {0x12, 0x05};
    /** The quick-call number, none at first. */
    public volatile String callNumber = "";

    private InspireXp1() {
        super(MODEL, ADDRESS, HEADSET_CLASS);
    }

    /** Pairs and connects the earphone to the phone (whose Bluetooth is on), starts answering on its RFCOMM link and advertising over LE. */
    public static InspireXp1 start() {
        InspireXp1 earphone = new InspireXp1();
        earphone.serveLink();
        earphone.advertise(LE_ADDRESS);
        return earphone;
    }

    /** Splits what was read at each "BA" header (the app may send several frames back to back). */
    @Override
    List<byte[]> frames(byte[] buffer, int length) {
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

    @Override
    byte[] answer(byte[] frame) {
        if (frame.length < 2 || frame[0] != (byte) 0xBA) return null; // not a command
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
        return reply;
    }
}
