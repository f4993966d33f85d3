/*
 * Adapts the home SDK's status listener to IHomeStatusCallback, passing each of the four device
 * and group events unchanged to the same-named method; HomeStatusCallback is one such callback,
 * which turns them into onEventChanged calls.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;

/**
 * Hands the home SDK's status events to the plugin's callback.
 */
class ThingHomeStatusListenerImpl implements IThingHomeStatusListener {
    /**
     * Set once in the constructor; a null callback would throw on the first event.
     */
    private final IHomeStatusCallback callback;

    ThingHomeStatusListenerImpl(IHomeStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeviceAdded(String devId) {
        callback.onDeviceAdded(devId);
    }

    @Override
    public void onDeviceRemoved(String devId) {
        callback.onDeviceRemoved(devId);
    }

    @Override
    public void onGroupAdded(long groupId) {
        callback.onGroupAdded(groupId);
    }

    @Override
    public void onGroupRemoved(long groupId) {
        callback.onGroupRemoved(groupId);
    }
}
