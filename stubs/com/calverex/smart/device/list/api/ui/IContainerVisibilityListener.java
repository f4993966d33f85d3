// Stand-in for the device SDK's device list: told when the list's container is shown or hidden.
package com.calverex.smart.device.list.api.ui;

public interface IContainerVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
