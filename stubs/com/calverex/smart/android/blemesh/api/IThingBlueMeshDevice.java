// Stand-in for the device SDK's Bluetooth mesh network handle: only the listener removal callers make.
package com.calverex.smart.android.blemesh.api;

public interface IThingBlueMeshDevice {
    void unRegisterMeshDevListener();
}
