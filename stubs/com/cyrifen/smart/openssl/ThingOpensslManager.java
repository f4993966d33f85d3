// Stand-in for the vendor's OpenSSL native wrapper: its init loads a native library the build doesn't have.
package com.cyrifen.smart.openssl;

public class ThingOpensslManager {

    private static volatile boolean sInited;

    public static void init() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
