// Stand-in for the device SDK's smart-service switch: the intelligence (smart service) bundle is not part of this app.
package com.calverex.smart.intelligence.api;

public final class SmartServiceHelper {
    private SmartServiceHelper() {
    }

    public static boolean isSupportIntelligence() {
        return false;
    }
}
