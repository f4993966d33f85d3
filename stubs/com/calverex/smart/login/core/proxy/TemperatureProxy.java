// Stand-in for the sign-in SDK core's temperature proxy: keeps the temperature unit of the user who just signed in.
package com.calverex.smart.login.core.proxy;

import com.calverex.smart.android.user.bean.User;
import com.calverex.stencil.utils.TemperatureUtils;

public final class TemperatureProxy {
    private TemperatureProxy() {
    }

    /** Unit 2 is Fahrenheit, any other Celsius; nothing is kept without a user. */
    public static void saveUnit(User user) {
        if (user != null) {
            TemperatureUtils.setTempUnit(user.getTempUnit() == 2
                    ? TemperatureUtils.TEMPER_FAHRENHEIT_SIGN : TemperatureUtils.TEMPER_CELSIUS_SIGN);
        }
    }
}
