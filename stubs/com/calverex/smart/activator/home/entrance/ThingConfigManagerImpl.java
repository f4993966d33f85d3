// Stand-in for the pairing kit's config manager: the device re-activation guide belongs to the pairing kit's
// reset screens, which this build lacks, so continuing the guide only records the request.
package com.calverex.smart.activator.home.entrance;

import android.app.Activity;
import android.util.Log;

public final class ThingConfigManagerImpl {
    private static final ThingConfigManagerImpl INSTANCE = new ThingConfigManagerImpl();

    private ThingConfigManagerImpl() {
    }

    public static ThingConfigManagerImpl getInstance() {
        return INSTANCE;
    }

    public void continueDeviceReActiveGuide(Activity activity, String devId) {
        Log.w("ThingConfigManager", "no re-activation guide in this build for device " + devId);
    }
}
