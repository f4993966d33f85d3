// Stand-in for the device SDK's device-list state holder: the stage the list is in now.
package com.calverex.smart.device.list.api.ui;

import android.util.Log;

public class DeviceListStateHolder {
    private DeviceListState state;

    public DeviceListState getState() {
        return state;
    }

    /** Moves the list to the state; reason names who moved it, for the log. */
    public void switchState(DeviceListState state, String reason) {
        Log.d("DeviceList", "state " + this.state + " -> " + state + " (" + reason + ")");
        this.state = state;
    }
}
