// Stand-in for the device SDK's highway helper: there is no device cloud here, so no highway access token is held.
package com.calverex.smart.android.network.util;

public final class ThingHighwayUtil {
    private ThingHighwayUtil() {
    }

    public static String getAccessToken() {
        return null;
    }
}
