// Stand-in for the device SDK's Bluetooth helpers: MAC address form and capability bits.
package com.calverex.smart.android.device.utils;

import java.math.BigInteger;

public final class ThingBleUtil {
    private ThingBleUtil() {
    }

    /** "aabbccddeeff" or "aa:bb:cc:dd:ee:ff" as "AA:BB:CC:DD:EE:FF"; other input is returned as it is. */
    public static String convertMac(String mac) {
        if (mac == null) return null;
        String hex = mac.replace(":", "").toUpperCase(java.util.Locale.ROOT);
        if (hex.length() != 12) return mac;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) out.append(':');
            out.append(hex, i, i + 2);
        }
        return out.toString();
    }

    /** Whether bit {@code index} is set in the capability number; false when it isn't one. */
    public static boolean parseBleDeviceCapability(String capability, int index) {
        if (capability == null || capability.isEmpty() || index < 0) return false;
        try {
            return new BigInteger(capability.trim()).testBit(index);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
