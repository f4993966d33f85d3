/*
 * Stand-in of a Bluetooth LE car charging gun, the BS-B08 (not part of the app's build; compiled
 * with the start run and started by the start command), on Robolectric's Bluetooth shadows
 * (GattPeripheral). It answers the gun's frames (55AA10, a command, a two-byte length, the payload) as
 * the app's charging gun screens read them, from the state it keeps: the query (04, field ids) with
 * 05 and each field id with its four-byte value (work state, faults, plug and gun temperature,
 * energy, voltage, current, power, time charged, rated current, appointment start, end and length);
 * the version (02) with 03; a setting (06, field id and value each: rated current, appointment) is
 * applied, accepted with 07 01 and the first field id, and reported back in a 05 frame; the time
 * (0C) is taken and echoed with 0D. It starts with an appointment to charge two hours from now.
 */
package devices.ble;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ChargingGun extends GattPeripheral {
    public static final String MODEL = "BS-B08";
    public static final String ADDRESS = "B0:08:B0:00:00:01";

    /** What the gun keeps: each field id and its value (temperatures in tenths, a first byte 01 marking below zero). */
    public final Map<String, Long> fields = new LinkedHashMap<>();
    public int version = 103;

    private ChargingGun() {
        super(MODEL, ADDRESS, "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917");
        fields.put("01", 1L); // work state: plugged in, waiting to charge
        fields.put("02", 0L); // no fault
        fields.put("04", 250L); // plug 25.0 degrees
        fields.put("05", 285L); // gun 28.5 degrees
        fields.put("06", 1234L); // 12.34 kWh
        fields.put("07", 2205L); // 220.5 V
        fields.put("08", 0L); // A
        fields.put("09", 0L); // W
        fields.put("0A", 0L); // seconds charged
        fields.put("11", 16L); // rated current, A
        fields.put("12", 1L); // appointment type: 1 starts at a time, 0 none
        fields.put("13", 7200L); // starts in two hours
        fields.put("14", 0L);
        fields.put("16", 0L);
    }

    public static ChargingGun start() {
        return new ChargingGun().powerOn();
    }

    @Override
    List<String> answer(String command) {
        if (!command.startsWith("55AA10") || command.length() < 12) return List.of();
        String payload = command.substring(12);
        switch (command.substring(6, 8)) {
            case "04": {
                StringBuilder reply = new StringBuilder();
                for (int at = 0; at + 2 <= payload.length(); at += 2) {
                    Long value = fields.get(payload.substring(at, at + 2));
                    if (value != null) reply.append(payload, at, at + 2).append(String.format(Locale.ROOT, "%08X", value));
                }
                return List.of(frame("05", reply.toString()));
            }
            case "02":
                return List.of(frame("03", String.format(Locale.ROOT, "%04X", version)));
            case "06": {
                if (payload.length() < 10) return List.of();
                for (int at = 0; at + 10 <= payload.length(); at += 10) {
                    fields.put(payload.substring(at, at + 2), Long.parseLong(payload.substring(at + 2, at + 10), 16));
                }
                if (fields.get("12") == 0) for (String time : new String[]{"13", "14", "16"}) fields.put(time, 0L);
                return List.of(frame("07", "01" + payload.substring(0, 2)), frame("05", payload));
            }
            case "0C":
                return List.of(frame("0D", payload));
            default:
                return List.of();
        }
    }

    private static String frame(String command, String payload) {
        return String.format(Locale.ROOT, "55AA10%s%04X", command, payload.length() / 2) + payload;
    }
}
