// Stand-in for the device SDK's Bluetooth plugin: hands out its Bluetooth manager and controller.
package com.calverex.smart.interior.api;

import com.calverex.smart.android.ble.IThingBleManager;

public interface IThingBlePlugin {
    IThingBleManager getThingBleManager();

    IThingBleController getThingBleController();

    /** The system Bluetooth bonds; no Bluetooth device here, so nothing is bonded. */
    default com.calverex.smart.android.ble.IThingBleOperator getThingBleOperator() {
        return com.calverex.smart.android.ble.IThingBleOperator.NONE;
    }

    /** Connects and disconnects Bluetooth devices. */
    interface IThingBleController {
        void disconnectDevice(String uuid);
    }
}
