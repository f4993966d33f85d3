/*
 * Stand-in of a Bluetooth LE car fridge, the BS-TS015 (not part of the app's build; compiled with
 * the start run and started by the start command), on Robolectric's Bluetooth shadows (GattPeripheral).
 * It answers the frames that FridgeCmdManager writes in the fridge's own shape (BA, function type,
 * length, byte-sum check, then four-byte entries of function code, read 01 or write 02, and a
 * value) with one AA frame holding an entry for each entry asked: its firmware version, power,
 * temperature now, temperature set, mode, unit, faults and child lock, as it keeps them. A write
 * sets the power, the temperature, the mode or the unit and is reported back as its new value.
 */
package devices.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Fridge extends GattPeripheral {
    public static final String MODEL = "BS-TS015";
    public static final String ADDRESS = "F5:15:15:00:00:01";

    /** What the fridge keeps: power on, temperature now and set in tenths of a degree, mode (00 none, 01-04), unit (00 Celsius), lock. */
    public boolean on = true, locked;
    public int temperature = -175, setTemperature = -180, mode, unit;
    public String version = "0105";

    private Fridge() {
        super(MODEL, ADDRESS, "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917");
    }

    public static Fridge start() {
        return new Fridge().powerOn();
    }

    @Override
    List<String> answer(String command) {
        if (!command.startsWith("BA") || command.length() < 18) return List.of();
        List<String> entries = new ArrayList<>();
        for (int at = 10; at + 8 <= command.length(); at += 8) {
            String code = command.substring(at, at + 2);
            int value = Integer.parseInt(command.substring(at + 4, at + 8), 16);
            if (command.startsWith("02", at + 2)) set(code, value);
            String kept = value(code);
            if (kept != null) entries.add(code + "01" + kept);
        }
        if (entries.isEmpty()) return List.of();
        int sum = 0;
        for (String entry : entries) for (byte b : bytes(entry)) sum += b & 0xFF;
        String data = String.join("", entries);
        return List.of(String.format(Locale.ROOT, "AA01%04X%02X", data.length() / 2 + 1, sum & 0xFF) + data);
    }

    private void set(String code, int value) {
        switch (code) {
            case "02": on = value == 1; break;
            case "04": setTemperature = (short) value; break;
            case "06": mode = value; break;
            case "07": unit = value; break;
            default: break;
        }
    }

    /** The four hex digits of what the fridge keeps under a function code, or null for a code it doesn't know. */
    private String value(String code) {
        switch (code) {
            case "01": return version;
            case "02": return on ? "0001" : "0000";
            case "03": return hex4(temperature);
            case "04": return hex4(setTemperature);
            case "06": return hex4(mode);
            case "07": return hex4(unit);
            case "09": return "0000";
            case "0A": return locked ? "0001" : "0000";
            default: return null;
        }
    }

    private static String hex4(int value) {
        return String.format(Locale.ROOT, "%04X", value & 0xFFFF);
    }
}
