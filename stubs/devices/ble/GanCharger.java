/*
 * Stand-in of the GaN charger BS-GaN240 (not part of the app's build; compiled with the start run),
 * a GattPeripheral on Robolectric's Bluetooth shadows. It keeps a 16-bit word under each code that
 * the app's BsGanHomeViewModel reads and answers in its frames (9AAA, type, code, count, CRC-16): a
 * read 9AAA 03 cccc 0001 gets 9AAA 03 cccc 0001 vvvv, the word it keeps; a write 9AAA 10 cccc 0001
 * 0201 vvvv stores vvvv and is answered 9AAA 10 cccc 0001 (written). A change of its switch flags
 * (0012) it then reports as it reports them when read, as it does a change at its own button. Codes
 * it keeps no word under get no answer. Its reset button restores its words and reports 9AAA 03 0025.
 */
package devices.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GanCharger extends GattPeripheral {
    public static final String MODEL = "BS-GaN240";

    /** code -> the word it reports */
    public final Map<String, Integer> words = new ConcurrentHashMap<>();
    /** the words it leaves the factory with */
    private final Map<String, Integer> factory;

    private GanCharger() {
        super(MODEL, "6A:24:00:00:00:01", "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
        // ports on (no flag), screen on (0), 65 W out, 40 degrees now and at most (+100 each), not at full load (bit 0 set)
        words.put("0012", 0);
        words.put("0024", 0);
        words.put("001E", 65);
        words.put("000B", 0x8C8C);
        words.put("0013", 1);
        words.put("0014", 0);
        words.put("0029", 0);
        words.put("0016", 0x0102);
        words.put("0015", 0x0101);
        words.put("0017", 0xA240);
        words.put("0018", 0x0001);
        for (String code : new String[]{"000D", "000E", "000F", "0010", "0011", "0019", "001A", "001B", "001C", "001D"}) words.put(code, 0);
        for (int timer = 0x30; timer <= 0x3B; timer++) words.put(String.format(Locale.ROOT, "%04X", timer), 0);
        factory = Map.copyOf(words);
    }

    /** Powers the charger on: it advertises from now on. */
    public static GanCharger start() {
        GanCharger charger = new GanCharger();
        charger.powerOn();
        return charger;
    }

    /** A person holds its reset button: it takes back its factory words and reports the restore (0025) to the phone. */
    public void reset() {
        words.putAll(factory);
        tell(hex(withCrc("9AAA0300250001" + "0001")));
    }

    @Override
    List<String> answer(String command) {
        List<String> replies = new ArrayList<>(super.answer(command));
        if (command.startsWith("9AAA100012") && !replies.isEmpty()) replies.add(hex(report("0012")));
        return replies;
    }

    private byte[] report(String code) {
        return withCrc("9AAA03" + code + "0001" + String.format(Locale.ROOT, "%04X", words.get(code)));
    }

    @Override
    byte[] answer(byte[] command) {
        String frame = hex(command);
        if (!frame.startsWith("9AAA") || frame.length() < 14) return null;
        String type = frame.substring(4, 6), code = frame.substring(6, 10);
        if (!words.containsKey(code)) return null;
        if (type.equals("10") && frame.length() >= 22) {
            words.put(code, Integer.parseInt(frame.substring(18, 22), 16));
            return withCrc("9AAA10" + code + "0001");
        }
        if (type.equals("03")) return report(code);
        return null;
    }
}
