/*
 * Stand-in of the Valvodex EF8 water gun (not part of the app's build; compiled with the start run):
 * a GattPeripheral on the service and characteristics that the cloud's BLE config names for it. It
 * answers in the frames that EF8ViewModel reads: the status query (BA06 -> AA01 battery, AA02
 * charging state, AA03 gear) and the gear setting (BA04 gg -> AA04 gg, the gear it now runs at).
 * Other commands (the add screen's BA07) get no answer.
 */
package devices.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WaterGun extends GattPeripheral {
    public static final String MODEL = "Valvodex EF8";
    public static final String ADDRESS = "EF:80:00:00:00:01";

    /** What the gun reports: battery in percent, charging (1) or not (0), the gear it runs at. */
    public int battery = 70, charging = 0, gear = 50;

    private WaterGun() {
        super(MODEL, ADDRESS, "0000ae00-0000-1000-8000-00805f9b34fb", "0000ae01-0000-1000-8000-00805f9b34fb", "0000ae02-0000-1000-8000-00805f9b34fb");
    }

    /** Powers the gun on: it advertises from now on. */
    public static WaterGun start() {
        WaterGun gun = new WaterGun();
        gun.powerOn();
        return gun;
    }

    @Override
    List<String> answer(String command) {
        List<String> replies = new ArrayList<>();
        if (command.equals("BA06")) {
            replies.add(String.format(Locale.ROOT, "AA01%02X", battery));
            replies.add(String.format(Locale.ROOT, "AA02%02X", charging));
            replies.add(String.format(Locale.ROOT, "AA03%02X", gear));
        } else if (command.startsWith("BA04") && command.length() >= 6) {
            gear = Integer.parseInt(command.substring(4, 6), 16);
            replies.add(String.format(Locale.ROOT, "AA04%02X", gear));
        }
        return replies;
    }
}
