// Stand-in for the device SDK's IThingDevice: one cloud device.
package com.calverex.smart.sdk.api;

public interface IThingDevice {
    void removeDevice(IResultCallback callback);

    void renameDevice(String name, IResultCallback callback);
}
