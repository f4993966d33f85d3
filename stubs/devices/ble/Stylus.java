/*
 * Stand-in of the stylus Valvodex-B0004C (not part of the app's build; compiled with the start run):
 * on the Bluetooth LE link and in the BAxx/AAxx frames of the earphone stand-in, which it extends.
 * It keeps its battery, its ready-to-use switch and the function of each key press, and answers in
 * the frames of the app's stylus view model: battery (BA01 -> AA01 percent), key functions (BA02 ->
 * AA02 then key and function pairs), key function set (BA03 key function -> AA03 01), ready-to-use
 * set (BA14 on/off -> AA14 01). The sync command (BA13) needs no answer.
 */
package devices.ble;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class Stylus extends BleEarphone {
    public static final String MODEL = "Valvodex-B0004C";
    public static final String ADDRESS = "B0:04:C0:00:00:01";

    public int battery = 76;
    public boolean ready = true;
    /** Key press (1 single, 2 double) -> function id, as the app numbers them. */
    public final Map<Integer, Integer> keys = new TreeMap<>(Map.of(1, 1, 2, 5));

    private Stylus() {
        super(MODEL, ADDRESS);
    }

    /** Powers the stylus on: it advertises from now on. */
    public static Stylus start() {
        return start(new Stylus());
    }

    @Override
    String answer(String command) {
        if (command.equals("BA01")) return String.format(Locale.ROOT, "AA01%02X", battery);
        if (command.equals("BA02")) {
            StringBuilder reply = new StringBuilder("AA02");
            keys.forEach((key, function) -> reply.append(String.format(Locale.ROOT, "%02X%02X", key, function)));
            return reply.toString();
        }
        if (command.length() == 8 && command.startsWith("BA03")) {
            int key = Integer.parseInt(command.substring(4, 6), 16);
            if (!keys.containsKey(key)) return "AA0300";
            keys.put(key, Integer.parseInt(command.substring(6, 8), 16));
            return "AA0301";
        }
        if (command.length() == 6 && command.startsWith("BA14")) {
            ready = command.endsWith("01");
            return "AA1401";
        }
        return null;
    }
}
