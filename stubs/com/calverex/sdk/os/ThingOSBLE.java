// Stand-in for the device SDK's ThingOSBLE: no device cloud here, so data points are not reported.
package com.calverex.sdk.os;

import com.calverex.smart.android.ble.bean.ThirdDpsUpdate;
import com.calverex.smart.sdk.api.IResultCallback;

public final class ThingOSBLE {
    private static final Operator OPERATOR = new Operator();

    private ThingOSBLE() {
    }

    public static Operator operator() {
        return OPERATOR;
    }

    public static final class Operator {
        private final ThirdProtocolSupport thirdProtocolSupport = new ThirdProtocolSupport();

        public ThirdProtocolSupport getThingThirdProtocolSupport() {
            return thirdProtocolSupport;
        }
    }

    public static final class ThirdProtocolSupport {
        public void updateDps(String devId, ThirdDpsUpdate dps, IResultCallback callback) {
            if (callback != null) {
                callback.onError(ThingOSActivator.NO_CLOUD, "no device cloud in this build");
            }
        }
    }
}
