package com.calverex.smart.android.common.cdmbluetooth;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Bluetooth addresses in one spelling: six upper-case hex pairs joined by colons.
 */
final class MacAddressUtil {
    private MacAddressUtil() {
    }

    /**
     * "aa-bb-cc-dd-ee-ff", "aabbccddeeff" and "AA:BB:CC:DD:EE:FF" all give "AA:BB:CC:DD:EE:FF";
     * anything that is not twelve hex digits with optional ':' or '-' separators gives null.
     */
    @Nullable
    static String normalize(@Nullable String address) {
        if (address == null) return null;
        String hex = address.trim().replace(":", "").replace("-", "");
        if (!hex.matches("[0-9a-fA-F]{12}")) return null;
        hex = hex.toUpperCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
