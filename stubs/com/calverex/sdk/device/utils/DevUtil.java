// Stand-in for the device SDK's device helpers. This build has no local-network discovery, so no device counts as directly online on the LAN.
package com.calverex.sdk.device.utils;

public final class DevUtil {
    private DevUtil() {
    }

    /** Whether the device is online directly in the local network (never, here). */
    public static boolean isLocalDirectOnline(String devId) {
        return false;
    }
}
