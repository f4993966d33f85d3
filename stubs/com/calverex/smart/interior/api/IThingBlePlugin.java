// Stand-in for the device SDK's Bluetooth plugin: hands out its Bluetooth manager and controller.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.ble.IThingBleManager;

public interface IThingBlePlugin {
    IThingBleManager getThingBleManager();

    IThingBleController getThingBleController();

    /** Connects and disconnects Bluetooth devices. */
    interface IThingBleController {
        void disconnectDevice(String uuid);
    }
}
