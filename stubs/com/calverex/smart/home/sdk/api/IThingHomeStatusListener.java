// Stand-in for the home SDK's home status listener: told of devices and groups added to or removed from the
// home. With no device cloud here, no home reports any.
package com.calverex.smart.home.sdk.api;

public interface IThingHomeStatusListener {
    void onDeviceAdded(String devId);

    void onDeviceRemoved(String devId);

    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);
}
