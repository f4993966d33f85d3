// Stand-in for the device SDK's device-list API: a list part that takes the data-apply listener.
package com.calverex.smart.device.list.api.ui;

public interface ListenersHolder {
    void setDataApplyListener(IDeviceDataApplyListener listener);
}
