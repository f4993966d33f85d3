/*
 * Stand-in of the desktop charger BS-GD31-200W (not part of the app's build; compiled with the
 * start run), a GattPeripheral on Robolectric's Bluetooth shadows. It answers in the frames that the
 * app's EnerGeekDataResolveManager builds and reads: 5E, a length (content bytes + 6), 00, the
 * command, the action (01 a setting, 00 a report), the content and a CRC-16 (Modbus). It keeps its
 * charge mode, charging level and whether its ports are switched on: a setting is answered done
 * (action 01, content 01); the charging report switched on (command 12) and the device information
 * asked (command 01) are answered with reports of what it keeps (01: the mode; 85: the level; 16:
 * the ports), and switching the ports (16) with their new state and, while the charging report is
 * on, with what the ports deliver now (80, as below). The configuration asked (0F) is
 * answered with its report (7F: the mode, the ports' power limits, the smart switch-off) and the
 * ports asked (18) with what each port delivers now (80: current, voltage, protocol and power of C1
 * to C5 and A, nothing while the ports are switched off). Other commands get no answer.
 */
package devices.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class EnerGeekCharger extends GattPeripheral {
    public static final String MODEL = "BS-GD31-200W";

    /** Charge mode (1 AI, 2 turbo, 3 protect, 4 custom), charging level (1 rookie, 2 expert, 3 king), ports switched on. */
    public volatile int mode = 2, level = 2;
    public volatile boolean portsOn = true;
    private volatile boolean reporting; // the charging report (12) is on
    /** Per port, C1 to C5 then A: the current (mA) and voltage (mV) it delivers and its protocol; its power limit (W). */
    private final int[][] ports = {{3250, 20000, 1}, {2220, 9000, 1}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    private final int[] limits = {100, 65, 30, 30, 20, 0x17};

    private EnerGeekCharger() {
        super(MODEL, "6D:31:20:00:00:01", "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
    }

    /** Powers the charger on: it advertises from now on. */
    public static EnerGeekCharger start() {
        EnerGeekCharger charger = new EnerGeekCharger();
        charger.powerOn();
        return charger;
    }

    @Override
    List<String> answer(String frame) {
        List<String> replies = new ArrayList<>();
        if (!frame.startsWith("5E") || frame.length() < 16 || !"01".equals(frame.substring(10, 12))) return replies;
        String code = frame.substring(8, 10), content = frame.substring(12, frame.length() - 4);
        switch (code) {
            case "0A": // the clock
                replies.add(frame(code, "01", "01"));
                break;
            case "12": // the charging report switched on or off
                replies.add(frame(code, "01", "01"));
                reporting = content.equals("01");
                if (reporting) replies.addAll(reports());
                break;
            case "01": // the device information
                replies.addAll(reports());
                break;
            case "16": // the ports switched on (FF) or off (00)
                portsOn = !content.equals("00");
                replies.add(frame(code, "01", "01"));
                replies.add(frame(code, "00", portsOn ? "FF" : "00"));
                if (reporting) replies.add(frame("80", "00", readings()));
                break;
            case "0F": // the configuration
                replies.add(frame("7F", "00", config()));
                break;
            case "18": // the ports
                replies.add(frame("80", "00", readings()));
                break;
            default:
                break;
        }
        return replies;
    }

    private List<String> reports() {
        return List.of(frame("01", "00", String.format(Locale.ROOT, "%02X01", mode)),
                frame("85", "00", String.format(Locale.ROOT, "%02X", level)),
                frame("16", "00", portsOn ? "FF" : "00"));
    }

    /** Package 0, the mode, 24 bytes of screen, fan, clock and page settings (none kept), no pages, the five C limits and the A limit, 10 bytes of fan mode and screensaver data, the smart switch-off. */
    private String config() {
        StringBuilder content = new StringBuilder(String.format(Locale.ROOT, "00%02X", mode)).append("00".repeat(25)).append("05");
        for (int port = 0; port < 6; port++) content.append(port == 5 ? "01" : "").append(String.format(Locale.ROOT, "%02X", limits[port]));
        return content.append("00".repeat(10)).append(portsOn ? "01" : "00").toString();
    }

    /** Five C ports, then one A port: current (3 bytes), voltage (3), protocol (1), power in mW (3). */
    private String readings() {
        StringBuilder content = new StringBuilder("05");
        for (int port = 0; port < 6; port++) {
            int[] p = portsOn ? ports[port] : new int[3];
            content.append(port == 5 ? "01" : "").append(String.format(Locale.ROOT, "%06X%06X%02X%06X", p[0], p[1], p[2], p[0] * p[1] / 1000));
        }
        return content.toString();
    }

    /** A frame: 5E, length, 00, command, action, content, CRC-16. */
    private static String frame(String code, String action, String content) {
        return hex(withCrc("5E" + String.format(Locale.ROOT, "%04X", content.length() / 2 + 6) + "00" + code + action + content));
    }
}
