/*
 * Stand-in of the BS-AIAC71 charging station (not part of the app's build; compiled with the start
 * run): a GattPeripheral on the service and characteristics that the cloud's BLE config names for
 * it. It answers in the 55AA 10 frames (command byte, two-byte length, payload) that the add screen
 * and ChargingStationMainFragmentViewModel read: serial (101C -> 101D "serial,id" in ASCII),
 * version (1002 -> 1003), status (1004 -> 1005, ten-character chunks: tag and value of work state,
 * amount charged, voltage, current, power and charged time) and start or stop charging (1014 00|01
 * -> 1015 00, accepted, then the new status). The clock sync (100C) gets no answer.
 */
package devices.ble;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChargingStation extends GattPeripheral {
    public static final String MODEL = "BS-AIAC71";
    public static final String ADDRESS = "AC:71:00:00:00:01";
    public static final String SERIAL = "AC71000001";

    /** What the station reports: firmware version (131 is 1.3.1), work state (1 a car waits, 3 charging), volts and amps in tenths, kWh in hundredths, seconds charged. */
    public int version = 131, workState = 1, voltage = 2200, current = 0, amountCharged = 0, chargedSeconds = 0;

    private ChargingStation() {
        super(MODEL, ADDRESS, "0000ae10-0000-1000-8000-00805f9b34fb", "0000ae11-0000-1000-8000-00805f9b34fb", "0000ae12-0000-1000-8000-00805f9b34fb");
    }

    /** Powers the station on: it advertises from now on. */
    public static ChargingStation start() {
        ChargingStation station = new ChargingStation();
        station.powerOn();
        return station;
    }

    @Override
    List<String> answer(String command) {
        List<String> replies = new ArrayList<>();
        if (command.startsWith("55AA101C")) {
            replies.add(frame("1D", GattPeripheral.hex((SERIAL + "," + ADDRESS.replace(":", "")).getBytes(StandardCharsets.US_ASCII))));
        } else if (command.startsWith("55AA1002")) {
            replies.add(frame("03", String.format(Locale.ROOT, "%04X", version)));
        } else if (command.startsWith("55AA1004")) {
            replies.add(status());
        } else if (command.startsWith("55AA1014") && command.length() >= 14) {
            boolean start = command.substring(12, 14).equals("00");
            workState = start ? 3 : 1;
            current = start ? 320 : 0;
            replies.add(frame("15", "00"));
            replies.add(status());
        }
        return replies;
    }

    /** The status frame: each value under its tag, as four bytes. */
    private String status() {
        int power = voltage * current / 100; // watts, from tenths of volts and amps
        String chunks = chunk("01", workState) + chunk("06", amountCharged) + chunk("07", voltage) + chunk("08", current)
                + chunk("09", power) + chunk("0A", chargedSeconds);
        return frame("05", chunks);
    }

    private static String chunk(String tag, int value) {
        return tag + String.format(Locale.ROOT, "%08X", value);
    }

    private static String frame(String command, String payload) {
        return "55AA10" + command + String.format(Locale.ROOT, "%04X", payload.length() / 2) + payload;
    }
}
