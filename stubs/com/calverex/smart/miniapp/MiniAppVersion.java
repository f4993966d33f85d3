// Stand-in for the device SDK's mini-app container version (set by the SDK's build). This build
// carries none, so the version is unknown and callers use their own default.
package com.calverex.smart.miniapp;

public final class MiniAppVersion {
    private MiniAppVersion() {
    }

    public static String getMiniAppVersion() {
        return "";
    }
}
