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

    private static final com.calverex.smart.android.ble.IThingAudioManager AUDIO_MANAGER =
            new com.calverex.smart.android.ble.IThingAudioManager();

    /** The earphone audio manager: no earphone is reachable here. */
    public static com.calverex.smart.android.ble.IThingAudioManager getThingAudioManager() {
        return AUDIO_MANAGER;
    }

    /** The Bluetooth LE manager: no device is reachable here. */
    public static com.calverex.smart.android.ble.IThingBleManager manager() {
        return com.calverex.smart.android.ble.IThingBleManager.NONE;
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
