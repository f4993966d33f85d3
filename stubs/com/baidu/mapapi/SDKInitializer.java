// Stand-in for the Baidu map SDK's SDKInitializer: keeps the settings; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean httpsEnable;
    private static CoordType coordType = CoordType.BD09LL;
    private static Context appContext;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /** Marks the SDK ready; without the privacy agreement it refuses, as it may not start then. */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("setAgreePrivacy(true) must come before initialize");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to initialize, or null before it. */
    public static Context getContext() {
        return appContext;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }
}
