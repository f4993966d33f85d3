// Stand-in for the device SDK's temperature helper: the signs of the two units and the unit the user has chosen.
package com.calverex.stencil.utils;

import com.calverex.sdk.os.ThingOSUser;
import com.calverex.smart.android.user.bean.User;

public final class TemperatureUtils {
    public static final String TEMPER_CELSIUS_SIGN = "\u2103";
    public static final String TEMPER_FAHRENHEIT_SIGN = "\u2109";

    private static volatile String sTempUnitSign;

    private TemperatureUtils() {
    }

    /** Keeps the sign of the unit the user has chosen. */
    public static void setTempUnit(String sign) {
        sTempUnitSign = sign;
    }

    /** The sign kept by setTempUnit, else that of the signed-in user's unit; Celsius when nobody is signed in. */
    public static String getTempUnitSign() {
        String sign = sTempUnitSign;
        if (sign != null) {
            return sign;
        }
        User user = ThingOSUser.getUserInstance().getUser();
        return user != null && user.getTempUnit() == 2 ? TEMPER_FAHRENHEIT_SIGN : TEMPER_CELSIUS_SIGN;
    }
}
