// Stand-in for the RN container's update helper, which checks the panels' React Native bundles and
// configurations for updates. The RN container's download core is not part of this build, so a check
// finds nothing to update.
package com.calverex.smart.upgrade;

import android.content.Context;

import android.util.Log;

public final class ThingRCTUpdateUtil {
    private static ThingRCTUpdateUtil instance;

    private ThingRCTUpdateUtil() {
    }

    public static synchronized ThingRCTUpdateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ThingRCTUpdateUtil();
        }
        return instance;
    }

    public void check() {
        Log.i("ThingRCTUpdateUtil", "no RN bundle update source in this build");
    }
}
