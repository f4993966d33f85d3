/*
 * Stand-in of the BS-XM002 charging nebula (not part of the app's build; compiled with the start
 * run): a GattPeripheral on the service and characteristics that the cloud's BLE config names for
 * it. It answers in the frames that ChargingNebulaDataResolveManager builds and reads (55AA, length,
 * action count, actions of length, code, action, state and data, then a CRC-16/MODBUS): its serial
 * (query 01 -> "serial,id" in ASCII, for the add screen), its status (query 00 -> firmware
 * version 02, work state 04, amount charged 07, voltage 08, current 09, power 0A, time charged 0B)
 * and start or stop charging (set 11 01|00 -> 11 accepted, then the new status: charging draws a
 * fixed 32 A). Other commands get no answer.
 */
package devices.ble;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChargingNebula extends GattPeripheral {
    public static final String MODEL = "BS-XM002";
    public static final String ADDRESS = "5C:02:00:00:00:01";
    public static final String SERIAL = "XM02000001";

    /** What it reports: firmware version (0x1103 is 1.1.03), work state (1 a car waits, 3 charging), volts, amps in tenths, kWh in hundredths, seconds charged. */
    public int version = 0x1103, workState = 1, voltage = 220, current = 0, amountCharged = 0, chargedSeconds = 0;

    private ChargingNebula() {
        super(MODEL, ADDRESS, "0000ae20-0000-1000-8000-00805f9b34fb", "0000ae21-0000-1000-8000-00805f9b34fb", "0000ae22-0000-1000-8000-00805f9b34fb");
    }

    /** Powers the nebula on: it advertises from now on. */
    public static ChargingNebula start() {
        ChargingNebula nebula = new ChargingNebula();
        nebula.powerOn();
        return nebula;
    }

    @Override
    List<String> answer(String command) {
        List<String> replies = new ArrayList<>();
        // one action a frame, as the app sends them: 55AA, length, count, then length, code, action, data
        if (command.length() < 14 || !command.startsWith("55AA")) return replies;
        String code = command.substring(10, 12), action = command.substring(12, 14);
        if (action.equals("01") && code.equals("01")) {
            // 41 bytes of ASCII: the serial, a comma and the device's id
            String text = String.format(Locale.ROOT, "%-41s", SERIAL + "," + ADDRESS.replace(":", "")).replace(' ', '0');
            replies.add(frame(item("01", "01", GattPeripheral.hex(text.getBytes(StandardCharsets.US_ASCII)))));
        } else if (action.equals("01") && code.equals("00")) {
            replies.add(status());
        } else if (action.equals("02") && code.equals("11") && command.length() >= 16) {
            boolean start = command.substring(14, 16).equals("01");
            workState = start ? 3 : 1;
            current = start ? 320 : 0;
            replies.add(frame(item("11", "02", "")));
            replies.add(status());
        }
        return replies;
    }

    private String status() {
        int power = voltage * current / 10; // watts
        return frame(item("02", "01", String.format(Locale.ROOT, "%04X", version)) + item("04", "01", String.format(Locale.ROOT, "%02X", workState))
                + item("07", "01", String.format(Locale.ROOT, "%08X", amountCharged)) + item("08", "01", String.format(Locale.ROOT, "%04X", voltage))
                + item("09", "01", String.format(Locale.ROOT, "%04X", current)) + item("0A", "01", String.format(Locale.ROOT, "%08X", power))
                + item("0B", "01", String.format(Locale.ROOT, "%08X", chargedSeconds)));
    }

    /** One action of a reply: its length (code, action, state and data bytes), code, action, state 01 (done) and data. */
    private static String item(String code, String action, String data) {
        return String.format(Locale.ROOT, "%02X", 3 + data.length() / 2) + code + action + "01" + data;
    }

    private static String frame(String items) {
        int count = 0;
        for (int at = 0; at < items.length(); at += 2 + 2 * Integer.parseInt(items.substring(at, at + 2), 16)) count++;
        String head = "55AA" + String.format(Locale.ROOT, "%02X%02X", 3 + items.length() / 2, count) + items;
        return GattPeripheral.hex(GattPeripheral.withCrc(head)); // CRC-16/MODBUS, high byte first as the app appends it
    }
}
