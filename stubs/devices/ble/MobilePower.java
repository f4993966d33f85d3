/*
 * Stand-in of a Bluetooth LE power bank, the Blade 2 (not part of the app's build; compiled with
 * the start run and started by the start command), on Robolectric's Bluetooth shadows (GattPeripheral).
 * It answers the frames that the mobile power screens write (9AAA, a function, a two-byte status
 * code, the count 0001, then a CRC-16 of the Modbus kind, as the app appends it) from the status it
 * keeps: a read (03) is answered 03 with the code's value (temperature, charge, ports, time left,
 * time charging, faults, countdowns, theme, low-current mode, screen text and module versions); a
 * write (10, then 0201 and the value) is kept, acknowledged 10 with 0001 and reported back as a read.
 */
package devices.ble;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MobilePower extends GattPeripheral {
    public static final String MODEL = "Blade 2";
    public static final String ADDRESS = "B1:AD:E2:00:00:01";

    /** What the power bank keeps: each status code and its value in hex (versions in decimal digits). */
    public final Map<String, String> status = new LinkedHashMap<>();

    private MobilePower() {
        super(MODEL, ADDRESS, "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "15005991-B131-3396-014C-664C9867B917");
        status.put("000D", "007D"); // 25 degrees, kept plus 100
        status.put("0014", "004C"); // 76 % charged
        status.put("0010", "0000"); // ports idle; bit 4 is the low-current mode
        status.put("0015", "012C"); // 300 minutes left
        status.put("0016", "0000");
        status.put("0011", "0000"); // no fault
        status.put("001E", "0000");
        status.put("001F", "0000");
        status.put("0020", "0000");
        status.put("0022", "0000"); // low-current mode off
        status.put("0030", "");
        status.put("0013", "1203"); // DC module 1.2.03
        status.put("0023", "1105"); // Bluetooth module 1.1.05
    }

    public static MobilePower start() {
        return new MobilePower().powerOn();
    }

    @Override
    List<String> answer(String command) {
        if (!command.startsWith("9AAA") || command.length() < 18) return List.of();
        String code = command.substring(6, 10);
        List<String> replies = new ArrayList<>();
        if (command.startsWith("10", 4) && command.length() >= 22) {
            String value = command.substring(18, command.length() - 4);
            status.put(code, value);
            if (code.equals("0022")) {
                int ports = Integer.parseInt(status.get("0010"), 16) & ~0x10 | (Integer.parseInt(value, 16) & 1) << 4;
                status.put("0010", String.format(Locale.ROOT, "%04X", ports));
            }
            replies.add(crc("9AAA10" + code + "0001"));
        }
        String value = status.get(code);
        if (value != null) replies.add(crc("9AAA03" + code + "0001" + value));
        return replies;
    }

    /** Appends the CRC-16 (Modbus: from FFFF, polynomial A001 reflected), high byte first, as the app writes it. */
    private static String crc(String frame) {
        int crc = 0xFFFF;
        for (byte b : bytes(frame)) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
        }
        return frame + String.format(Locale.ROOT, "%04X", crc);
    }
}
