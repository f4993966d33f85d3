/*
 * Turns each of the four home status events into one onEventChanged call, named after the event,
 * with the id as text; group ids are written in decimal, so 42 gives "groupId=42".
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

/**
 * Each home status event is logged and then reported as one data change.
 */
public abstract class HomeStatusCallback extends BaseListenerCallback implements IHomeStatusCallback {
    @Override
    public void onDeviceAdded(String devId) {
        // A null devId is still reported, as the text "devId=null".
        onEventChanged("onDeviceAdded", "devId=" + devId);
    }

    @Override
    public void onDeviceRemoved(String devId) {
        onEventChanged("onDeviceRemoved", "devId=" + devId);
    }

    @Override
    public void onGroupAdded(long groupId) {
        onEventChanged("onGroupAdded", "groupId=" + groupId);
    }

    @Override
    public void onGroupRemoved(long groupId) {
        onEventChanged("onGroupRemoved", "groupId=" + groupId);
    }
}
