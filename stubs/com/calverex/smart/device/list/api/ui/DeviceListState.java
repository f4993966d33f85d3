// Stand-in for the device SDK's device-list states: the stages a device list goes through as it starts.
package com.calverex.smart.device.list.api.ui;

public enum DeviceListState {
    /** The first stage: the list's view has been created. */
    STATE_ACC_1
}
