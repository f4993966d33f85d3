/*
 * Stand-in of the sleep alarm Valvodex Sleep SK1 (not part of the app's build; compiled with the
 * start run), a classic-Bluetooth device on Robolectric's Bluetooth shadows (ClassicPeripheral):
 * the phone has it paired and connected, and its RFCOMM socket answers the app's 55 AA frames as
 * the app's SleepAlarmProtocolManager builds and reads them: 55 AA, the frame's length (two bytes),
 * a code, a behaviour (1 asks, 2 writes), the data and a CRC-16 (Modbus, high byte first). A frame
 * whose CRC is wrong gets no answer. It keeps its alarms (code 1 lists them; 2 writes one, 3
 * switches one on or off, 4 deletes one, each by its id) and a value for each other code: what a
 * write of the code sets, an ask of it answers; 6 is its volume, which the home row reads. A write
 * is answered with its code, behaviour 2 and 01 (done), or 00 for an alarm it doesn't have.
 * It is dual-mode: at its own LE address it advertises its name, and as manufacturer data its
 * classic address twice (the app reads a pair), by which the add screen's scan list finds it.
 */
package devices.classic;

import devices.ble.GattPeripheral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SleepSk1 extends ClassicPeripheral {
    public static final String MODEL = "Valvodex Sleep SK1";
    public static final String ADDRESS = "5C:C6:E9:10:20:41";
    public static final String LE_ADDRESS = "5C:C6:E9:10:20:42";

    /** Its alarms by id, each as the app writes it: id (4 bytes), state (1 on), minute of the day (2), repeat days, ringtone, volume, snooze minutes. */
    public final Map<Long, byte[]> alarms = new LinkedHashMap<>();
    /** The value of each other code, as its last write set it. */
    public final Map<Integer, byte[]> values = new LinkedHashMap<>();

    private SleepSk1() {
        super(MODEL, ADDRESS, HEADSET_CLASS);
        // one alarm at 07:30 on workdays, on
        alarms.put(1L, new byte[]{0, 0, 0, 1, 1, 0x01, (byte) 0xC2, 0x1F, 1, 60, 5});
        values.put(6, new byte[]{40});
        values.put(7, new byte[]{30});
        values.put(18, new byte[]{0});
        values.put(19, new byte[]{1});
    }

    /** Pairs and connects the sleep alarm to the phone (whose Bluetooth is on), starts answering on its RFCOMM link and advertising over LE. */
    public static SleepSk1 start() {
        SleepSk1 alarm = new SleepSk1();
        alarm.serveLink();
        alarm.advertise(LE_ADDRESS);
        return alarm;
    }

    /** Cuts what was read into frames by the length each 55 AA header gives. */
    @Override
    List<byte[]> frames(byte[] buffer, int length) {
        List<byte[]> frames = new ArrayList<>();
        int start = 0;
        while (start + 4 <= length && buffer[start] == 0x55 && buffer[start + 1] == (byte) 0xAA) {
            int size = ((buffer[start + 2] & 0xFF) << 8) | (buffer[start + 3] & 0xFF);
            if (size < 8 || start + size > length) break;
            frames.add(Arrays.copyOfRange(buffer, start, start + size));
            start += size;
        }
        if (start < length) frames.add(Arrays.copyOfRange(buffer, start, length));
        return frames;
    }

    @Override
    synchronized byte[] answer(byte[] frame) {
        if (frame.length < 8 || !Arrays.equals(frame, GattPeripheral.withCrc(hex(Arrays.copyOf(frame, frame.length - 2))))) return null;
        int code = frame[4] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 2);
        if (frame[5] == 1) {
            if (code == 1) return reply(code, 1, alarmList());
            byte[] value = values.get(code);
            return value == null ? null : reply(code, 1, value);
        }
        boolean done = true;
        if (code == 2 && data.length == 11) {
            alarms.put(id(data), data);
        } else if (code == 3 && data.length == 5 && alarms.containsKey(id(data))) {
            alarms.get(id(data))[4] = data[4];
        } else if (code == 4 && data.length == 4) {
            done = alarms.remove(id(data)) != null;
        } else if (code >= 2 && code <= 4) {
            done = false;
        } else {
            values.put(code, data);
        }
        return reply(code, 2, new byte[]{(byte) (done ? 1 : 0)});
    }

    /** The count, then each alarm with its length (two bytes) before it. */
    private byte[] alarmList() {
        byte[] list = new byte[1 + alarms.size() * 13];
        list[0] = (byte) alarms.size();
        int at = 1;
        for (byte[] alarm : alarms.values()) {
            list[at + 1] = (byte) alarm.length;
            System.arraycopy(alarm, 0, list, at + 2, alarm.length);
            at += 2 + alarm.length;
        }
        return list;
    }

    private static long id(byte[] data) {
        return ((data[0] & 0xFFL) << 24) | ((data[1] & 0xFFL) << 16) | ((data[2] & 0xFFL) << 8) | (data[3] & 0xFFL);
    }

    private static byte[] reply(int code, int behaviour, byte[] data) {
        int size = data.length + 8;
        return GattPeripheral.withCrc(String.format("55AA%04X%02X%02X", size, code, behaviour) + hex(data));
    }
}
