// Stand-in for the device SDK's Bluetooth mesh plugin: hands out a device's mesh control.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.blemesh.IMeshCommonControl;

public interface IThingBlueMeshPlugin {
    IMeshCommonControl getMeshControl(String devId);
}
