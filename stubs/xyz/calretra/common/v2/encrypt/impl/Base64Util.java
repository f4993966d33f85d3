// Stand-in for the ad SDK's Base64 helper: android.util.Base64 without line breaks.
package xyz.calretra.common.v2.encrypt.impl;

import android.util.Base64;

public class Base64Util {
    public static String encodeToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeToByteArray(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
