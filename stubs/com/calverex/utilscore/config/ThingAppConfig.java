// Stand-in for the device SDK's ThingAppConfig: the app-wide config, here only the running application.
package com.calverex.utilscore.config;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public final class ThingAppConfig {
    private ThingAppConfig() {
    }

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    /** The app's region: China when the device's country is China, otherwise international. */
    public static ThingRegionEnum getRegionType() {
        return "CN".equals(java.util.Locale.getDefault().getCountry()) ? ThingRegionEnum.CHINA : ThingRegionEnum.INTERNATION;
    }
}
