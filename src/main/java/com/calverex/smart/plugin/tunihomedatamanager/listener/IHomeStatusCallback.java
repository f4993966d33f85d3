package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * The home status events the plugin follows: devices and groups added to or removed from the home.
 */
public interface IHomeStatusCallback {
    void onDeviceAdded(String devId);

    void onDeviceRemoved(String devId);

    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);
}
