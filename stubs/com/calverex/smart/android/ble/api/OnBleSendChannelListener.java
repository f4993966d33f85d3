// Stand-in for the device SDK's callback of data sent to a Bluetooth device.
package com.calverex.smart.android.ble.api;

public interface OnBleSendChannelListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
