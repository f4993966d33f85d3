// Stand-in for the device SDK's foldable-device check: a device counts as foldable when the system
// reports a hinge sensor.
package com.calverex.basic.fold;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.calverex.smart.api.MicroContext;

public final class FoldDevicesUtils {
    private FoldDevicesUtils() {
    }

    public static boolean isFoldDevice() {
        SensorManager sm = (SensorManager) MicroContext.getApplication().getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null;
    }
}
