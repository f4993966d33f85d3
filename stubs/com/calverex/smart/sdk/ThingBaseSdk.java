// Stand-in for the device SDK's base entry point: its event bus and the account's region.
package com.calverex.smart.sdk;

import com.calverex.utilscore.config.ThingAppConfig;
import com.calverex.utilscore.config.ThingRegionEnum;

public final class ThingBaseSdk {
    private ThingBaseSdk() {
    }

    public static ThingSdk.EventBus getEventBus() {
        return ThingSdk.getEventBus();
    }

    /** The running application. */
    public static android.app.Application getApplication() {
        return com.calverex.smart.api.MicroContext.getApplication();
    }

    /** Whether the account belongs outside China: here the app's region decides. */
    public static boolean isForeignAccount() {
        return ThingAppConfig.getRegionType() != ThingRegionEnum.CHINA;
    }
}
