// Stand-in for the device SDK's repackaged Base64 encoder (decode only, as the callers use it).
package com.calverex.bouncycastle.util.encoders;

public final class Base64 {
    private Base64() {
    }

    /** Decodes Base64 text; whitespace is ignored. */
    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
