/*
 * Stand-in of the two smart mice (not part of the app's build; compiled with the start run): on the
 * Bluetooth LE link and in the BAxx/AAxx frames of the earphone stand-in, which it extends. It keeps
 * what its keys do and answers in each model's frames (read from the app's smart mouse screens):
 * the F02 Pro's three keys (BA10 key -> AA10 key function; BA11 key function -> AA11 key 01, set)
 * and the F02 Mouse's middle key (BA02 -> AA02 function; BA03 function -> AA03 01, set). BA03 FF,
 * the switch back to the computer, is accepted.
 */
package devices.ble;

public final class SmartMouse extends BleEarphone {
    public static final String PRO = "Valvodex F02 Pro";
    public static final String PRO_ADDRESS = "F0:2B:F0:00:00:02";
    public static final String MOUSE = "Valvodex F02 Mouse";
    public static final String MOUSE_ADDRESS = "F0:2B:F0:00:00:01";

    /** What each key does, as the app's function codes: the F02 Pro's keys 1 to 3, and the F02 Mouse's middle key. */
    public final String[] keys = {"02", "01", "04"};
    public String middleKey = "0F";

    private SmartMouse(String model, String address) {
        super(model, address);
    }

    /** Powers on a mouse of the given model: it advertises from now on. */
    public static SmartMouse start(String model) {
        return start(new SmartMouse(model, PRO.equals(model) ? PRO_ADDRESS : MOUSE_ADDRESS));
    }

    @Override
    String answer(String command) {
        if (PRO.equals(model)) {
            if (command.length() == 6 && command.startsWith("BA10")) {
                int key = Integer.parseInt(command.substring(4, 6), 16);
                return key >= 1 && key <= 3 ? "AA10" + command.substring(4, 6) + keys[key - 1] : null;
            }
            if (command.length() == 8 && command.startsWith("BA11")) {
                int key = Integer.parseInt(command.substring(4, 6), 16);
                if (key < 1 || key > 3) return "AA11" + command.substring(4, 6) + "00";
                keys[key - 1] = command.substring(6, 8);
                return "AA11" + command.substring(4, 6) + "01";
            }
        } else {
            if (command.equals("BA02")) return "AA02" + middleKey;
            if (command.length() == 6 && command.startsWith("BA03") && !command.endsWith("FF")) {
                middleKey = command.substring(4, 6);
                return "AA0301";
            }
        }
        return command.equals("BA03FF") ? "AA0301" : null;
    }
}
