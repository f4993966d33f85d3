/*
 * Adapts the home SDK's room change listener to IHomeRoomInfoChangeCallback: each of the eight SDK
 * events goes straight to the same-named callback method with its arguments unchanged, on whatever
 * thread the SDK calls from, with no filtering or buffering. The class is package-private, so only
 * code in this package can create one.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener;

/**
 * Hands the home SDK's room events to the plugin's callback.
 */
class ThingHomeRoomInfoChangeExListenerImpl implements IThingHomeRoomInfoChangeExListener {
    /**
     * Set once in the constructor; a null callback would throw on the first event.
     */
    private final IHomeRoomInfoChangeCallback callback;

    ThingHomeRoomInfoChangeExListenerImpl(IHomeRoomInfoChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRoomOrderChanged() {
        callback.onRoomOrderChanged();
    }

    @Override
    public void onRoomNameChanged(long roomId, String name) {
        callback.onRoomNameChanged(roomId, name);
    }

    @Override
    public void onDeviceRoomInfoChanged(long roomId, String devId, boolean add) {
        callback.onDeviceRoomInfoChanged(roomId, devId, add);
    }

    @Override
    public void onDeviceRoomInfoUpdate(String devId) {
        callback.onDeviceRoomInfoUpdate(devId);
    }

    @Override
    public void onGroupRoomInfoChanged(long roomId, long id, boolean add) {
        callback.onGroupRoomInfoChanged(roomId, id, add);
    }

    /**
     * The boxed groupId is passed on as is, so a null from the SDK reaches the callback.
     */
    @Override
    public void onGroupRoomInfoUpdate(Long groupId) {
        callback.onGroupRoomInfoUpdate(groupId);
    }

    @Override
    public void onRoomAdd(String homeId, Long roomId) {
        callback.onRoomAdd(homeId, roomId);
    }

    @Override
    public void onRoomDelete(String homeId, Long roomId) {
        callback.onRoomDelete(homeId, roomId);
    }
}
