/*
 * Stand-in of the Bluetooth LE home appliances whose frames are a command code and one byte (not
 * part of the app's build; compiled with the start run), a GattPeripheral on Robolectric's Bluetooth
 * shadows: the odour purifier BS-HA007 A1 and the pet water fountain BS-PY001. It answers in the
 * frames that the app's view models read (PurifierViewModel, PetWaterViewModel): a query BAcc gets
 * AAcc vv, the value it keeps under that code; a setting BAcc vv stores vv under the code it sets
 * and is answered AAcc vv (the new value) or AAcc 01 (done), as that model's screen reads it. Other
 * commands get no answer.
 */
package devices.ble;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ByteFrameAppliance extends GattPeripheral {
    /** How a setting is answered: with the value now kept, or with 01 (done). */
    static final int ECHO = 0, DONE = 1;

    /** What it reports: command code -> value. */
    public final Map<Integer, Integer> values = new ConcurrentHashMap<>();
    /** setting code -> {the code whose value it sets, ECHO or DONE} */
    private final Map<Integer, int[]> settings = new ConcurrentHashMap<>();

    private ByteFrameAppliance(String model, String address) {
        super(model, address, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
    }

    /** The odour purifier: battery 85 %, not charging, on, 20 days since the liquid was changed, mode 1, light on, liquid in. */
    public static ByteFrameAppliance purifier() {
        ByteFrameAppliance purifier = new ByteFrameAppliance("BS-HA007 A1", "A1:07:A1:00:00:01");
        int[][] values = {{0x01, 85}, {0x02, 0}, {0x03, 1}, {0x04, 20}, {0x06, 1}, {0x0A, 1}, {0x0C, 1}};
        for (int[] value : values) purifier.values.put(value[0], value[1]);
        purifier.settings.put(0x03, new int[]{0x03, ECHO}); // on or off
        purifier.settings.put(0x07, new int[]{0x06, DONE}); // mode
        purifier.settings.put(0x0B, new int[]{0x0A, DONE}); // light
        purifier.powerOn();
        return purifier;
    }

    /** The pet water fountain: normal mode (1), light on, water enough, 10 minutes' pause, filter good for 25 days, on. */
    public static ByteFrameAppliance petWater() {
        ByteFrameAppliance fountain = new ByteFrameAppliance("BS-PY001", "B5:00:01:00:00:01");
        int[][] values = {{0x01, 1}, {0x03, 1}, {0x05, 0}, {0x06, 10}, {0x08, 25}, {0x09, 0}, {0x0B, 1}};
        for (int[] value : values) fountain.values.put(value[0], value[1]);
        fountain.settings.put(0x02, new int[]{0x01, ECHO}); // mode
        fountain.settings.put(0x04, new int[]{0x03, ECHO}); // light
        fountain.settings.put(0x07, new int[]{0x06, ECHO}); // pause in minutes
        fountain.settings.put(0x0C, new int[]{0x0B, DONE}); // water on or off
        fountain.powerOn();
        return fountain;
    }

    /** The answer to one command (BA, code, and a value byte for a setting), or null. */
    @Override
    byte[] answer(byte[] command) {
        if (command.length < 2 || (command[0] & 0xFF) != 0xBA) return null;
        int code = command[1] & 0xFF;
        if (command.length == 2) {
            Integer value = values.get(code);
            return value == null ? null : new byte[]{(byte) 0xAA, (byte) code, value.byteValue()};
        }
        int[] setting = settings.get(code);
        if (setting == null) return null;
        values.put(setting[0], command[2] & 0xFF);
        return new byte[]{(byte) 0xAA, (byte) code, setting[1] == DONE ? 1 : command[2]};
    }
}
